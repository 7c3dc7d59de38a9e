/*
 * Filter screen for project progress: the user picks either one quick date range from a fixed list
 * of seven, or a custom start and end date, plus any number of construction stages loaded from the
 * server. onCreate restores the previous choice from the intent, builds the date checkboxes and
 * requests the stage list with request code 732. onSuccess builds one checkbox per stage and
 * pre-checks those named in the incoming label list. The quick range held in fliterdate and the
 * custom dates exclude each other. Submitting validates the choice, sets result 338 and broadcasts
 * the same intent with action "ProjectProgressFragment".
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 筛选页面
 */
public class ProjectProgressSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    //开始时间文本
    private TextView mStartTimeTx;
    //结束时间文本
    private TextView mEndTimeTx;
    //取消按钮
    private TextView mCancleSearchContentBtn;
    //提交
    private Button mSubmitSearchContentBtn;
    //开始时间对比毫秒数
    private long mStartTimeLong = 0;
    //结束时间对比毫秒数
    private long mEndTimeLong;
    //选中的快捷日期项的 id，空表示未选
    private String fliterdate = "";


    /**
     * Holds the quick date checkboxes; child index i matches mDigreeList index i.
     */
    private LableFlowLayout mFlowLayoutBillBoard;
    /**
     * Entry j gets id j-1, so "全部" is -1, "今天" is 0 and "本年" is 5; the selected entry's id, as a
     * string, becomes fliterdate.
     */
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();

    /**
     * 用于标记现在点击事件是开始时间点击还是结束时间点击:0开始时间
     */
    private int mSelectType;
    /**
     * Holds the stage checkboxes; each checkbox's tag is its index into stringList.
     */
    private LableFlowLayout flowLayout;
    private LayoutInflater layoutInflater;
    /**
     * Stages parsed from the server response, cleared before each fill.
     */
    private List<SignInfo> stringList = new ArrayList<>();
    /**
     * Ids of checked stages, in the order they were checked; joined with commas on submit.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * Previously selected stage ids, used only to pre-check stage boxes when they are built.
     */
    private String[] labellist;
    private String lableId;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Both "fliterdate" and "labelid" must be present, because methods are called on them
        // directly; "labelid" is comma-separated, so "3,7" splits into {"3","7"}.
        fliterdate = getIntent().getStringExtra("fliterdate");
        projectId = getIntent().getStringExtra("projectId");
        lableId = getIntent().getStringExtra("labelid");
        labellist = lableId.split(",");

        mStartTimeTx = findViewById(R.id.start_time_tx);
        mEndTimeTx = findViewById(R.id.end_time_tx);
        mCancleSearchContentBtn = findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = findViewById(R.id.submit_searchcontent_btn);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);
        mFlowLayoutBillBoard = findViewById(R.id.flowLayout_log);
        flowLayout=findViewById(R.id.flow_sign);
        layoutInflater=LayoutInflater.from(ProjectProgressSettingActivity.this);

        String[] dateselectlist = new String[]{ "全部", "今天", "本周", "本月", "本季", "半年", "本年"};
        // The bound of 7 matches the length of dateselectlist.
        for (int j = 0; j < 7; j++) {
            ClientFollow mDigree = new ClientFollow();
            mDigree.id=j-1;
            mDigree.name = dateselectlist[j];
            mDigreeList.add(mDigree);
            final View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox checkBox = view.findViewById(R.id.cb_content);
            // Restores the earlier quick choice: fliterdate "2" checks j=3, "本月". Listeners are
            // not attached yet, so this pre-check runs no exclusion logic.
            if (fliterdate.equals(""+(j-1))){
                checkBox.setChecked(true);
            }
            checkBox.setText( dateselectlist[j]);
            mFlowLayoutBillBoard.addView(view);

        }

        // Listeners are attached only after pre-checking, so restoring the state fires no
        // callbacks.
        checkChange(mFlowLayoutBillBoard);

        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectids",projectId);
        // The response arrives in onSuccess or onFailure under request code 732, and either one
        // hides the loading dialog.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage",732,params,this);
    }


    /**
     * Makes the quick date boxes behave as a single-choice group that can also be fully unchecked,
     * and only while no custom date is shown.
     */
    private void checkChange(final LableFlowLayout contentFlowLayout){
        for (int i=0;i<contentFlowLayout.getChildCount();i++) {
            final int k=i;
            final CheckBox checkBox = contentFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Both fields still showing their placeholders means no custom date has been
                    // picked.
                    if (mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeTx.getText().toString().equals("结束时间")) {
                        if (isChecked) {
                            fliterdate = "" + mDigreeList.get(k).id;
                        } else if (mStartTimeTx.getText().toString().equals("开始时间") || mEndTimeTx.getText().toString().equals("结束时间")) {
                            // Clears fliterdate only if it still holds this box's id. When box B
                            // is checked, fliterdate becomes B's id first; the other boxes then
                            // uncheck and call back with false, and since their ids differ, B's
                            // value stays.
                            if (fliterdate.equals("" + mDigreeList.get(k).id)) {
                                fliterdate = "";
                            }
                        }

                        for (int i = 0; i < contentFlowLayout.getChildCount(); i++) {
                            CheckBox checkBox = contentFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
                            // Each setChecked(false) here calls that box's listener with isChecked
                            // false, which sets nothing else, so the recursion stops after one
                            // level.
                            if (i != k && isChecked) {
                                checkBox.setChecked(false);
                            }
                        }
                    }else{
                        // A custom date is shown, so the check is undone at once; the nested
                        // callback lands here again, and setChecked(false) on an unchecked box
                        // fires nothing more.
                        buttonView.setChecked(false);
                        fliterdate = "";
                    }
                }
            });
        }
    }


    /**
     * 单击事件的业务实现
     * @param v  view组件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_time_tx:
                // Date fields ignore taps while a quick range is selected, which keeps the two
                // kinds of filter apart.
                if(fliterdate.length()>0) return;
                mSelectType = 0;
                showDataTimeDialog();
                break;

            case R.id.end_time_tx:
                if(fliterdate.length()>0) return;
                mSelectType = 1;
                showDataTimeDialog();
                break;

            case R.id.cancle_searchcontent_btn:
                fliterdate = "";
                // Unchecking these boxes calls their listeners, and every branch there leaves
                // fliterdate empty.
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    CheckBox checkBox = mFlowLayoutBillBoard.getChildAt(i).findViewById(R.id.cb_content);
                    checkBox.setChecked(false);
                }
                mStartTimeTx.setText("开始时间");
                mEndTimeTx.setText("结束时间");
                mStartTimeLong = 0;
                mEndTimeLong = 0;
                // Each uncheck calls onCheckedChanged, which removes that id, so selectId ends
                // empty.
                for (int i=0;i<flowLayout.getChildCount();i++){
                    CheckBox checkBox=flowLayout.getChildAt(i).findViewById(R.id.check_sign);
                    checkBox.setChecked(false);
                }

                break;

            case R.id.submit_searchcontent_btn:
                // Needs a quick range or at least a start date; the end date is optional and is
                // sent as "" when unset.
                if(fliterdate.length()==0&&mStartTimeTx.getText().toString().equals("开始时间")){
                    ToastUtils.showShortCenterToast(this,"请选择一项时间");
                    return;
                }else if(!mStartTimeTx.getText().toString().equals("开始时间")&&mEndTimeLong!=0&&!mEndTimeTx.getText().toString().equals("结束时间")&&mStartTimeLong>mEndTimeLong){
                    ToastUtils.showShortCenterToast(this,"结束时间不能小于开始时间");
                    return;
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("fliterdate", fliterdate);
                    // Placeholder text turns into an empty string, so an unset date is sent as "".
                    intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                    intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                    String strlabel = "";
                    // Joins the ids with commas: ["4","9"] gives "4,9", and no selection gives "".
                    for(int i=0;i<selectId.size();i++){
                        if(strlabel.equals("")){
                            strlabel = selectId.get(i);
                        }else{
                            strlabel += ","+selectId.get(i);
                        }
                    }
                    intent.putExtra("labelid", strlabel);

                    // The same extras reach the caller both as the activity result and as a
                    // broadcast.
                    setResult(338, intent);
                    intent.setAction("ProjectProgressFragment");
                    sendBroadcast(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }

                break;

        }
    }

    /**
     * 显示时间对话框
     */
    private void showDataTimeDialog() {

        // Sets the JVM default locale from the app's configuration before the picker is built.
        Locale.setDefault(this.getResources().getConfiguration().locale);
        final Calendar calendar = Calendar.getInstance();
        // The calendar starts at the current moment, so the dialog opens on today; the listener
        // then overwrites that same calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                //选中的日期，时刻取零点，同一天两次选择相等
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A start date is stored without comparing it to any end date already set; submit
                // catches that case.
                if(mSelectType==0){
                    mStartTimeLong = calendar.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                }else{
                    //判断有没有选择开始时间
                    if(mStartTimeLong==0){
                        ToastUtils.showShortCenterToast(ProjectProgressSettingActivity.this,"请先选择开始时间");
                        return ;
                    }
                    //判断结束时间不能小于开始时间
                    if(mStartTimeLong>calendar.getTimeInMillis()){
                        ToastUtils.showShortCenterToast(ProjectProgressSettingActivity.this,"结束时间不能小于开始时间");
                        return ;
                    }
                    mEndTimeLong = calendar.getTimeInMillis();
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));

                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Clears the dialog window's background so the window frame does not show.
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePickerDialog.setTitle("选择时间");
        datePickerDialog.show();

    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_project_dynamic_projectprogress_setting_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        // Leaves without calling setResult or broadcasting, so the caller gets RESULT_CANCELED and
        // keeps its old filter.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected String setTitleString() {
        return "筛选";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Only the stage request, code 732, is handled here.
        if(requestCode==732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                stringList.clear();
                // Expected shape: data.rows, an array of objects with "id" and "title"; null
                // entries are skipped.
                JSONObject object=JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                if(jsonArray!=null){
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject jsonObject1=JSON.parseObject(jsonArray.get(i).toString());
                        if(jsonObject1!=null){
                            SignInfo info=new SignInfo();
                            info.id=jsonObject1.getString("id");
                            info.name=jsonObject1.getString("title");
                            stringList.add(info);
                        }
                    }
                }
                // Each inflated view's checkbox gets tag j, its stringList index.
                for (int j=0;j<stringList.size();j++){
                    View view = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                    CheckBox checkBox = view.findViewById(R.id.check_sign);
                    checkBox.setText(stringList.get(j).name);
                    checkBox.setTag( j);
                    // The listener is attached before the pre-check, so each pre-checked stage
                    // also goes into selectId through onCheckedChanged.
                    checkBox.setOnCheckedChangeListener(ProjectProgressSettingActivity.this);
                    for(int i=0;i<labellist.length;i++){
                        if(labellist[i].equals(stringList.get(j).id)){
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                    flowLayout.addView(view);
                }
            } else {
                // On a status other than 200, the server's "msg" is shown and no stage boxes are
                // built.
                DialogBox.alert(ProjectProgressSettingActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // The stage area stays empty on failure; date filtering still works.
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // The tag is the int index set in onSuccess; the callback only fires on a real state
            // change, so an id is not added twice by re-checking a checked box.
            selectId.add(stringList.get((int)buttonView.getTag()).id);
        }else{
            selectId.remove(stringList.get((int)buttonView.getTag()).id);
        }

    }
}
