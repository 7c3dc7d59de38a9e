/*
 * Lists the devices that have logged in to the account and lets the user delete one. initView
 * wires up a pull-to-refresh scroll view and a swipe-menu list, reads this device's ANDROID_ID,
 * and loads the list. getData posts that id with tag 355, and onSuccess rebuilds wifiList in place
 * and notifies the adapter. A delete from the swipe menu asks for confirmation, then posts the row
 * id with tag 732. On status 200 the list is reloaded after a short delay. Both the success and
 * failure callbacks end the pull-to-refresh animation and hide the loading dialog.
 */
package com.mobile.cloudcubic.mine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.CompanyMember;
import com.mobile.cloudcubic.mine.adapter.RecentLoginAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 *  最近登录设备
 */
public class RecentLoginActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mScrollView;// ScrollView
    private SideslipListView mList;
    /**
     * Shared with mAdapter, which is built once over this instance. Rows are therefore changed in
     * place, followed by notifyDataSetChanged.
     */
    private ArrayList<CompanyMember> wifiList = new ArrayList<>();
    /**
     * Never changed here, so every tag-355 reply clears the list before adding rows, and no paging
     * takes place.
     */
    private int pageIndex = 1;
    /**
     * This device's ANDROID_ID, sent with each list request.
     */
    private String phoneMachineCode;
    private RecentLoginAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_recent_login_activity);
    }


    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH allows pulling from either end, but only a pull down reloads the list.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                getData();

            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up has nothing more to load, so it only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        mList = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mList, RecentLoginActivity.this);
        mAdapter = new RecentLoginAdapter(this, wifiList);
        mList.setAdapter(mAdapter);

        initSwipeMenu();

        // Must be assigned before getData, which sends it in the request body.
        phoneMachineCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 355 marks the reply as the device list in onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommonMachine/GetCommonMachine", 355, mapParameter(put("phoneMachineCode", phoneMachineCode)), this);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Ended for both tags, including delete replies that no pull gesture started.
        mScrollView.onRefreshComplete();
        if (tag == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(RecentLoginActivity.this, object.getString("msg"));
                // The list is reloaded 800 ms after a delete, without blocking the thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 800);
            } else {
                ToastUtils.showShortCenterToast(RecentLoginActivity.this, object.getString("msg"));
            }
        } else if (tag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                if (pageIndex == 1) {
                    wifiList.clear();
                }
                // A 200 reply without a rows array leaves the list cleared, so the adapter shows
                // it empty.
                JSONObject reObject = JSON.parseObject(object.getString("data"));
                JSONArray rows = JSON.parseArray(reObject.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject item = JSON.parseObject(rows.get(i).toString());
                        if (item != null) {
                            CompanyMember info = new CompanyMember();
                            info.id = item.getIntValue("id");
                            info.createTime = item.getString("createTime");
                            // isLoginMachine is stored in status. statusStr and method are fixed
                            // labels, the same for every row.
                            info.status=item.getIntValue("isLoginMachine");
                            info.name=item.getString("machineName");
                            info.statusStr="成功";
                            info.method="移动端";
                            info.address=item.getString("address");
                            wifiList.add(info);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(RecentLoginActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(RecentLoginActivity.this, result);
    }

    @Override
    protected String setTitleString() {
        return "最近登录";
    }

    /**
     * Gives each row a single delete action. Tapping it opens a confirmation dialog, and only the
     * positive button sends the delete.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item1.setWidth(Utils.dp2px(RecentLoginActivity.this, 100));
                item1.setTitle("删除");
                item1.setTitleSize(18);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };

        mList.setMenuCreator(creator);

        mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row's name is read when the dialog opens. Its id is read again from wifiList
                // by position when the user confirms.
                new AlertDialog(RecentLoginActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定要删除\"" + wifiList.get(position).name + "\"设备吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // Tag 732 routes the reply to the delete branch, which shows a toast and
                        // schedules the reload.
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommonMachine/DeleteCommonMachine", 732, mapParameter(put("id", wifiList.get(position).id)), RecentLoginActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    // Cancel sends no request.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

                return false;
            }
        });
    }
}
