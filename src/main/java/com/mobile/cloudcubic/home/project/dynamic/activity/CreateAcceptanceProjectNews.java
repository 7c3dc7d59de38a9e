/*
 * Shows the acceptance items of one construction stage grouped under titles in a RecyclerView, and
 * submits the whole acceptance. Unlike CreateAcceptanceProject, the calls are chained. The 357
 * request obtains acceptId, and its success creates the adapter and only then requests the grouped
 * list with code 355. Bind parses that list into mList and notifies the adapter. Submit sends the
 * acceptance with code 20872, and the batch button opens CreateBatchAcceptanceActivity. The
 * strings "acceptanceSubmit1" (received) and "createSubmit" (posted) link the screen to others
 * through EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CreateAcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptance;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建v1验收
 */
public class CreateAcceptanceProjectNews extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private TextView acceptanceBatchTx, acceptanceCodeTx;
    private TextView immediatelySubmitTx;

    /**
     * The first three come from the launching Intent with default 0. acceptId is set only by a 357
     * response with status 200, and submit is refused while it is 0.
     */
    private int projectId, typeId, cspId, acceptId;
    private RecyclerView mListView;
    private CreateAcceptanceAdapter mAdapter;
    /**
     * The list is created once and Bind only clears and refills it, never replaces it. So the
     * instance handed to the adapter in the 357 branch stays the one being updated.
     */
    private List<CreateAcceptance> mList = new ArrayList<>();
    private boolean isSubmit;
    private ImageView mNocontentImg;
    /**
     * 0不强制上传验收截图，1强制
     */
    private int isMustUploadFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        // Here the upload rule comes only from the launching Intent, defaulting to 0, and is not
        // read from any response.
        isMustUploadFile=getIntent().getIntExtra("isMustUploadFile",0);
        init();
    }

    private void init() {
        acceptanceBatchTx = (TextView) findViewById(R.id.acceptance_batch);
        mNocontentImg=(ImageView) findViewById(R.id.nocontent_img);
        // The placeholder image lives in the activity layout, and Bind switches its visibility.
        // Its height is whatever Utils.getUISize returns for 0.54.
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        acceptanceCodeTx = (TextView) findViewById(R.id.acceptance_code);
        immediatelySubmitTx = (TextView) findViewById(R.id.immediately_submit);
        immediatelySubmitTx.setOnClickListener(this);
        acceptanceBatchTx.setOnClickListener(this);
        mListView = (RecyclerView) findViewById(R.id.recyv);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setLoadingDiaLog(true);
        // Only the acceptId request starts here. The list request follows from its success, so
        // acceptId is already set when the list first loads by this path.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=addaccept&cspId=" + cspId, 357, this);

    }

    /**
     * Posted strings reach this method on the main thread, and "acceptanceSubmit1" reloads the
     * grouped list. If it arrives before the 357 response, mAdapter is still null, which Bind
     * guards against.
     */
    public void onEventMainThread(String isRefr) {
        if (isRefr.equals("acceptanceSubmit1")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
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

    @Override
    public void onClick(View v) {
        // The batch screen receives acceptId as it stands, which is 0 if the 357 request has not
        // succeeded yet.
        if (v.getId() == R.id.acceptance_batch) {
            startActivity(new Intent(this, CreateBatchAcceptanceActivity.class)
                    .putExtra("cspId", cspId).putExtra("typeId", typeId).
                            putExtra("projectId", projectId).putExtra("acceptId", acceptId));
        } else {
            //执行提交
            isSubmit = false;
            // The break leaves only the inner loop, so the outer loop keeps scanning later groups.
            // Because isSubmit cannot go back to false, the result is still true exactly when any
            // item in any group is "未提交".
            for (int j = 0; j < mList.size(); j++) {
                for (int i = 0; i < mList.get(j).mList.size(); i++) {
                    if (mList.get(j).mList.get(i).status.equals("未提交")) {
                        isSubmit = true;
                        break;
                    }
                }

            }
            if (!isSubmit) {
                DialogBox.alert(this, "请先添加验收后在提交！");
            } else {
                // 0 means no acceptId has been received, so no submit request is sent.
                if (acceptId == 0) {
                    DialogBox.alertFins(this, "参数错误，请重新打开页面重试！");
                } else {
                    setLoadingContent("验收提交中");
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId=" + acceptId, 20872, this);
                }
            }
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
        // The loading dialog stays up across the chained 357 and 355 calls. The 357 branch does
        // not hide it; the 355 and 20872 branches and onFailure do.
        if (code == 355) {
            setLoadingDiaLog(false);
            Bind(result);
        } else if (code == 357) {
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                acceptId = jsonobj.getIntValue("acceptId");
                // The adapter is built here, once acceptId is known, with the isMustUploadFile
                // taken from the Intent. Until this runs, mAdapter is null and the RecyclerView
                // has no adapter.
                mAdapter = new CreateAcceptanceAdapter(context, mList, projectId, cspId, acceptId,isMustUploadFile);
                mListView.setAdapter(mAdapter);
                mAdapter.setAcceptId(acceptId);
                // This request is chained, so the list loads only after the acceptId succeeds, and
                // the adapter exists when Bind first runs from this path.
                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Subscribers are notified with "createSubmit" before the result message is shown.
                EventBus.getDefault().post("createSubmit");
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure of any request, including the first 357, hides the dialog and leaves reporting
        // to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            mList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // Here the key is "rows", and each row is a titled group whose "chilRows" array holds
            // the items. A group whose chilRows is absent is still added, with an empty item list.
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int f = 0; f < rows.size(); f++) {
                    JSONObject objItem = JSON.parseObject(rows.get(f).toString());
                    if (objItem != null) {
                        CreateAcceptance beanEntity = new CreateAcceptance();
                        beanEntity.title = objItem.getString("title");
                        // Expansion goes by the raw index, so for rows [null, {...}] the null row
                        // is skipped and no group starts expanded.
                        if (f == 0) {
                            beanEntity.isExpanded = true;
                        }
                        beanEntity.mList = new ArrayList<>();
                        JSONArray chilRows = JSON.parseArray(objItem.getString("chilRows"));
                        if (chilRows != null) {
                            for (int i = 0; i < chilRows.size(); i++) {
                                JSONObject obj = JSON.parseObject(chilRows.get(i).toString());
                                if (obj != null) {
                                    // Each item becomes a CreateAcceptanceBean holding exactly one
                                    // CreateAcceptanceChild, with the same fields as the
                                    // single-level screen plus the isbatch flag.
                                    CreateAcceptanceBean entity = new CreateAcceptanceBean();
                                    entity.title = obj.getString("name");
                                    entity.status = obj.getString("submitStateStr");
                                    entity.submitState = obj.getIntValue("submitState");
                                    CreateAcceptanceChild child = new CreateAcceptanceChild();
                                    child.id = obj.getIntValue("id");
                                    child.isBatch = obj.getIntValue("isbatch");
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
                                                // The first template image is labelled "例图" and the
                                                // first uploaded photo "实图", both by index j.
                                                // Entries that parse to null are skipped but still
                                                // use up their index, so they can take the label
                                                // with them.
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
                                                if (j == 0) {
                                                    bean.type = "实图";
                                                } else {
                                                    bean.type = "";
                                                }
                                                child.mImgs.add(bean);
                                            }
                                        }
                                    }
                                    beanEntity.mList.add(entity);
                                }
                            }
                        }
                        mList.add(beanEntity);
                    }
                }
            }
            //判断集合是否为空
            if (mList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mNocontentImg.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mNocontentImg.setVisibility(View.VISIBLE);
            }
            // The null check covers a reload from onEventMainThread that finishes before the 357
            // branch has created the adapter; the filled mList is then picked up when that adapter
            // is built.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On a non-200 status the previous mList is kept, and only the message is shown.
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }
}
