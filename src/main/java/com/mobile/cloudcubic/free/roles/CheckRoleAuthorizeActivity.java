/*
 * Lets the user pick one role from a list sent by the server, then either return it to the caller
 * or go on to edit its permissions. The role list is fetched with a GET request on create, on
 * pull-down and on a "CheckRoleAuthorize" bus event. Every reply comes back through onSuccess or
 * onFailure, and Bind rebuilds the shared list while keeping the earlier selection. The selection
 * lives in roleId and roleName, where 0 means nothing is chosen. Both the header action and the
 * bottom button refuse to go on while roleId is 0.
 */
package com.mobile.cloudcubic.free.roles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.free.adapter.RoleAuthorizeAdapter;
import com.mobile.cloudcubic.free.entity.RoleEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色授权
 */
public class CheckRoleAuthorizeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;//刷新
    private GridViewScroll roles_grid;
    private RoleAuthorizeAdapter mDepartAdapter;
    /**
     * Backing list shared with the adapter. After each successful load it holds the server roles
     * followed by one extra entry with id 0, which opens the add-role screen instead of being
     * selectable.
     */
    private List<RoleEntity> mRolelist = new ArrayList<>();
    private Button mAddFrameBtn;
    /**
     * Id of the selected role, or 0 when none is selected. It is kept in step with the single
     * entry whose checkId is 1.
     */
    private int roleId;
    private String roleName;
    private TextView mCompanyNameTx;

    @Override
    protected String setTitleString() {
        return "选择角色授权";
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
        setOperationContent("选择");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled but only ends the refresh animation, because the whole list comes
        // from one request with no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, CheckRoleAuthorizeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        // The button stays hidden until Bind gets a successful reply, so it cannot be pressed
        // before any roles are shown.
        mAddFrameBtn = (Button) findViewById(R.id.add_assignrole_btn);
        mAddFrameBtn.setText("下一步并继续修改权限");
        mAddFrameBtn.setOnClickListener(this);
        mAddFrameBtn.setVisibility(View.GONE);
        roles_grid = (GridViewScroll) findViewById(R.id.roles_list);
        ScrollConstants.setGridViewEmpty(roles_grid, this);
        mDepartAdapter = new RoleAuthorizeAdapter(this, mRolelist);
        roles_grid.setAdapter(mDepartAdapter);
        roles_grid.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, this);
    }

    /**
     * Called by the event bus on the main thread for any posted String. Only "CheckRoleAuthorize"
     * triggers a reload, which then rebuilds the list through Bind.
     */
    public void onEventMainThread(String events) {
        if (events.equals("CheckRoleAuthorize")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=list", 355, this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in onCreate, so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        // Role id 0 means no selection, so a short toast is shown instead of opening the editor.
        if (roleId == 0) {
            ToastUtils.showShortToast(this, "请选择一个角色");
            return;
        }
        Intent intent = new Intent(CheckRoleAuthorizeActivity.this, AssignRolePermissionsActivity.class);
        intent.putExtra("roleId", roleId);
        // Opens the permission editor for the chosen role with isUpdate set to 1. This activity is
        // not finished and stays underneath.
        intent.putExtra("isUpdate", 1);
        startActivity(intent);
    }

    @Override
    protected void onBackClick(View backButton) {
        finish();
    }

    @Override
    protected void onIntentClick(View operationImage) {
        if (roleId == 0) {
            ToastUtils.showShortToast(this, "请选择一个角色");
            return;
        }
        // Hands the chosen id and name back to the caller with result code 598, then closes.
        Intent intent = new Intent();
        intent.putExtra("roleId", roleId);
        intent.putExtra("rolename", roleName);
        setResult(598, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Both callbacks hide the dialog and end the pull-to-refresh animation whichever request
        // finished. Only request code 355 is then parsed.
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
            mRolelist.clear();
            // The old selection is saved and cleared before parsing, so it survives only if the
            // same id comes back. For example, rows with ids 5 and 8 and a prior selection of 8
            // yield 5, then 8 checked, then the add entry, with roleId set to 8 again.
            int checkedId = roleId;
            roleId = 0;
            roleName = "";
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            mAddFrameBtn.setVisibility(View.VISIBLE);
            mCompanyNameTx.setText(json.getString("companyName"));
            JSONArray arrays = JSON.parseArray(json.getString("rows"));
            if (arrays != null && arrays.size() > 0) {
                JSONObject listObject;
                for (int i = 0; i < arrays.size(); i++) {
                    listObject = JSON.parseObject(arrays.get(i).toString());
                    if (listObject != null) {
                        RoleEntity roleEntity = new RoleEntity();
                        roleEntity.id = listObject.getIntValue("id");
                        roleEntity.name = listObject.getString("name");
                        roleEntity.authorizeCount = listObject.getIntValue("authorizeCount");
                        roleEntity.colorR = listObject.getIntValue("r");
                        roleEntity.colorG = listObject.getIntValue("g");
                        roleEntity.colorB = listObject.getIntValue("b");
                        // Re-marks the role that was selected before the reload; if it is no
                        // longer in the rows, the selection stays cleared.
                        if (roleEntity.id == checkedId) {
                            roleEntity.checkId = 1;
                            roleId = roleEntity.id;
                            roleName = roleEntity.name;
                        }
                        mRolelist.add(roleEntity);
                    }
                }
            }
            // The add entry is appended even when rows is missing or empty, so after any
            // successful load the grid has at least this one item.
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.id = 0;
            roleEntity.name = "添加角色";
            mRolelist.add(roleEntity);
            mDepartAdapter.notifyDataSetChanged();
        } else {
            // A status other than 200 leaves the list and the selection untouched and shows the
            // server's msg.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id 0 entry is the add slot, so tapping it opens the add-role screen rather than
        // selecting it.
        if (mRolelist.get(position).id == 0) {
            Intent intent = new Intent(CheckRoleAuthorizeActivity.this, AddRolesActivity.class);
            startActivity(intent);
        } else {
            RoleEntity roleEntity = mRolelist.get(position);
            // Tapping the checked entry deselects it. Tapping any other entry first clears every
            // mark, so at most one role is checked. For example, with A checked, tapping B leaves
            // only B checked and sets roleId to B's id.
            if (roleEntity.checkId == 1) {
                roleEntity.checkId = 0;
                roleId = 0;
                roleName = "";
            } else {
                for (int i = 0; i < mRolelist.size(); i++) {
                    mRolelist.get(i).checkId = 0;
                }
                roleEntity.checkId = 1;
                roleId = mRolelist.get(position).id;
                roleName = mRolelist.get(position).name;
            }
            mRolelist.set(position, roleEntity);
            mDepartAdapter.notifyDataSetChanged();
            // This toast appears whenever authorizeCount is 0 or less, on deselect as well as on
            // select.
            if (roleEntity.authorizeCount <= 0) {
                ToastUtils.showShortToast(this, "该角色暂未分配权限");
            }
        }
    }
}
