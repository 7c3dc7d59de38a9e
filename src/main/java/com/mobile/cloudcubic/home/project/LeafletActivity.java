/*
 * Shows one project's dispatch record and lets the user fill in and submit the assignment, accept
 * it, return it or audit it. onCreate reads the launch bundle and requests the detail with action
 * 355. onSuccess routes each response by its action code, and Bind fills the views and picks the
 * visible buttons from the loaded status and isaccept. Personnel picks come back through
 * onActivityResult into the id fields that submit sends. Date picks come back through
 * SetDateDialog, which reads the static num to know which date text to write.
 */
package com.mobile.cloudcubic.home.project;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 传单
 */
public class LeafletActivity extends BaseActivity implements View.OnClickListener {
    private TextView leafdate_text, custname_text, custphone_text, custdanwei_text, custtime_text, custgenjin_text,
            leafdw_text, leafjl_text, projectamaldarText, custbeizhu_text;
    private Button cust_genz, rejectBtn, approvalBtn;
    /**
     * The static nested SetDateDialog writes the date texts through its host activity, so each
     * instance keeps its own fields.
     */
    private TextView end_time, start_time;
    /**
     * Shared by every instance: onClick sets it to 1 or 2 just before showing the date dialog, and
     * onDateSet reads it to choose between the start and end text.
     */
    private static int num;
    private Context mContext;
    private LinearLayout lea_time;
    private LinearLayout learemark_lienar, leatime_linear;
    private View leaf_view, gongcj_view, learemarkview, leatimeview, projectamaldarView;

    /**
     * status and isaccept are filled by Bind, so status stays 0 until the first load. index and
     * isIntent come from the launching bundle.
     */
    private int isaccept, id, status, index, isIntent;
    /**
     * These start empty and are filled by Bind or by a personnel pick; submit requires gcId plus
     * at least one of exId or amaldarId.
     */
    private String url, title, exId = "", gcId = "", amaldarId = "";
    private TextView gongcjl_text;
    private TextView projectExTx, projectJlTx, projectGcTx;
    private EditText mRemarkEdit;

    private String clientMobile;//客户电话
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a "data" bundle, because the reads below dereference it
        // directly.
        Bundle bunde = this.getIntent().getBundleExtra("data");
        title = bunde.getString("title");
        id = bunde.getInt("id");
        index = bunde.getInt("index");
        isIntent = bunde.getInt("isIntent");
        mContext = this;
        leafdate_text = (TextView) findViewById(R.id.leafdate_text);
        custname_text = (TextView) findViewById(R.id.custname_text);
        custphone_text = (TextView) findViewById(R.id.custphone_text);
        custdanwei_text = (TextView) findViewById(R.id.custdanwei_text);
        custtime_text = (TextView) findViewById(R.id.custtime_text);
        custgenjin_text = (TextView) findViewById(R.id.custgenjin_text);
        leafdw_text = (TextView) findViewById(R.id.leafdw_text);
        leafjl_text = (TextView) findViewById(R.id.leafjl_text);
        projectamaldarText = (TextView) findViewById(R.id.projectamaldar_text);//工程监理
        custbeizhu_text = (TextView) findViewById(R.id.custbeizhu_text);
        cust_genz = (Button) findViewById(R.id.cust_genz);
        rejectBtn = findViewById(R.id.reject_btn);
        rejectBtn.setOnClickListener(this);
        approvalBtn = findViewById(R.id.approval_btn);
        approvalBtn.setOnClickListener(this);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        gongcjl_text = (TextView) findViewById(R.id.gongcjl_text);

        mRemarkEdit = (EditText) findViewById(R.id.identbeizhu_ed);

        lea_time = (LinearLayout) findViewById(R.id.lea_time);
        learemark_lienar = (LinearLayout) findViewById(R.id.learemark_lienar);
        leatime_linear = (LinearLayout) findViewById(R.id.leatime_linear);

        leaf_view = findViewById(R.id.leaf_view);
        gongcj_view = findViewById(R.id.gongcj_view);
        learemarkview = findViewById(R.id.learemarkview);
        leatimeview = findViewById(R.id.leatimeview);
        projectamaldarView = findViewById(R.id.projectamaldar_view);

        projectExTx = findViewById(R.id.project_ex_tx);
        projectJlTx = findViewById(R.id.project_jl_tx);
        projectGcTx = findViewById(R.id.project_gc_tx);
        // The column labels use the same configurable names as the validation messages in onClick,
        // so the labels and the messages stay consistent.
        projectExTx.setText(Utils.getCustomName(this, "custom_params_exStr"));
        projectJlTx.setText(Utils.getCustomName(this, "custom_params_jlStr"));
        projectGcTx.setText(Utils.getCustomName(this, "custom_params_gcStr"));

        setTitleContent(title);
        // The same url serves the first load and the reloads after a submit or a return, and both
        // paths route to Bind through action 355.
        url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&projectId=" + id;
        // Index 2 opens the editable layout before any data arrives. Bind repeats this setup when
        // the loaded status is 0.
        if (index == 2) {
            // The dialog must exist before a date tap. It is created only here or in Bind's status
            // 0 branch, which are the same cases that attach the date listeners.
            datetime = new SetDateDialog();
            leatimeview.setVisibility(View.GONE);
            learemarkview.setVisibility(View.GONE);
            learemark_lienar.setVisibility(View.GONE);
            leatime_linear.setVisibility(View.GONE);
            lea_time.setVisibility(View.VISIBLE);
            leaf_view.setVisibility(View.VISIBLE);
            gongcj_view.setVisibility(View.VISIBLE);
            projectamaldarView.setVisibility(View.VISIBLE);
            start_time.setOnClickListener(this);
            end_time.setOnClickListener(this);
            leafjl_text.setOnClickListener(this);
            gongcjl_text.setOnClickListener(this);
            projectamaldarText.setOnClickListener(this);
        } else if (index != 0) {
            // "重复使用"已有的操作栏
            cust_genz.setVisibility(View.GONE);
            // For any other nonzero index, the title bar's operation button opens the project
            // summary through onIntentClick and is widened to 80dp. Bind can still make cust_genz
            // visible again.
            setOperationContent("查看工地");
            alloperationRela = findViewById(R.id.alloperation_rela);
            alloperationBtn = findViewById(R.id.all_operation_btn);
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT,
                    alloperationRela);
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT,
                    alloperationBtn);
        }
        cust_genz.setOnClickListener(this);
        //打电话
        custphone_text.setOnClickListener(this);

        // Action code 355 is how onSuccess recognises the detail response and hands it to Bind.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker returns result code 0x100 and is told apart by its request code. 0x10 fills
        // exId, 0x101 fills gcId and 0x102 fills amaldarId (sent as jlid). The returned name goes
        // into the text that was tapped.
        if (requestCode == 0x00000010 && resultCode == 0x00000100) {
            exId = data.getStringExtra("addId");
            leafjl_text.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x00000101 && resultCode == 0x00000100) {
            gcId = data.getStringExtra("addId");
            gongcjl_text.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x00000102 && resultCode == 0x00000100) {
            amaldarId = data.getStringExtra("addId");
            projectamaldarText.setText(data.getStringExtra("addName"));
        }
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        JSONObject jsonobj;
        // Action codes: 355 is the detail load, 357 is accept, 20872 is submit, 732 is return and
        // 5459 is audit.
        if (action == 355) {
            jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200)
                Bind(result);
            else
                DialogBox.alert(this, jsonobj.getString("msg"));
        } else if (action == 357) {
            jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            } else if (isIntent == 1) {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                // The registered list activity is dropped from the application's activity registry
                // before the fresh list intent is built.
                SysApplication.getInstance().removeActivity(AllModularListActivity.class);
                Intent intent = new Intent(LeafletActivity.this, AllModularListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "派工管理");
                bundle.putString("left", "未派工");
                bundle.putString("center", "未接工");
                bundle.putString("right", "已接工");
                intent.putExtra("data", bundle);
                DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);

            }
        }else if (action == 20872) {
            jsonobj = Utils.jsonIsTrue(result);
            // A successful submit reloads the detail so that Bind redraws the fields and buttons
            // for the new status; the message appears while the reload is in flight.
            if (jsonobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if (action == 732) {
            jsonobj = Utils.jsonIsTrue(result);
            // A successful return reloads the detail in the same way as a submit.
            if (jsonobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if (action == 5459) {
            //审核
            jsonobj = Utils.jsonIsTrue(result);
            // A successful audit leaves the screen by the same path as a successful accept.
            if (jsonobj.getIntValue("status") == 200) {
                if (isIntent == 1) {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                } else {
                    SysApplication.getInstance().removeActivity(AllModularListActivity.class);
                    Intent intent = new Intent(LeafletActivity.this, AllModularListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "派工管理");
                    bundle.putString("left", "未派工");
                    bundle.putString("center", "未接工");
                    bundle.putString("right", "已接工");
                    intent.putExtra("data", bundle);
                    DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);

                }
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_leaflets_main);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, ProjectSummaryNewActivity.class);
        // CLEAR_TOP reuses a summary activity already in the task and clears the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", id);
        startActivity(intent);
    }

    private SetDateDialog datetime;

    @Override
    public void onClick(View v) {
        // The intent and bundle are used only by the three personnel-picker cases; the other cases
        // ignore them.
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.cust_genz:
                // This is the same condition Bind uses to label the button "接受", so one button
                // either accepts or submits depending on the loaded record.
                if (isaccept == 0 && status == 2) {
                    //进入接工
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId=" + id, 357, this);
                } else {
                    // The placeholder is compared literally, so it must match the text shown in
                    // the layout.
                    if (start_time.getText().toString().equals("请选择时间")) {
                        DialogBox.alert(this, "开始日期不能为空！");
                    } else if (end_time.getText().toString().equals("请选择时间")) {
                        DialogBox.alert(this, "结束日期不能为空！");
                    } else if (exId.equals("") && amaldarId.equals("")) {
                        DialogBox.alert(this,
                                Utils.getCustomName(this, "custom_params_exStr") + "或" +
                                        Utils.getCustomName(this, "custom_params_jlStr") + "必须选择一个！");
                    } else if (gcId.equals("")) {
                        DialogBox.alert(this, Utils.getCustomName(this, "custom_params_gcStr") + "不能为空！");
                    } else {
                        // The dates are sent exactly as displayed: either the server values set by
                        // Bind or the zero-padded text from onDateSet.
                        Map<String, String> map = new HashMap<>();
                        map.put("beginDatTime", start_time.getText().toString());
                        map.put("endDateTime", end_time.getText().toString());
                        map.put("contract", mRemarkEdit.getText().toString());
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST(
                                "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&projectId=" + id +
                                        "&exId=" + exId + "&gcId=" + gcId + "&jlid=" + amaldarId, 20872, map,
                                LeafletActivity.this);
                    }
                }
                break;
            case R.id.start_time:
                // Date and personnel taps are ignored unless the record is still editable (status
                // 0).
                if (status != 0) {
                    return;
                }
                num = 1;
                datetime.show(getFragmentManager(), "datePicker");
                break;
            case R.id.end_time:
                if (status != 0) {
                    return;
                }
                num = 2;
                // num is already set to 2 here. A length of five means start_time still shows the
                // five-character placeholder, whereas a chosen yyyy-MM-dd date has ten characters.
                if (start_time.getText().length() == 5) {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                } else {
                    datetime.show(getFragmentManager(), "datePicker");
                }
                break;
            case R.id.leafjl_text:
                if (status != 0) {
                    return;
                }
                b.putInt("num", 5);
                b.putInt("id", id);
                intent.putExtra("data", b);
                startActivityForResult(intent, 0x00000010);
                break;
            case R.id.gongcjl_text:
                if (status != 0) {
                    return;
                }
                b.putInt("num", 2);
                b.putInt("id", id);
                intent.putExtra("data", b);
                startActivityForResult(intent, 0x00000101);
                break;
            case R.id.projectamaldar_text:
                if (status != 0) {
                    return;
                }
                b.putInt("num", 2);
                b.putInt("id", id);
                intent.putExtra("data", b);
                startActivityForResult(intent, 0x00000102);
                break;
            // Bind shows the return and audit buttons only when status is 1.
            case R.id.reject_btn:
                //退工
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&projectId=" + id, 732, this);
                break;
            case R.id.approval_btn:
                //审核
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&projectId=" + id, 5459, this);
                break;
            case R.id.custphone_text:
                //打电话
                DialPhoneConstants.getInstance().setDial(this, clientMobile);
                break;
        }
    }

    /**
     * Static so the fragment can be recreated without an outer activity reference. It reaches the
     * activity state through its host activity.
     */
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date every time, whichever field was tapped.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Passing this as the listener routes the chosen date to onDateSet.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The cast requires the host to be a LeafletActivity.
            LeafletActivity activity = (LeafletActivity) getActivity();
            if (num == 1) {
                // DatePicker months are zero-based, hence the +1. For example, month 0 and day 5
                // become "01" and "05".
                activity.start_time.setText(isDate(year) + "-" + (isDate(month + 1)) + "-" + isDate(day));
            } else {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    // This formatted string is used only for the comparison below; the displayed
                    // text is built with isDate.
                    String appLoedTime = (DateFormat.format("yyy-MM-dd", calendar)).toString();
                    // The chosen end date and the current start text are passed to
                    // NoticeConfigView.main. A zero result rejects the end date with a toast, any
                    // other value accepts it, and a ParseException leaves end_time unchanged.
                    long timer = NoticeConfigView.main(appLoedTime, activity.start_time.getText().toString());
                    if (timer == 0) {
                        ToastUtils.showShortCenterToast(activity, "结束时间必须大于开始时间");
                    } else {
                        activity.end_time.setText(isDate(year) + "-" + (isDate(month + 1)) + "-" + isDate(day));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pads single-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    public static String isDate(int val) {
        String s;
        if (val < 10) {
            s = "0" + val;
        } else
            s = "" + val;
        return s;
    }

    /**
     * The whole response is parsed first, and its "data" field is then parsed again as its own
     * object.
     */
    public void Bind(String data) {
        JSONObject obj = JSON.parseObject(data);
        JSONObject dtat_a = JSON.parseObject(obj.getString("data"));

        dtat_a.getIntValue("projectId");
        // status drives whether the remark can be edited, the picker setup and which action
        // buttons show.
        status = dtat_a.getIntValue("status");
        String propertyName = dtat_a.getString("propertyName");
        String floorCode = dtat_a.getString("floorCode");
        String roomCode = dtat_a.getString("roomCode");
        // Property, floor and room are joined without separators and saved through Config.
        Config.setCameraProjectAddress(this, propertyName + floorCode + roomCode);

        String remark = dtat_a.getString("remark");
        String projectmaster = dtat_a.getString("projectmaster");
        dtat_a.getString("imgPath");
        String clientname = dtat_a.getString("clientname");
        String gcname = dtat_a.getString("gcName");
        String jlname = dtat_a.getString("jlName");
        clientMobile = dtat_a.getString("clientMobile");
        String createtime = dtat_a.getString("createTime");
        dtat_a.getString("contract");
        dtat_a.getJSONArray("imagesrows");
        String companyname = dtat_a.getString("companyname");

        // When the server sends no dates, the placeholders stay, so the submit check still catches
        // the missing dates.
        if (!(TextUtils.isEmpty(dtat_a.getString("durationStart")))) {
            start_time.setText(dtat_a.getString("durationStart"));
        }
        if (!(TextUtils.isEmpty(dtat_a.getString("durationEnd")))) {
            end_time.setText(dtat_a.getString("durationEnd"));
        }

        // Server ids overwrite any earlier picker selections each time Bind runs, including the
        // reload after a submit.
        exId = dtat_a.getString("exid");
        gcId = dtat_a.getString("gcid");
        amaldarId = dtat_a.getString("jlid");

        leafdate_text.setText(createtime);
        leafjl_text.setText(projectmaster);
        gongcjl_text.setText(gcname);
        projectamaldarText.setText(jlname);
        custname_text.setText("" + clientname);
        custphone_text.setText("" + clientMobile);
        custdanwei_text.setText("" + propertyName);
        custtime_text.setText("" + floorCode);
        custgenjin_text.setText("" + roomCode);
        leafdw_text.setText("" + companyname);
        custbeizhu_text.setText("" + remark);
        mRemarkEdit.setText("" + remark);
        // The remark can be edited only while status is 0, the same state in which the pickers
        // respond.
        if (status != 0) mRemarkEdit.setEnabled(false);
        else mRemarkEdit.setEnabled(true);
        switch (status) {
            case 0:
                // Empty picker texts get the "请选择" placeholder so the fields can be seen and
                // tapped.
                if (TextUtils.isEmpty(leafjl_text.getText().toString())) {
                    leafjl_text.setText("请选择");
                }
                if (TextUtils.isEmpty(gongcjl_text.getText().toString())) {
                    gongcjl_text.setText("请选择");
                }
                if (TextUtils.isEmpty(projectamaldarText.getText().toString())) {
                    projectamaldarText.setText("请选择");
                }
                datetime = new SetDateDialog();
                leatimeview.setVisibility(View.GONE);
                learemarkview.setVisibility(View.GONE);
                learemark_lienar.setVisibility(View.GONE);
                leatime_linear.setVisibility(View.GONE);
                lea_time.setVisibility(View.VISIBLE);
                leaf_view.setVisibility(View.VISIBLE);
                gongcj_view.setVisibility(View.VISIBLE);
                projectamaldarView.setVisibility(View.VISIBLE);
                start_time.setOnClickListener(this);
                end_time.setOnClickListener(this);
                leafjl_text.setOnClickListener(this);
                gongcjl_text.setOnClickListener(this);
                projectamaldarText.setOnClickListener(this);
                cust_genz.setText("提交");
                cust_genz.setVisibility(View.VISIBLE);
                rejectBtn.setVisibility(View.GONE);
                approvalBtn.setVisibility(View.GONE);
                break;
            // Status 1 replaces the main button with the return and audit actions.
            case 1:
                cust_genz.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.VISIBLE);
                approvalBtn.setVisibility(View.VISIBLE);
                break;
            // Any other status hides all three action buttons, unless the isaccept check below
            // shows the accept button again.
            default:
                cust_genz.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.GONE);
                approvalBtn.setVisibility(View.GONE);
        }

        // isaccept is stored for onClick. This check runs after the switch, so for status 2 with
        // isaccept 0 it overrides the default branch and shows the accept button.
        isaccept = dtat_a.getIntValue("isaccept");
        if (isaccept == 0 && status == 2) cust_genz.setText("接受");

        if (dtat_a.getIntValue("isaccept") == 0 && status == 2) {
            //未接受状态
            cust_genz.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.GONE);
            approvalBtn.setVisibility(View.GONE);
        }
    }
}
