/*
 * Lets the user pick one or more progress templates and apply them to a project. The template list
 * is fetched with request code 355 on start, on pull-down and when the edit screen posts
 * "ChecktemplateEdit", and Bind turns it into TemplateNode rows while resetting any selection.
 * Tapping rows toggles each node's checkId and its id in selectlist; a separate checkbox toggles
 * the holiday flag checkId. The confirm button sends the joined ids, projectId and that flag with
 * code 357, and a 200 reply sends a broadcast to the progress list before showing the message.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度：选择模版Haier
 */
public class CheckProgressTemplateHaierActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ImageView checkedIv;
    private CheckProgressTemplateAdapter mDepartAdapter;
    private List<TemplateNode> mDepartList = new ArrayList<>();
    /**
     * Read from the launching intent; 0 when the extra is absent.
     */
    private int projectId ;
    private ListViewScroll department_list;
    /**
     * Toggled between 0 and 1 by the checkbox and sent as the iscalcholiday parameter; starts at
     * 0.
     */
    private int checkId;
    /**
     * Holds the id of the last template ticked, or 0 after Bind or after unticking any row, even
     * when other rows remain selected.
     */
    private int selectId = 0 ;
    /**
     * Ids of every ticked template in tick order; this list, not selectId, is what the confirm
     * button sends.
     */
    private List<Integer> selectlist = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private Button mCheckTemplateBtn;
    private String selectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId",0);
        EventBus.getDefault().register(this);
        setOperationContent("编辑");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Same request as the initial load; onSuccess or onFailure ends the refresh when
                // the reply comes back.
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, CheckProgressTemplateHaierActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh animation, since there is no further page to
                // fetch.
                mScrollView.onRefreshComplete();
            }
        });

        department_list = (ListViewScroll) findViewById(R.id.template_list);
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this,mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
    }
    /**
     * Posted by the edit screen after it reloads its list, so templates changed or deleted there
     * appear here.
     */
    public void onEventMainThread(String str) {
        if (str.equals("ChecktemplateEdit")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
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
        return "选择进度模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, CheckProgressTemplateEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status check for code 355 happens inside Bind; for code 357 it is done here.
        if (code == 355) {
            Bind(result);
        }else if (code == 357){
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                //发送广播更新列表
                BRConstants.sendBroadcastActivity(this,new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object errorMsg, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, errorMsg);
    }

    public void Bind(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Clearing the rows and the selection together keeps selectlist from holding ids of
            // rows no longer shown; every new node starts unchecked.
            mDepartList.clear();
            selectlist.clear();
            selectId=0;
            selectName="";
            JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if (row != null && row.size() > 0) {
                for (int i=0; i<row.size(); i++ ){
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.checkId = 0;
                        mDepartList.add(entity);
                    }
                }
            }
            // With no rows the list view is hidden rather than refreshed.
            if (mDepartList.size() == 0){
                department_list.setVisibility(View.GONE);
            }else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        }else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_selected_item:
                if (checkId == 0) {
                    checkId = 1;
                    checkedIv.setImageResource(R.drawable.selected_work);
                } else {
                    checkId = 0;
                    checkedIv.setImageResource(R.drawable.uncheck_work);
                }
                break;
            case R.id.check_template_btn://选择模版
                if(selectlist.size() == 0){
                    ToastUtils.showShortToast(this,"请选择一个模板");
                    return;
                }
                String ids="";
                for (int i=0;i<selectlist.size();i++){
                    // The first id goes in without a separator and each later one after a comma,
                    // e.g. [3, 7] gives "3,7".
                    if (TextUtils.isEmpty(ids)){
                        ids = ids+String.valueOf(selectlist.get(i));
                    }else {
                        ids = ids+","+ String.valueOf(selectlist.get(i));
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("templateid",ids);
                setLoadingDiaLog(true);
                // The ids, project and holiday flag travel in the query string, and the ids are
                // also in the posted form map; code 357 routes the reply to the apply branch of
                // onSuccess.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=usertemplate&templateid="+ids+"&projectid="+projectId+"&iscalcholiday="+checkId, 357, map, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity = mDepartList.get(position);
        // A ticked row is unticked: its id is removed from selectlist and the single-selection
        // fields are reset.
        if (entity.checkId == 1 ) {
            entity.checkId = 0;
            selectId=0;
            selectName="";
            for  (int i=0;i<selectlist.size();i++){
                // entity.id is an int, so the Integer from the list is unboxed and compared by
                // value; remove(i) takes the int index and removes that position.
                if (entity.id==selectlist.get(i)){
                    selectlist.remove(i);
                    break;
                }
            }
        } else {
            entity.checkId = 1;
            selectId=entity.id;
            selectName=entity.name;
            selectlist.add(entity.id);
        }
        // entity is the same object already in the list, so set only re-stores it; the notify
        // redraws the tick state.
        mDepartList.set(position, entity);
        mDepartAdapter.notifyDataSetChanged();
    }

}
