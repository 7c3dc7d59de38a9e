/*
 * Lets the user pick one progress template from a server list and apply it to the project whose id
 * arrives in the "projectId" extra. The list is fetched with request code 355 on start, on
 * pull-down, and whenever the "ChecktemplateEdit" event arrives. Bind turns the rows into
 * unchecked TemplateNode entries for the adapter. Row taps keep at most one node checked and copy
 * its id into selectId, which the confirm button sends with request code 357. The title action
 * opens CheckProgressTemplateEditActivity, whose list loads post the event that refreshes this
 * screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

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
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选用进度模板
 */
public class CheckProgressTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private CheckProgressTemplateAdapter mDepartAdapter;
    private SideslipListView department_list;
    private List<TemplateNode> mDepartList = new ArrayList<>();
    /**
     * Id of the checked template, where 0 means none. The confirm button will not send while it is
     * 0, and Bind resets it on each successful load.
     */
    private int selectId = 0;
    private String selectName;
    private Button mCheckTemplateBtn;
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing. It is sent unchanged as projectid in the apply
        // request.
        projectId = getIntent().getIntExtra("projectId", 0);
        // Pairs with the unregister in onDestroy. Registration lets onEventMainThread receive the
        // "ChecktemplateEdit" string.
        EventBus.getDefault().register(this);// 注册订阅者 接收事件处理


        //编辑
        setOperationContent("编辑");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // 上啦加载下啦刷新监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉

                // Pull-down reloads the whole list with the same request code as the first load,
                // so onSuccess routes the reply to Bind.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist",
                        355, CheckProgressTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                // Pull-up has no further page to fetch, so it only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });


        department_list = (SideslipListView) findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist",
                355, this);
    }

    /**
     * EventBus calls this on the main thread for every posted String. Only "ChecktemplateEdit"
     * triggers a reload, and the edit screen posts it after each successful list load.
     */
    public void onEventMainThread(String tag) {
        if (tag.equals("ChecktemplateEdit")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist",
                    355, this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 注销订阅者
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_progress_templatelist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Changes made on the edit screen come back through the "ChecktemplateEdit" event rather
        // than through an activity result.
        Intent intent = new Intent(CheckProgressTemplateActivity.this, CheckProgressTemplateEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both request codes share this cleanup, so the loading dialog and the pull-to-refresh
        // state are reset whichever request finished.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(result);
        } else if (requestCode == 357) {
            // Code 357 is the apply request from onClick. A 200 status broadcasts to
            // ProgressFragmentReceiver before showing the server message; any other status only
            // shows the message.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                //初始化成功
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, object.getString("msg"));

            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    /**
     * Parses data.rows into TemplateNode entries, all unchecked. For example, rows
     * [{id:5,name:"A"},{id:8,name:"B"}] give two nodes with checkId 0.
     */
    public void Bind(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            mDepartList.clear();
            // The selection is cleared on each successful load because the rebuilt nodes all start
            // unchecked.
            selectId = 0;
            selectName = "";
            JSONObject data = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = JSON.parseObject(array.get(i).toString());
                    if (item != null) {
                        TemplateNode node = new TemplateNode();
                        node.id = item.getIntValue("id");
                        node.name = item.getString("name");
                        node.checkId = 0;
                        mDepartList.add(node);
                    }
                }
            }
            // An empty result hides the list view instead of notifying the adapter.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status shows the server message through alertFins and leaves the current
            // list and selection as they were.
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "选择进度模板";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_template_btn) {
            if (selectId == 0) {
                ToastUtils.showShortToast(this, "请选择一个模板");
                return;
            }
            setLoadingDiaLog(true);
            // Applies the chosen template. For example, selectId 8 and projectId 12 give
            // templateid=8&projectid=12&v=2.0, and the reply is handled under code 357.
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=usertemplate&templateid=" + selectId + "&projectid=" + projectId + "&v=2.0",
                    357, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: tapping the checked row unchecks it and clears selectId, while tapping
        // any other row first unchecks every node and then checks this one. With ids 5 and 8,
        // tapping 5 and then 8 leaves only 8 checked with selectId 8; tapping 8 again leaves
        // selectId at 0.
        TemplateNode node = mDepartList.get(position);
        if (node.checkId == 1) {
            node.checkId = 0;
            selectId = 0;
            selectName = "";
        } else {
            for (int i = 0; i < mDepartList.size(); i++) {
                TemplateNode nodes = mDepartList.get(i);
                nodes.checkId = 0;
            }
            node.checkId = 1;//选中
            selectId = node.id;
            selectName = node.name;
        }
        // Writes the same node object back. The visible change comes from notifyDataSetChanged
        // redrawing the rows from checkId.
        mDepartList.set(position, node);
        mDepartAdapter.notifyDataSetChanged();
    }

}
