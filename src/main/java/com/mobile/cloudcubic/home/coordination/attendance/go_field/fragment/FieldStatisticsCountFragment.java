/*
 * Shows field-check-in statistics for one day or one month, chosen by the "class" argument, as a
 * static map header, two totals and a paged list of people. Pulling down, pulling up or picking a
 * date builds a request from timeStr, fliterdatetype, isProject and pageIndex, and onSuccess
 * routes the reply by request code into the parsers. Row data is kept in mList, which the adapter
 * shares, so each parse edits that list in place and then notifies the adapter. Tapping a row or
 * the history entry opens another screen with the current date and project flag. A bottom wheel
 * dialog, built once and then reused, sets department from choiselist.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignStatisticsDetailsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.SignHistoryMapActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsCountAdapter;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
* 外勤统计-次数的页面
 **/
public class FieldStatisticsCountFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout sign_history_linear;
    private RelativeLayout range_rela;
    private ImageView rangeImg;
    private TextView range_tx,field_count_tx,client_count_tx;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private FieldStatisticsCountAdapter adapter;
    /**
     * Passed by reference to the adapter in initViews, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<BillBoard> mList = new ArrayList<BillBoard>();
    private LinearLayout dateSelectLy;
    private TextView clockInDateTx;
    /**
     * Always held as yyyy-MM-dd, even in month mode, because it is sent as the time parameter and
     * parsed back with that pattern when the date picker opens.
     */
    private String timeStr;
    /**
     * Read from the arguments and sent as projectid; any value above zero hides the sign-history
     * entry.
     */
    private int isProject;
    /**
     * Filled by setContent and shown by name in the wheel dialog; entries are only appended, never
     * cleared.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    /**
     * pageIndex starts at 1 and goes up by one per pull-up; fliterdatetype is 1 for the day view
     * and 2 for the month view, and stays 0 if the title matches neither.
     */
    private int department, position,pageIndex = 1, fliterdatetype;
    /**
     * Created on the first tap of the classify entry and kept, so later taps show the same dialog
     * and its wheel keeps its last selection.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private String classifyName; //标题

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments must be read before initViews, which branches on the title string and the
        // project flag.
        classifyName = getArguments().getString("class");
        isProject = getArguments().getInt("isProject");
        //设置布局
        View contentView = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticscount_fragment, null);
        initViews(contentView);
        // Runs after initViews, because the request URL depends on the timeStr and fliterdatetype
        // set there.
        getData();
        return contentView;
    }

    @Override
    protected void executeLoad() {

    }

    private void getData() {
        setLoadingDiaLog(true);
        // The page number and page size go to the paged GET helper, not into this URL; code 355
        // marks the reply as statistics for onSuccess.
        String url = "/mobileHandle/myproject/Fieldcheckin.ashx?action=statis&type=" + fliterdatetype + "&time=" + timeStr + "&projectid=" + isProject;
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355, this);
    }

    private void initViews(View v) {
        range_rela = (RelativeLayout) v.findViewById(R.id.range_rela);
        // Sizes the map header from a screen ratio of 0.40.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(getActivity(), 0.40), range_rela);
        rangeImg = (ImageView) v.findViewById(R.id.range_img);
        // The marker position comes from the longitude and latitude static fields of the
        // statistics activity, read once when the view is built.
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(
                "https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1,https://m.app-host.example/image/icon_map_myplace.png,0:"
                        + FieldPunchTheClockStatisticsActivity.longitude + "," + FieldPunchTheClockStatisticsActivity.latitude
                        + "&key=YOUR_AMAP_KEY"
                , rangeImg);
        range_tx = (TextView) v.findViewById(R.id.range_tx);
        field_count_tx = (TextView) v.findViewById(R.id.field_count_tx);
        client_count_tx = (TextView) v.findViewById(R.id.client_count_tx);
        sign_history_linear = (LinearLayout) v.findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);
        if(isProject > 0){
            sign_history_linear.setVisibility(View.GONE);
        }
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The increment is made before the request; onFailure undoes it so a failed page
                // can be requested again.
                pageIndex++;
                getData();
            }
        });
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        adapter = new FieldStatisticsCountAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);

        dateSelectLy = (LinearLayout) v.findViewById(R.id.line_date_select);
        clockInDateTx = (TextView) v.findViewById(R.id.tv_clock_in_date);
        dateSelectLy.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        String month = (c.get(Calendar.MONTH) + 1)+"";
        // Pads month and day to two digits, so month 3 and day 5 give "-03-05".
        timeStr = c.get(Calendar.YEAR) + "-"
                + (month.length() == 1 ?  "0"+month : month) + "-"
                + ((c.get(Calendar.DAY_OF_MONTH)+"").length() == 1 ? "0"+ (c.get(Calendar.DAY_OF_MONTH)):  c.get(Calendar.DAY_OF_MONTH));
        // The title string picks the filter type and the date label: the day view shows the full
        // date, the month view only year and month.
        switch (classifyName) {
            case "日统计":
                fliterdatetype = 1;
                clockInDateTx.setText(timeStr);
                break;
            case "月统计":
                fliterdatetype = 2;
                clockInDateTx.setText(c.get(Calendar.YEAR) + "-"
                        + (month.length() == 1 ?  "0"+month : month));
                break;
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every reply, whatever the request code.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            setDataContent(response);
        }else if (requestCode == 357) {
            setContent(response);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Rolls back the pull-up increment: if page 3 fails, pageIndex returns to 2 and the next
        // pull-up asks for 3 again.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String response) {
        JSONObject josn = Utils.jsonIsTrue(response);
        if (josn.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(josn.getString("data"));
            // The range text and the two totals are replaced on every page, including later pages.
            range_tx.setText("范围："+dataObj.getString("depart"));
            field_count_tx.setText(dataObj.getIntValue("signinCount")+"");
            client_count_tx.setText(dataObj.getIntValue("visitCount")+"");
            JSONArray jsonArray = JSON.parseArray(dataObj.getString("rows"));
            if (jsonArray != null) {
                // Only the first page replaces the list; later pages are appended, so a reload or
                // new date starts fresh.
                if(pageIndex == 1)
                    mList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    BillBoard item = new BillBoard();
                    item.id = obj.getIntValue("guid");
                    item.UserName = obj.getString("UserName");
                    item.name = obj.getString("Name");
                    item.img = obj.getString("ImgUrl");
                    item.positionStr = obj.getString("Remark");
                    item.countStr = obj.getString("VisitCount");
                    item.isException = obj.getIntValue("IsException");
                    try {
                        // The bar value is a percentage of MaxCount: 3 visits out of 12 give 25.
                        // If either field is missing the conversion throws and the bar is set to
                        // 0.
                        item.progressCount = (int) (obj.getFloat("VisitCount") / obj.getFloat("MaxCount") * 100);
                    } catch (Exception e) {
                        item.progressCount = 0;
                    }
                    mList.add(item);
                }
            }
            // Runs even when rows is absent, so the list still redraws after a status-200 reply.
            adapter.notifyDataSetChanged();
        } else {
            // Any status other than 200 shows the server's msg in an alert and leaves the list as
            // it was.
            DialogBox.alert(getActivity(), josn.getString("msg"));
        }
    }

    private void setContent(String response) {
        JSONObject josn = Utils.jsonIsTrue(response);
        if (josn.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(josn.getString("data"));
            // Each row supplies an id, a name and a quantity; the wheel later shows only the
            // names.
            JSONArray jsonArray = JSON.parseArray(dataObj.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    CurrencyEntity item = new CurrencyEntity();
                    item.id = obj.getIntValue("id");
                    item.name = obj.getString("name");
                    item.quantity = obj.getIntValue("quantity");
                    choiselist.add(item);
                }
            }
            // Picks the first entry as the default department until the user confirms another.
            if (choiselist.size() > 0) {
                department = choiselist.get(0).id;
            }
        } else {
            DialogBox.alert(getActivity(), josn.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_company_classify:
                // Builds the wheel dialog only on first use; after that it is just shown again.
                if (alertDialog == null) {
                    showSelectCompanyDialog();
                } else {
                    alertDialog.show();
                }
                break;
            case R.id.sign_history_linear:
                Intent intent = new Intent(getContext(), SignHistoryMapActivity.class);
                // Turns the filter type into the extra the history map expects: day 1 becomes 0,
                // month 2 becomes 1.
                intent.putExtra("intentType", fliterdatetype - 1);
                intent.putExtra("timeStr", timeStr);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
                break;
            case R.id.line_date_select:
                Locale loc = getResources().getConfiguration().locale; //获取当前Locale
                // Sets the process default locale to the resources locale before the picker and
                // date formats are created.
                Locale.setDefault(loc);
                final Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // The picker opens on the date currently in timeStr, so it starts on the last
                    // chosen day.
                    date = sdf1.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The month view still receives a day from the picker, so timeStr
                                // always carries a full date.
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String monthStr = (calendar.get(Calendar.MONTH) + 1)+"";
                                if (classifyName.equals("月统计")) {
                                    clockInDateTx.setText(calendar.get(Calendar.YEAR) + "-"
                                            + (monthStr.length() == 1 ?  "0"+monthStr : monthStr));
                                } else {
                                    // The day view pads the month but not the day of month in the
                                    // label.
                                    clockInDateTx.setText(calendar.get(Calendar.YEAR) + "-"
                                            + (monthStr.length() == 1 ?  "0"+monthStr : monthStr)
                                            + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                                }
                                timeStr = DateFormat.format("yyyy-MM-dd", calendar)
                                        .toString();
                                // A new date always reloads from page 1, which also clears the old
                                // rows.
                                pageIndex = 1;
                                getData();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                Window window = dateDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dateDialog.setTitle("选择时间");
                dateDialog.show();
                // For the month view it hides the picker's day column by walking its child views;
                // the layout differs by SDK level, between 11 and 14 nothing is hidden, and any
                // lookup error is printed and ignored.
                if (classifyName.equals("月统计")) {
                    try {
                        if (Utils.getSDKVersionNumber() < 11) {
                            ((ViewGroup) dateDialog.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                        } else if (Utils.getSDKVersionNumber() > 14) {
                            ((ViewGroup) ((ViewGroup) dateDialog.getDatePicker().getChildAt(0)).getChildAt(0)).findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_confirm:
                alertDialog.dismiss();
                // Uses the index last reported by the wheel's endSelect, which is 0 if the wheel
                // was never moved.
                department = choiselist.get(position).id;
                pageIndex = 1;
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, and it matches the rows because the scroll-list
        // adapter shows mList in order.
        Intent intent = new Intent(getContext(), FieldSignStatisticsDetailsActivity.class);
        intent.putExtra("UserName", mList.get(position).UserName);
        intent.putExtra("name", mList.get(position).name);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("isProject", isProject);
        startActivity(intent);
    }


    private void showSelectCompanyDialog() {
        View outerView = LayoutInflater.from(getContext()).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheelView);
        TextView confirm = (TextView) outerView.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(this);
        // Items come from choiselist at the moment the dialog is first built; entries added later
        // are not shown.
        wv.setData(getHourData(choiselist));
        wv.setCyclic(true);
        // Three rows are visible at a time, and with cyclic set the wheel wraps from last to
        // first.
        wv.setItemNumber(3);
        wv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String name) {
                // Only the position is stored here; department is set from it when the confirm
                // button is tapped.
                position = id;
            }

            @Override
            public void selecting(int id, String name) {
            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before setContentView, and the window's gravity and width are set
        // after that.
        alertDialog.show();
        alertDialog.setContentView(outerView);
        // 获取Window窗口对象
        Window window = alertDialog.getWindow();
        // 设置dialog在底部
        window.setGravity(Gravity.BOTTOM);
        // 获取窗口的布局属性
        WindowManager.LayoutParams mParams = window.getAttributes();
        // 设置宽度铺满
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置属性给Window对象
        window.setAttributes(mParams);
    }

    /**
     * @param list
     * @Description 获取选项名称字符串集合
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> list) {
        // Keeps list order, so a wheel index maps straight back to the same entry in choiselist.
        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            stringList.add(list.get(i).name);
        }
        return stringList;
    }
}
