/*
 * Collects a text entry and up to nine images, then posts them either as an order follow-up log
 * (logType 1) or as a reply to an existing entry (logType 2). On start it reads the intent extras
 * and requests the phrase templates (request 355) and their type list (request 732). For logType 1
 * it also restores a locally saved draft. Submitting validates the date and text, uploads the
 * images (20840), and passes the upload response to setloadpath, which posts the form (357). The
 * static date fields and the static TextView let the static nested date dialog read its bounds and
 * write the chosen date back into the screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

//订单 新增跟单日志
public class OrderTrackingLogAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button submit_btn;
    private ImageSelectView720Panorama mSelectView;

    private EditText adddepobeizhu_ed;
    /**
     * Guard against double submission: set false when a submit starts and set true again on a
     * failed check, on the 357 response and in onFailure.
     */
    private boolean typetrue = true;

    private int projectId;
    /**
     * Other values leave the title unset, and setloadpath then posts nothing.
     */
    private int logType; //1跟单日志 2回复
    /**
     * Sent as the type query parameter; when it is 0 for a follow-up log, the push checkbox row is
     * shown.
     */
    private int submitType;
    private int replyId;
    /**
     * Static so the static SetDateDialog can read them; expected as yyyy-MM-dd, and each new
     * instance of this screen overwrites them in onCreate.
     */
    public static String minDate;
    public static String maxDate;
    /**
     * 0 or 1, mirrored from the no-remind checkbox; 1 skips the date check, blocks the date picker
     * and sends an empty time.
     */
    private int noremindfollow;
    private RelativeLayout nextTimeRela, no_remind_follow_up_rela;

    /**
     * Static so SetDateDialog.onDateSet can write into it; submit treats the text "---- / -- / --"
     * as no date chosen.
     */
    private static TextView adddisciprice_edit;
    private SetDateDialog datetime;

    private CheckBox fb_super, no_remind_follow_up;
    private LinearLayout feedbr;
    /**
     * Kept as the string "1" or "0" because it is concatenated straight into the ispush query
     * parameter.
     */
    private String push1 = "0";
    private String companyCode;

    private LinearLayout mLanguageLinear;
    private TextView screenTx;
    private ListViewScroll mList;
    private FollowUpWordAdapter mAdapter;
    /**
     * Filled by the 355 response and shown by mAdapter; clicks index into it by list position.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    /**
     * Filled by the 732 response; only read when the type action sheet is built, so no adapter
     * refresh is needed.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        // Each missing int extra falls back to 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        logType = getIntent().getIntExtra("logType", 0);
        submitType = getIntent().getIntExtra("submitType", 0);
        minDate = getIntent().getStringExtra("minDate");
        maxDate = getIntent().getStringExtra("maxDate");
        submit_btn = findViewById(R.id.submit_btn);


        adddisciprice_edit = findViewById(R.id.adddisciprice_edit);// 跟单时间
        adddepobeizhu_ed = findViewById(R.id.adddepobeizhu_ed);// 订单跟进
        fb_super = findViewById(R.id.fb_super_check);
        feedbr = findViewById(R.id.feedb_linear);
        nextTimeRela = findViewById(R.id.next_time_rela);
        no_remind_follow_up_rela = findViewById(R.id.no_remind_follow_up_rela);
        no_remind_follow_up = findViewById(R.id.no_remind_follow_up_check);

        initView();
        setLoadingDiaLog(true);
        // Both requests share one loading dialog, and each response hides it, so the first reply
        // to arrive dismisses it.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, OrderTrackingLogAddActivity.this);
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, OrderTrackingLogAddActivity.this);
        if (logType == 1) {
            setTitleContent("跟单日志");
            companyCode = getIntent().getStringExtra("companyCode");
            no_remind_follow_up_rela.setVisibility(View.VISIBLE);
            if (submitType == 0) {
                feedbr.setVisibility(View.VISIBLE);
            }
            // The draft is written back in onDestroy, only for follow-up logs, so drafts never
            // carry over into replies.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow))) {
                adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow));
                Utils.setEditCursorLast(adddepobeizhu_ed);
            }
        } else if (logType == 2) {
            setTitleContent("回复");
            replyId = getIntent().getIntExtra("replyId", 0);
            // Replies have no next follow-up time, so the date row is hidden and the date check in
            // onClick is skipped for logType 2.
            nextTimeRela.setVisibility(View.GONE);
        }


        // Created once here; onClick creates a fresh instance when this one is not currently
        // added.
        datetime = new SetDateDialog();
        submit_btn.setOnClickListener(this);
        adddisciprice_edit.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);

        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

            @Override
            public void clickPanorama() {
            }

            @Override
            public void click() {
                // Request code 732 here is an activity result code, separate from network request
                // 732 handled in onSuccess; onActivityResult replaces the selection with the
                // picker's results.
                Intent intent = new Intent(OrderTrackingLogAddActivity.this, WaterMarkImagesSelectorActivity.class);
                // 设置最大图片选择数
                intent.putExtra("selector_max_image_number", 9);

                // 最小照片尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 显示相机
                intent.putExtra("selector_show_camera", true);
                // 默认传递已选图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        fb_super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    push1 = "1";
                } else {
                    push1 = "0";
                }

            }
        });

        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is also the action reported for a hardware Enter key, so Enter hides
                // the keyboard.
                if (actionId == EditorInfo.IME_NULL) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true for Enter key events consumes them as handled.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        no_remind_follow_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    noremindfollow = 1;
                } else {
                    noremindfollow = 0;
                }
                // Toggling in either direction resets the date to the placeholder, so unchecking
                // forces a new date choice before submit passes.
                adddisciprice_edit.setText("---- / -- / --");
            }
        });
    }

    private void initView() {
        mLanguageLinear = findViewById(R.id.language_linear);
        // The language row is always hidden; the phrase list below stays usable.
        mLanguageLinear.setVisibility(View.GONE);
        screenTx = findViewById(R.id.screen_tx);
        mList = findViewById(R.id.the_words_list);

        mAdapter = new FollowUpWordAdapter(this, mWordlist);
        mList.setAdapter(mAdapter);
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                // Appends the phrase to the existing text rather than replacing it, then moves the
                // cursor to the end; onItemClick does the same for row taps.
                adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
                Editable editable = adddepobeizhu_ed.getText();
                Selection.setSelection(editable, editable.length());
            }
        });
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
        Editable editable = adddepobeizhu_ed.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * EventBus delivers this on the main thread; only the string "Follow" triggers a reload of the
     * phrase templates, which clears and refills mWordlist.
     */
    public void onEventMainThread(String path) {

        // 刷新常用语列表
        if (path.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, OrderTrackingLogAddActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (logType == 1) {
            // Saved on every destroy of a follow-up log screen; after a successful post the 357
            // handler has cleared the text, so an empty draft is stored.
            DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mOrderTrackingLogFollow, adddepobeizhu_ed.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Ignores taps while a submission is in flight; each early return below restores
                // the flag so the user can retry.
                if (typetrue) {
                    typetrue = false;
                    if (logType == 1) {
                        // The date is required only for follow-up logs that do not opt out of
                        // reminders.
                        if (noremindfollow == 0) {
                            if (adddisciprice_edit.getText().toString().equals("---- / -- / --")) {
                                typetrue = true;
                                DialogBox.alert(this, "请选择跟单时间");
                                return;
                            }
                        }
                    }

                    // Only a zero-length text is rejected; text made of spaces passes.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(this, "内容不能为空");

                        return;
                    }
                    // The progress text changes only when there are images, but the upload call
                    // below runs even with an empty list, and its response string becomes the path
                    // field.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.adddisciprice_edit:
                if (noremindfollow == 1) return;
                // If the current dialog is added it is shown again; otherwise a new SetDateDialog
                // replaces the field and is shown.
                if (datetime.isAdded()) {
                    datetime.show(getFragmentManager(), "datePicker");
                } else {
                    datetime = new SetDateDialog();
                    datetime.show(getFragmentManager(), "datePicker");
                }
                break;
            case R.id.screen_tx:
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                // One sheet item per type loaded by request 732; if that request has not returned
                // or failed, the sheet has no items.
                for (int i = 0; i < typelist.size(); i++) {
                    final int position = i;
                    actionSheetDialog.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    Intent mIntent = new Intent(OrderTrackingLogAddActivity.this, MoreCommonWordsActivity.class);
                                    mIntent.putExtra("typeId", typelist.get(position).id);
                                    // The chosen phrase comes back through onActivityResult as
                                    // request 291 with result code 293.
                                    startActivityForResult(mIntent, 291);

                                }
                            });
                }
                actionSheetDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Not chained with the branches below; the upload response goes straight to setloadpath,
        // which issues the 357 post.
        if (requestCode == 20840) {
            setloadpath(result);
        }
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Sets the shared static Utils.ISDISCIP to 1 only after a successful post.
                Utils.ISDISCIP = 1;
                if (logType == 1) {
                    // Clearing the text makes onDestroy save an empty draft for follow-up logs.
                    adddepobeizhu_ed.setText("");
                }
                DialogBox.alertFins(this, jsonObject.getString("msg"));

            } else {
                typetrue = true;
                DialogBox.alert(this, jsonObject.getString("msg"));

            }

        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Cleared first so a reload replaces the list instead of appending duplicates.
                mWordlist.clear();
                // Expects data to be an object with a rows array; fastjson's getIntValue yields 0
                // and getString yields null for a missing key.
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject js = JSON.parseObject(jsonArray.get(i).toString());
                        if (js != null) {
                            FollowUpWords beansTem = new FollowUpWords();
                            beansTem.id = js.getIntValue("id");
                            beansTem.remark = js.getString("remark");
                            beansTem.isDel = js.getIntValue("isDel");
                            mWordlist.add(beansTem);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));

            }
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Also cleared before the refill; rows with a null entry are skipped.
                typelist.clear();
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject js = JSON.parseObject(jsonArray.get(i).toString());
                        if (js != null) {
                            FollowUpWordsType beansTem = new FollowUpWordsType();
                            beansTem.id = js.getIntValue("id");
                            beansTem.name = js.getString("name");
                            typelist.add(beansTem);
                        }
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every failure hides the loader and re-enables submit, whichever request failed.
        setLoadingDiaLog(false);
        typetrue = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(OrderTrackingLogAddActivity.this, error);
            return;
        }
        Config.setRequestFailure(OrderTrackingLogAddActivity.this, error);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_ordertrackinglogadd_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    /**
     * Dialog that shows a date picker opening on today. It is bounded by the static minDate and
     * maxDate when both are present. The chosen date is written into the static date TextView.
     */
    @SuppressLint("ValidFragment")
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // Limits apply only when both bounds are non-empty; otherwise the picker is
                // unbounded.
                if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = formatter.parse(minDate);
                    long date = curDate.getTime();
                    dialog.getDatePicker().setMinDate(date);
                    Date maxDates = formatter.parse(maxDate);
                    long max = maxDates.getTime();
                    dialog.getDatePicker().setMaxDate(max);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse error the earliest date becomes now. If minDate parsed but maxDate
                // did not, the min already set is overwritten and no max is set.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so month index 2 with day 4 becomes "03" and "04",
            // giving yyyy-MM-dd, the same format as the bounds.
            adddisciprice_edit.setText(isDate(year) + "-" + isDate(month + 1) + "-" + isDate(day));
        }

    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07", and 12 gives "12" unchanged.
     */
    static String isDate(int dates) {
        String date = "";
        if (dates < 10) {
            date += "0" + dates;
        } else {
            date += dates;
        }
        return date;
    }

    /**
     * Receives the raw upload response and sends it unchanged as the path form field.
     */
    public void setloadpath(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        if (logType == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("remarks", adddepobeizhu_ed.getText().toString());
            // The flag goes both in the body and in the query string; with no reminder the time is
            // sent as an empty string.
            if (noremindfollow == 1) {
                params.put("time", "");
            } else {
                params.put("time", adddisciprice_edit.getText().toString());
            }
            params.put("noremindfollow", "" + noremindfollow);
            params.put("path", path);

            // orderid carries projectId; the response comes back to onSuccess as 357.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addtrackinglog&orderid=" + projectId + "&ispush=" + push1 + "&type=" + submitType + "&noremindfollow=" + noremindfollow,
                    357, params, OrderTrackingLogAddActivity.this);
        } else if (logType == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("remarks", adddepobeizhu_ed.getText().toString());
            params.put("path", path);

            // Replies add replyId and send neither time nor noremindfollow.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addtrackinglog&orderid=" + projectId + "&ispush=" + push1 + "&replyId=" + replyId + "&type=" + submitType,
                    357, params, OrderTrackingLogAddActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentImg) {
        super.onActivityResult(requestCode, resultCode, intentImg);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Replaces the whole selection, because the picker was seeded with the current
                // results.
                ArrayList<String> path = intentImg.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) intentImg.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = fileInfos.iterator();
            ArrayList<String> item = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                item.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                String path = AboutUsActivity.getPath(OrderTrackingLogAddActivity.this, Uri.parse("file://" + fileInfo.getFilePath()));
                item.add(path);
            }
            mSelectView.setResults(item);
        } else if (resultCode == 293 && requestCode == 291) {
            adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + intentImg.getStringExtra("name"));
            Editable editable = adddepobeizhu_ed.getText();
            Selection.setSelection(editable, editable.length());
        }
    }
}
