/*
 * Lists progress templates, lets the user select one, and applies it to the project given by the
 * "projectId" extra. The template list is loaded with request code 355 in four cases: on create,
 * on pull-down, when the "ChecktemplateEdit" event arrives on the EventBus, and each time Bind
 * runs a reload. The operation button opens CheckProgressTemplateEditActivity. Tapping a row
 * changes the single selection: each TemplateNode's checkId marks it, and selectId and selectName
 * mirror it. The choose button sends the selected template id and the projectId with request code
 * 357. On success it broadcasts "ProgressFragmentReceiver" and shows the server message.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.List;

public class CheckProgressTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private Button mCheckTemplateBtn;   //选择模板
    private ListViewScroll department_list;
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private CheckProgressTemplateAdapter mDepartAdapter;
    /**
     * 0 means that nothing is selected. The choose button checks this value, and Bind and a
     * deselecting tap reset it.
     */
    private int selectId = 0;
    private String selectName;
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // projectId is read as an int here, with 0 if the extra is missing, and only appended to
        // the apply request.
        projectId = getIntent().getIntExtra("projectId", 0);
        // Registering here and unregistering in onDestroy keeps the two calls paired for the
        // activity's whole life, so events arrive only while it exists.
        EventBus.getDefault().register(this);
        setOperationContent("编辑");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are on, but only pull-down reloads; pull-up just ends the refresh
        // animation because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, CheckProgressTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        department_list = (ListViewScroll) findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
    }

    /**
     * Reloads the template list when another screen posts "ChecktemplateEdit". Any other string is
     * ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("ChecktemplateEdit")) {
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
       startActivity(new Intent(this, CheckProgressTemplateEditActivity.class));
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every response, even when the request came from
        // onCreate or a button, not from a pull.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            Bind(result);
        } else if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The broadcast is sent before the message dialog, so listeners learn about the
                // new template whatever the user then does with the dialog.
                BRConstants.sendBroadcastActivity(this,new String[]{"ProgressFragmentReceiver"},true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // The list and the selection are reset before refilling, so a reload after an edit
            // always drops the previous choice. On a non-200 status both stay as they were.
            mDepartList.clear();
            selectId = 0;
            selectName = "";
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        // Every template starts unchecked, since the server sends no selection
                        // state.
                        entity.checkId = 0;
                        mDepartList.add(entity);
                    }
                }
            }
            // An empty result hides the list instead of refreshing the adapter.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_template_btn:
                if (selectId == 0) {
                    ToastUtils.showShortToast(this, "请选择一个模板");
                    return;
                }
                setLoadingDiaLog(true);
                // The apply request uses a different handler path from the list request and passes
                // templateid and projectid as query parameters.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=usertemplate&templateid=" + selectId + "&projectid=" + projectId, 357, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity = mDepartList.get(position);
        if (entity.checkId == 1) {
            entity.checkId = 0;
            selectId = 0;
            selectName = "";
        } else {
            for (int i = 0; i < mDepartList.size(); i++) {
                TemplateNode entityt = mDepartList.get(i);
                entityt.checkId = 0;
            }
            entity.checkId = 1;
            selectId = entity.id;
            selectName = entity.name;
        }
        mDepartList.set(position, entity);
        mDepartAdapter.notifyDataSetChanged();
    }
}
