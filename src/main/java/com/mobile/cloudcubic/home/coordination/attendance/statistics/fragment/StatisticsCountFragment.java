/*
 * Shows an attendance summary whose mode comes from the "class" argument: 日统计 (per day, with a
 * ring chart), 月统计 (per month) or 我的. On load it posts a report request (code 355) for the current
 * date, department and date-filter type, and it fetches the department list (code 357). onSuccess
 * uses that code to send each reply either to setDataContent, which fills the counts and the
 * category grid, or to setContent, which fills the department choices. Pulling down, picking a
 * date or confirming a department each resend the report request with the updated timeStr or
 * department. Taps on the rank panels, the detail link and the grid items open other screens and
 * pass along timeStr, department and the mode's date-filter type.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.ClockInClassifyDetailActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.NotArrangeActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.RankListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.StatisticeDetailActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.StatisticeInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClickInInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.AnnulusView;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for its own views and for the tv_confirm button in the department
 * dialog. It also receives grid item taps from StatisticeInfoAdapter.
 */
public class StatisticsCountFragment extends SingleBaseFragment implements View.OnClickListener, StatisticeInfoAdapter.IStatisticeClick {

    private PullToRefreshScrollView mScrollView;
    private TextView arrivalCountTv;
    private TextView checkDetailTv;
    private RelativeLayout numberOfPeopleRel;
    private LinearLayout dateSelectLy;
    private LinearLayout companyClassifyLy;
    private TextView clockInClassifyTx;
    private TextView clockInDateTx;
    private RecyclerView statisticeRecyv;
    private StatisticeInfoAdapter statisticeInfoAdapter;
    /**
     * The adapter is given this same list instance, so setDataContent refills the list in place
     * and then notifies the adapter instead of replacing the list.
     */
    private List<ClickInInfo> clickInInfoList = new ArrayList<>();
    private String classifyName;
    /**
     * Set to 1 in 日统计 mode and 2 in 月统计 mode; in 我的 mode it keeps its default 0. It is sent as the
     * fliterdatetype query value.
     */
    private int fliterdatetype;
    private LinearLayout arrive_early_linear, diligence_linear, late_linear;
    private TextView tv_arrival_early, tv_hard_wroking, tv_late, arrive_early_tx, diligence_tx, late_tx;
    private AnnulusView annulusView;
    /**
     * Sent as the department query value. It stays 0 until setContent or the dialog's confirm
     * button assigns an id from choiselist.
     */
    private int department;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * The date sent as attendancetime. initViews builds it with a zero-padded month and an
     * unpadded day, and a date picked in the dialog replaces it with a fully padded yyyy-MM-dd
     * string.
     */
    private String timeStr;
    /**
     * Department entries in the same order as the wheel's names, so a wheel index can be used
     * directly as an index into this list.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    /**
     * Index of the wheel item where the last selection ended. It starts at 0, so confirming
     * without scrolling picks the first department.
     */
    private int position;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initViews, because the switch at the end of initViews depends on this value.
        classifyName = getArguments().getString("class");
        View inflate = inflater.inflate(R.layout.home_coordination_attendance_statistice_month, null);
        initViews(inflate);
        return inflate;
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("attendancetime", timeStr);
        // department is still at its default 0 here, because the department list is requested on
        // the next line and setContent only sets department when that reply arrives. Setting it
        // does not resend this report.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getmanagereport&department=" + department + "&fliterdatetype=" + fliterdatetype, 355, params, this);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getdepartmentfliter", 357, this);
    }

    /***
     * 初始化控件
     */
    private void initViews(View inflate) {
        mScrollView = (PullToRefreshScrollView) inflate.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling in both directions, but only pull-down loads data; pull-up
        // just ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("attendancetime", timeStr);
                // Sends only the report request; the department list is not fetched again, so
                // choiselist keeps its entries.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getmanagereport&department=" + department + "&fliterdatetype=" + fliterdatetype, 355, params, StatisticsCountFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        arrivalCountTv = (TextView) inflate.findViewById(R.id.tv_arrive_count);
        checkDetailTv = (TextView) inflate.findViewById(R.id.tv_check_detail);
        numberOfPeopleRel = (RelativeLayout) inflate.findViewById(R.id.rel_number_of_people);
        dateSelectLy = (LinearLayout) inflate.findViewById(R.id.line_date_select);
        companyClassifyLy = (LinearLayout) inflate.findViewById(R.id.line_company_classify);
        clockInClassifyTx = (TextView) inflate.findViewById(R.id.tv_clock_in_classify);
        clockInDateTx = (TextView) inflate.findViewById(R.id.tv_clock_in_date);
        tv_arrival_early = (TextView) inflate.findViewById(R.id.tv_arrival_early);
        tv_hard_wroking = (TextView) inflate.findViewById(R.id.tv_hard_wroking);
        tv_late = (TextView) inflate.findViewById(R.id.tv_late);
        arrive_early_linear = (LinearLayout) inflate.findViewById(R.id.arrive_early_linear);
        diligence_linear = (LinearLayout) inflate.findViewById(R.id.diligence_linear);
        late_linear = (LinearLayout) inflate.findViewById(R.id.late_linear);
        arrive_early_tx = (TextView) inflate.findViewById(R.id.arrive_early_tx);
        diligence_tx = (TextView) inflate.findViewById(R.id.diligence_tx);
        late_tx = (TextView) inflate.findViewById(R.id.late_tx);
        arrive_early_linear.setOnClickListener(this);
        diligence_linear.setOnClickListener(this);
        late_linear.setOnClickListener(this);
        dateSelectLy.setOnClickListener(this);
        companyClassifyLy.setOnClickListener(this);
        checkDetailTv.setOnClickListener(this);
        statisticeRecyv = (RecyclerView) inflate.findViewById(R.id.recyv_statistice);
        statisticeInfoAdapter = new StatisticeInfoAdapter(getContext(), clickInInfoList);
        // Four columns, so the category entries from the report's rows fill the grid four per
        // line.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        statisticeRecyv.setLayoutManager(layoutManager);
        statisticeInfoAdapter.addIStatisticeClick(this);
        statisticeRecyv.setAdapter(statisticeInfoAdapter);

        Calendar calendar = Calendar.getInstance();
        // The month is zero-based in Calendar, hence the +1. For month 3, "3" has length 1 and
        // becomes "03", while a day of 5 stays "5" in timeStr.
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        timeStr = calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + calendar.get(Calendar.DATE);

        // The mode decides which views show and which fliterdatetype is sent. In 我的 mode the date
        // text is not set and annulusView is never looked up.
        switch (classifyName) {
            case "我的":
                numberOfPeopleRel.setVisibility(View.GONE);
                break;
            case "日统计":
                // The ring view is looked up only in this mode. setDataContent relies on its try
                // block for the other modes, where annulusView stays null.
                annulusView = (AnnulusView) inflate.findViewById(R.id.annulusView);
                fliterdatetype = 1;
                clockInDateTx.setText(timeStr);
                break;
            case "月统计":
                numberOfPeopleRel.setVisibility(View.GONE);
                fliterdatetype = 2;
                // The label shows only year and month, while timeStr keeps the full date that is
                // sent to the server.
                clockInDateTx.setText(calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month));
                arrive_early_tx.setText("早到月榜");
                diligence_tx.setText("勤奋月榜");
                late_tx.setText("迟到月榜");
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh animation for every reply, including the department list reply,
        // which no pull ever requested.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            setDataContent(result);
        } else if (requestCode == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Both requests share this handler, so any failure only hides the loading dialog and
        // reports the error.
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String result) {
        // The reply must carry status 200. Otherwise the server's msg is shown and neither the
        // labels nor the grid change.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
            // Shown as signed/total, for example "12/20".
            arrivalCountTv.setText(dataObject.getString("signPersonQuantity") + "/" + dataObject.getString("totalQuantity"));
            tv_arrival_early.setText(dataObject.getString("zdRankQuantity") + "");
            tv_hard_wroking.setText(dataObject.getString("qfRankQuantity") + "");
            tv_late.setText(dataObject.getString("cdRankQuantity") + "");

            try {
                // For 12 signed out of 20 the fraction is 0.6. A total of 0 gives NaN or Infinity
                // instead of an exception, because this is float division. The catch covers a
                // failing setPercentage call, such as in modes where annulusView was not assigned.
                float f = dataObject.getFloatValue("signPersonQuantity") / dataObject.getFloatValue("totalQuantity");
                annulusView.setPercentage(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before the rows are parsed, so a reply without rows leaves the grid empty
            // rather than stale.
            clickInInfoList.clear();
            JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    ClickInInfo clickInInfo = new ClickInInfo();
                    clickInInfo.id = jsonObject1.getIntValue("id");
                    clickInInfo.hint = jsonObject1.getString("content");
                    clickInInfo.quantity = jsonObject1.getString("quantity");
                    clickInInfo.fontColor = jsonObject1.getString("fontColor");
                    clickInInfoList.add(clickInInfo);
                }
            }
            statisticeInfoAdapter.notifyDataSetChanged();
        }
    }

    private void setContent(String result) {
        // Uses the same status check as setDataContent, but on success it appends department
        // entries rather than replacing any list.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    CurrencyEntity currencyEntity = new CurrencyEntity();
                    currencyEntity.id = jsonObject1.getIntValue("id");
                    currencyEntity.name = jsonObject1.getString("name");
                    currencyEntity.quantity = jsonObject1.getIntValue("quantity");
                    choiselist.add(currencyEntity);
                }
            }
            // The first department becomes the current filter and label, for example "name(5人)".
            // The report is not requested again here.
            if (choiselist.size() > 0) {
                department = choiselist.get(0).id;
                clockInClassifyTx.setText(choiselist.get(0).name + "(" + choiselist.get(0).quantity + "人)");
            }
        }
    }

    @Override
    public void onClick(View v) {
        final Calendar c;
        SimpleDateFormat sdf;
        Date date = null;
        switch (v.getId()) {
            case R.id.line_date_select:
                // Sets the process default locale to the configuration's locale before the date is
                // parsed and the picker is built.
                Locale.setDefault(getResources().getConfiguration().locale);
                c = Calendar.getInstance();
                // Parsing the unpadded day from initViews still works, because SimpleDateFormat
                // accepts a single digit for dd.
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datePicker, int y, int m, int day) {
                                // The picker passes a zero-based month, which matches what
                                // Calendar.set expects.
                                c.set(y, m, day);
                                String month = (c.get(Calendar.MONTH) + 1) + "";
                                // The label follows the mode: year-month in 月统计 and a full date
                                // otherwise. In both cases timeStr below keeps year, month and
                                // day.
                                if (classifyName.equals("月统计")) {
                                    clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month));
                                } else {
                                    clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + c.get(Calendar.DATE));
                                }
                                // android.text.format.DateFormat pads every field, so day 5
                                // becomes "05" here even though the label above shows "5".
                                CharSequence strDate = DateFormat.format("yyyy-MM-dd", c);
                                timeStr = strDate.toString();
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<>();
                                params.put("attendancetime", timeStr);
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getmanagereport&department=" + department + "&fliterdatetype=" + fliterdatetype, 355, params, StatisticsCountFragment.this);

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                dpd.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent); // 设置Dialog的背景为透明
                dpd.setTitle("选择时间");  // 设置对话框名称
                // The day field can only be hidden after show(), because the picker's child views
                // are looked up from the dialog that is now shown.
                dpd.show();

                //隐藏月统计datapicker日视图（该界面只显示年、月）
                if (classifyName.equals("月统计")) {
                    try {
                        if (Utils.getSDKVersionNumber() < 11) {
                            ViewGroup table = (ViewGroup) dpd.getDatePicker().getChildAt(0);
                            table.getChildAt(2).setVisibility(View.GONE);
                        } else {
                            if (Utils.getSDKVersionNumber() > 14) {
                                ViewGroup contentView = (ViewGroup) dpd.getDatePicker().getChildAt(0);
                                ViewGroup group = (ViewGroup) contentView.getChildAt(0);
                                // Finds the platform's own "day" view id by name through the
                                // system resources.
                                group.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.line_company_classify:
                // The dialog is built once, and only when departments have been loaded. Later taps
                // reshow the same dialog, so its wheel keeps the names present when it was first
                // built.
                if (alertDialog == null) {
                    if (choiselist.size() > 0) {
                        showSelectCompanyDialog();
                    }
                } else {
                    alertDialog.show();
                }
                break;
            case R.id.tv_check_detail:
                Intent intent = new Intent(getContext(), StatisticeDetailActivity.class);
                // An id of 0 is passed because this link does not come from a grid category.
                intent.putExtra("id", 0);
                intent.putExtra("department", department);
                intent.putExtra("timeStr", timeStr);
                startActivity(intent);
                break;
            case R.id.arrive_early_linear:
                // flitertype is 1, 2 or 3 to match the three panels. fliterDateType is 2 in 月统計
                // mode and 1 in every other mode, including 我的.
                if (classifyName.equals("月统计")) {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 1).putExtra("fliterDateType", 2).putExtra("initType", 1));
                } else {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 1).putExtra("fliterDateType", 1).putExtra("initType", 1));
                }
                break;
            case R.id.diligence_linear:
                if (classifyName.equals("月统计")) {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 2).putExtra("fliterDateType", 2).putExtra("initType", 1));
                } else {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 2).putExtra("fliterDateType", 1).putExtra("initType", 1));
                }
                break;
            case R.id.late_linear:
                if (classifyName.equals("月统计")) {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 3).putExtra("fliterDateType", 2).putExtra("initType", 1));
                } else {
                    startActivity(new Intent(getContext(), RankListActivity.class).putExtra("timeStr", timeStr).putExtra("flitertype", 3).putExtra("fliterDateType", 1).putExtra("initType", 1));
                }
                break;
            // Clicked from the wheel dialog, which is why alertDialog is already built. It applies
            // the wheel's ending position to department and the label, then reloads the report
            // only.
            case R.id.tv_confirm:
                alertDialog.dismiss();
                department = choiselist.get(position).id;
                clockInClassifyTx.setText(choiselist.get(position).name + "(" + choiselist.get(position).quantity + "人)");
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getmanagereport&department=" + department + "&fliterdatetype=" + fliterdatetype, 355, params, this);
                break;
        }
    }

    /**
     * position indexes clickInInfoList in the same order that setDataContent added the report
     * rows.
     */
    @Override
    public void itemClick(int position) {
        //跳转到考勤未排班界面
        if (clickInInfoList.get(position).id == 8) {
            Intent intent = new Intent(getContext(), NotArrangeActivity.class);
            intent.putExtra("timeStr", timeStr);
            startActivity(intent);
        } else {
            // In 月统计 mode the category's text is also passed as the title; in the other modes only
            // the id, department and timeStr are sent.
            if (classifyName.equals("月统计")) {
                Intent intent = new Intent(getContext(), ClockInClassifyDetailActivity.class);
                intent.putExtra("id", clickInInfoList.get(position).id);
                intent.putExtra("title", clickInInfoList.get(position).hint);
                intent.putExtra("department", department);
                intent.putExtra("timeStr", timeStr);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), StatisticeDetailActivity.class);
                intent.putExtra("id", clickInInfoList.get(position).id);
                intent.putExtra("department", department);
                intent.putExtra("timeStr", timeStr);
                startActivity(intent);
            }
        }
    }

    private void showSelectCompanyDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        TextView textView = (TextView) view.findViewById(R.id.tv_confirm);
        // The confirm button routes back to this fragment's onClick through its tv_confirm case.
        textView.setOnClickListener(this);
        // The wheel lists department names in choiselist order, which keeps the wheel index and
        // the list index the same.
        wheelView.setData(getHourData(choiselist));
        wheelView.setCyclic(true);
        wheelView.setItemNumber(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only the position where a selection ends is kept; intermediate positions
                // reported through selecting are ignored.
                position = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The content is set after show() because the dialog builds its own layout when first
        // shown, and setting the view afterwards replaces that layout with the wheel.
        alertDialog.setContentView(view);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // A full-width window anchored at the bottom makes the dialog appear as a sheet along the
        // bottom edge.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Maps each entry to its name and keeps the order. An empty list gives an empty list, although
     * showSelectCompanyDialog is only reached when choiselist is non-empty.
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> list) {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            data.add(list.get(i).name);
        }
        return data;
    }
}
