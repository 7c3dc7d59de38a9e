/*
 * Shows paged recharge records that can be filtered by time span and payment type. Arrow taps,
 * radio buttons, the payment type grid, the filter panel buttons and pull gestures each set shared
 * filter fields (beginDate, fliterdatetype, prevOrNext, typeid, pageIndex) and then call _getData,
 * which posts them to one endpoint. onSuccess stores the period bounds and label returned by the
 * server and builds date groups of detail rows in beanList, which the list adapter shows. Each
 * trigger that starts a new query resets pageIndex to 1 before calling _getData, because onSuccess
 * clears the list only on page 1.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.sms.adapter.SmsClassifyAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RechargeRecordFragment extends SingleBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Shared by reference with detailAdapter; onSuccess changes it in place and then notifies the
     * adapter.
     */
    private List<SmsMonthBean> beanList=new ArrayList<>();
    /**
     * Filled in initView with two payment types whose ids equal their list positions, 0 and 1, and
     * shared with classAdapter.
     */
    private List<SmsType> typeList=new ArrayList<>();

    private View leftIv, rightIv;
    private ImageView classifyIv;
    private TextView dateTv, classifyTv;
    private ListViewScroll smsDetailLv;
    private ConstraintLayout allConst;
    private LinearLayout smsClassifyLine,classifyChildLine;
    private RadioButton monthRadio, yearRadio, allRadio;
    private RecyclerView balanceRecyv;

    private RechargeRecordAdapter detailAdapter;
    private SmsClassifyAdapter classAdapter;
    private Calendar currentCalendar, changeCalendar;
    private SimpleDateFormat dateFormat;
    private PullToRefreshScrollView mScrollView;
    private Button mSubmitSearchContentBtn;
    private TextView mCancleSearchContentBtn;
    private String headUrl = "/mobileHandle/camera/mokancamera.ashx?action=getbuydetails"; //充值记录

    /**
     * beginDate only works as a switch: when it is non-empty, the stored fliterBeginDate and
     * fliterEndDate from the last response are sent as the range.
     */
    private String beginDate = "",fliterBeginDate="",fliterEndDate = "";
    /**
     * pageIndex starts at 1; fliterdatetype is 1 for month and 3 for year; prevOrNext is 0 for no
     * shift, 1 for previous and 2 for next; typeid is sent as paytype.
     */
    private int pageIndex = 1,fliterdatetype=1,prevOrNext = 0,childPosition,typeid=0;
    @Override
    protected View onCreate(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mInflater.inflate(R.layout.home_coordination_videocamera_news_camera_rechargerecord_activity, container, false);
        initView(mView);
        // The first load sends no dates, the month span, paytype 0 and page 1.
        _getData();
        return mView;
    }

    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH turns on pull-down refresh and pull-up paging, which are handled by the two
        // OnRefreshListener2 callbacks.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        /**筛选时间，根据type 时间跨度筛选*/
        leftIv = view.findViewById(R.id.iv_left);
        rightIv = view.findViewById(R.id.iv_right);
        classifyIv = view.findViewById(R.id.iv_sms_classify);
        dateTv = view.findViewById(R.id.tv_date);
        classifyTv = view.findViewById(R.id.tv_sms_classify);

        /**筛选充值相关项*/
        mCancleSearchContentBtn = (TextView) view.findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) view.findViewById(R.id.submit_searchcontent_btn);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        List<String> stringList=new ArrayList<>();
        stringList.add("支付宝支付");
        stringList.add("微信支付");
        for (int i = 0; i < stringList.size(); i++) {
            SmsType type=new SmsType();
            type.name=stringList.get(i);
            type.id=i;
            typeList.add(type);
        }
        /**每条详情ListView*/
        smsDetailLv = (ListViewScroll) view.findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, getActivity());

        /**筛选始末时间对应的充值分类*/
        allConst = (ConstraintLayout) view.findViewById(R.id.const_all);
        smsClassifyLine = (LinearLayout) view.findViewById(R.id.line_sms_classify);//外面背景
        classifyChildLine = (LinearLayout) view.findViewById(R.id.line_classify_child);//内面
        monthRadio = (RadioButton) view.findViewById(R.id.radio_month);//本月
        yearRadio = (RadioButton) view.findViewById(R.id.radio_year);//今年
        allRadio = (RadioButton) view.findViewById(R.id.radio_all);//全部
        balanceRecyv = (RecyclerView) view.findViewById(R.id.recyv_balance_classify);//充值类型

        detailAdapter = new RechargeRecordAdapter(getActivity(), beanList);
        smsDetailLv.setAdapter(detailAdapter);

        smsClassifyLine.setOnClickListener(this);//背景
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        allConst.setOnClickListener(this);
        // classifyChildLine has a click listener but no case in onClick, so it takes taps inside
        // the panel and they do not reach the backdrop, which closes the panel.
        classifyChildLine.setOnClickListener(this);
        monthRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        allRadio.setOnCheckedChangeListener(this);

        /**充值类型*/
        classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
        // Payment types are laid out in a three-column grid.
        balanceRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        balanceRecyv.setAdapter(classAdapter);
        classAdapter.setListener(new SmsClassifyAdapter.ClassifyChangeListener() {
            @Override
            public void check(int position) {
                // Unchecking "all" fires onCheckedChanged with false, which is ignored; this lets
                // a later tap on "all" count as a change and reload again.
                allRadio.setChecked(false);
                childPosition = position;
                prevOrNext = 0;
                typeid=typeList.get(childPosition).id;
                // Setting beginDate to the label makes _getData send the current server bounds, so
                // the chosen type is applied inside the period already shown.
                beginDate = dateTv.getText().toString();
                pageIndex = 1;
                _getData();
            }
        });

        currentCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM");
        String date = dateFormat.format(currentCalendar.getTime());
        // The label is replaced by the server's fliterDateText after the first successful load.
        dateTv.setText(date + "本月");
    }

    public void _getData() {
        /**未指定起始时间时不传*/
        HashMap<String, String> map = new HashMap<>();
        // Only whether beginDate is empty is checked; the label text itself is never sent.
        if(!TextUtils.isEmpty(beginDate)){
            map.put("begindate", fliterBeginDate);
            map.put("enddate", fliterEndDate);
        }
        map.put("fliterdatetype", fliterdatetype+"");//1 月  3 年
        map.put("prevornext", prevOrNext+"");//1 上一月或上一年 2下个月或下一年
        map.put("paytype", typeid+"");
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Flag 732 tags this request, so only that branch of onSuccess handles the response.
        _Volley().volleyStringRequest_POST_PAGE(headUrl, pageIndex, Config.pageSize, 732, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Making beginDate non-empty sends the stored bounds together with prevOrNext 1,
                // so the server moves one month or one year back from them, depending on
                // fliterdatetype.
                beginDate = dateTv.getText().toString();
                prevOrNext = 1;
                changeDate(-1);
                // Page 1 makes onSuccess replace the list instead of adding to it.
                pageIndex=1;
                _getData();
                break;
            case R.id.iv_right:
                beginDate = dateTv.getText().toString();
                prevOrNext = 2;
                changeDate(1);
                pageIndex=1;
                _getData();
                break;
            case R.id.const_all:
                // Tapping the summary bar shows or hides the filter panel.
                if (smsClassifyLine.getVisibility() == View.VISIBLE) {
                    smsClassifyLine.setVisibility(View.GONE);
                } else {
                    smsClassifyLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.line_sms_classify:
                smsClassifyLine.setVisibility(View.GONE);
                break;
            // Applies the filter fields already chosen in the panel with no period shift.
            case R.id.submit_searchcontent_btn:
                smsClassifyLine.setVisibility(View.GONE);
                prevOrNext = 0;
                pageIndex = 1;
                _getData();
                break;
            // Cancel does not reload by itself; checking monthRadio reloads through
            // onCheckedChanged only if it was not checked already.
            case R.id.cancle_searchcontent_btn:
                typeid = 0;
                monthRadio.setChecked(true);
                classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
                balanceRecyv.setAdapter(classAdapter);
                break;
        }
    }

    private void changeDate(int status) {
        if (changeCalendar == null) {
            changeCalendar = Calendar.getInstance();
        }
        changeCalendar.getTime().compareTo(currentCalendar.getTime());
    }

    /**
     * 筛选时间：全部、本月、今年
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch acts only when isChecked is true, so a radio being unchecked by another is
        // ignored.
        if (buttonView.getId() == R.id.radio_all) {
            if (isChecked) {
                // "All" keeps the current date range but notifies the stored type item with
                // payload 1 and clears typeid.
                beginDate = dateTv.getText().toString();
                prevOrNext = 0;
                typeid = 0;
                classAdapter.notifyItemChanged(childPosition,1);
                pageIndex=1;
                _getData();
            }
        }
        if (buttonView.getId() == R.id.radio_month) {
            if (isChecked) {
                // Clearing beginDate sends no dates, so the server picks the range for the span
                // type alone.
                beginDate = "";
                prevOrNext = 0;
                fliterdatetype=1;
                pageIndex=1;
                _getData();
            }
        }
        if (buttonView.getId() == R.id.radio_year) {
            if (isChecked) {
                beginDate = "";
                prevOrNext = 0;
                fliterdatetype=3;
                pageIndex=1;
                _getData();
            }
        }
    }

    /**
     * 按日期分组，与已有最后一组日期相同的分组合并到该组
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Ends the pull indicator on both the success path and the error path.
        mScrollView.onRefreshComplete();
        if (flag == 732) {
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                JSONObject object = objects.getJSONObject("data");
                // Page 1 replaces the groups, and later pages are added to them.
                if(pageIndex==1) {
                    beanList.clear();
                }
                // These bounds are sent by later requests whenever beginDate is not empty.
                fliterBeginDate = object.getString("fliterBeginDate");
                fliterEndDate = object.getString("fliterEndDate");
                dateTv.setText(object.getString("fliterDateText"));
                JSONArray groupArray = object.getJSONArray("group");
                if(groupArray!=null){
                    for (int i = 0; i < groupArray.size(); i++) {
                        JSONObject groups = groupArray.getJSONObject(i);//一级
                        SmsMonthBean bean=new SmsMonthBean();
                        bean.date=groups.getString("date");
                        bean.getCount=groups.getString("count");
                        // Rows of a group whose date equals the last stored group's date are
                        // merged into that group. For example, page 1 ends with date D and 3 rows,
                        // and page 2 starts with D and 2 rows, giving one group of 5 rows that
                        // keeps page 1's count text.
                        if(beanList.size()>0){
                            if(beanList.get(beanList.size()-1).date.equals(bean.date)){
                                JSONArray childArray = groups.getJSONArray("chilRows");//二级
                                if(childArray!=null){
                                    for (int j = 0; j < childArray.size(); j++) {
                                        JSONObject childs = childArray.getJSONObject(j);//二级具体
                                        SmsDetailBean detailBean=new SmsDetailBean();
                                        detailBean.id=childs.getIntValue("id");
                                        detailBean.content=childs.getString("content");
                                        detailBean.sendTime=childs.getString("createTime");
                                        detailBean.sendCount=childs.getIntValue("count");
                                        beanList.get(beanList.size()-1).beanList.add(detailBean);
                                    }
                                }
                                // Skips adding the new bean, because its rows now sit in the
                                // existing group.
                                continue;
                            }
                        }
                        JSONArray childArray = groups.getJSONArray("chilRows");//二级
                        if(childArray!=null){
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childs = childArray.getJSONObject(j);//二级具体
                                SmsDetailBean detailBean=new SmsDetailBean();
                                detailBean.id=childs.getIntValue("id");
                                detailBean.content=childs.getString("content");
                                detailBean.sendTime=childs.getString("createTime");
                                detailBean.sendCount=childs.getIntValue("count");
                                bean.beanList.add(detailBean);
                            }
                        }
                        beanList.add(bean);
                    }
                }
                detailAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the server's msg is shown and the list is left as it was.
                DialogBox.alert(getActivity(), (objects.getString("msg")));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure pageIndex is rolled back, so the next pull-up asks for the same page again.
        if (pageIndex > 1) {
            // Never goes below 1; a failed page-1 load stays at page 1.
            pageIndex--;
        }
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads the first page with the current filters and no period shift.
        pageIndex = 1;
        prevOrNext = 0;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up clears prevOrNext, so the next page stays in the range of the last response.
        prevOrNext = 0;
        // Asks for the next page; onFailure takes this step back if the request fails.
        pageIndex++;
        _getData();
    }

    @Override
    protected void executeLoad() {

    }

}
