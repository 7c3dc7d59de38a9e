/*
 * Shows the company's roles in a grid and, when an entry is tapped, opens that role's permission
 * screen or the add-role screen. The list is requested on create, on pull-down and when a
 * "RoleAuthorize" string event arrives. Replies pass through onSuccess or onFailure, and Bind
 * rebuilds the list shared with the adapter. Unlike the role picker above, which uses the same
 * layout, nothing is selected or returned to a caller here.
 */
package com.mobile.cloudcubic.free.roles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.free.adapter.RoleAuthorizeManageAdapter;
import com.mobile.cloudcubic.free.entity.RoleEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**角色权限管理
 */
public class RoleAuthorizeManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;//刷新
    private GridViewScroll roles_grid;
    private RoleAuthorizeManageAdapter mDepartAdapter;
    /**
     * Backing list shared with the adapter. After a successful load it holds the server roles plus
     * a final entry with id 0, used for adding a role.
     */
    private List<RoleEntity> mRolelist = new ArrayList<>();
    private LinearLayout mRolesRemarkLinear;
    private TextView mCompanyNameTx;

    @Override
    protected String setTitleString() {
        return "角色权限管理";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_checkroleauthorize_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up only stops the animation, because the whole list comes from the single list
        // request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, RoleAuthorizeManageActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // The remark area in the shared layout is made visible on this screen.
        mRolesRemarkLinear = (LinearLayout)findViewById(R.id.roles_remark_linear);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mRolesRemarkLinear.setVisibility(View.VISIBLE);
        roles_grid = (GridViewScroll) findViewById(R.id.roles_list);
        ScrollConstants.setGridViewEmpty(roles_grid,this);
        mDepartAdapter = new RoleAuthorizeManageAdapter(this, mRolelist);
        roles_grid.setAdapter(mDepartAdapter);
        roles_grid.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, this);
    }
    /**
     * Bus callback on the main thread for posted Strings. Only "RoleAuthorize" reloads the list;
     * any other string is ignored.
     */
    public void onEventMainThread(String events) {
        if (events.equals("RoleAuthorize")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onBackClick(View backButton) {
        finish();
    }

    @Override
    protected void onIntentClick(View operationImage) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The dialog and refresh animation are ended for any request code before the reply is
        // dispatched. Only code 355 is parsed.
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                Bind(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    //展示数据
    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The list is cleared only on status 200. On any other status the previous roles stay
            // shown and the server's msg is displayed.
            mRolelist.clear();
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            mCompanyNameTx.setText(json.getString("companyName"));
            JSONArray arrays = JSON.parseArray(json.getString("rows"));
            if (arrays != null && arrays.size() > 0) {
                JSONObject listObject;
                for (int i = 0; i < arrays.size(); i++) {
                    listObject = JSON.parseObject(arrays.get(i).toString());
                    // Rows that parse to null are skipped. A missing or empty rows array still
                    // leaves the list holding just the add entry.
                    if (listObject != null) {
                        RoleEntity roleEntity = new RoleEntity();
                        roleEntity.id = listObject.getIntValue("id");
                        roleEntity.name = listObject.getString("name");
                        roleEntity.authorizeCount = listObject.getIntValue("authorizeCount");
                        roleEntity.colorR = listObject.getIntValue("r");
                        roleEntity.colorG = listObject.getIntValue("g");
                        roleEntity.colorB = listObject.getIntValue("b");
                        mRolelist.add(roleEntity);
                    }
                }
            }
            // Appended last on every successful load, so the add entry always sits at the final
            // position in the grid.
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.id = 0;
            roleEntity.name = "添加角色";
            mRolelist.add(roleEntity);
            mDepartAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Id 0 marks the add entry. Any other id is passed as roleId to the permission screen for
        // that role.
        if (mRolelist.get(position).id == 0) {
            Intent intent = new Intent(RoleAuthorizeManageActivity.this, AddRolesActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(RoleAuthorizeManageActivity.this, RolePermissionsActivity.class);
            intent.putExtra("roleId", mRolelist.get(position).id );
            startActivity(intent);
        }
    }
}
