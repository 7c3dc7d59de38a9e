/*
 * Lets the user enter a keyword and an optional start and end date, then hands them back to the
 * calling screen with result code 338 and closes without an animation. Past keywords are kept in
 * one SharedPreferences string, comma-joined with the newest first. They are redrawn as tappable
 * chips, and tapping a chip puts its text back into the search box. Both the search-view callback
 * and the submit button follow the same steps: check the date order, save the keyword, put
 * searchStr, starttime and endtime into the result Intent, and finish.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ApprovalSearchActivity extends BottomActivity implements SearchView.onSearch, View.OnClickListener {

    private SearchView searchView;
    /**
     * Used as the SharedPreferences file name and also as the single key inside that file that
     * holds the history string.
     */
    private final String SEARCH_HISTORY = "approvalsearch_history";
    private LayoutInflater layoutInflater;
    private LableFlowLayout flowLayoutLog;// 历史搜索标签
    /**
     * 0 means no start date has been picked yet, and the end-date picker refuses a pick while it
     * is still 0.
     */
    private long mStartTimeLong = 0;        //开始时间
    /**
     * Starts at 0 too, which means no end date has been picked yet.
     */
    private long mEndTimeLong;            //结束时间
    private int mSelectType;            //选择时间状态  0开始时间  1结束时间
    private TextView mStartTimeTx;        //开始时间
    private TextView mEndTimeTx;        //结束时间
    private LinearLayout mDeleteSearchLinear;    //清空历史搜索按钮
    private Button mSubmitSearchContentBtn;    //提交搜索条件
    /**
     * History entries in display order; each entry's index equals the Integer tag on its chip, and
     * onClick uses that tag to look the entry up.
     */
    private ArrayList<String> mOriginalValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_coordination_process_approvalsearch_activity);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索工作名称、客户名称、项目、单据号、审批编号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.initInput();
        searchView.setOnSearchClick(this);
        // With IME_ACTION_DONE the keyboard shows a Done action rather than a search key.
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

        // Runs last because it needs the flow layout and the inflater assigned just above.
        initSearchHistory();
    }

    /**
     * 初始化列表
     */
    public void initSearchHistory() {
        // Clearing first lets this run again after the history is wiped without leaving stale
        // chips or indexes behind.
        mOriginalValues.clear();
        flowLayoutLog.removeAllViews();
        SharedPreferences preferences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        String history = preferences.getString(SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(history)) {
            return;
        }
        // The stored string ends with a comma, and String.split drops trailing empty entries, so
        // "b,a,c," gives three items, not four.
        String[] hisstr = history.split(",");
        if (hisstr.length == 0) {
            return;
        }
        for (int i = 0; i < hisstr.length; i++) {
            mOriginalValues.add(hisstr[i]);
            View childView = null;
            childView = layoutInflater.inflate(R.layout.home_coordination_process_approvalsearch_item, null);
            TextView cb_content = (TextView) childView.findViewById(R.id.cb_content);
            // The position is stored as the tag so that a tap can map back to mOriginalValues.
            cb_content.setTag(i);
            cb_content.setOnClickListener(this);
            cb_content.setText(hisstr[i]);
            flowLayoutLog.addView(childView);
        }
    }

    /**
     * 搜索
     *
     * @param search 搜索内容
     */
    @Override
    public void startSearch(String search) {
        // The range is checked again because the start date can be changed after an end date was
        // accepted; for example, end picked as the 5th, then start moved to the 9th.
        if (mEndTimeLong != 0 && mStartTimeLong > mEndTimeLong) {
            ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "结束时间不能小于开始时间");
            return;
        }
        // Any "&keyword=" text is removed and the rest trimmed before it is saved and returned, so
        // history chips hold the bare keyword.
        saveSearchHistory(search.replace("&keyword=", "").trim());
        Intent intent = new Intent();
        intent.putExtra("searchStr", search.replace("&keyword=", "").trim());
        // Each label shows its placeholder text until a date is picked, so removing that text
        // gives an empty string for an unpicked date and the formatted date otherwise.
        intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
        intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
        setResult(338, intent);
        finish();
        // Passing 0 for both animations makes the close instant.
        overridePendingTransition(0, 0);
    }

    //绑定单击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_content:
                // The chip's tag is its index into mOriginalValues, set in initSearchHistory.
                searchView.getEditText().setText(mOriginalValues.get((int) v.getTag()));
                searchView.initInput();
                Utils.setEditCursorLast(searchView.getEditText());
                break;
            case R.id.delete_search_linear:
                new AlertDialog(ApprovalSearchActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定要删除历史搜索吗？").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wipes the stored string and then redraws at once, so the chip area
                        // empties while the screen is still open.
                        cleanHistory();
                        initSearchHistory();
                    }
                }).show();
                break;
            case R.id.end_time_tx:
                // mSelectType tells the shared date callback which label and which timestamp to
                // update.
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.start_time_tx:
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.submit_searchcontent_btn:
                // This only compares the stored millis, and only once an end date has been
                // picked, so an open-ended range is allowed.
                if (mEndTimeLong != 0 && mStartTimeLong > mEndTimeLong) {
                    ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "结束时间不能小于开始时间");
                    return;
                }
                saveSearchHistory(searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                // Same steps as startSearch, except that the keyboard is closed before the screen
                // finishes.
                searchView.closeInputMethod();
                Intent intent = new Intent();
                intent.putExtra("searchStr", searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                setResult(338, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    private void showDataTimeDialog() {
        // Sets the JVM default locale to the app's configured locale before the dialog is built.
        Locale.setDefault(this.getResources().getConfiguration().locale);
        // The picker opens on today's date. The same Calendar is reused in the callback, where
        // calendar.set changes only the date, so the stored millis keep the time of day at which
        // the dialog was opened.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                if (mSelectType == 0) {
                    mStartTimeLong = calendar.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                } else {
                    // The end millis is stored only after validation, together with the label.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "请先选择开始时间");
                        return;
                    }
                    // Example: start on the 10th and end on the 8th gives a smaller end millis, so
                    // the pick is rejected and neither the end field nor the label changes.
                    if (mStartTimeLong > calendar.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                    mEndTimeLong = calendar.getTimeInMillis();
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                }
            }
        }, year, month, day);
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePickerDialog.setTitle("选择时间");
        datePickerDialog.show();
    }

    /**
     * 保存历史搜索
     *
     * @param search
     */
    private void saveSearchHistory(String search) {
        // Empty keywords are never saved.
        if (search.length() < 1 || search.equals("")) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);// 将数据保存在data中
        String history = preferences.getString(SEARCH_HISTORY, "");// 先将历史记录取出来
        // With nothing stored, "".split gives one empty element, so the first save of "abc" writes
        // "abc,,"; the trailing empty entry is dropped again when the string is read back.
        String[] split = history.split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(split));// 将数据转成list方便储存和去除重复
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {// 遍历list将有重复的移除掉，并把这个最新的数据添加到最前
                if (search.equals(list.get(i))) {
                    // Only the first match is removed, and each save removes the earlier copy, so
                    // a keyword appears once. Example: "a,b,c," saving "b" becomes "b,a,c,".
                    list.remove(i);
                    break;
                }
            }
            list.add(0, search.toString());// 将新添加的数据放到第一位
        }
        if (list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i) + ",");// 为每一条数据添加分隔符
            }
            // commit writes synchronously, so the history is stored before the screen finishes.
            preferences.edit().putString(SEARCH_HISTORY, builder.toString()).commit();
        } else {
            preferences.edit().putString(SEARCH_HISTORY, search + ",").commit();
        }
    }

    /**
     * 清除搜索历史
     */
    public void cleanHistory() {
        // editor.clear removes every key in this preferences file, not just the history key.
        SharedPreferences prefences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (prefences != null) {
            SharedPreferences.Editor editor = prefences.edit();
            if (editor != null) {
                editor.clear();// 清除保存的数据，从而达到清除搜索历史的目的
                editor.commit();
            }
        }
    }

}
