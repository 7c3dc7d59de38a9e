/*
 * Creates an acceptance record for one cspId and lists the items to be accepted, grouped by title,
 * so they can be submitted together. On start the screen reads its ids from the Intent and asks
 * the server for an acceptId (request 357). Once that arrives, it builds the adapter over the
 * shared mList and loads the grouped items (request 355), which Bind parses into mList. The submit
 * button sends request 20872 for that acceptId, and a success is announced by posting
 * "createSubmit" on EventBus. A posted "acceptanceSubmit1" string reloads the list, and any failed
 * request hides the loading dialog and hands the error to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * Function:项目验收模块-创建验收-首创创建
 */

public class CreateAcceptanceProjectNews extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private TextView acceptanceBatchTx, acceptanceCodeTx, immediatelySubmitTx;
    private RecyclerView mListView;
    private ImageView mNocontentImg;
    /**
     * Groups shown by the list. Bind clears and refills this one instance rather than replacing
     * it, so it stays the same list object that was passed to the adapter.
     */
    private List<CreateAcceptance> mList = new ArrayList<>();
    private CreateAcceptanceAdapter mAdapter;
    /**
     * All but acceptId come from Intent extras and default to 0 when absent. acceptId stays 0
     * until request 357 succeeds, and the submit handler treats 0 as missing.
     */
    private int projectId, typeId, acceptId, cspId, isMustUploadFile;
    private boolean isSubmit;

    @Override
    protected String setTitleString() {
        return "创建验收";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so the event handler below only receives
        // posts while this screen exists.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile", 0);
        init();
    }

    /**
     * Called on the main thread for String posts on the default bus. Only "acceptanceSubmit1" is
     * acted on: it re-sends the same list query used after 357, with the loading dialog shown
     * until the 355 reply or a failure hides it.
     */
    public void onEventMainThread(String event) {
        if (event.equals("acceptanceSubmit1")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
        }
    }

    private void init() {
        acceptanceBatchTx = findViewById(R.id.acceptance_batch);
        mNocontentImg = findViewById(R.id.nocontent_img);
        // Sizes the empty-state image to full width and to a height from Utils.getUISize with
        // factor 0.54, replacing the layout params set in the XML.
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        acceptanceCodeTx = findViewById(R.id.acceptance_code);
        immediatelySubmitTx = findViewById(R.id.immediately_submit);
        immediatelySubmitTx.setOnClickListener(this);
        acceptanceBatchTx.setOnClickListener(this);
        mListView = findViewById(R.id.recyv);
        mListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        setLoadingDiaLog(true);
        // The addaccept call must come first, because its reply supplies acceptId. The adapter
        // needs that id, and the list request is chained behind this reply in onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=addaccept&cspId=" + cspId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_create_acceptance_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep a reference to, and
        // deliver to, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptance_batch:
                // Opens the batch screen with all four ids. If tapped before request 357 has
                // returned, the acceptId passed there is still 0.
                startActivity(new Intent(this, CreateBatchAcceptanceActivity.class).putExtra("cspId", cspId).putExtra("typeId", typeId).putExtra("projectId", projectId).putExtra("acceptId", acceptId));
                break;
            case R.id.immediately_submit:
                // Submission is allowed once any item in any group has the status text "未提交". The
                // inner break leaves only the inner loop, so the outer loop still runs to the end.
                // isSubmit is reset to false before each check, so every tap runs this test.
                isSubmit = false;
                for (int i = 0; i < mList.size(); i++) {
                    for (int j = 0; j < mList.get(i).mList.size(); j++) {
                        if (mList.get(i).mList.get(j).status.equals("未提交")) {
                            isSubmit = true;
                            break;
                        }
                    }
                }
                // Example: with an empty mList, or with one group whose two items both show a
                // status other than "未提交", isSubmit stays false and this alert stops the submit.
                if (!isSubmit) {//没有添加验收后再提交
                    DialogBox.alert(this, "请先添加验收后在提交！");
                    return;
                }
                // acceptId is 0 only when request 357 has not succeeded or returned 0. The page
                // then cannot name the acceptance, so it asks the user to reopen it.
                if (acceptId != 0) {
                    setLoadingContent("验收提交中");
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId=" + acceptId, 20872, this);
                } else {
                    DialogBox.alertFins(this, "参数错误，请重新打开页面重试！");
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Responses are told apart by request code: 355 carries the item list, 357 the acceptId,
        // and 20872 the submit result.
        if (requestCode == 355) {
            setLoadingDiaLog(false);
            Bind(result);
        } else if (requestCode == 357) {
            JSONObject jsonObject = JSON.parseObject(result);
            // The loading dialog opened in init stays up through this branch; it is closed when
            // the chained 355 reply arrives.
            if (jsonObject.getIntValue("status") == 200) {
                acceptId = jsonObject.getIntValue("acceptId");
                // The adapter is built only here, after acceptId is known, so it receives the real
                // id along with projectId, cspId and isMustUploadFile.
                mAdapter = new CreateAcceptanceAdapter(context, mList, projectId, cspId, acceptId, isMustUploadFile);
                mListView.setAdapter(mAdapter);
                mAdapter.setAcceptId(acceptId);
                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Posting "createSubmit" lets other registered screens react to the submitted
                // acceptance before this one shows the server message.
                EventBus.getDefault().post("createSubmit");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Shared by all three request codes, so a failed 357 leaves the screen with no adapter and
        // acceptId still 0.
        Config.setRequestFailure(this, error);
    }

    /**
     * Rebuilds mList from a 355 reply shaped as data.rows[] of groups, where each group holds a
     * chilRows[] array of items.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Cleared only after status 200, so a failed reload keeps the previous list on screen.
            mList.clear();
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rowsArray = JSON.parseArray(object.getString("rows"));
            if (rowsArray != null) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject jsonItem = JSON.parseObject(rowsArray.get(i).toString());
                    if (jsonItem != null) {
                        CreateAcceptance createAcceptance = new CreateAcceptance();
                        createAcceptance.title = jsonItem.getString("title");
                        // Only the first group starts expanded; with three rows, group 0 is open
                        // and groups 1 and 2 are closed.
                        if (i == 0) {
                            createAcceptance.isExpanded = true;
                        }
                        createAcceptance.mList = new ArrayList<>();
                        JSONArray childArray = JSON.parseArray(jsonItem.getString("chilRows"));
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childItem = JSON.parseObject(childArray.get(j).toString());
                                if (childItem != null) {
                                    // Each server item becomes one bean. Its display status is the
                                    // text submitStateStr, which the submit check reads, and the
                                    // numeric submitState is kept alongside it.
                                    CreateAcceptanceBean createAcceptanceBean = new CreateAcceptanceBean();
                                    createAcceptanceBean.title = childItem.getString("name");
                                    createAcceptanceBean.status = childItem.getString("submitStateStr");
                                    createAcceptanceBean.submitState = childItem.getIntValue("submitState");
                                    CreateAcceptanceChild child = new CreateAcceptanceChild();
                                    child.id = childItem.getIntValue("id");
                                    child.isBatch = childItem.getIntValue("isbatch");
                                    child.tRemark = childItem.getString("tRemark");
                                    child.tImageCount = childItem.getIntValue("tImageCount");
                                    child.imageCount = childItem.getIntValue("imageCount");
                                    child.state = childItem.getIntValue("state");
                                    child.stateStr = childItem.getString("stateStr");
                                    child.avatar = childItem.getString("avatar");
                                    child.realName = childItem.getString("realName");
                                    child.imgUrl = childItem.getString("writestr");
                                    child.remark = childItem.getString("remark");
                                    child.createTime = childItem.getString("createTime");
                                    child.templemImgs = new ArrayList<>();
                                    // mChild always holds exactly this one child, which carries
                                    // the item's detail fields; the JSON key writestr lands in
                                    // imgUrl.
                                    createAcceptanceBean.mChild = new ArrayList<>();
                                    createAcceptanceBean.mChild.add(child);
                                    JSONArray odImgFolder = JSON.parseArray(childItem.getString("templateImage"));//模板
                                    if (odImgFolder != null) {
                                        for (int k = 0; k < odImgFolder.size(); k++) {
                                            JSONObject jsonObject1 = JSON.parseObject(odImgFolder.get(k).toString());
                                            if (jsonObject1 != null) {
                                                ImageBean imageBean = new ImageBean();
                                                imageBean.path = jsonObject1.getString("path");
                                                // Only the first template image carries the label
                                                // "例图"; with three template images the types are
                                                // "例图", "", "".
                                                if (k == 0) {
                                                    imageBean.type = "例图";
                                                } else {
                                                    imageBean.type = "";
                                                }
                                                child.templemImgs.add(imageBean);
                                            }
                                        }
                                    }
                                    child.mImgs = new ArrayList<>();
                                    JSONArray tImgFolder = JSON.parseArray(childItem.getString("imageRows"));//实际拍摄
                                    if (tImgFolder != null) {
                                        for (int k = 0; k < tImgFolder.size(); k++) {
                                            JSONObject jsonObject1 = JSON.parseObject(tImgFolder.get(k).toString());
                                            if (jsonObject1 != null) {
                                                ImageBean imageBean = new ImageBean();
                                                imageBean.path = jsonObject1.getString("path");
                                                // Photos taken use the same scheme, with "实图" on the
                                                // first image only. An absent imageRows leaves mImgs
                                                // empty rather than null.
                                                if (k == 0) {
                                                    imageBean.type = "实图";
                                                } else {
                                                    imageBean.type = "";
                                                }
                                                child.mImgs.add(imageBean);
                                            }
                                        }
                                    }
                                    createAcceptance.mList.add(createAcceptanceBean);
                                }
                            }
                        }
                        mList.add(createAcceptance);
                    }
                }
            }
            // An empty result hides the list and shows the empty-state image that init sized.
            if (mList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mNocontentImg.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mNocontentImg.setVisibility(View.VISIBLE);
            }
            // mAdapter is built only after request 357 succeeds, and 355 is sent only from there
            // or from an event. If the event arrives before 357 has succeeded, the adapter is
            // still null and the notify is skipped.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }
}
