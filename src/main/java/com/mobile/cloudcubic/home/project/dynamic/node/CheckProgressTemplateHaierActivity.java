/*
 * Shows the project's progress templates as a checkable list and applies the chosen ones to the
 * project. The list request (flag 355), apply request (357) and delete request (20872) all answer
 * through onSuccess, which routes on the flag. Row clicks toggle each TemplateNode's checkId and
 * keep selectlist in step, and the button label shows how many are checked. The list reloads on
 * pull-down, on the "ChecktemplateEdit" event and after a delete, and every successful reload
 * clears the selection. The swipe menu on each row opens the editor or deletes that one template.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mobile.cloudcubic.free.template.TemplateSetActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择进度模板
 */
public class CheckProgressTemplateHaierActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private int isCreate;
    private String jdName;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListScroll;
    private CheckProgressTemplateAdapter mDepartAdapter;
    /**
     * Rows shown by mDepartAdapter; Bind clears and refills this same list, then notifies the
     * adapter.
     */
    private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();
    //选中id
    private int selectId = 0;
    //选中名字
    private String selectName;
    private int projectId;
    private Button mCheckTemplateBtn;
    /**
     * Holiday setting from the server: 2 shows the box checked, and any value above 0 locks the
     * toggle.
     */
    private int cbHoliday;
    private ImageView checkedIv;
    /**
     * 0 or 1, sent as iscalcholiday when templates are applied.
     */
    private int checkId;
    /**
     * Ids of the checked templates in the order they were clicked; its size is the count on the
     * button.
     */
    private List<Integer> selectlist = new ArrayList<Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        isCreate = getIntent().getIntExtra("isCreate", 0);
        jdName = getIntent().getStringExtra("jdName");
        // Registering lets onEventMainThread receive posted strings; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        //初始化滚动布局
        mScrollView = ((PullToRefreshScrollView) findViewById(R.id.pullScrollview));
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //设置刷新数据
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Pull-down repeats the initial list request with the same flag, so Bind handles
                // it the same way.
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, CheckProgressTemplateHaierActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list has no paging, so pull-up only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        mListScroll = ((SideslipListView) findViewById(R.id.template_list));
        checkedIv = ((ImageView) findViewById(R.id.checked_selected_item));
        checkedIv.setOnClickListener(this);
        mCheckTemplateBtn = ((Button) findViewById(R.id.check_template_btn));
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        mListScroll.setAdapter(mDepartAdapter);
        mListScroll.setOnItemClickListener(this);
        initSwipeMenu();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, this);
    }

    //重新刷新
    public void onEventMainThread(String string) {
        // Only this exact string triggers a reload; any other posted string is ignored.
        if (string.equals("ChecktemplateEdit")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // The order of addMenuItem calls sets the index passed to onMenuItemClick: edit is 0
            // and delete is 1.
            private void createMenu(SwipeMenu menu) {
                // create "编辑" item
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.rgb(250, 144, 22)));
                editItem.setWidth(Utils.dp2px(CheckProgressTemplateHaierActivity.this, 70));
                editItem.setTitle("编辑");
                editItem.setTitleSize(15);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);

                // create "删除" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(CheckProgressTemplateHaierActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 opens the editor; any other index falls to the delete confirmation.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(CheckProgressTemplateHaierActivity.this, TemplateSetActivity.class);
                        intent.putExtra("tempateId", mDepartList.get(position).id);
                        intent.putExtra("templateTitle", mDepartList.get(position).remark);
                        startActivity(intent);
                        break;
                    default:
                        new AlertDialog(CheckProgressTemplateHaierActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该模板？")
                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                Map<String, String> signMap = new HashMap<>();
                                // Sends the one template id at the captured position to the batch
                                // delete endpoint; its reply arrives as flag 20872.
                                signMap.put("templateidstr", mDepartList.get(position).id + "");
                                _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate", 20872, signMap, CheckProgressTemplateHaierActivity.this);

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                }
                return false;
            }
        });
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The add button opens AddedProjectNodeActivity for this project with csId 0, clearing any
        // activities above it in the stack.
        Intent intent = new Intent(CheckProgressTemplateHaierActivity.this, AddedProjectNodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", projectId);
        intent.putExtra("csId", 0);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every reply, whatever its flag, first hides the loading dialog and stops the
        // pull-to-refresh spinner.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            Bind(result);
        } else if (flag == 357) {
            // Status 200 from applying templates broadcasts to "ProgressFragmentReceiver" so that
            // screen can refresh, then shows the server message.
            JSONObject json_ = Utils.jsonIsTrue(result);
            if (json_.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, json_.getString("msg"));
            } else DialogBox.alert(this, json_.getString("msg"));
        } else if (flag == 20872) {
            // The message is shown whatever the status, and the list is then reloaded, which also
            // clears the selection.
            JSONObject json_ = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, json_.getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, this);

        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckProgressTemplateHaierActivity.this, result);
    }

    /**
     * Parses the list reply; on status 200 it resets the selection, counter and holiday box before
     * rebuilding rows, otherwise it shows the server message with alertFins.
     */
    public void Bind(String result) {
        JSONObject json_ = Utils.jsonIsTrue(result);
        if (json_.getIntValue("status") == 200) {
            selectlist.clear();
            mCheckTemplateBtn.setText("确定("+selectlist.size()+")");
            mDepartList.clear();
            selectId = 0;
            selectName = "";
            JSONObject itemJson = JSON.parseObject(json_.getString("data"));

            cbHoliday = itemJson.getIntValue("cbHoliday");
            // Only 2 starts checked. For example, cbHoliday 1 gives checkId 0 and an unchecked
            // box, and onClick then refuses to change it.
            if (cbHoliday == 2) {
                checkId = 1;
                checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                checkId = 0;
                checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }

            // Each non-null row becomes a TemplateNode carrying only id and name, and every one
            // starts unchecked.
            JSONArray rows = JSON.parseArray(itemJson.getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    itemJson = JSON.parseObject(rows.get(i).toString());
                    if (itemJson != null) {
                        TemplateNode itemNode = new TemplateNode();
                        itemNode.id = itemJson.getIntValue("id");
                        itemNode.name = itemJson.getString("name");
                        itemNode.checkId = 0;
                        mDepartList.add(itemNode);
                    }
                }
            }
            // With no rows the list is hidden rather than notified; otherwise it is shown and
            // refreshed.
            if (mDepartList.size() == 0) mListScroll.setVisibility(View.GONE);
            else {
                mListScroll.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else DialogBox.alertFins(this, json_.getString("msg"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_template_btn:
                // With nothing checked, the user is asked to pick a template and no request is
                // sent.
                if (selectlist.size()==0){
                    ToastUtils.showShortToast(this,"请选择一个模板");
                    return;
                }
                // Joins the ids with commas in click order, so selectlist [12, 7] becomes "12,7";
                // the empty check decides whether a comma goes first.
                String templateId = "";
                for (int i = 0; i < selectlist.size(); i++) {
                    if (TextUtils.isEmpty(templateId)) {
                        templateId = templateId + String.valueOf(selectlist.get(i));
                    } else {
                        templateId = templateId + "," + String.valueOf(selectlist.get(i));
                    }
                }
                Map<String, String> signMap = new HashMap<String, String>();
                signMap.put("templateid", templateId);

                setLoadingDiaLog(true);
                // Template ids go in both the query string and the form body. The apply reply
                // arrives as flag 357, and 30 is passed as this call's connection time argument.
                _Volley().connectTime_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=usertemplate&templateid=" + templateId + "&projectid=" + projectId + "&iscalcholiday=" + checkId + "&v=2.0", 357, signMap, this, 30);
                break;
            case R.id.checked_selected_item:
                // When the server set cbHoliday above 0, the holiday box cannot be changed by the
                // user.
                if (cbHoliday > 0) return;
                if (checkId == 0) {
                    checkId = 1;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the clicked row. Unchecking removes the first matching id from selectlist, and
        // checking appends the id, so the list matches the checked rows.
        final TemplateNode node = mDepartList.get(position);
        if (node.checkId == 1) {
            node.checkId = 0;
            selectId = 0;
            selectName = "";
            for (int i = 0; i < selectlist.size(); i++) {
                if (node.id == selectlist.get(i)) {
                    // The loop index is an int, so this removes by position, not by value; the
                    // break stops after the first match.
                    selectlist.remove(i);
                    break;
                }
            }
        } else {
            node.checkId = 1;
            selectId = node.id;
            selectName = node.name;
            selectlist.add(node.id);
        }
        mDepartList.set(position, node);
        mDepartAdapter.notifyDataSetChanged();
        // Keeps the button count equal to selectlist.size() after each toggle.
        mCheckTemplateBtn.setText("确定("+selectlist.size()+")");
    }
}
