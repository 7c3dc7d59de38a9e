/*
 * Builds a new acceptance for one construction stage and submits it. init fires two requests at
 * once. Tag 355 loads the items, which Bind turns into one expandable group per item. Tag 357, the
 * addaccept request, supplies the acceptId that is kept on the field and pushed into the adapter.
 * Bind replaces the adapter on every load and passes the current acceptId and isMustUploadFile, so
 * the adapter gets both whichever reply arrives first. An EventBus string "acceptanceSubmit1"
 * reloads the list, and a successful submit posts "createSubmit"; registration in onCreate is
 * paired with unregister in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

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

public class CreateAcceptanceProject extends BaseActivity implements View.OnClickListener{
    private TextView acceptanceBatchTx,acceptanceCodeTx,immediatelySubmitTx;
    private ExpandableListView mListView;
    private CreateAcceptanceItemAdapter mAdapter;

    private List<CreateAcceptanceBean> mList;
    /**
     * projectId, typeId and cspId come from intent extras, or 0 if missing. acceptId stays 0 until
     * the tag 357 reply succeeds, and submit refuses to run while it is 0.
     */
    private int projectId,typeId,cspId,acceptId;
    /**
     * Read by Bind from the list reply.
     */
    private int isMustUploadFile;
    private Context context = this;
    /**
     * Recomputed on each submit click. It is true when some group is still unsubmitted.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // EventBus calls onEventMainThread on the UI thread by its naming convention. Registering
        // here, before any request, lets posted strings reach this screen while it is alive.
        EventBus.getDefault().register(this);

        projectId = getIntent().getIntExtra("projectId",0);
        typeId = getIntent().getIntExtra("typeId",0);
        cspId = getIntent().getIntExtra("cspId",0);

        init();
    }

    private void init() {
        acceptanceBatchTx = (TextView) findViewById(R.id.acceptance_batch);
        acceptanceCodeTx = (TextView) findViewById(R.id.acceptance_code);
        immediatelySubmitTx = (TextView) findViewById(R.id.immediately_submit);

        mListView = (ExpandableListView) findViewById(R.id.id_expandlistview);
        mList = new ArrayList<>();
        // acceptId and isMustUploadFile are still 0 here. acceptId is pushed later through
        // setAcceptId, and Bind rebuilds the adapter with the isMustUploadFile it reads.
        mAdapter = new CreateAcceptanceItemAdapter(context,mList,projectId,cspId,acceptId,isMustUploadFile);
        mListView.setAdapter(mAdapter);

        setListViewEmpty(mListView,this);

        immediatelySubmitTx.setOnClickListener(this);
        acceptanceBatchTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Both requests share this listener and one loading dialog. The first success hides the
        // dialog even if the other reply is still pending.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillist&typeId="+typeId+"&cspId="+cspId,355,this);
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=addaccept&cspId="+cspId,357,this);
    }

    /**
     * 事件总线：收到acceptanceSubmit1时刷新数据
     */
    public void onEventMainThread(String result){  
        // Any other posted string is ignored. Only the list is reloaded; acceptId is kept.
        if (result.equals("acceptanceSubmit1")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchillist&typeId="+typeId+"&cspId="+cspId,355,this);
        }
    }

    /**
     * 解绑反注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a finished activity.
        EventBus.getDefault().unregister(this);  
    }

    /**
     * 当列表无数据时显示提示语
     */
    private void setListViewEmpty(ExpandableListView expandableListView, Activity conn) {
        // The view is inflated without a parent and then attached to the list's parent, which must
        // be a ViewGroup. Only the image becomes the empty view, so the list toggles the image's
        // visibility while the inflated container stays attached.
        View view   = LayoutInflater.from(conn).inflate(R.layout.all_nocontent, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.nocontent_img);
        RelativeLayout.LayoutParams paramImageBtn   = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(conn, 1.0));
        imageView.setLayoutParams(paramImageBtn);

        ((ViewGroup)expandableListView.getParent()).addView(view);

        expandableListView.setEmptyView(imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.immediately_submit://立即提交
                //验证
                isSubmit = false;
                // Submit needs at least one group whose status text equals "未提交". For example, if
                // every group shows another status, the alert asks the user to add an acceptance
                // first.
                for (int i=0;i<mList.size();i++){
                    if (mList.get(i).status.equals("未提交")){
                        // isSubmit is reset before each check, so every click validates the
                        // current list. A null status would throw here.
                        isSubmit = true;
                        break;
                    }
                }
                if (!isSubmit){
                    DialogBox.alert(this,"请先添加验收后在提交！");
                    return;
                }

                // A zero acceptId means the tag 357 reply has not set a non-zero id, so nothing is
                // sent.
                if (acceptId == 0){
                    DialogBox.alertFins(this,"参数错误，请重新打开页面重试！");
                    return;
                }
                setLoadingContent("验收提交中");
                setLoadingDiaLog(true);
                // Tag 20872 marks the submit reply in onSuccess.
                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId="+acceptId,20872,this);
                break;
            case R.id.acceptance_batch://批量验收
                AlertDialog alertDialog = new AlertDialog(this).builder();
                alertDialog.setTitle("批量验收提醒").setMsg("批量通过后将无法修改验收结果，是否确认提交？")
                        .setCancelable(false)
                        .setPositiveButton("确认提交", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setNegativeButton("检查一下", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                ;
                alertDialog.show();
                break;
        }
    }


    @Override
    protected String setTitleString() {
        return "创建验收";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_create_acceptance_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is hidden on every success, before the tag decides which branch runs.
        setLoadingDiaLog(false);
        if (tag == 355){
            Bind(result);
        }else if(tag == 357){
            JSONObject json = JSON.parseObject(result);
            if (json.getIntValue("status")==200){
                // Stored for the submit check and pushed into the current adapter. A later Bind
                // passes it to the new adapter too.
                acceptId = json.getIntValue("acceptId");
                mAdapter.setAcceptId(acceptId);
            }else {
                DialogBox.alertFins(this,json.getString("msg"));
            }
        } else if (tag == 20872){
            JSONObject json = JSON.parseObject(result);
            if (json.getIntValue("status")==200){
                // Posted before the dialog so screens subscribed to "createSubmit" can refresh.
                EventBus.getDefault().post("createSubmit");
                DialogBox.alertFins(this,json.getString("msg"));
            }else {
                DialogBox.alert(this,json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // A failed request of any tag ends here.
        Config.setRequestFailure(this,error);
    }

    public void Bind(String result){
        JSONObject json = JSON.parseObject(result);
        if (json.getIntValue("status") == 200){
            // The list is cleared only on status 200, so an error reply leaves the previous list
            // on screen.
            mList.clear();
            JSONObject data = JSON.parseObject(json.getString("data"));
            // Stored on the field and handed to the adapter when it is rebuilt below.
            isMustUploadFile = data.getIntValue("isMustUploadFile");
            JSONArray row = JSON.parseArray(data.getString("row"));
            if (row!=null){
                for (int i= 0;i<row.size();i++){
                    JSONObject rowObject = JSON.parseObject(row.get(i).toString());

                    if (rowObject!=null){
                        // Each row becomes one group whose title and status text come from the
                        // row, with exactly one child built from the same row's fields.
                        CreateAcceptanceBean bean = new CreateAcceptanceBean();
                        bean.title = rowObject.getString("name");
                        bean.status = rowObject.getString("submitStateStr");
                        bean.submitState = rowObject.getIntValue("submitState");

                        CreateAcceptanceChild child = new CreateAcceptanceChild();
                        child.id = rowObject.getIntValue("id");
                        child.tRemark = rowObject.getString("tRemark");
                        child.tImageCount = rowObject.getIntValue("tImageCount");
                        child.imageCount = rowObject.getIntValue("imageCount");
                        child.state = rowObject.getIntValue("state");
                        child.stateStr = rowObject.getString("stateStr");
                        child.avatar = rowObject.getString("avatar");
                        child.realName = rowObject.getString("realName");
                        child.imgUrl = rowObject.getString("writestr");
                        child.remark = rowObject.getString("remark");
                        child.createTime = rowObject.getString("createTime");

                        child.templemImgs = new ArrayList<>();//例图集合

                        bean.mChild = new ArrayList<>();

                        bean.mChild.add(child);

                        JSONArray templateImage = JSON.parseArray(rowObject.getString("templateImage"));
                        if (templateImage!=null){
                            for (int n=0;n<templateImage.size();n++){
                                JSONObject templateImageObject = JSON.parseObject(templateImage.get(n).toString());

                                if (templateImageObject!=null){
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.path = templateImageObject.getString("path");
                                    // Only the first template image is labelled. For example, two
                                    // images get "例图" and "".
                                    if (n==0){
                                        imageBean.type="例图";
                                    }else {
                                        imageBean.type="";
                                    }
                                    child.templemImgs.add(imageBean);
                                }
                            }
                        }

                        //实图
                        child.mImgs = new ArrayList<>();
                        JSONArray imageRows = JSON.parseArray(rowObject.getString("imageRows"));
                        if (imageRows!=null){
                            for (int n= 0;n<imageRows.size();n++){
                                JSONObject imageRowsObject = JSON.parseObject(imageRows.get(n).toString());

                                if (imageRowsObject!=null){
                                    ImageBean bean1 = new ImageBean();
                                    bean1.path = imageRowsObject.getString("path");
                                    // The same rule applies to real photos: only the first gets
                                    // "实图".
                                    if (n==0){
                                        bean1.type="实图";
                                    }else {
                                        bean1.type="";
                                    }
                                    child.mImgs.add(bean1);
                                }
                            }
                        }

                        mList.add(bean);
                    }
                }
            }

            // A new adapter does not carry the old one's acceptId from setAcceptId, so the current
            // field value is passed in again.
            mAdapter = new CreateAcceptanceItemAdapter(context,mList,projectId,cspId,acceptId,isMustUploadFile);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Expanding the first group shows its child without a tap. The call is skipped on an
            // empty list, where position 0 does not exist.
            if (mList.size()>0)
                mListView.expandGroup(0);
        }else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }
}
