/*
 * Lets the user pick a report period (month, quarter or year) and one item from grouped filter
 * options, then returns both to the caller. The options arrive as a JSON string extra and are
 * turned into SignInfo groups of SignChildInfo entries for SignAdapter, which reports a tap back
 * through checked(). The three period check boxes act as a single-choice group through
 * onCheckedChanged, which also updates dateType. Confirm stores the chosen id and period in shared
 * preferences under keys built from this class name, so the next opening restores them. A separate
 * "isSave" flag is toggled from the save row.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.SignAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.SignChildInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.SignInfo;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @effect 筛选(客户报表)
 */
public class FilterStatementActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SignAdapter.ICheckSign {

    //选框
    private CheckBox monthCb, quarterCb, yearCb;
    //选框集合
    private List<CheckBox> checkBoxes = new ArrayList<>();
    //内容
    private RecyclerView signRecyv;
    //保存参数
    private LinearLayout saveLine;
    /**
     * Shows the stored "isSave" preference; onClick writes that preference when the save row is
     * tapped.
     */
    private CheckBox cbSave;
    //重置 确定
    private TextView resetTv, confirmTv;
    //适配器
    private SignAdapter signAdapter;
    //内容数据
    private ArrayList<SignInfo> signList = new ArrayList<SignInfo>();
    //类型
    private int dateType = 2, lastType;
    //分类id 本地保存
    private int idType = SharePreferencesUtils.getBasePreferencesInteger(this, FilterStatementActivity.class.getName());
    //筛选列表
    private JSONArray filtArray;

    //按月
    public static final int monthType = 2;
    //按季
    public static final int quartType = 3;
    //按年
    public static final int yearType = 5;


    /**
     * Reads the filter groups and the caller's lastType. When saving is off and the caller sent no
     * lastType (-1), the stored selected id is overwritten with -1. idType was already read from
     * preferences when the instance was built, so that reset only shows up on the next opening.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_statement_filter);
        // JSON.parseArray gives null for a missing extra, which onCreate checks before building
        // the list.
        filtArray = JSON.parseArray(getIntent().getStringExtra("arrays"));
        lastType = getIntent().getIntExtra("lastType", -1);
        if (!SharePreferencesUtils.getBasePreferencesStr(this, FilterStatementActivity.class.getName() + "isSave").equals("true") && lastType == -1) {
            SharePreferencesUtils.setBasePreferencesInteger(this, FilterStatementActivity.class.getName(), lastType);
        }
    }

    @Override
    protected String setTitleString() {
        return "筛选";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String data, int enumServiceType) {
    }

    @Override
    public void onFailure(Object msg, int enumServiceType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        monthCb = (CheckBox) findViewById(R.id.cb_month);
        quarterCb = (CheckBox) findViewById(R.id.cb_quarter);
        yearCb = (CheckBox) findViewById(R.id.cb_year);
        signRecyv = (RecyclerView) findViewById(R.id.recyv_sign);
        saveLine = (LinearLayout) findViewById(R.id.line_save);
        cbSave = (CheckBox) findViewById(R.id.cb_save);
        resetTv = (TextView) findViewById(R.id.tv_reset);
        confirmTv = (TextView) findViewById(R.id.tv_confirm);
        saveLine.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        monthCb.setOnCheckedChangeListener(this);
        quarterCb.setOnCheckedChangeListener(this);
        yearCb.setOnCheckedChangeListener(this);
        // Restores the last confirmed period. Checking a box fires onCheckedChanged, which sets
        // dateType: for example, a stored 3 checks the quarter box and leaves dateType at 3. Any
        // value other than 2, 3 or 5 falls back to month.
        int savedDateType = SharePreferencesUtils.getBasePreferencesInteger(this, FilterStatementActivity.class.getName() + "dateType");
        switch (savedDateType) {
            case monthType:
                monthCb.setChecked(true);
                break;
            case quartType:
                quarterCb.setChecked(true);
                break;
            case yearType:
                yearCb.setChecked(true);
                break;
            default:
                monthCb.setChecked(true);
                break;
        }
        // The boxes join the list only after the restore above, so that first setChecked loops
        // over an empty list. It needs no unchecking there because only one box gets checked.
        checkBoxes.add(monthCb);
        checkBoxes.add(quarterCb);
        checkBoxes.add(yearCb);
        signRecyv.setLayoutManager(new LinearLayoutManager(this));
        signAdapter = new SignAdapter(this, signList);
        signRecyv.setAdapter(signAdapter);
        // Each element holds a "title" and a "rows" array of name/id pairs. A group without rows
        // gets an empty contents list, and getIntValue yields 0 for a missing id.
        if (filtArray != null) {
            for (int i = 0; i < filtArray.size(); i++) {
                JSONObject jsonObject = filtArray.getJSONObject(i);
                SignInfo signInfo = new SignInfo();
                signInfo.title = jsonObject.getString("title");
                JSONArray array = jsonObject.getJSONArray("rows");
                ArrayList<SignChildInfo> signChildInfos = new ArrayList<>();
                if (array != null) {
                    for (int j = 0; j < array.size(); j++) {
                        JSONObject childObject = array.getJSONObject(j);
                        SignChildInfo signChildInfo = new SignChildInfo();
                        signChildInfo.name = childObject.getString("name");
                        signChildInfo.id = childObject.getIntValue("id");
                        signChildInfos.add(signChildInfo);
                    }
                }
                signInfo.contents = signChildInfos;
                signList.add(signInfo);
            }
            signAdapter.notifyDataSetChanged();
            // The selection callback is only wired when filter data was passed.
            signAdapter.setCheckSign(this);
        }
        // The flag is stored as a string and compared with "true".
        if (SharePreferencesUtils.getBasePreferencesStr(this, FilterStatementActivity.class.getName() + "isSave").equals("true")) {
            cbSave.setChecked(true);
        }
    }


    @Override
    protected void onBackClick(View view) {
        FilterStatementActivity.this.finish();
    }

    /**
     * Makes the three boxes behave like radio buttons: checking one unchecks the others, and each
     * of those re-enters this method with isChecked false and is drawn grey. Unchecking the
     * checked box directly leaves none checked and keeps the previous dateType.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // mutate() gives this box its own drawable state, so changing its stroke does not recolour
        // other views that share the same background.
        GradientDrawable myGrad = (GradientDrawable) buttonView.getBackground().mutate();
        if (isChecked) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).getId() != buttonView.getId()) {
                    checkBoxes.get(i).setChecked(false);
                }
            }
            myGrad.setStroke(Utils.dp2px(this, 1), getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            buttonView.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            switch (buttonView.getId()) {
                case R.id.cb_month:
                    // These values match monthType, quartType and yearType.
                    dateType = 2;
                    break;
                case R.id.cb_quarter:
                    dateType = 3;
                    break;
                case R.id.cb_year:
                    dateType = 5;
                    break;
            }
        } else {
            myGrad.setStroke(Utils.dp2px(this, 1), getResources().getColor(R.color.wuse34));
            buttonView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存参数
            case R.id.line_save:
                // Flips the box and stores the new state as "true" or "false", which onCreateView
                // and onCreate read back.
                boolean isSave = cbSave.isChecked() ? false : true;
                cbSave.setChecked(isSave);
                String st = isSave ? "true" : "false";
                SharePreferencesUtils.setBasePreferencesStr(this, FilterStatementActivity.class.getName() + "isSave", st);
                break;
            //重置
            case R.id.tv_reset:
                // Reset picks the first child of the first group, when there is one.
                if (!signList.isEmpty() && !signList.get(0).contents.isEmpty()) {
                    idType = signList.get(0).contents.get(0).id;
                }
                // With no groups or an empty first group, idType keeps its current value and is
                // stored as it is.
                SharePreferencesUtils.setBasePreferencesInteger(FilterStatementActivity.this, FilterStatementActivity.class.getName(), idType);
                // Checking month sets dateType to 2 through onCheckedChanged, but the period is
                // only persisted on confirm.
                monthCb.setChecked(true);
                // A new adapter over the same list makes the RecyclerView bind every row again,
                // and the callback has to be set again on it.
                signAdapter = new SignAdapter(this, signList);
                signAdapter.setCheckSign(this);
                signRecyv.setAdapter(signAdapter);
                break;
            //确定
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // The caller receives dateType (2, 3 or 5) and the selected id as "ids". Both are
                // also stored so the next opening starts from them.
                intent.putExtra("dateType", dateType);
                int ids = idType;
                SharePreferencesUtils.setBasePreferencesInteger(FilterStatementActivity.this, FilterStatementActivity.class.getName(), idType);
                SharePreferencesUtils.setBasePreferencesInteger(FilterStatementActivity.this, FilterStatementActivity.class.getName() + "dateType", dateType);
                intent.putExtra("ids", ids);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * SignAdapter calls this when an item is picked. The id stays in memory until reset or confirm
     * writes it to preferences.
     */
    @Override
    public void checked(int id) {
        this.idType = id;
    }
}
