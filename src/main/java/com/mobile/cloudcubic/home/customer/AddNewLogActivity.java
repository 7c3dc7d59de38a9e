/*
 * Collects and submits one entry for a project: a follow-up log when the mode number is 1, a reply
 * when it is 2, or a measurement record when it is 3. onCreate reads the mode and project id from
 * the "data" bundle, shows or hides form sections for that mode, and loads the common-phrase list
 * used to fill the text box. On submit, the form is checked first, then the selected images are
 * uploaded, and the upload result is passed to setloadpath, which posts the form to the endpoint
 * for that mode. The follow-up and measurement responses may then send a push request and a
 * refresh broadcast. The static SetDateDialog shares the static date text view and the min/max
 * date bounds with the activity, and the typetrue flag blocks a second submit until a response or
 * failure arrives.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.addcustom.news.ChoseFollowUpStatusActivity;
import com.mobile.cloudcubic.home.customer.entity.DiscussBean;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增跟单日志、回复或测量记录
 */

public class AddNewLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Image grid whose selected paths are uploaded on submit and replaced by the picker's results
     * in onActivityResult.
     */
    private ImageSelectView mSelectView;
    private TextView personnelTx, personnelDesignTx, personnelServiceTx;//跟单员、设计师、售后安装工
    /**
     * The feedback checkboxes only set the push fragments below; they are read once, when a
     * successful save response comes back.
     */
    private CheckBox fb_super, fb_personnel, fb_personnelDesign, fb_personnelService, fb_follow, no_remind_follow_up;
    /**
     * Static so the static SetDateDialog can write the chosen date here; the tag on
     * adddisciprice_edit carries the mode number that the dialog reads.
     */
    public static TextView discipname, adddisciprice_edit;
    /**
     * Date bounds in "yyyy-MM-dd" form, taken from the intent or from the 5717 response; the
     * picker applies them only when both are non-empty.
     */
    public static String minDate, maxDate;
    private LinearLayout feedbr, mDocumentlogLinear;
    private Button submit_btn;
    private View numperPicker1, discussView, importanceView;
    private EditText adddepobeizhu_ed;
    private Context mContext;
    /**
     * id is the project id, and 0 means no project is chosen yet, which blocks most actions; num
     * selects the mode; noremindfollow is 1 while the "no reminder" box is checked, otherwise 0.
     */
    private int id, num, replyId, noremindfollow;
    private RelativeLayout nextTimeRela, follow, personnel, personnelDesign, personnelService, no_remind_follow_up_rela;
    /**
     * Submit gate: set to false when a submit starts and back to true on each validation failure,
     * each save response and each failure callback.
     */
    private boolean typetrue = true;
    /**
     * Fragments joined into the push query string after a successful follow-up save; push3 stays
     * null until fb_follow is toggled.
     */
    private String push1 = "", push2 = "", pushDesign = "", pushService = "", push3, companyCode;
    private SetDateDialog datetime;
    /**
     * Ids chosen in the action sheets or the status screen and sent with a follow-up log; each is
     * 0 until the user picks one.
     */
    private int trackingstate = 0, discussValue = 0, importanceValue = 0;
    private TextView mDocumentlogTx, discussNum, importNum, mRemindPersonnelTx;
    private LinearLayout mRemindPersonnelLinear;
    /**
     * Backing list of the phrase adapter; the index passed by the adapter and by onItemClick
     * points into this list.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    /**
     * Phrase categories, rebuilt from each 732 response.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    private LinearLayout mLanguageLinear;
    private TextView screenTx;
    private ListViewScroll mList;
    private FollowUpWordAdapter mAdapter;

    /**
     * Comma-joined ids returned by the notify-party screen; when it is non-empty, a push is sent
     * even if no feedback box is checked.
     */
    private String pushuserid = "";
    /**
     * Previous notify-party picks, passed back to NotifyPartyActivity each time it is opened.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();

    /**
     * Shared by bindNumber and bindTrackingstatelist; each call clears it before filling, so only
     * the latest sheet's items are kept.
     */
    private List<DiscussBean> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mContext = this;
        // Registration is undone in onDestroy; while registered, onEventMainThread receives the
        // "Follow" event that reloads the phrases.
        EventBus.getDefault().register(this);
        // The caller must pass a "data" bundle; if it is absent, the getInt call below throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        num = bundle.getInt("num");
        // These overwrite the static bounds left by any earlier instance, so the dialog always
        // uses this screen's limits.
        minDate = getIntent().getStringExtra("minDate");
        maxDate = getIntent().getStringExtra("maxDate");
        submit_btn = (Button) findViewById(R.id.submit_btn);
        discipname = (TextView) findViewById(R.id.discipname);
        adddisciprice_edit = (TextView) findViewById(R.id.adddisciprice_edit);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        fb_super = (CheckBox) findViewById(R.id.fb_super_check);
        fb_personnel = (CheckBox) findViewById(R.id.fb_personnel_check);
        fb_personnelDesign = (CheckBox) findViewById(R.id.fb_personnel_design_check);
        fb_personnelService = (CheckBox) findViewById(R.id.fb_personnel_service_check);
        fb_follow = (CheckBox) findViewById(R.id.fb_follow_check);
        feedbr = (LinearLayout) findViewById(R.id.feedb_linear);
        nextTimeRela = (RelativeLayout) findViewById(R.id.next_time_rela);
        no_remind_follow_up_rela = (RelativeLayout) findViewById(R.id.no_remind_follow_up_rela);
        no_remind_follow_up = (CheckBox) findViewById(R.id.no_remind_follow_up_check);
        personnel = (RelativeLayout) findViewById(R.id.personnel_rela);
        personnelDesign = (RelativeLayout) findViewById(R.id.personnel_design_rela);
        personnelService = (RelativeLayout) findViewById(R.id.personnel_service_rela);
        // The quick-reply view may not exist in the layout; a missing view makes
        // setOnClickListener throw, and the try swallows that.
        try {
            findViewById(R.id.quick_reply_linear).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        follow = (RelativeLayout) findViewById(R.id.follow_rela);
        discussView = findViewById(R.id.id_discuss_time);
        importanceView = findViewById(R.id.id_importance_discuss);
        discussNum = (TextView) findViewById(R.id.id_discuss_num);
        importNum = (TextView) findViewById(R.id.id_import_num);
        try {
            // An optional starting level and its label; if these extras are absent, the level
            // stays 0 and the label text is set from a null string.
            importanceValue = getIntent().getIntExtra("level", 0);
            importNum.setText(getIntent().getStringExtra("levelName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no project id given, the project chooser is shown; picking a project in it sets id
        // through request 360.
        if (id == 0) {
            findViewById(R.id.chose_project_name_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_project_name_linear).setOnClickListener(this);
        }
        personnelTx = (TextView) findViewById(R.id.personnel_tx);
        personnelDesignTx = (TextView) findViewById(R.id.personnel_design_tx);
        personnelServiceTx = (TextView) findViewById(R.id.personnel_service_tx);
        // Each label is "反馈" followed by the configurable role name that Utils.getCustomName looks
        // up under the given key.
        personnelTx.setText("反馈" + Utils.getCustomName(AddNewLogActivity.this, "custom_params_clerkStr"));
        personnelDesignTx.setText("反馈" + Utils.getCustomName(AddNewLogActivity.this, "custom_params_designStr"));
        personnelServiceTx.setText("反馈" + Utils.getCustomName(AddNewLogActivity.this, "custom_params_serviceStr"));

        mRemindPersonnelLinear = findViewById(R.id.remind_personnel_linear);//通知人
        mRemindPersonnelLinear.setOnClickListener(this);
        mRemindPersonnelTx = findViewById(R.id.remind_personnel);

        mDocumentlogLinear = (LinearLayout) findViewById(R.id.documentlog_linear);//更跟单状态
        mDocumentlogLinear.setOnClickListener(this);
        mDocumentlogTx = (TextView) findViewById(R.id.documentlog_tx);//更跟单状态
        // Must run before the switch below, because modes 2 and 3 hide mLanguageLinear, which only
        // initView assigns.
        initView();
        setLoadingDiaLog(true);
        // Both responses come back through onSuccess: 355 fills the phrase list and 732 fills the
        // categories.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&fromtype=1", 355, this);
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
        // Mode 1 shows the extra follow-up fields, mode 2 hides the date, level and phrase
        // sections, and mode 3 renames the date field for measurements and hides the personnel
        // rows; any other value leaves the layout unchanged.
        switch (num) {
            case 1://跟单日志
                setTitleContent("跟单日志");
                companyCode = bundle.getString("companyCode");
                feedbr.setVisibility(View.VISIBLE);
                discussView.setVisibility(View.GONE);//跟单日志里面去掉评论次数
                importanceView.setVisibility(View.VISIBLE);//新增等级
                mRemindPersonnelLinear.setVisibility(View.VISIBLE);//跟单日志里面加入通知提醒
                mDocumentlogLinear.setVisibility(View.VISIBLE);//跟单日志里面加入跟单状态修改
                no_remind_follow_up_rela.setVisibility(View.VISIBLE);
                // Restores the unsent follow-up text that onDestroy saved, so leaving and
                // reopening this screen keeps a draft.
                if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mCustomerFollow))) {
                    adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mCustomerFollow));
                    // 获取内容并移动焦点到输入框的末尾
                    Utils.setEditCursorLast(adddepobeizhu_ed);
                }
                break;
            case 2://回复
                setTitleContent("回复");
                replyId = bundle.getInt("replyId");
                discussView.setVisibility(View.GONE);
                importanceView.setVisibility(View.GONE);
                nextTimeRela.setVisibility(View.GONE);
                mLanguageLinear.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
                break;
            case 3:
                mLanguageLinear.setVisibility(View.GONE);
                // Measurement mode reads the project id under a different key, which replaces the
                // "id" value read above.
                id = bundle.getInt("projectId");//项目ID
                companyCode = bundle.getString("companycode");
                setTitleContent("添加测量");
                discipname.setText("测量日期");
                feedbr.setVisibility(View.VISIBLE);
                personnel.setVisibility(View.GONE);
                personnelDesign.setVisibility(View.GONE);
                personnelService.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        datetime = new SetDateDialog();// 设置时间
        submit_btn.setOnClickListener(this);
        adddisciprice_edit.setOnClickListener(this);
        // The dialog reads this tag: when it is 1, the default date moves one day ahead.
        adddisciprice_edit.setTag(num);
        discussView.setOnClickListener(this);//评论次数
        importanceView.setOnClickListener(this);//重要等级
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin(0, Utils.dp2px(this, 10), 0, 0);
        // Nine grid cells match the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddNewLogActivity.this, WaterMarkImagesSelectorActivity.class);
                // 最多选择数量
                intent.putExtra("selector_max_image_number", 9);
                //最小尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                // current checked images
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is for the activity result; it is a separate channel from the
                // 732 network code handled in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        // Checked gives ",0"; when joined with push2 and the other fragments, the push value
        // becomes, for example, ",0,1," with the personnel box also checked.
        fb_super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    push1 = ",0";
                } else {
                    push1 = "";
                }
            }
        });
        fb_personnel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {

                    // Each role fragment ends in a comma, so fragments placed one after another
                    // stay comma-separated: "1," + "2," gives "1,2,".
                    push2 = "1,";
                } else {
                    push2 = "";
                }
            }
        });
        fb_personnelDesign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    pushDesign = "2,";
                } else {
                    pushDesign = "";
                }
            }
        });
        fb_personnelService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    pushService = "3,";
                } else {
                    pushService = "";
                }
            }
        });
        // Once toggled, push3 holds "1" or "0"; before any toggle, setloadpath falls back to the
        // checkbox's current state.
        fb_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    push3 = "1";
                } else {
                    push3 = "0";
                }
            }
        });
        // Turning "no reminder" on or off clears the date; while it is on, onClick will not open
        // the picker, submit skips the date check, and setloadpath sends an empty time.
        no_remind_follow_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    noremindfollow = 1;
                } else {
                    noremindfollow = 0;
                }
                adddisciprice_edit.setText("");
            }
        });
    }

    /**
     * Binds the phrase list, whose taps append a phrase to the text box, and the filter link that
     * opens the full phrase screen.
     */
    private void initView() {
        mLanguageLinear = findViewById(R.id.language_linear);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this, mWordlist);
        mList.setAdapter(mAdapter);
        // Appends the tapped phrase to the current text instead of replacing it, then moves the
        // cursor to the end.
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int index) {
                adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(index).remark);
                // 获取内容并移动焦点到输入框的末尾
                Utils.setEditCursorLast(adddepobeizhu_ed);
            }
        });
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
        // 获取内容并移动焦点到输入框的末尾
        Utils.setEditCursorLast(adddepobeizhu_ed);
    }

    /**
     * Called through EventBus for String events; only "Follow" reloads the phrase list, reusing
     * request code 355.
     */
    public void onEventMainThread(String ev) {
        if (ev.equals("Follow")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&fromtype=1", 355, this);
        }
    }

    /**
     * Saves the text for follow-up mode only; after a successful save the box was cleared, so an
     * empty draft is stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (num == 1) {
            DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mCustomerFollow, adddepobeizhu_ed.getText().toString());
        }
    }

    /**
     * Every action except the template, filter and project-chooser links first requires a project
     * (id not 0).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_reply_linear://模板
                // The chosen phrase returns with result code 293 and is appended in
                // onActivityResult.
                startActivityForResult(new Intent(AddNewLogActivity.this, MoreCommonWordsPagerActivity.class).putExtra("module", 1).putExtra("projectId", id), 291);
                break;
            case R.id.remind_personnel_linear://通知人
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择施工项目");
                    return;
                }
                Intent intent = new Intent(AddNewLogActivity.this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                bundle.putInt("projectId", id);
                intent.putExtra("data", bundle);
                intent.putExtra("plans", isPlans);
                // The picked people return with result code 256 under request 10003.
                startActivityForResult(intent, 10003);
                break;
            case R.id.documentlog_linear://更跟单状态
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择施工项目");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not cover the status screen being opened.
                imm.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0); //强制隐藏键盘
                // Request code 355 returns the chosen status id and name with result code 293.
                startActivityForResult(new Intent(AddNewLogActivity.this, ChoseFollowUpStatusActivity.class).putExtra("projectId", id), 355);
                break;
            case R.id.adddisciprice_edit://选择日期
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择施工项目");
                    return;
                }
                if (noremindfollow == 1){
                    return;
                }
                // Creates a new dialog fragment whenever the current one is not added.
                if (datetime.isAdded()) {
                    datetime.show(getFragmentManager(), "datePicker");
                } else {
                    datetime = new SetDateDialog();
                    datetime.show(getFragmentManager(), "datePicker");
                }
                break;
            case R.id.submit_btn://提交
                // Clearing the flag first means a second tap is ignored until a response, a
                // failure or a validation return sets it back.
                if (typetrue) {
                    typetrue = false;
                    if (id == 0) {
                        typetrue = true;
                        ToastUtils.showShortCenterToast(this, "请选择施工项目");
                        return;
                    }
                    if (num == 1) {
                        // In follow-up mode, a date is required unless "no reminder" is checked;
                        // measurement mode always requires one.
                        if (TextUtils.isEmpty(adddisciprice_edit.getText().toString()) && noremindfollow == 0) {
                            typetrue = true;
                            DialogBox.alert(AddNewLogActivity.this, "请选择跟单时间");
                            return;
                        }
                    } else if (num == 3) {
                        if (TextUtils.isEmpty(adddisciprice_edit.getText().toString())) {
                            typetrue = true;
                            DialogBox.alert(AddNewLogActivity.this, "请选择测量时间");
                            return;
                        }
                    }
                    // Text made only of whitespace counts as empty.
                    if (adddepobeizhu_ed.getText().toString().trim().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(AddNewLogActivity.this, "内容不能为空");
                        return;
                    }
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Always uploads, even with no images; the 20840 success result is the path
                    // string that setloadpath sends, so the form post waits for the upload.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.id_discuss_time:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择施工项目");
                    return;
                }
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0); //强制隐藏键盘
                // The 293 response builds the tally action sheet through bindNumber with type 1.
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=tallcount", 293, this);
                break;
            case R.id.id_importance_discuss:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择施工项目");
                    return;
                }
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0); //强制隐藏键盘
                // The 294 response builds the level action sheet through bindNumber with type 2,
                // which sets importanceValue.
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=level&projectId=" + id, 294, this);
                break;
            case R.id.chose_project_name_linear:
                // The chosen project returns under request 360; onActivityResult then fetches its
                // dates with code 5717.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 6), 360);
                break;
            case R.id.screen_tx:
                Intent intent1 = new Intent(this, MoreCommonWordsActivity.class);
                intent1.putExtra("typeId", 1);
                startActivityForResult(intent1, 291);
                break;
            default:
                break;
        }
    }

    /**
     * Parses a "yyyy-MM-dd" string; if parsing fails, the current time is returned instead.
     */
    public Date StringToDate(String dtr) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = df.parse(dtr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onSuccess(String result, int code) {
        // Routes each response by the request code it was sent with; codes that are not listed are
        // ignored.
        if (code == 20840) {
            setloadpath(result);
        } else if (code == 5717) {
            setLoadingDiaLog(false);
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            // Loads the chosen project's company code, level and date bounds; the new bounds apply
            // the next time the date dialog is created.
            if (jsonObjectall.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObjectall.getString("data"));
                companyCode = object.getString("companyCode");
                importanceValue = object.getIntValue("level");
                minDate = object.getString("minDate");
                maxDate = object.getString("maxDate");
                importNum.setText(object.getString("levelStr"));
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 20872) {//添加测量
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                Utils.ISDISCIP = 1;
                // A measurement push is sent only when the top feedback box is checked; the push
                // value becomes ",0,".
                if (num == 3 && !push1.equals("")) {
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=pushNotice&projectid=" + id + "&companyCode=" + companyCode + "&push=" + push1 + ",", 1125, this);
                }
                // Tells listeners of this action to refresh; the project id goes along under
                // "isDown".
                sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
                DialogBox.alertFins(this, jsonObjectall.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 357) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                Utils.ISDISCIP = 1;
                if (num == 1) {
                    // A push is sent if any role box is checked or people were chosen; with only
                    // the design box checked, the value is "," + "2," = ",2,".
                    if (!push1.equals("") || !push2.equals("") || !pushDesign.equals("") || !pushService.equals("") || !pushuserid.equals("")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pushuserid",pushuserid + "");
                        _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=push&v=1.1&projectid=" + id + "&companyCode=" + companyCode + "&push=" + push1 + "," + push2 + pushDesign + pushService, 1125, params, this);
                    }
                    // Clears the text and stores the empty draft, so the next follow-up screen
                    // does not restore the text that was just sent.
                    adddepobeizhu_ed.setText("");
                    DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mCustomerFollow, adddepobeizhu_ed.getText().toString());
                }
                sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
                DialogBox.alertFins(this, jsonObjectall.getString("msg"));
            } else {
                typetrue = true;
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                // Cleared before parsing, so a reload caused by the "Follow" event replaces the
                // list instead of adding to it.
                mWordlist.clear();
                JSONObject jsonObject = JSON.parseObject(jsonObjectall.getString("data"));
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        // Each row is parsed again from its string form, and rows that parse to
                        // null are skipped.
                        JSONObject smallobject = JSON.parseObject(array.get(i).toString());
                        if (smallobject != null) {
                            FollowUpWords bean = new FollowUpWords();
                            bean.id = smallobject.getIntValue("id");
                            bean.remark = smallobject.getString("remark");
                            bean.isDel = smallobject.getIntValue("isDel");
                            mWordlist.add(bean);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        }else if(code==732){
            setLoadingDiaLog(false);
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                typelist.clear();
                JSONObject jsonObject = JSON.parseObject(jsonObjectall.getString("data"));
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                if (array!=null&&array.size()>0){
                    for (int i=0;i<array.size();i++){
                        JSONObject smallobject = JSON.parseObject(array.get(i).toString());
                        if (smallobject!=null){
                            FollowUpWordsType type=new FollowUpWordsType();
                            type.id=smallobject.getIntValue("id");
                            type.name=smallobject.getString("name");
                            typelist.add(type);
                        }
                    }
                }
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 293) {
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                // Type 1 makes the chosen item set the tally value and label.
                bindNumber(jsonObjectall, 1);
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 294) {
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                bindNumber(jsonObjectall, 2);
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        } else if (code == 295) {
            JSONObject jsonObjectall = Utils.jsonIsTrue(result);
            if (jsonObjectall.getIntValue("status") == 200) {
                // Fills the status sheet; picking an item sets trackingstate.
                bindTrackingstatelist(jsonObjectall);
            } else {
                DialogBox.alert(this, jsonObjectall.getString("msg"));
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_customer_adddoculog_main);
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
        return null;
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12", so dates stay in "yyyy-MM-dd" form.
     */
    static String isDate(int arg) {
        if (arg < 10) {
            return "0" + arg;
        } else
            return arg + "";
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failure clears the loading state and lets the user submit again.
        setLoadingDiaLog(false);
        typetrue = true;
        if (code == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }


    /**
     * Static nested fragment so the framework can recreate it; for that reason it reaches the
     * activity's state through the static fields.
     */
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker, the next day for follow-up logs
            final Calendar c = Calendar.getInstance();
            // The tag is the mode number; follow-up mode (1) starts one day ahead, and
            // Calendar.add carries the last day of a month into the next month.
            if ((Integer) adddisciprice_edit.getTag() == 1) {
                c.add(Calendar.DATE, 1);
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // Bounds are applied only when both strings are present; if minDate parses but
                // maxDate does not, only the minimum is set.
                if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt1 = format1.parse(minDate);
                    dialog.getDatePicker().setMinDate(dt1.getTime());
                    Date dt2 = format1.parse(maxDate);
                    dialog.getDatePicker().setMaxDate(dt2.getTime());
                }
            } catch (ParseException exception) {
                exception.printStackTrace();
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, so month index 2 with day 5 becomes "-03-05".
            adddisciprice_edit.setText(isDate(year) + "-" + isDate(month + 1) + "-" + isDate(day));
        }
    }

    /**
     * Receives the upload result string and posts the form for the current mode; modes 1 and 2
     * answer with code 357 and mode 3 with 20872.
     */
    public void setloadpath(String fString) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        switch (num) {
            case 1:
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("trackingstate", trackingstate + "");
                params1.put("tallCount", discussValue + "");
                params1.put("level", importanceValue + "");
                params1.put("noremindfollow", noremindfollow + "");
                params1.put("remarks", adddepobeizhu_ed.getText().toString());
                // With no reminder, an empty time is sent, even though a date may still be shown.
                if (noremindfollow == 1){
                    params1.put("time","");
                }else {
                    params1.put("time", adddisciprice_edit.getText().toString());
                }
                params1.put("path", fString);
                // issendtrack is push3 if the box was toggled, otherwise "1" or "0" from the box's
                // current state.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&issendtrack=" + (push3 != null ? push3 : (fb_follow.isChecked() ? "1" : "0")) + "&noremindfollow=" + noremindfollow, 357, params1, this);
                break;
            case 2:
                Map<String, String> params = new HashMap<String, String>();
                params.put("remarks", adddepobeizhu_ed.getText().toString());
                params.put("path", fString);
                // A reply posts to the same handler as a log; replyId marks it as a reply.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&replyId=" + replyId, 357, params, this);
                break;
            case 3:
                Map<String, String> params3 = new HashMap<String, String>();
                params3.put("measurementDate", adddisciprice_edit.getText().toString());
                params3.put("memo", adddepobeizhu_ed.getText().toString());
                params3.put("path", fString);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/measurement.ashx?action=add&projectId=" + id, 20872, params3, this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the image selector; -1 is Activity.RESULT_OK, and only then are the selected
        // paths copied into the grid.
        if (requestCode == 732) {
            switch (resultCode) {
                case -1:
                    ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                    mSelectView.setResults(results);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 291 && resultCode == 293) {
            adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + data.getStringExtra("name"));
            Editable ea = adddepobeizhu_ed.getText();
            Selection.setSelection(ea, ea.length());
        } else if (requestCode == 355 && resultCode == 293) {
            trackingstate = data.getIntExtra("choseId", 0);
            mDocumentlogTx.setText(data.getStringExtra("choseName"));
        } else if (requestCode == 360 && resultCode == 293) {
            // Switching project reloads its company code, level and date bounds through code 5717.
            id = data.getIntExtra("projectId", 0);
            TextView projectName = getTextView(R.id.chose_project_name_tx);
            projectName.setText(data.getStringExtra("projectName"));
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetTrackingDate?projectId=" + id, 5717, this);
        } else if (requestCode == 10003 && resultCode == 256) {
            // Replaces the saved picks, so the notify screen opens with them next time.
            ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(plans);
            pushuserid = data.getStringExtra("partyId");
            mRemindPersonnelTx.setText(data.getStringExtra("partyName"));
        }
    }

    /**
     * Builds an action sheet from data.row ("id"/"value") pairs; type 1 sets the tally and any
     * other type sets the level, and each item keeps its own bean.
     */
    private void bindNumber(JSONObject object, final int type) {
        mlist.clear();
        JSONArray array = JSON.parseArray(object.getJSONObject("data").getString("row"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            DiscussBean bill = new DiscussBean();
            bill.id = jsonObject.getIntValue("id");
            bill.value = jsonObject.getString("value");
            mlist.add(bill);
        }
        String[] strings = new String[mlist.size()];
        for (int i = 0; i < mlist.size(); i++) {
            strings[i] = mlist.get(i).value;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);
        dialog.builder();
        dialog.setTitle("请选择");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        for (int flag = 0; flag < mlist.size(); flag++) {
            final DiscussBean bill = mlist.get(flag);
            dialog.addSheetItem(bill.value, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (type == 1) {
                        discussValue = bill.id;
                        discussNum.setText(bill.value);
                    } else {

                        importanceValue = bill.id;
                        importNum.setText(bill.value);
                    }
                }
            });
        }
        // The sheet is shown only while a context is set.
        if (mContext != null) {
            dialog.show();
        }
    }

    /**
     * Builds the same kind of sheet from data.rows ("id"/"name") pairs, and the chosen item sets
     * the follow-up status id and label.
     */
    private void bindTrackingstatelist(JSONObject object) {
        mlist.clear();
        JSONArray array = JSON.parseArray(object.getJSONObject("data").getString("rows"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            DiscussBean bill = new DiscussBean();
            bill.id = jsonObject.getIntValue("id");
            bill.value = jsonObject.getString("name");
            mlist.add(bill);
        }
        String[] strings = new String[mlist.size()];
        for (int i = 0; i < mlist.size(); i++) {
            strings[i] = mlist.get(i).value;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);
        dialog.builder();
        dialog.setTitle("请选择");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        for (int flag = 0; flag < mlist.size(); flag++) {
            final DiscussBean bill = mlist.get(flag);
            dialog.addSheetItem(bill.value, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Overrides any status picked earlier on the status screen; whichever choice
                    // comes last is sent.
                    trackingstate = bill.id;
                    mDocumentlogTx.setText(bill.value);
                }
            });
        }
        if (mContext != null) {
            dialog.show();
        }
    }
}
