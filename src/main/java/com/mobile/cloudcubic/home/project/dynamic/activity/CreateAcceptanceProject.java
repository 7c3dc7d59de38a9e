/*
 * Shows the acceptance items of one construction stage in an expandable list and submits the whole
 * acceptance. On start it fires two GET requests at once. Code 355 loads the item rows into mList
 * through Bind, and code 357 fetches the acceptId that submission and the adapter need. Both
 * answers reach onSuccess in either order: Bind rebuilds the adapter with the current acceptId,
 * and the 357 branch pushes the id into whichever adapter exists, so the adapter ends up with it
 * either way. A posted "acceptanceSubmit1" reloads the list, and a successful submit posts
 * "createSubmit" to EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CreateAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建验收
 */
public class CreateAcceptanceProject extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as the Context handed to the adapter; it is the activity itself.
     */
    private Context context = this;
    private TextView acceptanceBatchTx, acceptanceCodeTx;
    private TextView immediatelySubmitTx;

    /**
     * The first three come from the launching Intent and default to 0 when absent. acceptId stays
     * 0 until a 357 response with status 200 arrives, and submitting is refused while it is 0.
     */
    private int projectId, typeId, cspId, acceptId;

    private ExpandableListView listview;
    private CreateAcceptanceItemAdapter mAdapter;
    private List<CreateAcceptanceBean> mList;
    /**
     * Recomputed on each submit click; it is true when at least one row still has status "未提交".
     */
    private boolean isSubmit;
    /**
     * 0不强制上传验收截图，1强制
     */
    private int isMustUploadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive posted strings; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        init();
    }

    private void init() {
        acceptanceBatchTx = (TextView) findViewById(R.id.acceptance_batch);
        acceptanceCodeTx = (TextView) findViewById(R.id.acceptance_code);
        immediatelySubmitTx = (TextView) findViewById(R.id.immediately_submit);
        listview = (ExpandableListView) findViewById(R.id.id_expandlistview);

        mList = new ArrayList<CreateAcceptanceBean>();
        // At this point acceptId and isMustUploadFile still hold their default 0. The adapter gets
        // the real values later, through setAcceptId in the 357 branch and the new adapter built
        // in Bind.
        mAdapter = new CreateAcceptanceItemAdapter(context, mList, projectId, cspId,acceptId,isMustUploadFile);
        listview.setAdapter(mAdapter);
        // The placeholder is installed before any data arrives, so the list shows the no-content
        // image until Bind fills it.
        setListViewEmpty(listview, this);

        immediatelySubmitTx.setOnClickListener(this);
        acceptanceBatchTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        // The two requests do not wait for each other, so whichever response comes first hides the
        // loading dialog in onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillist&typeId=" + typeId + "&cspId=" + cspId, 355, this);
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=addaccept&cspId=" + cspId, 357, this);
    }

    /**
     * Called on the main thread for every String posted to the default EventBus. Only
     * "acceptanceSubmit1" triggers a reload with the same typeId and cspId, and acceptId is left
     * as it is.
     */
    public void onEventMainThread(String isRefr) {
        if (isRefr.equals("acceptanceSubmit1")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillist&typeId=" + typeId + "&cspId=" + cspId, 355, this);
        }
    }

    /**
     * 注销
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setListViewEmpty(ExpandableListView listView, Activity mActivity) {
        // The inflated layout is attached to the list's own parent, but only its image becomes the
        // empty view. The ExpandableListView therefore shows that image while the adapter has no
        // groups and hides it otherwise.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.all_nocontent, null);
        ImageView noConent = (ImageView) emptyView.findViewById(R.id.nocontent_img);
        noConent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(mActivity, 1)));
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(noConent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.acceptance_batch) {
            //批量
            new AlertDialog(this).builder().setTitle("批量验收提醒").setMsg("批量通过后将无法修改验收结果，是否确认提交？")
                    .setCancelable(false)
                    .setPositiveButton("确认提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setNegativeButton("检查一下", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            //执行提交
            isSubmit = false;
            // A single row in "未提交" is enough, and the loop stops at the first match. The check
            // compares the server's status text, so it depends on the exact string the list
            // response returns.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).status.equals("未提交")) {
                    isSubmit = true;
                    break;
                }
            }
            if (!isSubmit) {
                DialogBox.alert(this, "请先添加验收后在提交！");
                return;
            }
            // acceptId is still 0 when the 357 request has not answered yet or answered with a
            // non-200 status.
            if (acceptId == 0) {
                DialogBox.alertFins(this, "参数错误，请重新打开页面重试！");
                return;
            }
            setLoadingContent("验收提交中");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId=" + acceptId, 20872, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_create_acceptance_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The codes match the request codes passed to volleyRequest_GET: 355 is the list, 357 the
        // acceptId and 20872 the submit.
        if (code == 355) {
            Bind(result);
        } else if (code == 357) {
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                acceptId = jsonobj.getIntValue("acceptId");
                // If Bind already ran, this updates the adapter Bind built. Otherwise Bind passes
                // this acceptId when it rebuilds the adapter.
                mAdapter.setAcceptId(acceptId);
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Other screens subscribed to EventBus can refresh on this string; this activity
                // itself only reacts to "acceptanceSubmit1".
                EventBus.getDefault().post("createSubmit");
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failure of any of the three requests lands here; the dialog is hidden and Config
        // reports the failure object.
        Config.setRequestFailure(this, obj);
    }

    public void Bind(String json) {
        // On a non-200 status mList is left untouched, so the list keeps what the previous load
        // produced and only an alert appears.
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            mList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // This value is read from each list response, so the upload rule can change between
            // reloads. It reaches the adapter only through the rebuild below.
            isMustUploadFile = data.getIntValue("isMustUploadFile");
            // Here the key is "row". Each row becomes one group holding exactly one child: the
            // group carries the name and submit state, and the child carries the detail fields and
            // both image lists.
            JSONArray rows = JSON.parseArray(data.getString("row"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        CreateAcceptanceBean entity = new CreateAcceptanceBean();
                        entity.title = obj.getString("name");
                        entity.status = obj.getString("submitStateStr");
                        entity.submitState = obj.getIntValue("submitState");
                        CreateAcceptanceChild child = new CreateAcceptanceChild();
                        child.id = obj.getIntValue("id");
                        child.tRemark = obj.getString("tRemark");
                        child.tImageCount = obj.getIntValue("tImageCount");
                        child.imageCount = obj.getIntValue("imageCount");
                        child.state = obj.getIntValue("state");
                        child.stateStr = obj.getString("stateStr");
                        child.avatar = obj.getString("avatar");
                        child.realName = obj.getString("realName");
                        child.imgUrl = obj.getString("writestr");
                        child.remark = obj.getString("remark");
                        child.createTime = obj.getString("createTime");
                        child.templemImgs = new ArrayList<ImageBean>();
                        entity.mChild = new ArrayList<CreateAcceptanceChild>();
                        entity.mChild.add(child);
                        JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                        if (templateImage != null) {
                            for (int j = 0; j < templateImage.size(); j++) {
                                JSONObject objchild = JSON.parseObject(templateImage.get(j).toString());
                                if (objchild != null) {
                                    ImageBean bean = new ImageBean();
                                    bean.path = objchild.getString("path");
                                    // The label goes by index, not by the count of kept entries.
                                    // With three template images the types become "例图", "", "". If
                                    // the first entry parses to null, no image gets the label.
                                    if (j == 0) {
                                        bean.type = "例图";
                                    } else {
                                        bean.type = "";
                                    }
                                    child.templemImgs.add(bean);
                                }
                            }
                        }

                        child.mImgs = new ArrayList<ImageBean>();
                        JSONArray imageRows = JSON.parseArray(obj.getString("imageRows"));
                        if (imageRows != null) {
                            for (int j = 0; j < imageRows.size(); j++) {
                                JSONObject objchild = JSON.parseObject(imageRows.get(j).toString());
                                if (objchild != null) {
                                    ImageBean bean = new ImageBean();
                                    bean.path = objchild.getString("path");
                                    // The uploaded photos are labelled the same way, with "实图" on
                                    // index 0 only.
                                    if (j == 0) {
                                        bean.type = "实图";
                                    } else {
                                        bean.type = "";
                                    }
                                    child.mImgs.add(bean);
                                }
                            }
                        }
                        mList.add(entity);
                    }
                }
            }

            // A new adapter is built instead of notifying the old one, so it receives the
            // isMustUploadFile just read and the current acceptId. A fresh adapter starts with all
            // groups collapsed, so group 0 is expanded when one exists.
            mAdapter = new CreateAcceptanceItemAdapter(context, mList, projectId, cspId, acceptId, isMustUploadFile);
            listview.setAdapter(mAdapter);
            if (mList.size() > 0) {
                listview.expandGroup(0);
            }
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }
}
