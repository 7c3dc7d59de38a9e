/*
 * Shows the company's organization structure as an expandable tree and opens the add or edit
 * screen for its entries. onCreate, a pull-down refresh and an EventBus "FrameWork" string each
 * send the same list request with code 355, and onSuccess passes that reply to initDatas.
 * initDatas turns the reply rows into FrameWork entries, each holding an id, a pid and a
 * MemberInfo, and builds a new SimpleTreeAdapter over them. The company name and branchOfficeInfo
 * read from the reply are kept in fields and sent on when the add button or a tree node opens
 * AddFrameWorkActivity, so they hold their defaults until the first successful load.
 */
package com.mobile.cloudcubic.free.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构
 */

public class FrameWorkActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Read from the launching intent (0 when absent) and passed unchanged to every
     * AddFrameWorkActivity launch.
     */
    private int typeId;
    private int mCompanyId;//公司id
    /**
     * Set only in initDatas, so it is null until a successful reply arrives; onClick sends it even
     * then.
     */
    private String mCompanyName;
    private TextView mCompanyNameTx;
    private ListViewScroll mTree;
    private Button mAddFrameBtn;
    private TreeListViewAdapter mAdapter;

    /**
     * Cleared and refilled on each successful reply, then handed to a newly built adapter.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Filled with getIntValue, so it is 0 before the first load or when the reply lacks the key.
     */
    private int branchOfficeInfo;//是否有分支机构

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeId = getIntent().getIntExtra("typeId", 0);
        mCompanyId = getIntent().getIntExtra("companyId", 0);
        // Registration lets onEventMainThread receive posted strings; it is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mTree = (ListViewScroll) findViewById(R.id.framework_view);
        mAddFrameBtn = (Button) findViewById(R.id.add_frame_btn);
        mAddFrameBtn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled by Mode.BOTH, but onPullUpToRefresh only ends the animation because
        // the tree is loaded in one request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        ScrollConstants.setListViewEmpty(mTree, this);
        setLoadingDiaLog(true);
        // 355 is the only request code onSuccess acts on, so every reload path must use it.
        _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=list", 355, this);
    }

    /**
     * EventBus delivers String events here on the main thread; only the exact string "FrameWork"
     * triggers a reload, and any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("FrameWork")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=list", 355, this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=list", 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected String setTitleString() {
        return "组织架构";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onIntentClick(View intent) {

    }

    /**
     * Only the add button uses this listener; the intent carries no "isAdd" or "id" extra, unlike
     * the tree node click, which sets isAdd to 1 and the node id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(FrameWorkActivity.this, AddFrameWorkActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("companyId", mCompanyId);
        intent.putExtra("companyName", mCompanyName);
        intent.putExtra("branchOfficeInfo",branchOfficeInfo);
        startActivity(intent);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_framework_framework_activity);
    }

    @Override
    protected void onBackClick(View backbtn) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog and the refresh animation are stopped before dispatch, so they end whatever
        // the request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                initDatas(result);
                break;
        }
    }

    @Override
    public void onFailure(Object erroy, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, erroy);
    }

    //填充数据
    private void initDatas(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and returns before mDatas is cleared, so the
        // tree already on screen stays.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        mDatas.clear();
        JSONObject conData = JSON.parseObject(jsonObject.getString("data"));
        mCompanyName=conData.getString("companyName");
        mCompanyNameTx.setText(mCompanyName);
        branchOfficeInfo=conData.getIntValue("branchOfficeInfo");

        // A missing or empty rows array leaves mDatas empty, and the adapter is still rebuilt with
        // no nodes. Rows that parse to null are skipped, and id or pid missing from a row becomes
        // 0 through getIntValue.
        JSONArray jsonArray = JSON.parseArray(conData.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject1 != null) {
                    FrameWork frameWork = new FrameWork();
                    frameWork.setId(jsonObject1.getIntValue("id"));
                    frameWork.setpId(jsonObject1.getIntValue("pid"));
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.name = jsonObject1.getString("name");
                    memberInfo.userName = jsonObject1.getString("userName");
                    memberInfo.avatars = jsonObject1.getString("avatars");
                    memberInfo.departmentName = jsonObject1.getString("departmentName");
                    frameWork.setInfo(memberInfo);
                    mDatas.add(frameWork);
                }
            }
        }

        // 为TreeView设置Adapter，3表示默认展开层数
        try {
            // If the adapter constructor throws one of its declared exceptions, the stack trace is
            // printed and mAdapter keeps its previous value, which is null on the first load.
            mAdapter = new SimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 3);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The node click sends isAdd 1 and the node id, but not the company name.
                    Intent intent = new Intent(FrameWorkActivity.this, AddFrameWorkActivity.class);
                    intent.putExtra("isAdd",1);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("companyId", mCompanyId);
                    intent.putExtra("branchOfficeInfo",branchOfficeInfo);
                    intent.putExtra("id",node.getId());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so it applies whatever mAdapter holds after the attempt
        // above.
        mTree.setAdapter(mAdapter);
    }

}
