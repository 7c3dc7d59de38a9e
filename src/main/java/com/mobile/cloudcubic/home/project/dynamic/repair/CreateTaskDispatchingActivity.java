/*
 * Dispatches a repair task to an internal employee, a supplier or a contractor, with the mode
 * taken from the selectType extra (0, 1 or 2). onCreate reads the project, repair record and mode,
 * wires the row clicks and, in contractor mode, asks for a preset staff member. Picker screens
 * report back through onActivityResult, which fills dutyPersonId and, for internal dispatch, the
 * comma-separated teamPersonId. Submitting checks that a responsible person is set and then posts
 * to one of three endpoints under tag 20872. onSuccess and onFailure clear the typetrue guard and
 * the loading dialog so the form can be sent again.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerSupplierActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * @说明 故障维修任务派工
 */
public class CreateTaskDispatchingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing selectType extra reads as 0, which is the internal-employee mode.
        selectType = getIntent().getIntExtra("selectType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        if (selectType == 1) {
            setTitleContent("派至供应商");
        } else if (selectType == 2) {
            setTitleContent("派至承包方");
            // Contractor mode first asks the server for a preassigned external staff member (tag
            // 357). The responsible-person row only becomes clickable once that reply arrives
            // without a usable id, or the request fails.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SendExternalStaffTab", 357, mapParameter(
                            put("id", repairDataId)
                            , put("taskId", getIntent().getIntExtra("taskId", 0))
                    )
                    , this);
        }
        // Contractor mode leaves the row unclickable here. onSuccess enables it only when no
        // external staff is preset, so a preset person cannot be swapped out; onFailure enables it.
        if (selectType != 2) {
            findViewById(R.id.repair_type_linear).setOnClickListener(this);
        }
        // Only internal mode keeps the row whose picker fills teamPersonId; supplier and
        // contractor dispatch hide it, so teamPersonId stays empty for them.
        if (selectType > 0) {
            findViewById(R.id.repair_source_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.repair_source_linear).setOnClickListener(this);
        }
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_project_dynamic_repair_create_taskdispatching_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        // Default title, used in internal mode; modes 1 and 2 set their own title through
        // setTitleContent in onCreate.
        return "任务派工";
    }

    @Override
    public void onSuccess(String json, int tag) {
        // Clearing typetrue on any reply, including tag 357, lets the submit button send again.
        typetrue = true;
        setLoadingDiaLog(false);
        if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            // On status 200 a broadcast goes to the "project_repair" and "ServiceProcess"
            // receivers so those screens can refresh, and the server message is shown with
            // alertFins; any other status only shows the message.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", "ServiceProcess"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
        if (tag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject objData = jsonObject.getJSONObject("data");
                // A positive externalStaffId is kept as a string in dutyPersonId, so submit passes
                // its "0" check without opening a picker. A zero or missing id falls through to
                // enabling the row.
                if (objData.getIntValue("externalStaffId") > 0) {
                    dutyPersonId = objData.getIntValue("externalStaffId") + "";
                    getTextView(R.id.chose_type).setText(objData.getString("externalStaffName"));
                } else {
                    findViewById(R.id.repair_type_linear).setOnClickListener(this);
                }
            } else {
                findViewById(R.id.repair_type_linear).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        typetrue = true;
        setLoadingDiaLog(false);
        if (tag == 357) {
            findViewById(R.id.repair_type_linear).setOnClickListener(this);
        }
        // The failure is reported for every tag, not only for the preset lookup.
        Config.setRequestFailure(this, json);
    }

    /**
     * projectId scopes the employee lists the pickers load, and repairDataId is sent as "id" on
     * every request.
     */
    private int projectId, selectType, repairDataId;
    /**
     * Guards against double submission; it is false only while a submit request is in flight.
     */
    private boolean typetrue = true;
    /**
     * dutyPersonId "0" means no responsible person is chosen yet. teamPersonId holds person ids
     * joined by commas, for example "12,15".
     */
    private String teamPersonId = "", mPartyDepartmentId = "", dutyPersonId = "0";
    /**
     * Keeps the last team selection, which is handed back to the picker as the isPlans extra the
     * next time it opens.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repair_source_linear:
                // Multi-select team picker; its result arrives under request code 10003.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 2)
                        .putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2)
                        .putExtra("isSecondLevel", 2)
                        .putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("isMultiple", true)
                        .putExtra("isPlans", isPlans)
                , 10003);
                break;
            case R.id.repair_type_linear:
                // The responsible-person picker depends on the mode: single employee pick (10002),
                // supplier list (355), or contractor staff through XZPersonnelActivity (16), whose
                // bundle carries num 28 and id 0.
                if (selectType == 0) {
                    startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                                    .putExtra("projectId", projectId)
                                    .putExtra("type", 2)
                                    .putExtra("noCheckTab", 1)
                                    .putExtra("isCopy", 2)
                                    .putExtra("isSecondLevel", 2)
                                    .putExtra("fromType", 1)
                                    .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                                    .putExtra("title", "在职员工")
                            , 10002);
                } else if (selectType == 1) {
                    startActivityForResult(new Intent(this, SelectWorkerSupplierActivity.class)
                            , 355);
                } else if (selectType == 2) {
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 28);
                    bundle.putInt("id", 0);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 16);
                }
                break;
            case R.id.submit_btn:
                // Still "0" if no picker returned a choice and no contractor preset arrived.
                if (dutyPersonId.equals("0")) {
                    ToastUtils.showShortCenterToast(this, "请选择责任人");
                    return;
                }
                // Set false before the request and restored only in onSuccess or onFailure, so
                // extra taps before a reply do nothing.
                if (typetrue) {
                    typetrue = false;
                    setLoadingDiaLog(true);
                    switch (selectType) {
                        case 0:
                            // Internal dispatch is the only call that sends teamPersonId.
                            // Utils.setInteger turns the stored string id into the number the API
                            // receives.
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/TaskAssign", 20872, mapParameter(
                                            put("id", repairDataId)
                                            , put("dutyPersonId", Utils.setInteger(dutyPersonId))
                                            , put("teamPersonId", teamPersonId)
                                            , put("remark", getTextView(R.id.remark_ed).getText().toString())
                                    )
                                    , this);
                            break;
                        case 1:
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SendSupplier", 20872, mapParameter(
                                            put("id", repairDataId)
                                            , put("dutyPersonId", Utils.setInteger(dutyPersonId))
                                            , put("remark", getTextView(R.id.remark_ed).getText().toString())
                                    )
                                    , this);
                            break;
                        case 2:
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SendExternalStaff", 20872, mapParameter(
                                            put("id", repairDataId)
                                            , put("dutyPersonId", Utils.setInteger(dutyPersonId))
                                            , put("remark", getTextView(R.id.remark_ed).getText().toString())
                                    )
                                    , this);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The employee pickers report success with result code 256. The supplier picker uses 293
        // instead.
        if (requestCode == 10002 && resultCode == 256) {
            dutyPersonId = data.getStringExtra("addId");
            getTextView(R.id.chose_type).setText(data.getStringExtra("addName"));
        } else if (requestCode == 10003 && resultCode == 256) {
            // Replaces the held selection outright, so members removed in the picker drop out here
            // too.
            ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(plans);
            // Rebuilt from scratch on each result. For example, entries {id 0}, {id 12, isDepart
            // 0}, {id 7, isDepart 1} and {id 15, isDepart 0} give "12,15": the id-0 entry is
            // skipped, and so is the department.
            teamPersonId = "";
            for (int i = 0; i < isPlans.size(); i++) {
                if (isPlans.get(i).getId() == 0) {
                    continue;
                }
                if (isPlans.get(i).isDepart == 0) {//选的是人
                    if (teamPersonId.equals("")) {
                        teamPersonId = String.valueOf(isPlans.get(i).getId());
                    } else {
                        teamPersonId = teamPersonId + "," + String.valueOf(isPlans.get(i).getId());
                    }
                }
            }
            mPartyDepartmentId = data.getStringExtra("partyDepartId");
            // A missing partyDepartId is stored as "" rather than null.
            if (TextUtils.isEmpty(mPartyDepartmentId)) {
                mPartyDepartmentId = "";
            }
            getTextView(R.id.chose_source).setText(data.getStringExtra("partyName"));
        } else if (requestCode == 355 && resultCode == 293) {
            // The supplier id arrives as an int and is stored as a string; a missing id defaults
            // to 0, which yields "0", so submit still asks for a responsible person.
            dutyPersonId = data.getIntExtra("projectNameId", 0) + "";
            getTextView(R.id.chose_type).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 16 && resultCode == 256) {//承包方 选择人员
            // Same extras as the employee picker: the id is stored as returned and checked against
            // "0" on submit.
            dutyPersonId = data.getStringExtra("addId");
            getTextView(R.id.chose_type).setText(data.getStringExtra("addName"));
        }
    }

}
