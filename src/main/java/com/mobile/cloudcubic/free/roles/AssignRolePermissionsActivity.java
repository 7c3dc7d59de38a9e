/*
 * Loads the permission tree for one role and lets the user check functions and submit the checked
 * ids. The GET response, tagged 355, is parsed by initDatas into mDatas, a two-level tree of
 * groups with direct functions and sub-groups with their own functions. Every id marked selected
 * is collected into mSelectId, and the same list is given to the adapter. The operation button
 * toggles select-all and select-none over both levels. The bottom button joins mSelectId with
 * commas and posts it to the add or edit endpoint according to isUpdate; on success it either
 * finishes or moves on to AuthorizedEmployeesActivity. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy, and a "FrameWork" event reloads the tree.
 */
package com.mobile.cloudcubic.free.roles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.AssignRolePermissionsAdapter;
import com.mobile.cloudcubic.free.entity.AssignRoleChild;
import com.mobile.cloudcubic.free.entity.AssignRolePermissions;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*分配角色权限
 * 提交:role.ashx?action=addroleauthorize POST:modulearthorizestr
 * 修改:role.ashx?action=editroleauthorize POST:modulearthorizestr
 * */
public class AssignRolePermissionsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected String setTitleString() {
        return "分配角色权限";
    }

    /**
     * Top-level groups. Each has children (its own functions) and assign (sub-groups, each holding
     * only children), so the tree is exactly two levels deep.
     */
    private List<AssignRolePermissions> mDatas = new ArrayList<AssignRolePermissions>();
    private AssignRolePermissionsAdapter mAdapter;
    private ListView mRoleList;
    private int roleId;

    private TextView mCompanyNameTx;

    private Button mAddFrameBtn;
    /**
     * Function ids held as strings. This same list instance is handed to the adapter, and the
     * submit in onClick reads it as the set to send.
     */
    private ArrayList<String> mSelectId = new ArrayList<String>();
    /**
     * Starts false, so the first press of the operation button selects everything.
     */
    private boolean isFindSelect; //是否全选

    /**
     * 1 means edit mode, which changes the titles, the endpoint and what happens after success;
     * any other value means add mode.
     */
    private int isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(AssignRolePermissionsActivity.this);
        // 4301 is only the fallback when the caller passes no "roleId" extra.
        roleId = getIntent().getIntExtra("roleId", 4301);
        isUpdate = getIntent().getIntExtra("isUpdate", 0);
        // Registering here lets onEventMainThread receive the "FrameWork" reload event while the
        // screen exists.
        EventBus.getDefault().register(this);
        setOperationContent("全选");

        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mRoleList = (ListView) findViewById(R.id.assignrole_view);
        mRoleList.setOnItemClickListener(this);
        mAddFrameBtn = (Button) findViewById(R.id.add_assignrole_btn);
        mAddFrameBtn.setOnClickListener(this);
        // Hidden until initDatas gets a 200 status, so nothing can be submitted before the tree
        // has loaded.
        mAddFrameBtn.setVisibility(View.GONE);

        mAdapter = new AssignRolePermissionsAdapter(AssignRolePermissionsActivity.this, mDatas, mSelectId);
        mRoleList.setAdapter(mAdapter);

        if (isUpdate == 1) {
            setTitleContent("修改角色权限");
            mAddFrameBtn.setText("修改角色授权");
        }

        setLoadingDiaLog(true);
        // 355 tags this load, so onSuccess sends the response to initDatas.
        _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=powerlist&roleid=" + roleId, 355, this);
    }

    /**
     * Only "FrameWork" triggers a reload. Other strings are ignored, including
     * "CheckRoleAuthorize", which this class posts itself.
     */
    public void onEventMainThread(String message) {
        if (message.equals("FrameWork")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=powerlist&roleid=" + roleId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are joined with commas, with no leading comma; for example ["12","15","20"]
        // becomes "12,15,20".
        String checkId = "";
        for (int i = 0; i < mSelectId.size(); i++) {
            if (checkId.equals(""))
                checkId = mSelectId.get(i);
            else
                checkId += "," + mSelectId.get(i);
        }
        // With nothing selected, the screen either finishes or moves on to authorized employees,
        // and nothing is posted.
        if (checkId.equals("")) {
            if (isUpdate == 1)
                finish();
            else {
                // In add mode the flow still moves on to employee authorization, so an empty
                // selection is allowed.
                Intent intent = new Intent(AssignRolePermissionsActivity.this, AuthorizedEmployeesActivity.class);
                intent.putExtra("roleId", roleId);
                startActivity(intent);
                finish();
            }
            return;
        }

        setLoadingDiaLog(true);
        Map<String, String> dataMap = new HashMap<>();
        // The key spelling is kept as the server expects it.
        dataMap.put("modulearthorizestr", checkId);
        // Both endpoints use tag 20872, so onSuccess handles their replies in one branch and
        // checks isUpdate again there.
        if (isUpdate == 1)
            _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=editroleauthorize&roleid=" + roleId, 20872, dataMap, this);
        else
            _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=addroleauthorize&roleid=" + roleId, 20872, dataMap, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_assignrolepermissions_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        // Clearing first means deselect leaves the list empty. Select-all rebuilds it from every
        // function at both levels; for example, a group with 2 direct functions and one sub-group
        // of 3 yields 5 ids.
        mSelectId.clear();
        if (isFindSelect) {
            isFindSelect = false;
            for (int i = 0; i < mDatas.size(); i++) {
                for (int f = 0; f < mDatas.get(i).children.size(); f++) {
                    AssignRoleChild mChild = mDatas.get(i).children.get(f);
                    mChild.isCheck = 0;
                    // The object is changed in place, and set only stores the same reference back
                    // into its slot.
                    mDatas.get(i).children.set(f, mChild);
                }
                for (int c = 0; c < mDatas.get(i).assign.size(); c++) {
                    for (int t = 0; t < mDatas.get(i).assign.get(c).children.size(); t++) {
                        AssignRoleChild mChild = mDatas.get(i).assign.get(c).children.get(t);
                        mChild.isCheck = 0;
                        mDatas.get(i).assign.get(c).children.set(t, mChild);
                    }
                }
                // The dialog and the label only change on the last group, so with an empty mDatas
                // the label keeps its old text.
                if (i == mDatas.size() - 1) {
                    setLoadingDiaLog(false);
                    setOperationContent("全选");
                }
            }
        } else {
            isFindSelect = true;
            for (int i = 0; i < mDatas.size(); i++) {
                for (int f = 0; f < mDatas.get(i).children.size(); f++) {
                    AssignRoleChild mChild = mDatas.get(i).children.get(f);
                    mChild.isCheck = 1;
                    // Ids are added in tree order: direct functions first, then each sub-group's
                    // functions.
                    mSelectId.add(mChild.id + "");
                    mDatas.get(i).children.set(f, mChild);
                }
                for (int c = 0; c < mDatas.get(i).assign.size(); c++) {
                    for (int t = 0; t < mDatas.get(i).assign.get(c).children.size(); t++) {
                        AssignRoleChild mChild = mDatas.get(i).assign.get(c).children.get(t);
                        mChild.isCheck = 1;
                        mSelectId.add(mChild.id + "");
                        mDatas.get(i).assign.get(c).children.set(t, mChild);
                    }
                }
                if (i == mDatas.size() - 1) {
                    setLoadingDiaLog(false);
                    setOperationContent("取消");
                }
            }
        }
        // This second close covers an empty mDatas, where the per-group close inside the loop
        // never runs.
        setLoadingDiaLog(false);
        // Refreshes the rows so the checks match the new isCheck values.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        if (id == 355)
            initDatas(result);
        else if (id == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the message through alertFins, the same call used
            // after a successful edit.
            if (object.getIntValue("status") == 200) {
                /*更新角色权限*/
                EventBus.getDefault().post("RolePermissions");
                EventBus.getDefault().post("CheckRoleAuthorize");
                if (isUpdate == 1)
                    DialogBox.alertFins(this, object.getString("msg"));
                else {
                    // After a successful add, the dialog carries the intent to authorize employees
                    // for this role.
                    Intent intent = new Intent(AssignRolePermissionsActivity.this, AuthorizedEmployeesActivity.class);
                    intent.putExtra("roleId", roleId);
                    DialogBox.alertIntent(this, object.getString("msg"), intent);
                }
            } else
                DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object object, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, object);
    }

    /**
     * Expects data to hold roleName and rows. Each row has id, name, functionList (functionId,
     * functionName, isSelect) and chilList (chilId, chilName, chilFunctionList with
     * chilFunctionId, chilFunctionName, chilIsSelect). Missing arrays are skipped, and fastjson's
     * getIntValue yields 0 for missing numbers, so such a function loads as unchecked.
     */
    private void initDatas(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Both mDatas and mSelectId are cleared, so a reload triggered by "FrameWork" rebuilds
            // the checked ids from the response.
            mDatas.clear();
            mSelectId.clear();
            JSONObject zoneObject = JSON.parseObject(object.getString("data"));
            mCompanyNameTx.setText(zoneObject.getString("roleName"));
            mAddFrameBtn.setVisibility(View.VISIBLE);
            JSONArray roaArray = JSON.parseArray(zoneObject.getString("rows"));
            if (roaArray != null) {
                for (int i = 0; i < roaArray.size(); i++) {
                    // Each element is turned back into text and parsed again as an object; null
                    // results are skipped.
                    JSONObject itenObject = JSON.parseObject(roaArray.get(i).toString());
                    if (itenObject != null) {
                        AssignRolePermissions mAssign = new AssignRolePermissions();
                        mAssign.id = itenObject.getIntValue("id");
                        mAssign.name = itenObject.getString("name");
                        // The list is created even when functionList is absent, so the loops in
                        // onIntentClick find an empty list rather than null.
                        mAssign.children = new ArrayList<>();
                        JSONArray curArray = JSON.parseArray(itenObject.getString("functionList"));
                        if (curArray != null) {
                            for (int t = 0; t < curArray.size(); t++) {
                                JSONObject curObject = JSON.parseObject(curArray.get(t).toString());
                                if (curObject != null) {
                                    AssignRoleChild mRolw = new AssignRoleChild();
                                    mRolw.id = curObject.getIntValue("functionId");
                                    mRolw.name = curObject.getString("functionName");
                                    mRolw.isCheck = curObject.getIntValue("isSelect");
                                    // Functions the server reports as selected are pre-collected,
                                    // so submitting without changes resends the current grants.
                                    if (mRolw.isCheck == 1)
                                        mSelectId.add(mRolw.id + "");
                                    mAssign.children.add(mRolw);
                                }
                            }
                        }

                        // The sub-group list is created even when chilList is missing, for the
                        // same reason as children.
                        mAssign.assign = new ArrayList<>();
                        JSONArray bodyArray = JSON.parseArray(itenObject.getString("chilList"));
                        if (bodyArray != null) {
                            for (int t = 0; t < bodyArray.size(); t++) {
                                JSONObject bodyObject = JSON.parseObject(bodyArray.get(t).toString());
                                if (bodyObject != null) {
                                    AssignRolePermissions mBody = new AssignRolePermissions();
                                    mBody.id = bodyObject.getIntValue("chilId");
                                    mBody.name = bodyObject.getString("chilName");
                                    mBody.children = new ArrayList<>();
                                    JSONArray butArray = JSON.parseArray(bodyObject.getString("chilFunctionList"));
                                    if (butArray != null) {
                                        for (int c = 0; c < butArray.size(); c++) {
                                            JSONObject butObject = JSON.parseObject(butArray.get(c).toString());
                                            if (butObject != null) {
                                                AssignRoleChild mChild = new AssignRoleChild();
                                                mChild.id = butObject.getIntValue("chilFunctionId");
                                                mChild.name = butObject.getString("chilFunctionName");
                                                mChild.isCheck = butObject.getIntValue("chilIsSelect");
                                                if (mChild.isCheck == 1)
                                                    mSelectId.add(mChild.id + "");
                                                mBody.children.add(mChild);
                                            }
                                        }
                                    }
                                    mAssign.assign.add(mBody);
                                }
                            }
                        }
                        mDatas.add(mAssign);
                    }
                }
            }
            // Redraws the list with the new tree and the prefilled selections.
            mAdapter.notifyDataSetChanged();
        } else
            DialogBox.alertFins(this, object.getString("msg"));
    }

    /**
     * Row clicks do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
