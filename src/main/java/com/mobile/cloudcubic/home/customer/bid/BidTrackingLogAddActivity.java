/*
 * Screen for writing a follow-up log entry on a bid project, or a reply to an existing entry, with
 * text, up to nine watermarked images, people to notify, a tracking state and a pass/fail state.
 * On open it loads reusable phrases and phrase categories from the server, and the phrases can be
 * appended to the text. Submitting uploads the selected images first, and the upload result is
 * then posted as the path field together with the text, the notified user ids and both states. All
 * server replies arrive in onSuccess and are told apart by request code, while screens started for
 * a result come back through onActivityResult. For a new log, the typed text is kept as a local
 * draft between visits.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.entity.DiscussBean;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and list-item listener, so onClick and onItemClick route events by
 * view id and position for every clickable view set up in onCreate and initView.
 */
public class BidTrackingLogAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the intent; values other than 1 and 2 get neither title nor draft handling, and
     * setloadpath posts nothing for them.
     */
    private int logType;//日志类型 1-添加跟单日志 2-回复
    /**
     * Guard against double submission: cleared when a submit starts, and set again on empty
     * content, on any request failure, and when the submit reply (code 357) arrives.
     */
    private boolean typetrue = true;
    private int projectId;//投标项目id
    private int replyId;//回复日志id
    private Button submit_btn;
    private ImageSelectView mSelectView;
    private EditText adddepobeizhu_ed;

    private LinearLayout mRemindPersonnelLinear;//提醒相关人员
    private TextView mRemindPersonnelTx;
    private LinearLayout mDocumentlogLinear;
    private TextView mDocumentlogTx;
    private LinearLayout mEffectiveLinear;
    private TextView mEffectiveTx;
    //常用语
    private LinearLayout mLanguageLinear;
    private TextView screenTx;
    private ListViewScroll mList;
    private FollowUpWordAdapter mAdapter;
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    //提醒人相关
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * Filled only from the notify-party result and sent as the "userlist" form field; it stays
     * empty when nobody was picked.
     */
    private String pushuserid = "";
    //跟单状态、有效状态
    private int trackingstate;
    /**
     * Both states stay 0 until the user picks an item from the matching sheet, and 0 is then what
     * goes into the submit URL.
     */
    private int validstate;
    /**
     * Scratch list shared by both bindTrackingstatelist overloads; each call clears it before
     * refilling, so it only holds the most recently shown sheet's options.
     */
    private List<DiscussBean> mlist = new ArrayList<DiscussBean>();
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidtrackinglogadd_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // A missing extra gives 0 for both values; projectId is used both as the config-list
        // project and as clientId on submit.
        projectId = getIntent().getIntExtra("projectId",0);
        logType = getIntent().getIntExtra("logType",0);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        //提醒相关人员
        mRemindPersonnelLinear = (LinearLayout) findViewById(R.id.remind_personnel_linear);
        mRemindPersonnelLinear.setOnClickListener(this);
        mRemindPersonnelTx = (TextView) findViewById(R.id.remind_personnel);
        //跟单状态
        mDocumentlogLinear = (LinearLayout) findViewById(R.id.documentlog_linear);
        mDocumentlogLinear.setOnClickListener(this);
        mDocumentlogTx = (TextView) findViewById(R.id.documentlog_tx);
        //有效状态
        mEffectiveLinear = (LinearLayout) findViewById(R.id.effective_linear);
        mEffectiveLinear.setOnClickListener(this);
        mEffectiveTx = (TextView) findViewById(R.id.effective_tx);
        initView();
        // The loading dialog is hidden by whichever of the two requests (355 phrases, 732
        // categories) answers first, or by a failure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
        if (logType==1){
            setTitleContent("添加跟单日志");
            // Restores the unsent text saved by onDestroy, and puts the cursor after it so typing
            // continues at the end.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this,DraftLocalFile.Constants.mOrderTrackingLogFollow))){
                adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this,DraftLocalFile.Constants.mOrderTrackingLogFollow));
                Utils.setEditCursorLast(adddepobeizhu_ed);
            }
        }else if (logType==2){
            setTitleContent("回复");
            // Only replies read replyId; it is appended to the submit URL only when logType is 2.
            replyId = getIntent().getIntExtra("replyId",0);
        }
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // The grid allows nine images, which matches the picker's maximum set just below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidTrackingLogAddActivity.this, WaterMarkImagesSelectorActivity.class);
                // max select image amount
                intent.putExtra("selector_max_image_number", 9);
                // min image size, ignore the small image
                intent.putExtra("selector_min_image_size", 100000);
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                // Passing the current selection lets the picker start from what is already chosen;
                // its result replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The same number 732 is also the phrase-type network request code, but that one
                // arrives in onSuccess, so the two never clash.
                startActivityForResult(intent, 732);
            }
        });
        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 0 toggles the soft keyboard.
                if (actionId == 0)//只监听回车键
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//输入法显示或隐藏
                }
                // Returning true consumes Enter key events, so they are not passed on.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//回车键始终拦截
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private void initView() {
        mLanguageLinear = (LinearLayout) findViewById(R.id.language_linear);
        screenTx = (TextView) findViewById(R.id.screen_tx);

        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this,mWordlist);
        mList.setAdapter(mAdapter);
        // Tapping a phrase inside a row and tapping the row itself (onItemClick) do the same
        // thing: append that phrase's remark to the current text and move the cursor to the end.
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString()+mWordlist.get(position).remark);
                Editable editable = adddepobeizhu_ed.getText();
                Selection.setSelection(editable, editable.length());
            }
        });
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString()+mWordlist.get(position).remark);
        Editable editable = adddepobeizhu_ed.getText();
        Selection.setSelection(editable, editable.length());
    }

    //EventBus传值
    public void onEventMainThread(String event) {
        // Any other string event is ignored; "Follow" reloads the phrase list with the same
        // page-size-1000 request used at start-up.
        if (event.equals("Follow")){
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs on every exit, including after a successful submit, which clears the text first, so
        // the saved draft is then empty.
        if (logType == 1) {
            DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mOrderTrackingLogFollow, adddepobeizhu_ed.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {
            //提醒相关人员
            case R.id.remind_personnel_linear:
                Intent intent = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                bundle.putInt("projectId", 0);
                intent.putExtra("data", bundle);
                // The previous choice is sent along so the picker can show it, and a result code
                // of 256 replaces it.
                intent.putExtra("plans", isPlans);
                startActivityForResult(intent, 10003);
                break;
            case R.id.screen_tx:
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                // One sheet item per loaded category; if the category request failed or returned
                // no rows, the sheet opens with no items.
                for (int i = 0; i < typelist.size(); i++) {
                    final int position = i;
                    actionSheetDialog.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(BidTrackingLogAddActivity.this, MoreCommonWordsActivity.class);
                                    // Each listener captures its own position, so the chosen
                                    // category id is sent; result code 293 appends the returned
                                    // "name" to the text.
                                    intent.putExtra("typeId", typelist.get(position).id);
                                    startActivityForResult(intent, 291);
                                }
                            });
                }
                actionSheetDialog.show();
                break;
            case R.id.submit_btn:
                if (typetrue) {
                    typetrue = false;
                    // Only an empty string is rejected; whitespace-only text passes this check.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(BidTrackingLogAddActivity.this, "内容不能为空");
                        return;
                    }
                    // The loading text is changed only when images are present, but the upload
                    // request below is issued even when the list is empty.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Step one of submit: the reply for code 20840 is handed to setloadpath as the
                    // image path, which then sends the form.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            //跟单状态
            case R.id.documentlog_linear:
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0);
                // The tracking-state options come from the server for this project; the sheet is
                // built from the reply for code 295, in bindTrackingstatelist(JSONObject).
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=8&projectid=" + projectId, 295, this);
                break;
            //有效状态
            case R.id.effective_linear:
                // The pass/fail options are fixed locally, so no request is needed here.
                bindTrackingstatelist();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // This check is separate from the else-if chain below; 20840 matches none of those codes,
        // so only setloadpath runs for it.
        if (requestCode == 20840) {
            setloadpath(result);
        }
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Sets a global flag in Utils when the save succeeds; it is not read in this
                // class.
                Utils.ISDISCIP = 1;
                if (logType == 1) {
                    // Clearing the text on success for a new log makes onDestroy store an empty
                    // draft instead of the sent content.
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
                // The phrase list is cleared and refilled in place, then the adapter is notified;
                // entries that parse to null are skipped.
                mWordlist.clear();
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsobj = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsobj != null) {
                            FollowUpWords model = new FollowUpWords();
                            model.id = jsobj.getIntValue("id");
                            model.remark = jsobj.getString("remark");
                            model.isDel = jsobj.getIntValue("isDel");
                            mWordlist.add(model);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(BidTrackingLogAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Categories are stored only for the screen_tx sheet, so no view is refreshed
                // here.
                typelist.clear();
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(data.getString("rows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsobj = JSON.parseObject(array.get(i).toString());
                        if (jsobj != null) {
                            FollowUpWordsType obj = new FollowUpWordsType();
                            obj.id = jsobj.getIntValue("id");
                            obj.name = jsobj.getString("name");
                            typelist.add(obj);
                        }
                    }
                }
            } else {
                DialogBox.alert(BidTrackingLogAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 295){
            // Unlike the other replies, this one does not touch the loading dialog, because none
            // was shown for the request.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                bindTrackingstatelist(jsonObject);
            } else {
                DialogBox.alert(BidTrackingLogAddActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request, whether upload, submit or a list load, hides the dialog and allows
        // submit again.
        setLoadingDiaLog(false);
        typetrue = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    public void setloadpath(String path) {
        // Step two of submit: the upload reply is used as-is for the "path" field, and the loading
        // text only changes when images were uploaded.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        if (logType == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("remarks", adddepobeizhu_ed.getText().toString());
            map.put("path", path);
            map.put("userlist",pushuserid);
            // trackingstate and validstate travel in the query string, while text, path and
            // notified users are form fields; the reply comes back as code 357.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=tracklogadd&clientId=" + projectId + "&trackingstate=" + trackingstate + "&validstate=" + validstate, 357, map, this);
        } else if (logType == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("remarks", adddepobeizhu_ed.getText().toString());
            map.put("path", path);
            map.put("userlist",pushuserid);
            // Same request as for a new log, with replyId added to the URL.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=tracklogadd&clientId=" + projectId + "&trackingstate=" + trackingstate + "&validstate=" + validstate + "&replyId=" + replyId, 357, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // A cancelled picker leaves the current images unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // Get select results.
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(results);
            }
        } else if (requestCode == 291 && resultCode == 293) {
            adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + data.getStringExtra("name"));
            Editable editable = adddepobeizhu_ed.getText();
            Selection.setSelection(editable, editable.length());
        } else if (requestCode == 10003 && resultCode == 256) {
            // Result code 256 replaces the saved selection, the pushed user ids and the label
            // together, so all three stay consistent.
            ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(plans);
            pushuserid = data.getStringExtra("partyId");
            mRemindPersonnelTx.setText(data.getStringExtra("partyName"));
        }
    }

    private void bindTrackingstatelist(JSONObject jsonObject) {
        mlist.clear();
        // Expects data.rows to be an array of objects with id and name; each becomes one option.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getJSONObject("data").getString("rows"));
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            DiscussBean bill = new DiscussBean();
            bill.id = object.getIntValue("id");
            bill.value = object.getString("name");
            mlist.add(bill);
        }
        // This array is filled but the sheet below is built straight from mlist.
        final String[] string = new String[mlist.size()];
        for (int i = 0; i < mlist.size(); i++) {
            string[i] = mlist.get(i).value;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setTitle("请选择");
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        for (int i = 0; i < mlist.size(); i++) {
            // Each listener captures its own option, so a later clear of mlist does not change
            // what a tap stores; picking an option sets trackingstate to its id and shows its
            // name.
            final DiscussBean bill = mlist.get(i);
            actionSheetDialog.addSheetItem(bill.value, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            trackingstate = bill.id;
                            mDocumentlogTx.setText(bill.value);
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Fixed two-option sheet for the valid state: "通过" has id 1 and "不通过" has id 2, so picking the
     * second sets validstate to 2.
     */
    private void bindTrackingstatelist() {
        mlist.clear();
        DiscussBean bill = new DiscussBean();
        bill.id = 1;
        bill.value = "通过";
        mlist.add(bill);
        DiscussBean bill1 = new DiscussBean();
        bill1.id = 2;
        bill1.value = "不通过";
        mlist.add(bill1);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setTitle("请选择");
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        for (int i = 0; i < mlist.size(); i++) {
            final DiscussBean bill2 = mlist.get(i);
            actionSheetDialog.addSheetItem(bill2.value, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Only the id is submitted; the label is just shown in mEffectiveTx.
                            validstate = bill2.id;
                            mEffectiveTx.setText(bill2.value);
                        }
                    });
        }
        actionSheetDialog.show();
    }

}
