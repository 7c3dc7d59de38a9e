/*
 * Provides a search screen for work items that collects a keyword and an optional start and end
 * date, then returns them to the calling activity through result code 338 and closes without a
 * transition animation. Past keywords are kept in one SharedPreferences string, joined with
 * commas, with the newest first. initSearchHistory turns that string into tappable chips, and
 * saveSearchHistory rewrites it before each search is returned. Tapping a chip copies its keyword
 * into the search box. The date dialog's callback and the submit button both read mStartTimeLong
 * and mEndTimeLong.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class WorkSearchActivity extends BaseActivity implements SearchView.onSearch, View.OnClickListener{
    private SearchView searchView;
    private TextView mStartTimeTx;
    private TextView mEndTimeTx;
    private Button mSubmitSearchContentBtn;
    private LinearLayout mDeleteSearchLinear;
    /**
     * Decides which label the date dialog fills: 0 means the start date and 1 means the end date.
     */
    private int mSelectType;
    /**
     * Zero means no end date has been picked, so the submit check skips the order test.
     */
    private long mEndTimeLong;
    private LableFlowLayout flowLayoutLog;
    private LayoutInflater layoutInflater;
    /**
     * Serves as both the preferences file name and the key of the history string inside it.
     */
    private final String SEARCH_HISTORY = "approvalsearch_history";
    private long mStartTimeLong=0;
    /**
     * Position i holds the keyword of the chip whose tag is i, so the list and the chips must be
     * rebuilt together.
     */
    private ArrayList<String> mOriginalValues = new ArrayList<String>(); // 原始数据list
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索工作名称");
        searchView.setHintImage(R.drawable.serach3);
        searchView.initInput();
        searchView.setOnSearchClick(this);
        searchView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mDeleteSearchLinear = (LinearLayout) findViewById(R.id.delete_search_linear);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);

        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mDeleteSearchLinear.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        flowLayoutLog = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        layoutInflater = LayoutInflater.from(this);

        // Called after the views are bound because it inflates chips into flowLayoutLog.
        initSearchHistory();

    }

    public void initSearchHistory() {
        // Both the list and the chips are cleared first, so a rebuild after deletion or a repeated
        // call shows no stale or doubled entries.
        mOriginalValues.clear();
        flowLayoutLog.removeAllViews();
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE);
        if (null == sp) {
            return;
        }
        String history = sp.getString(SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(history)){
            return;
        }

        // String.split drops trailing empty strings, so the stored trailing comma adds no blank
        // chip: "b,a," gives ["b","a"].
        String[] split = history.split(",");
        if (split.length == 0){
            return;
        }

        for (int i = 0; i < split.length; i++) {
            mOriginalValues.add(split[i]);
            View convertView;
            TextView tagName;
            convertView = layoutInflater.inflate(R.layout.home_coordination_process_approvalsearch_item, null);
            tagName = (TextView) convertView.findViewById(R.id.cb_content);
            // The index tag is read back in onClick to look up the keyword in mOriginalValues.
            tagName.setTag(i);
            tagName.setOnClickListener(this);
            tagName.setText(split[i]);
            flowLayoutLog.addView(convertView);
        }
    }

    @Override
    public void startSearch(String keyword) {
        // The "&keyword=" prefix is removed before saving and again before returning, so the
        // history and the result hold the same plain keyword.
        saveSearchHistory(keyword.replace("&keyword=","").trim());
        Intent intent = new Intent();
        intent.putExtra("searchStr",keyword.replace("&keyword=","").trim());
        // If a label still shows its placeholder text, that text is removed and an empty string is
        // sent for that date.
        intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间",""));
        intent.putExtra("endtime",mEndTimeTx.getText().toString().replace("结束时间",""));
        // The caller tells this result apart by result code 338 and the extras "searchStr",
        // "starttime" and "endtime".
        this.setResult(338, intent);
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workreport_new_worksearch_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected String setTitleString() {
        return "搜索";
    }

    @Override
    public void onFailure(Object error, int what) {

    }

    @Override
    public void onSuccess(String t, int what) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_searchcontent_btn:
                // The end date is only compared when one was picked, because zero means unset.
                if (mEndTimeLong != 0 && mStartTimeLong > mEndTimeLong){
                    ToastUtils.showShortCenterToast(WorkSearchActivity.this,"结束时间不能小于开始时间");
                    return;
                }
                // Builds the same result as startSearch, but takes the keyword straight from the
                // edit text, so the button works without the keyboard's search action.
                saveSearchHistory(searchView.getEditText().getText().toString().replace("&keyword=","").trim());
                searchView.closeInputMethod();
                Intent intent = new Intent();
            intent.putExtra("searchStr",searchView.getEditText().getText().toString().replace("&keyword=","").trim());
            intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间",""));
            intent.putExtra("endtime",mEndTimeTx.getText().toString().replace("结束时间",""));
            this.setResult(338, intent);
            finish();
            overridePendingTransition(0,0);
                break;
            case R.id.cb_content:
                // The tag was stored as an int and autoboxed, so the cast unboxes it to index
                // mOriginalValues.
                searchView.getEditText().setText(mOriginalValues.get((int) v.getTag()));
                // initInput is called again after the text is set, with the cursor then moved to
                // the end so the user can keep typing.
                searchView.initInput();
                Utils.setEditCursorLast(searchView.getEditText());
                break;
            case R.id.delete_search_linear:
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定要删除历史搜索吗？").setCancelable(false).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored history is cleared first, and the rebuild then finds an empty
                        // string and leaves no chips.
                        cleanHistory();
                        initSearchHistory();
                    }
                }).show();
            break;
            case R.id.start_time_tx:
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                mSelectType = 1;
                showDataTimeDialog();
                break;
            default:
                break;
        }
    }
    private void showDataTimeDialog(){
        // Sets the process default locale to the resources' locale before the dialog and the
        // Calendar are created, so both use it.
        Locale.setDefault(getResources().getConfiguration().locale);
        // The dialog opens on today's date, and onDateSet then overwrites this same Calendar with
        // the picked date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dateCaledar = new DatePickerDialog(WorkSearchActivity.this ,android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The time of day is reset to midnight so start and end values are compared by
                // date only.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (mSelectType==0){
                    // Picking a new start date does not clear an earlier end date, so the submit
                    // check still compares the two.
                    mStartTimeLong = calendar.getTimeInMillis();
                    mStartTimeTx.setText(android.text.format.DateFormat.format("yyy-MM-dd", calendar));
                }else {
                    // The end value and the label are only updated when the end date is accepted.
                    // An end date cannot be chosen until a start date exists, since zero marks
                    // "not picked".
                    if (mStartTimeLong == 0){
                        ToastUtils.showShortCenterToast(WorkSearchActivity.this,"请先选择开始时间");
                        return;
                    }
                    if (mStartTimeLong > calendar.getTimeInMillis()){
                        ToastUtils.showShortCenterToast(WorkSearchActivity.this,"结束时间不能小于开始时间");
                        return;
                    }
                    mEndTimeLong = calendar.getTimeInMillis();
                    mEndTimeTx.setText(android.text.format.DateFormat.format("yyy-MM-dd", calendar));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A transparent window background leaves only the Holo dialog's own drawing visible.
        dateCaledar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dateCaledar.setTitle("选择时间");
        dateCaledar.show();
    }
    /**
     * 保存搜索内容
     */
    private void saveSearchHistory(String searchStr) {
        // A keyword that is empty after trimming is not stored, so blank searches never become
        // chips.
        if (searchStr.length() < 1) {
            return;
        }
        if (searchStr.equals("")) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE);

        // An unset key gives "", which splits to [""], so the list is never empty and the insert
        // below always runs.
        String[] split = sp.getString(SEARCH_HISTORY, "").split(",");

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(split));

        // A keyword that is already stored is removed and then put first, so it moves to the
        // front. Example: stored "a,b,", saving "b" gives [a,b], then [a], then [b,a], stored as
        // "b,a,".
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (searchStr.equals(list.get(i))) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, searchStr);
        }

        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < list.size(); i++) {
                // Each entry ends with a comma, and the split in initSearchHistory ignores the
                // final one.
                sb.append(list.get(i) + ",");
            }

            // commit writes synchronously, so the next read of this key already sees the new
            // order.
            sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
        } else {
            sp.edit().putString(SEARCH_HISTORY, (searchStr + ",")).commit();
        }
    }


    /**
     * 清除搜索历史
     */
    public void cleanHistory() {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE);
        if (null != sp) {
            SharedPreferences.Editor edit = sp.edit();
            if (null != edit) {
                // clear removes every key in this preferences file, and here the history string is
                // the only key written to it.
                edit.clear();
                edit.commit();
            }
        }
    }
}
