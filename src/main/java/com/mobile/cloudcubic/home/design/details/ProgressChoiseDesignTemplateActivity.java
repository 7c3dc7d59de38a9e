/*
 * Lets the user tick one or more design progress templates and apply them to a project. The
 * template list loads with request 355 on start, on pull-down, and when the EventBus string
 * ChecktemplateEdit arrives; each reload resets every tick. Tapping a row toggles its checkId and
 * adds or removes its id in selectlist. The adapter's callback fetches one template's detail rows
 * (request 732) and shows them in a bottom popup. The submit button posts the ticked ids as a
 * comma list (request 357) and, on status 200, broadcasts a refresh and shows the server message.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoiseDesignTemplateDetailsAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoseTemplateAdapter;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设计进度模板
 */
public class ProgressChoiseDesignTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,ProgressChoseTemplateAdapter.FindTemplateDetails {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView department_list;
    private ProgressChoseTemplateAdapter mDepartAdapter;
    /**
     * Rows of the main list, where checkId is 1 when ticked and 0 otherwise. The list is handed to
     * the adapter, and notifyDataSetChanged follows each change.
     */
    private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();
    private Button mCheckTemplateBtn;
    private ListView mTemplateList;
    /**
     * Detail rows for the popup, refilled on each 732 reply.
     */
    private List<TemplateDetails> mList = new ArrayList<TemplateDetails>();
    private PopupWindow mPopupWindow;
    private TextView mTemplateName;
    /**
     * Set to the last ticked id, and reset on untick and on reload.
     */
    private int selectId=0;
    /**
     * Popup title. setRequestDetails sets it just before the detail request, so the title matches
     * the row whose details were asked for.
     */
    private String selectName="";
    /**
     * Ticked template ids in tick order. An id is added only when its row goes from unticked to
     * ticked, so ids are not repeated through toggling.
     */
    private List<Integer>selectlist=new ArrayList<>();
    /**
     * Sent as projectid on submit, and 0 when the extra is absent.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        EventBus.getDefault().register(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtemplate", 355, ProgressChoiseDesignTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing further to load, so it only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        department_list=(SideslipListView) findViewById(R.id.template_list);
        mCheckTemplateBtn=(Button)findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new ProgressChoseTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // Registers this activity so the adapter can call setRequestDetails for a row.
        mDepartAdapter.setFindTemplateLis(this);
        // The popup content is inflated once here and reused for every details request through the
        // title and list fields.
        View parkView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_design_details_progress_choisedesigntemplate_dialog, null);
        mTemplateName = (TextView) parkView.findViewById(R.id.design_project_title);
        mTemplateList = (ListView) parkView.findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mTemplateList, this);
        mPopupWindow = new PopupWindow(parkView, Utils.getUISize(this, 1), Utils.getUISize(this, 0.90));
        mPopupWindow.setFocusable(true);// 获取焦点
        mPopupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // A background is set along with focus and outside touch so touches outside the popup can
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtemplate", 355, this);
    }

    /**
     * Receives every String posted on EventBus on the main thread. Only ChecktemplateEdit triggers
     * a reload, and the reload clears all ticks.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("ChecktemplateEdit")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtemplate", 355, ProgressChoiseDesignTemplateActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_progress_templatelist_activity);
    }

    @Override
    protected String setTitleString() {
        // The title wording depends on the app pack type.
        if (ProjectDisUtils.getAppPackType()==13){
            return "选择设计可视模板";
        }else {
            return "选择设计进度模板";
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh state after every reply, including replies to requests that no
        // pull started.
        mScrollView.onRefreshComplete();
        if (type==355){
            Bind(result);
        }else if (type==732){
            getTemplateData(result);
        }else if (type==357){
            // Reply to the submit. On status 200 a broadcast lets the progress screen refresh.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status")==200){
                BRConstants.sendBroadcastActivity(this,new String[]{"ProgressFragmentReceiver"},true);
                DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
            }else{
                // alert602 also receives the raw response along with the message.
                DialogBox.alert602(this,jsonIsTrue.getString("msg"),result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    public void Bind(String itemData) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(itemData);
        if (jsonIsTrue.getIntValue("status")==200) {
            // A reload drops all checkmarks and clears selectlist with them, so only ids ticked
            // after the reload are submitted.
            mDepartList.clear();
            selectlist.clear();
            selectId=0;
            // The data field is itself a JSON string whose rows field holds the array. The null
            // check below tolerates a missing rows array.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object != null) {
                        TemplateNode node = new TemplateNode();
                        node.id = object.getIntValue("id");
                        node.name = object.getString("name");
                        // Every row starts unticked, matching the cleared selectlist.
                        node.checkId = 0;
                        mDepartList.add(node);
                    }
                }
            }
            // With no rows the list is hidden rather than refreshed.
            if (mDepartList.size()==0){
                department_list.setVisibility(View.GONE);
            }else{
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 reply shows its message through alertFins.
            DialogBox.alertFins(ProgressChoiseDesignTemplateActivity.this, jsonIsTrue.getString("msg"));
        }
    }

    /**
     * Fills the popup from a detail reply and shows it.
     */
    public void getTemplateData(String itemData){
        JSONObject jsonIsTrue = Utils.jsonIsTrue(itemData);
        if (jsonIsTrue.getIntValue("status")==200){
            mList.clear();
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
            if (jsonArray!=null){
                for (int i = 0; i <jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object!=null){
                        TemplateDetails details=new TemplateDetails();
                        details.id=object.getIntValue("id");
                        details.name=object.getString("name");
                        details.time=object.getString("time");
                        // The server field isWorkFlow maps to approval, and memo maps to remark.
                        details.approval=object.getIntValue("isWorkFlow");
                        details.formName=object.getString("formName");
                        details.remark=object.getString("memo");
                        mList.add(details);
                    }
                }
            }
            mTemplateName.setText(selectName);
            // A new adapter is built for each reply rather than notifying an existing one.
            mTemplateList.setAdapter(new ProgressChoiseDesignTemplateDetailsAdapter(this, mList));
            // Anchored to the scroll view's window at the bottom with no offset.
            mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        }else{
            DialogBox.alert(ProgressChoiseDesignTemplateActivity.this,jsonIsTrue.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_template_btn:
                // At least one template must be ticked.
                if (selectlist.size()==0){
                    ToastUtils.showShortToast(ProgressChoiseDesignTemplateActivity.this,"请选择一个模板");
                    return;
                }
                String id="";
                // Joins ids in tick order, e.g. selectlist [3, 7] gives 3,7.
                for (int i = 0; i < selectlist.size(); i++) {
                    if (TextUtils.isEmpty(id)){
                        id+=selectlist.get(i)+"";
                    }else{
                        id+=","+selectlist.get(i);
                    }
                }
                Map<String, Object> maps = new HashMap<>();
                // The same id list goes in the form field and in the typeid query parameter.
                maps.put("typeid", id);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additembytemplate&typeid=" + id+"&projectid="+projectId, 357, maps, ProgressChoiseDesignTemplateActivity.this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row between ticked and unticked.
        TemplateNode node = mDepartList.get(position);
        if (node.checkId==1){
            node.checkId=0;
            selectId=0;
            selectName="";
            // Finds the position of the matching id, then removes by that index. selectlist.remove
            // with an int argument removes by position, not by value.
            for (int i = 0; i < selectlist.size(); i++) {
                if (node.id==selectlist.get(i)){
                    selectlist.remove(i);
                    break;
                }
            }
        }else{
            node.checkId=1;
            selectId=node.id;
            selectName=node.name;
            selectlist.add(node.id);
        }
        mDepartList.set(position,node);
        // Redraws the rows so the tick change is shown.
        mDepartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRequestDetails(int position) {
        setLoadingDiaLog(true);
        selectName = mDepartList.get(position).name;
        // Sent through HttpClientManager with this activity as the callback, so the reply reaches
        // onSuccess as type 732.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtemplatedetail&typeid=" + mDepartList.get(position).id, 732, this);
    }
}
