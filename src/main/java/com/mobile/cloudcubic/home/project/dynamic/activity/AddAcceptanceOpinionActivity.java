/*
 * Screen for recording a construction acceptance opinion: a pass or fail result, an acceptance
 * date, a remark, a signature and up to nine photos, plus an optional rectification notice form
 * that is built in code and shown through a switch. onCreate builds the views and sends two GET
 * requests, one for common phrases and one for phrase types, and onSuccess tells the responses
 * apart by request code. Submitting validates the form, then either posts at once or goes through
 * the photo upload, whose response text becomes the image path in the final POST. Picker screens
 * return through onActivityResult, which stores the chosen ids in string fields that uploadData
 * reads later.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that acts as its own click, item-click, switch and photo-upload listener, so every
 * callback ends up in the methods of this class and shares the fields below.
 */
public class AddAcceptanceOpinionActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context = AddAcceptanceOpinionActivity.this;
    private Button complementBt;//提交
    private LinearLayout passLl;//通过Ll
    private LinearLayout noPassLl;//不通过Ll
    private View passView;//通过Rl
    private View noPassView;//不通过Rl
    private EditText remarkTv;//备注
    private View dateIcon;
    private View acceptanceRl;
    private TextView dateTv;//验收时间
    private View dateRl;//时间Rl
    private PhotoView mPhotoView;//图片上传
    /**
     * Passed to mPhotoView.upLoad on every submit and set back to true after a successful POST.
     */
    private boolean sumbittype=true;//传给图片上传的提交标记
    /**
     * Read from the launching intent, defaulting to 0 when absent, and sent in the request query
     * strings; cspId also goes to the person pickers.
     */
    private int projectId, cspId ,acceptId,templateId ;
    private TextView screenTx;//筛选Tx
    private ListView mList;//常用词语
    private FollowUpWordAdapter mAdapter;
    /**
     * When the rectification form is visible, the same value is also sent as isflow.
     */
    private int status = 1;//验收结果 1 通过 0 不通过
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    private SignViewLinearLayout mSignViewLinear;//签字图片
    private FrameLayout mRectificationFrame;
    private TextView mMomeText;
    private Switch mOpenNoticeSw;
    private LinearLayout mAddLinear;
    /**
     * Maps the ids given to NoticeConfigView.getSingleInputGroup to the EditText created for each,
     * so later code can reach those inputs by id.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * Ids of the three text inputs that must be non-empty when the rectification form is
     * submitted.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Fixed ids for the generated choice rows; the *BtnId values are matched in onClick, and the
     * *TvId values are used to read the chosen start and end times back with findViewById.
     */
    @IdRes
    int dutyPersonBtnId = 100001050;
    @IdRes
    int startTimeBtnId = 100001051;
    @IdRes
    int endTimeBtnId = 100001052;
    @IdRes
    int checkPersonBtnId = 100001053;
    @IdRes
    int copyPersonBtnId = 100001054;
    @IdRes
    int startTimeTvId = 100002051;
    @IdRes
    int endTimeTvId = 100002052;
    /**
     * Filled by onActivityResult from the picker screens and empty until then; the duty and check
     * person ids must be non-empty for a visible form to pass validation, while the copy party may
     * stay empty.
     */
    private String mPersonId ="";
    private String mPersonType ="";
    private String mCheckuserId ="";
    private String mPartyId ="";
    /**
     * A value of 1 makes upLoading refuse to continue when no photo has been chosen.
     */
    private int isMustUploadFile;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_acceptanceopinion_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收意见";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Binds the fixed layout views, reads the intent extras and defaults the acceptance date to
     * today; this has to run before anything else touches these fields.
     */
    private void init() {
        complementBt = findViewById(R.id.complement_added_follow_up);
        passLl = findViewById(R.id.pass_added_follow_up);
        noPassLl = findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        dateIcon = findViewById(R.id.date_icon);
        acceptanceRl = findViewById(R.id.acceptance_rl);
        dateTv = findViewById(R.id.date_follow_up);
        dateRl = findViewById(R.id.date_follow_up_rl);
        mPhotoView = findViewById(R.id.id_photo_view);
        // Caps the number of selectable photos at nine.
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();//清除边距
        mPhotoView.clearStyle(R.color.white);//清除圆角样式
        dateIcon.setVisibility(View.VISIBLE);
        acceptanceRl.setVisibility(View.VISIBLE);
        dateRl.setEnabled(true);
        dateRl.setOnClickListener(this);
        remarkTv.setHint("请填写验收意见");
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        acceptId = getIntent().getIntExtra("acceptId", 0);
        templateId=getIntent().getIntExtra("templateId", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile",0);
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded, so the fifth
        // of March shows as the year followed by -3-5.
        dateTv.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        complementBt.setVisibility(View.VISIBLE);
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    /**
     * Registers with EventBus before building the views and unregisters in onDestroy. The adapter
     * wraps mWordlist itself, so onSuccess refills that list in place and only needs to notify the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        init();
        mRectificationFrame = findViewById(R.id.rectification_frame);
        mMomeText = findViewById(R.id.mome_text);
        mOpenNoticeSw = findViewById(R.id.rectification_notice_sw);
        mOpenNoticeSw.setOnCheckedChangeListener(this);
        mAddLinear = findViewById(R.id.add_linear);
        mSignViewLinear = findViewById(R.id.signview_linear);
        initConstruction();
        screenTx = findViewById(R.id.screen_tx);
        mList = findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(AddAcceptanceOpinionActivity.this, mWordlist);
        // Tapping a phrase inside an adapter row appends its text to the remark and moves the
        // cursor to the end, the same as onItemClick does.
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                remarkTv.setText(remarkTv.getText().toString() + mWordlist.get(position).remark);
                Editable extext = remarkTv.getText();
                Selection.setSelection(extext, extext.length());
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Request codes 355 (first page of five common phrases for this cspId) and 732 (phrase
        // types) are how onSuccess tells the two responses apart.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=5&cspId=" + cspId, 355, this);
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
    }

    /**
     * Runs on the main thread for any String posted to EventBus; only "Follow" triggers a reload
     * of the phrase list, and any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=5&cspId=" + cspId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills mAddLinear with the rows of the rectification form, each followed by a divider: name,
     * duty person, work type, start time, end time, days, check person and copy person. Text rows
     * register their EditText in hashEditView under the given id; the choice rows use the fixed
     * button and label ids that onClick and onActivityResult rely on.
     */
    private void initConstruction() {
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001040, "整改名称", "必填(最多15个字哦)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        // The length filter can only be set once the row has been built and its EditText placed in
        // hashEditView; with this filter the name is limited to 15 characters.
        hashEditView.get(100001040).setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, dutyPersonBtnId, 100002050, ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "责任人", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种", "请输入工种(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, startTimeBtnId, startTimeTvId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_time), "开始时间", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, endTimeBtnId, endTimeTvId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_time), "结束时间", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001042, "整改天数", "选择开始结束时间后将自动计算(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);
        // The days field accepts only digits and cannot be focused, so the user cannot type into
        // it; its id and hashEditView are passed to the end-time dialog in onClick.
        hashEditView.get(100001042).setFocusable(false);
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, checkPersonBtnId, 100002053, ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "检查人", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 10));
        mAddLinear.addView(NoticeConfigView.getChoiceGroup1(this, copyPersonBtnId, 100002054, ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "抄送人", "请选择"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 10));
    }

    /**
     * Visibility of mAddLinear is the only signal that submit and uploadData use to decide whether
     * the rectification fields are validated and sent.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mAddLinear.setVisibility(View.VISIBLE);
        } else {
            mAddLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        remarkTv.setText(remarkTv.getText().toString() + mWordlist.get(position).remark);
        Editable extext = remarkTv.getText();
        Selection.setSelection(extext, extext.length());
    }

    @Override
    public void onClick(View v) {
        // The generated ids are instance fields, not constants, so they cannot serve as switch
        // case labels; that is why they are checked in this if chain before the switch over R.id
        // values.
        if (v.getId() == dutyPersonBtnId) {
            // Duty person picker, answered under request code 10001 in onActivityResult.
            Intent inten = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 21);
            bundle.putInt("cspId", cspId);
            bundle.putInt("id", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10001);
        } else if (v.getId() == checkPersonBtnId) {
            Intent inten = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putInt("id", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10002);
        } else if (v.getId() == copyPersonBtnId) {
            Intent inten = new Intent(this, NotifyPartyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("cspId", cspId);
            bundle.putInt("projectId", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10003);
        } else if (v.getId() == startTimeBtnId) {
            // Start time chooser writes into the label with id startTimeTvId.
            ContractView.showDataTimeDialog(this, startTimeTvId, 0, 0);
        } else if (v.getId() == endTimeBtnId) {
            // The end time can be chosen only after a start time exists; the start text, the days
            // field id 100001042 and hashEditView are passed to the dialog.
            TextView tx = findViewById(startTimeTvId);
            if (tx.getText().length() == 0) {
                ToastUtils.showShortToast(this, "请先选择开始时间");
            } else {
                NoticeConfigView.showDataTimeDialog(this, endTimeTvId, tx.getText().toString(), 100001042, hashEditView);
            }
        } else {
            switch (v.getId()) {
                // Pass hides the rectification frame, the memo text and the form, so a later
                // submit skips the form fields entirely.
                case R.id.pass_added_follow_up:
                    mRectificationFrame.setVisibility(View.GONE);
                    mMomeText.setVisibility(View.GONE);
                    mAddLinear.setVisibility(View.GONE);
                    passView.setBackgroundResource(R.drawable.selected_work);
                    noPassView.setBackgroundResource(R.drawable.uncheck_work);
                    status = 1;
                    break;
                // Fail shows the frame and memo but leaves mAddLinear as it is, so the form itself
                // still depends on the switch.
                case R.id.no_pass_added_follow_up:
                    mRectificationFrame.setVisibility(View.VISIBLE);
                    mMomeText.setVisibility(View.VISIBLE);
                    passView.setBackgroundResource(R.drawable.uncheck_work);
                    noPassView.setBackgroundResource(R.drawable.selected_work);
                    status = 0;
                    break;
                // Submit path: validate the form when it is visible, require a remark, then hand
                // off to the photo view.
                case R.id.complement_added_follow_up:
                    if (mAddLinear.getVisibility() == View.VISIBLE) {
                        boolean isNull = false;
                        // An input missing from hashEditView counts as empty, the same as blank
                        // text.
                        for (int i = 0; i < intId.size(); i++) {
                            String result = "";
                            if (hashEditView.get(intId.get(i))!=null){
                                result =hashEditView.get(intId.get(i)).getText().toString();
                            }
                            if (result.equals("")) {
                                isNull = true;
                                break;
                            }
                        }
                        if (mPersonId.length() == 0) {
                            isNull = true;
                        }
                        if (mCheckuserId.length()==0){
                            isNull = true;
                        }
                        TextView textView = findViewById(startTimeTvId);
                        String result = "";
                        if (textView!=null){
                            result =textView.getText().toString();
                        }
                        if (result.equals("")){
                            isNull=true;
                        }
                        TextView textView1 = findViewById(endTimeTvId);
                        String result1 = "";
                        if (textView1!=null){
                            result1 =textView1.getText().toString();
                        }
                        if (result1.equals("")){
                            isNull=true;
                        }
                        // The break leaves the switch, so nothing is uploaded or posted while a
                        // required field is empty.
                        if (isNull) {
                            ToastUtils.showShortToast(this, "必填项不能为空！");
                            break;
                        }
                    }
                    // A remark is required for both pass and fail; text made only of whitespace
                    // counts as empty.
                    if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                        ToastUtils.showShortToast(context, "请先填写内容信息");
                        break;
                    }
                    // When upLoad returns false, the POST goes out at once with an empty image
                    // path; otherwise submission continues through the upLoading callback.
                    if (!mPhotoView.upLoad(sumbittype, this)) {
                        uploadData("");
                    }
                    break;
                case R.id.screen_tx:
                    ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    // Adds one sheet item for each phrase type loaded by request 732, so the sheet
                    // is empty until that response arrives. Each item opens
                    // MoreCommonWordsActivity for its type id under request code 291.
                    for (int i = 0; i < typelist.size(); i++) {
                        // A final copy of the loop index for the anonymous listener to capture.
                        final int position = i;
                        action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(AddAcceptanceOpinionActivity.this, MoreCommonWordsActivity.class);
                                intent.putExtra("typeId", typelist.get(position).id);
                                startActivityForResult(intent, 291);
                            }
                        });
                    }
                    action.show();
                    break;
                // The date picker opens on today and sets the minimum date to the current moment,
                // so earlier days cannot be chosen; blocking descendant focus stops keyboard
                // editing inside the picker.
                case R.id.date_follow_up_rl:
                    Calendar calendar1 = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(
                            this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            dateTv.setText(year + "-" + (month + 1) + "-" + day);
                        }
                    }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                    mDialog1.show();
                    break;
            }
        }
    }

    /**
     * 数据上传
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString().trim();
        String date = dateTv.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        if (mAddLinear.getVisibility() == View.VISIBLE) {
            // An input missing from hashEditView is sent as an empty string, never as null.
            params.put("name",hashEditView.get(100001040)!=null? hashEditView.get(100001040).getText().toString():"");
            params.put("worktype",hashEditView.get(100001041)!=null?  hashEditView.get(100001041).getText().toString():"");
            params.put("day",hashEditView.get(100001042)!=null ? hashEditView.get(100001042).getText().toString():"");
            params.put("cspid", cspId + "");
            params.put("userid", mPersonId + "");
            params.put("usertype", mPersonType + "");
            params.put("checkuserid", mCheckuserId);
            params.put("copyuser", mPartyId);
            params.put("isflow", status + "");
            // Always sent as 1 whenever the rectification fields are sent.
            params.put("isRemould", 1 + "");
            TextView textView = findViewById(startTimeTvId);
            params.put("begindate", textView!=null? textView.getText().toString():"");
            TextView textView1 = findViewById(endTimeTvId);
            params.put("enddate", textView1!=null? textView1.getText().toString():"");
        }
        params.put("state", status + "");
        params.put("writestr", mSignViewLinear.getSignStr());
        params.put("remark", remark + "");
        params.put("acceptanceDate", date + "");
        params.put("imagePath", photoList + "");
        _Volley().volleyStringRequest_POST("/newmobilehandle/constructionAccept.ashx?"
                +"action=addacceptremark&templateId="+templateId+"&projectId="+projectId+"&acceptId="+acceptId+"&cspId="+cspId,20872, params, this);
    }


    /**
     * Code 20840 is the image upload, and its raw response text goes straight into uploadData with
     * no status check. Every other response is parsed by Utils.jsonIsTrue and needs status 200;
     * otherwise its msg is shown in a dialog.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20840) {
            uploadData(result);
        } else {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                if (code == 355) {//常用字词
                    mWordlist.clear();
                    // The data field holds a JSON string whose rows field is the array, so the
                    // response is parsed in two steps.
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                            if (jsonObject != null) {
                                FollowUpWords word = new FollowUpWords();
                                word.id = jsonObject.getIntValue("id");
                                word.remark = jsonObject.getString("remark");
                                word.isDel = jsonObject.getIntValue("isDel");
                                mWordlist.add(word);
                            }
                        }
                    }
                    // Notified even when no rows arrive, so a reload that comes back empty clears
                    // the visible list.
                    mAdapter.notifyDataSetChanged();
                } else if (code == 732) {
                    // typelist has no adapter; it is read only when the filter text is tapped.
                    typelist.clear();
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                            if (jsonObject != null) {
                                FollowUpWordsType type = new FollowUpWordsType();
                                type.id = jsonObject.getIntValue("id");
                                type.name = jsonObject.getString("name");
                                typelist.add(type);
                            }
                        }
                    }
                } else if (code == 20872) {
                    // After a successful submit, the result is parsed again as plain JSON. Two
                    // broadcasts and two EventBus strings go out so other screens can refresh, the
                    // photos are recorded with the returned addUrl and projectName, and the server
                    // msg is shown.
                    sumbittype=true;
                    JSONObject json3 = JSON.parseObject(result);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance"}, true);
                    EventBus.getDefault().post("acceptanceSubmit1");
                    EventBus.getDefault().post("acceptanceSubmit2");
                    UploadPicsUtils.setImageTerm(AddAcceptanceOpinionActivity.this, mPhotoView.getResults(),
                            json3.getString("addUrl"), json3.getString("projectName"), "新增验收");
                    DialogBox.alertFins(context, json3.getString("msg"));
                }
            } else {
                DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whether phrases, types, upload or submit, hides the loading dialog
        // and is reported through Config; nothing is retried.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * On each ACTION_DOWN, hides the soft keyboard if the touch lands outside the focused EditText
     * and then dispatches as usual. Other actions go to the window first and fall back to
     * onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return getWindow().superDispatchTouchEvent(ev)
                    ? true
                    : onTouchEvent(ev);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen box. The bounds are exclusive: for an EditText at left 40, top 300, 200 wide and
     * 50 high, a touch at (100, 320) keeps the keyboard, while (100, 350) lies on the bottom edge
     * and hides it.
     */
    private boolean shouldHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes results by request code: 291 with 293 appends a chosen phrase, 5478 with 4662 stores
     * a signature image URL, 10001 to 10003 with 256 store picker choices, and every other request
     * code goes to the photo view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 293) {
            remarkTv.setText(remarkTv.getText().toString() + data.getStringExtra("name"));
            Editable extext = remarkTv.getText();
            Selection.setSelection(extext, extext.length());
        } else if (requestCode == 5478 && resultCode == 4662) {
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else {
            switch (requestCode) {
                case 10001:
                    // Picker results with any other result code are dropped here and not forwarded
                    // to the photo view.
                    if (resultCode == 256) {
                        mPersonId = data.getStringExtra("addId");
                        // Stored along with the id and sent as usertype when the form is
                        // submitted.
                        mPersonType = data.getStringExtra("type");
                        TextView textView = findViewById(100002050);
                        textView.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10002:
                    if (resultCode == 256) {
                        mCheckuserId = data.getStringExtra("addId");
                        TextView textView = findViewById(100002053);
                        textView.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10003:
                    if (resultCode == 256) {
                        // The copy-party screen returns partyId and partyName rather than the
                        // addId and addName extras used by the person picker.
                        mPartyId = data.getStringExtra("partyId");
                        TextView textView = findViewById(100002054);
                        textView.setText(data.getStringExtra("partyName"));
                    }
                    break;
                default:
                    // Photo selection and capture results reach the photo view only through this
                    // default branch.
                    mPhotoView.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Runs as the PhotoView upload listener. It enforces the required-photo rule, then asks
     * UploadPicsUtils.getIsWifi how to proceed: 1 uploads the photos under code 20840, 2 posts
     * without images, and any other value neither uploads nor posts here.
     */
    @Override
    public void upLoading() {
        if(isMustUploadFile==1&&mPhotoView.getResults().size()==0){
            ToastUtils.showShortCenterToast(this,"验收必须上传附件图片");
        } else {
            setLoadingDiaLog(true);
            setLoadingContent("图片上传中");
            int isUploadValue = UploadPicsUtils.getIsWifi(this, mPhotoView.getResults());
            if (isUploadValue == 1) {
                _Volley().volleyUpload(mPhotoView.getResults(), 20840, this);
            } else if (isUploadValue == 2) {
                uploadData("");
            }
        }
    }
}
