/*
 * Loads an existing report of a project, lets the user change it and saves it in two network
 * steps. onCreate requests the client detail under code 355, and setContent copies the report id,
 * date, arrival state, reminder user, remark and remind list into the fields and views. Submit
 * checks the form and uploads images under 20840. The upload reply then triggers an edit post
 * under 20872, and a 200 status broadcasts a refresh, sends a push message and shows the server
 * message. Images already on the server wait in gallPics while the selector handles local files,
 * and both lists are joined again when it returns.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑报备页面
 */
public class NewReportEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageSelectView mSelectView;
    private EditText remark_edit;
    private TextView startBtn;
    private int projectid;
    /**
     * Report id taken from the detail reply in setContent; it is 0 until that reply arrives and is
     * sent in the edit URL.
     */
    private int id;
    private TextView mArrivalBtn, mCopyBtn, mRemindBtn;
    /**
     * Arrival state id, first from the detail reply and then from the selection screen.
     */
    private int reachstate;
    /**
     * True while a submit may start; it is cleared when submit starts and set back only in
     * onFailure or on a non-200 reply.
     */
    private Boolean sumbittype = true;
    /**
     * Comma-joined ids of the copy recipients, built in setContent or replaced as a whole by the
     * copy picker.
     */
    private String mCopyId = "";
    private String userId = "";
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    /**
     * Remote image URLs split out of the selector results on each camera-tile click;
     * onActivityResult puts them back ahead of the newly picked local paths.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must supply a "data" bundle holding "projectId"; the custlistType and number
        // extras go into the detail request at the end of onCreate.
        Bundle bundle = getIntent().getBundleExtra("data");
        projectid = bundle.getInt("projectId");
        userId = getIntent().getStringExtra("userId");
        remark_edit = findViewById(R.id.jilu_edit);
        startBtn = findViewById(R.id.startDate_bt);
        mArrivalBtn = findViewById(R.id.arrival_button);
        mCopyBtn = findViewById(R.id.copy_button);
        mRemindBtn = findViewById(R.id.remind_button);
        mRemindBtn.setText(getIntent().getStringExtra("userName"));
        findViewById(R.id.submit_tx).setOnClickListener(this);
        startBtn.setOnClickListener(this);
        mArrivalBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);

        //开始时间
        startBtn.setText("请选择");
        // The placeholder stays only if formatting throws; setContent later replaces this current
        // time with the stored report date.
        try {
            Date date = new Date();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(fmt.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // 已上传的网络图片保留在 gallPics，只把本地图片交给选择器
                gallPics.clear();
                // Example: with 3 URLs and 2 local paths in the results, number becomes 3,
                // gallPics gets the 3 URLs, and the selector opens with the 2 local paths checked
                // and a limit of 9 - 3 = 6.
                int number=0;
                ArrayList<String> list=new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        list.add(mSelectView.getResults().get(i));
                    }else{
                        number++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewReportEditActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数
                intent.putExtra("selector_max_image_number", 9-number);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示摄像头
                intent.putExtra("selector_show_camera", true);
                // 已选中的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", list);
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.clearStyle(R.color.white);

        // The detail request is tagged 355; the fields keep their defaults until onSuccess passes
        // the reply to setContent.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&projectid=" + projectid + "&resingle=" + getIntent().getStringExtra("custlistType") + "&projectType=" + getIntent().getStringExtra("number") + "&systemfieldupdate=1", 355, this);

    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first closes the loading dialog; the 20840 branch reopens it for the edit
        // post.
        setLoadingDiaLog(false);
        if (code == 20872) {
            // Reply to the edit post; only status 200 counts as saved, and any other status
            // re-enables submit and shows the server message.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                Map<String, String> map = new HashMap<String, String>();
                map.put("copyuser", mCopyId);
                // The push-message request uses the id from the edit reply; its reply comes back
                // with code 732, which no branch here acts on.
                map.put("id", obj.getIntValue("id") + "");
                map.put("projectid", projectid + "");
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=pushmessage", 732, map, this);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        } else if (code == 20840) {
            try {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                map.put("treasureuserid", userId);
                map.put("copyuser", mCopyId);
                // The raw upload reply is sent as "path" without being parsed.
                map.put("path", result);
                map.put("remarks", remark_edit.getText().toString());
                // The date is URL-encoded because it goes into the query string and its
                // "yyyy-MM-dd HH:mm" form holds a space and a colon; the remark, user ids and path
                // go in the POST body.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edit&projectid="+projectid+"&reachstate="+reachstate+"&id="+id+""+"&treasureDate="+ URLEncoder.encode(startBtn.getText().toString(), "UTF-8"), 20872, map, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (code == 355) {
            setContent(result);
        }

    }

    @Override
    public void onFailure(Object result, int code) {
        // Resetting the flag lets the user submit again after any failed request, whether the
        // detail load, the upload or the edit post.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_main);
    }

    @Override
    protected String setTitleString() {
        return "编辑报备";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.arrival_button:
                // Each picker has its own request code (291 arrival state, 10003 copy recipients,
                // 256 reminder user), so onActivityResult can tell the results apart.
                intent = new Intent(this, CreatedWaySelectionActivity.class);
                startActivityForResult(intent.putExtra("projectId", projectid), 291);
                break;
            case R.id.copy_button:
                intent = new Intent(this, NotifyPartyActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 6);
                intent.putExtra("data", bundle);
                // isPlans holds the copy selection, from setContent or an earlier pick, so the
                // picker opens with it preselected.
                intent.putExtra("plans", isPlans);
                startActivityForResult(intent, 10003);
                break;
            case R.id.remind_button:
                intent = new Intent(this, XZPersonnelActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 256);
                break;
            case R.id.startDate_bt:
                DateTimeDialog timeDialog = new DateTimeDialog(this);
                // Unlike the create screen, this time picker is shown without an upper limit.
                timeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String times) {
                        startBtn.setText(times);
                    }
                }).show();
                break;
            case R.id.submit_tx:
                // A copy recipient is required only when the stored company code equals this
                // value; otherwise mCopyId may stay empty.
                if (SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equals("ZJJWM") && TextUtils.isEmpty(mCopyId)) {
                    Toast.makeText(getApplicationContext(), "请选择到店提醒人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remark_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写报备信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload runs even with no images, and only the loading text is skipped; its
                // reply under 20840 is what starts the edit post.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size()>0) {
                        setLoadingContent("上传图片中");
                    }
                    // 先上传图片，完成后再提交报备
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);

                }

                break;
        }
    }

    /**
     * Fills the form from the detail reply; on a non-200 status it fills nothing and shows the
     * message in the finishing dialog.
     */
    private void setContent(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            // All report fields come from data.reportDetail in the reply.
            JSONObject data = obj.getJSONObject("data").getJSONObject("reportDetail");
            startBtn.setText(data.getString("treasureDate"));
            // This id and reachstate are what the edit URL later sends, so an edit is only
            // meaningful after this reply has arrived.
            id=data.getIntValue("reportId");
            reachstate=data.getIntValue("reachStateID");
            mArrivalBtn.setText(data.getString("reachState"));
            // The stored reminder user replaces the userId passed in the intent.
            userId = data.getString("treasureUserID");
            mRemindBtn.setText(data.getString("treasureUserName"));
            remark_edit.setText(data.getString("remark"));
            Utils.setEditCursorLast(remark_edit);

            //设置提醒人员
            isPlans.clear();
            // treasureRemindArray is read as a string and parsed separately; when the parse gives
            // null, the copy button is set to empty text.
            JSONArray array = JSON.parseArray(data.getString("treasureRemindArray"));
            String reUserName = "";
            if (array!=null) {
                for (int i = 0; i <array.size(); i++) {
                    JSONObject remindUser = JSON.parseObject(array.get(i).toString());
                    // Ids are joined with "," and names with a full-width comma, so entries with
                    // ID 5 and ID 8 give mCopyId "5,8"; mCopyId is appended to rather than reset,
                    // so the result builds on whatever it held before.
                    if (mCopyId.equals("")){
                        mCopyId = remindUser.getIntValue("ID") + "";
                        reUserName = remindUser.getString("Name");

                    }else {
                        mCopyId = mCopyId+","+remindUser.getIntValue("ID") ;
                        reUserName = reUserName+"，"+remindUser.getString("Name");

                    }
                    // The Plan id is read from the same "ID" key as the copy id above.
                    isPlans.add(new Plan(remindUser.getIntValue("ID"), remindUser.getString("Name"), 1, "", "", ""));
                }
            }
            mCopyBtn.setText(reUserName);
        } else {
            DialogBox.alertFins(this, obj.getString("msg"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // Get the result list of select image paths
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                // The rebuilt list puts the kept remote URLs first, then the selector's local
                // paths, so remote images are never lost by reselecting.
                ArrayList<String> list=new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    list.add(gallPics.get(i));
                }
                for (int i = 0; i < pathList.size(); i++) {
                    list.add(pathList.get(i));
                }
                mSelectView.setResults(list);
            }

        } else if (requestCode == 10003) {
            // The copy picker signals success with result code 256, not RESULT_OK; its plans
            // replace isPlans, and partyId replaces the comma-joined mCopyId from setContent.
            if (resultCode == 256) {
                ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(plans);
                mCopyId = data.getStringExtra("partyId");
                mCopyBtn.setText(data.getStringExtra("partyName"));
            }

        } else if (requestCode == 291) {
            if (resultCode == 10001) {
                // A missing extra falls back to 0.
                reachstate = data.getIntExtra("reachstate", 0);
                mArrivalBtn.setText(data.getStringExtra("reachstateName"));
            }
        } else if (requestCode == 256 && resultCode == 256) {
            userId = data.getStringExtra("addId");
            mRemindBtn.setText(data.getStringExtra("addName"));
        }
    }

}
