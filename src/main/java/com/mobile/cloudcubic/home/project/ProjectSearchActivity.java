/*
 * Provides a keyword search screen that hands its input back to the calling activity as a result
 * and then finishes. The int extra "type" picks the hint text and a separate history store; types
 * 1 and 2 also load a list of customer fields from the server into a drop-down, and choosing a
 * field turns a submitted keyword into a JSON payload. Past keywords are kept as one comma-joined
 * string in SharedPreferences and rebuilt into tappable labels by initSearchHistory after each
 * load or clear. Two date fields feed start and end dates into searches launched from the search
 * view, and type 22 answers with result code 354 where all other types use 338.
 */
package com.mobile.cloudcubic.home.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ProjectSearchScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ProjectSearchActivity extends BaseActivity implements SearchView.onSearch, View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private LayoutInflater layoutInflater;
    /**
     * Base name for history storage; onCreate appends the type, so type 3 uses
     * "approvalsearch_history3" as both the preferences file name and the key inside it, keeping
     * each type's history apart.
     */
    private String SEARCH_HISTORY = "approvalsearch_history";
    // 显示框
    private LableFlowLayout flowLayoutLog;
    // 日期选择
    private TextView mStartTimeTx,mEndTimeTx;
    // 开始时间
    private long mStartTimeLong = 0;
    //结束时间
    private long mEndTimeLong;
    //选中类型 0-开始时间 1-结束时间
    private int mSelectType;
    /**
     * Container of the customer-field drop-down; its visibility decides what the title toggle, the
     * back key and the arrow icon do.
     */
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private View mViewList;
    //数据类
    private ArrayList<String> mOriginalValues = new ArrayList<>();
    //列表类
    private ProjectSearchScreenAdapter mScreenAdapter;
    /**
     * Customer fields loaded for types 1 and 2; for other types it stays empty, which keeps the
     * submit button on the plain-keyword path.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    //接收值
    private int type;
    //位置
    private int position;
    //选中id
    private int choseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the caller passes no type; 0 and any value without a branch below
        // keep the generic project/customer hint.
        type=getIntent().getIntExtra("type",0);
        // Must run before initSearchHistory and any save, so that every history read, write and
        // clear uses the per-type name.
        SEARCH_HISTORY+=type;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入项目名称或客户姓名、电话");
        if(type==3){
            searchView.setHint("请输入工单号或问题描述关键词搜索");
        }else if(type==4){
            searchView.setHint("请输入关键字进行搜索");
        }else if(type==5){
            searchView.setHint("请输入关键字进行搜索");
        }else if(type==6){
            searchView.setHint("搜索员工或者汇报内容");
        }else if(type==7){
            searchView.setHint("请输入材料名称、编号、型号等查询");
        }else if(type==8){
            searchView.setHint("请输入公司名称等查询");
        }else if(type==9){
            searchView.setHint("请输入单据编号、收款人、备注等查询");
        }else if(type==10){
            searchView.setHint("请输入收款方、项目地址搜索");
        }else if(type==11){
            searchView.setHint("请输入单据编号、客户名称、地址等查询");
        }else if(type==12){
            searchView.setHint("请输入单据编号、创建人、项目等查询");
        }else if(type==13){
            searchView.setHint("请输入关键字进行搜索");
        }else if(type==14){
            searchView.setHint("请输入收款项目、付款人、电话等查询");
        }else if(type==15){
            searchView.setHint("请输入业务类别、收款人等查询");
        }else if(type==16){
            searchView.setHint("请输入单据号、制单人、项目地址等查询");
        } else if (type == 17) {
            searchView.setHint("请输入名单组名称查询");
        } else if (type == 18) {
            searchView.setHint("请输入单据编号、客户名称、项目等查询");
        } else if (type == 19) {
            searchView.setHint("请输入材料名称、编号、规格型号等查询");
        } else if (type == 20) {
            searchView.setHint("请输入单据编号、收货人等查询");
        } else if (type == 21) {
            searchView.setHint("请输入单据编号、供应商等查询");
        } else if (type == 22) {
            searchView.setHint("请输入节点、创建人、责任人等查询");
        } else if (type == 23) {
            searchView.setHint("请输入外联人、联系电话等查询");
        }
        searchView.setHintImage(R.drawable.serach3);
        searchView.initInput();
        searchView.setOnSearchClick(this);
        searchView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mStartTimeTx=(TextView)findViewById(R.id.start_time_tx);
        mEndTimeTx=(TextView)findViewById(R.id.end_time_tx);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        findViewById(R.id.haier_user_linear).setVisibility(View.GONE);
        findViewById(R.id.delete_search_linear).setOnClickListener(this);
        findViewById(R.id.submit_searchcontent_btn).setOnClickListener(this);
        flowLayoutLog = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        layoutInflater = LayoutInflater.from(this);
        // The field-selection header stays hidden until onSuccess receives a non-empty field list.
        findViewById(R.id.all_operationtitle_linear).setVisibility(View.GONE);
        findViewById(R.id.help_view).setVisibility(View.VISIBLE);
        DynamicView.dynamicSizeLinear(Utils.dip2px(this,15),Utils.dip2px(this,15),findViewById(R.id.help_view));
        findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
        findViewById(R.id.titlehelp_linear).setOnClickListener(this);
        mListRela=(RelativeLayout)findViewById(R.id.list_rela);
        mTypeList=(ListView)findViewById(R.id.type_list);
        mViewList=findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 1.2), findViewById(R.id.type_linear));
        mScreenAdapter=new ProjectSearchScreenAdapter(this,mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        // Needs layoutInflater and flowLayoutLog, which are assigned above, to build the history
        // labels.
        initSearchHistory();

        // Only types 1 and 2 request the field list; the response is handled in onSuccess under
        // tag 355, and the loading dialog stays until onSuccess or onFailure clears it.
        if (type == 1 || type == 2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=getsearchcustomerfieldlist", 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_customer_search_activity);
    }

    @Override
    protected String setTitleString() {
        return "搜索";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is dismissed for any tag, before the tag is checked.
        setLoadingDiaLog(false);
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            final int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Each row of data.rows becomes a ChangeScreen with id, type, name and number;
                // null rows are skipped, and a missing array leaves the list as it was.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null) {
                            ChangeScreen entity = new ChangeScreen();
                            entity.id = object.getIntValue("id");
                            entity.typeNumber = object.getIntValue("type");
                            entity.name = object.getString("name");
                            entity.numberCount = object.getIntValue("number");
                            mScreenList.add(entity);
                        }
                    }
                }
                mScreenAdapter.notifyDataSetChanged();
                // The header that opens the drop-down is shown only when at least one field came
                // back, so an empty result leaves no way to pick a field.
                if (mScreenList.size() == 0) {
                    findViewById(R.id.all_operationtitle_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.all_operationtitle_linear).setVisibility(View.VISIBLE);
                }
            } else {
                // On a non-200 status the server's "msg" text is shown and the list is left
                // untouched.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Both the row index and its id are kept; submit reads the field's id, type and number
        // again from mScreenList at this index, but only when choseId is above zero.
        this.position = pos;
        choseId = mScreenList.get(pos).id;
        // A positive id names the field in the hint, so a row named X gives "请输入X"; otherwise the
        // default hint returns, and choseId of zero or less makes submit send a plain keyword.
        if (mScreenList.get(pos).id > 0) {
            searchView.setHint("请输入" + mScreenList.get(pos).name);
        } else {
            searchView.setHint("请输入项目名称或客户姓名、电话");
        }

        mListRela.setVisibility(View.GONE);
        findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
    }

    @Override
    public void onClick(View nameText) {
        switch (nameText.getId()) {
            case R.id.cb_content:
                // The tag set in initSearchHistory is the index into mOriginalValues, so tapping
                // the third label puts the third stored keyword into the box and moves the cursor
                // to its end.
                searchView.getEditText().setText(mOriginalValues.get((int) (nameText.getTag())));
                searchView.initInput();
                Utils.setEditCursorLast(searchView.getEditText());
                break;
            case R.id.delete_search_linear://清除历史记录
                // Confirming wipes the store and then reloads, which empties the label area;
                // cancelling does nothing.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定要删除历史搜索吗？")
                        .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanHistory();
                        initSearchHistory();
                    }
                }).show();

                break;
            case R.id.submit_searchcontent_btn:
                // The "&keyword=" marker and surrounding spaces are stripped before saving, and
                // the same cleaning is repeated for every extra built below.
                saveSearchHistory(searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                searchView.closeInputMethod();
                Intent intent1 = new Intent();
                // With a field chosen, the keyword goes into a JSON object with that field's id,
                // type and number under "customerkeywordjson" and searchStr is empty; otherwise
                // the keyword goes into searchStr and the JSON extra is empty. This path sends no
                // date extras.
                if (mScreenList.size() > 0 && choseId > 0) {
                    JSONObject object = new JSONObject();
                    object.put("id", mScreenList.get(position).id);
                    object.put("type", mScreenList.get(position).typeNumber);
                    object.put("number", mScreenList.get(position).numberCount);
                    object.put("keyword", searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                    intent1.putExtra("customerkeywordjson", object.toString());
                    intent1.putExtra("searchStr", "");
                } else {
                    intent1.putExtra("customerkeywordjson", "");
                    intent1.putExtra("searchStr", searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                }

                // Type 22 gets result code 354 and every other type 338, the same split used in
                // startSearch.
                if (type == 22) {
                    setResult(354, intent1);
                } else {
                    setResult(338, intent1);
                }
                finish();
                // Zero animation resources, so the screen closes without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.titlehelp_linear:
                // Toggles the field drop-down and swaps the arrow icon to match the new state.
                if (mListRela.getVisibility() == View.GONE) {

                    mListRela.setVisibility(View.VISIBLE);
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_up);
                } else {
                    mListRela.setVisibility(View.GONE);
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
                }
                break;
            // Tapping this view behind the list closes the drop-down, the same as picking a row.
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
                break;
            case R.id.start_time_tx:
                // mSelectType tells the shared date listener which field the next pick belongs to.
                mSelectType=0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                mSelectType=1;
                showDataTimeDialog();
                break;
            default:
                break;
        }
    }

    /** * 监听回退键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drop-down; only when it is already closed does back finish the
        // screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mListRela.getVisibility()==View.VISIBLE){
                    mListRela.setVisibility(View.GONE);
                }else{
                    finish();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void startSearch(String context) {
        // Launched from the SearchView's own input; unlike the submit button it sends start and
        // end dates and never the field JSON.
        saveSearchHistory(context.replace("&keyword=", "").trim());
        Intent intent = new Intent();
        intent.putExtra("searchStr", context.replace("&keyword=", "").trim());
        // Removing the placeholder words leaves an empty string when no date was picked, otherwise
        // the formatted date text.
        intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
        intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
        if (type == 22) {
            setResult(354, intent);
        } else {
            setResult(338, intent);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 初始化历史记录
     */
    public void initSearchHistory() {
        // Clearing first means repeated calls, such as the reload after deleting history, never
        // duplicate labels.
        mOriginalValues.clear();
        flowLayoutLog.removeAllViews();
        SharedPreferences shared;
        shared = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (shared == null) {
            return;
        }
        // A stored value such as "b,a,c," splits into three keywords, newest first; split drops
        // the trailing empty piece left by the final comma.
        String str = shared.getString(SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String[] textStr = str.split(",");
        if (textStr.length == 0) {
            return;
        }
        for (int i = 0; i < textStr.length; i++) {
            /* 往mOriginalValues 添加文本数据 */
            mOriginalValues.add(textStr[i]);
            // Each label is inflated fresh and tagged with its index, which onClick uses to look
            // up the keyword.
            View view = layoutInflater.inflate(R.layout.home_coordination_process_approvalsearch_item, null);
            TextView textView = (TextView) view.findViewById(R.id.cb_content);
            textView.setTag(i);
            textView.setOnClickListener(this);
            textView.setText(textStr[i]);
            flowLayoutLog.addView(view);
        }

    }

    /**
     * 调用日期选择框
     */
    private void showDataTimeDialog() {
        // Sets the JVM default locale to the app's configured locale before the calendar and
        // dialog are built.
        Locale.setDefault(getResources().getConfiguration().locale);
        // Starts at the current date, which becomes the dialog's initial selection; the listener
        // reuses this same calendar to hold the pick.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(year, month, day);
                if (mSelectType==0) {
                    // The pick is compared with the end field as formatted text; if it sorts after
                    // the end text the pick is refused with a toast and both fields stay
                    // unchanged.
                    if (mEndTimeTx.getText().length() > 0 && DateFormat.format("yyy-MM-dd", calendar).toString()
                            .compareTo(mEndTimeTx.getText().toString()) > 0) {
                        ToastUtils.showShortCenterToast(ProjectSearchActivity.this,"开始时间不能大于结束时间");
                    } else {
                        // An accepted start is kept in milliseconds for the end-date check and
                        // also shown as text.
                        mStartTimeLong = calendar.getTimeInMillis();
                        mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                    }
                } else {
                    mEndTimeLong = calendar.getTimeInMillis();
                    // mStartTimeLong is still 0 when no start date was accepted yet, so any end
                    // pick is refused until a start exists.
                    if (mStartTimeLong==0){
                        ToastUtils.showShortCenterToast(ProjectSearchActivity.this,"请先选择开始时间");
                    }else if (mStartTimeLong > calendar.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(ProjectSearchActivity.this,"结束时间不能小于开始时间");
                    }else {
                        mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Transparent window background, so only the Holo dialog content is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 添加到历史记录
     */
    private void saveSearchHistory(String keyword) {
        // Empty keywords are never stored.
        if (keyword.length() < 1 || keyword.equals("")) {
            return;
        }
        String oldText;
        SharedPreferences shared;
        shared = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        oldText = shared.getString(SEARCH_HISTORY, "");
        // Example: stored "a,b,c," and keyword "b" gives [a,b,c], the first "b" is removed and "b"
        // is inserted at the front, giving "b,a,c,". With nothing stored, split yields one empty
        // piece, so "b,," is written and reading drops the trailing empties.
        String[] textStr = oldText.split(",");
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(textStr));
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (keyword.equals(arrayList.get(i))) {
                    arrayList.remove(i);
                    break;
                }
            }
            arrayList.add(0, keyword);
        }
        if (arrayList.size() > 0) {
            StringBuilder newText = new StringBuilder();
            for (int j = 0; j < arrayList.size(); j++) {
                newText.append(arrayList.get(j) + ",");
            }
            // commit writes synchronously, so the history is saved before the caller's finish
            // runs.
            shared.edit().putString(SEARCH_HISTORY, newText.toString()).commit();
        } else {
            shared.edit().putString(SEARCH_HISTORY, keyword + ",").commit();
        }

    }

    //清除本地历史搜索数据
    public void cleanHistory() {
        // Clearing the whole file removes only this type's history, because the file name carries
        // the type.
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor sEditor = sp.edit();
        if (sEditor == null) {
            return;
        }
        sEditor.clear();
        sEditor.commit();
    }
}
