/*
 * Lists the companies the current user belongs to and switches the active company when one is
 * picked. onCreate loads the list with request code 355. setComapany rebuilds editionlist and
 * writes the entry marked isChonse == 1 into the header's company and role texts. Tapping a row,
 * or the adapter's own onChoise callback, sends the chosen id and code with request code 20872. A
 * 200 reply returns result 291 and closes the screen. The operation button opens
 * ChoseAllCompanyActivity without waiting for a result, and initChoise set to 1 keeps back from
 * closing this screen.
 */
package com.mobile.cloudcubic.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.home.adapter.ChoseNewsCompanyAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseNewsCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private ChoseNewsCompanyAdapter editionAdapter;
    /**
     * Header views for the active company's name and its role, updated from each list reply.
     */
    private TextView choiseCompany, positionTx;
    /**
     * Read from the initChoise extra and 0 when the extra is absent. Only the value 1 blocks
     * leaving through back.
     */
    private int mInitChoise;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected String setTitleString() {
        return "切换公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("所有公司");

        mInitChoise = getIntent().getIntExtra("initChoise", 0);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // The container and its button get the same size arguments, so the two stay alike.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80.0F), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80.0F), -2, alloperationBtn);

        mScrollView = ((PullToRefreshScrollView) findViewById(R.id.pullScrollview));
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        choiseCompany = (TextView) findViewById(R.id.choise_company_tx);
        positionTx = (TextView) findViewById(R.id.position_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        editionAdapter = new ChoseNewsCompanyAdapter(this, R.layout.home_chosenewscompany_child_item, editionlist, 1);
        gencenter_list.setAdapter(editionAdapter);
        // Rows respond both to whole-row taps through onItemClick and to the adapter's onChoise
        // callback. Both paths send the same chonsecompany request.
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        editionAdapter.setChoiseCompanyListener(new ChoseNewsCompanyAdapter.ChoiseCompanyListener() {
            @Override
            public void onChoise(int companyID, String companyName, String companyCode) {
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("branchOfficeInfo", companyID + "");
                params.put("companycode", companyCode);
                HttpClientManager.getInstance().volleySetCompany_GET("/mobileHandle/company/company.ashx?action=chonsecompany", 20872, params, ChoseNewsCompanyActivity.this);
            }
        });
        setLoadingDiaLog(true);
        // Request code 355 sends this reply to setComapany. The dialog opened above is closed in
        // onSuccess or in onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=mycompanylist", 355, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        // position is used directly as an index into editionlist, the list the adapter was built
        // on. The row's id and code are sent as branchOfficeInfo and companycode.
        params.put("branchOfficeInfo", editionlist.get(position).id + "");
        params.put("companycode", editionlist.get(position).companyCode);
        HttpClientManager.getInstance().volleySetCompany_GET("/mobileHandle/company/company.ashx?action=chonsecompany", 20872, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=mycompanylist", 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing here is paged, so an upward pull only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The dialog and the refresh indicator are reset before the request code is checked, so
        // they close for every reply.
        mScrollView.onRefreshComplete();

        if (requestCode == 355) {
            setComapany(result);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Result 291 goes back to the caller only on a 200 status. Otherwise the list
                // stays open and the server's message is shown.
                setResult(291, new Intent());
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_chosenewscompany_activity);
    }

    @Override
    protected void onIntentClick(View view) {
        // No result is requested, so nothing in this screen waits for the all-companies screen to
        // finish.
        startActivity(new Intent(ChoseNewsCompanyActivity.this, ChoseAllCompanyActivity.class));
    }

    @Override
    protected void onBackClick(View view) {
        if (mInitChoise == 1) {
            DialogBox.alert(this, "请选择一个公司");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the super call is bypassed, so only the branch below decides whether
        // the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInitChoise == 1) {
                DialogBox.alert(this, "请选择一个公司");
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取公司
     */
    private void setComapany(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed status returns before the clear, so the previous entries stay on screen behind
        // the message.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        editionlist.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray dataRow = JSON.parseArray(data.getString("rows"));
        if (dataRow != null) {
            for (int i = 0; i < dataRow.size(); i++) {
                JSONObject companyInfo = JSON.parseObject(dataRow.get(i).toString());
                GroupEdition info = new GroupEdition();
                info.id = companyInfo.getIntValue("id");
                info.company = companyInfo.getString("companyName");
                info.departmentaName = companyInfo.getString("departmentaName");
                info.roleName = companyInfo.getString("roleName");
                info.companyCode = companyInfo.getString("companyCode");
                info.parentId = companyInfo.getIntValue("parentId");
                // getIntValue yields 0 when isChonse is missing, so such a row is treated as not
                // chosen.
                info.isChonse = companyInfo.getIntValue("isChonse");
                // If several rows carry isChonse 1, the last one's name and role stay in the
                // header. If none does, the header keeps whatever text it had before.
                if (info.isChonse == 1) {
                    choiseCompany.setText(info.company);
                    positionTx.setText(info.roleName);
                }
                info.ischeck = false;
                // Entries on this screen are flat, so each child list stays empty.
                info.chilCompanyList = new ArrayList<>();
                editionlist.add(info);
            }
        }
        editionAdapter.notifyDataSetChanged();
    }
}
