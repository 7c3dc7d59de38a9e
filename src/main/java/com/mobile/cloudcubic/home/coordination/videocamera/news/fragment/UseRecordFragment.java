/*
 * Shows a paged list of camera use records grouped by month. The list can be filtered by a month
 * or year range, stepped to the previous or next period, and filtered by payment type. Each user
 * action first sets the shared filter fields (beginDate, prevOrNext, fliterdatetype, typeid,
 * pageIndex) and then calls _getData, which posts them with request code 732. onSuccess stores the
 * range the server sends back so the next request can send it again. Pages are merged into the
 * month groups held in beanList, the list that the detail adapter displays.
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

/**
 * 使用记录
 */
public class UseRecordFragment extends SingleBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private View leftIv;
    private View rightIv;
    private ImageView classifyIv;
    private TextView classifyTv;
    private ListViewScroll smsDetailLv;

    private ConstraintLayout allConst;
    private LinearLayout smsClassifyLine; //短信分类布局
    private LinearLayout classifyChildLine; //分类底布局
    private RadioButton monthRadio;
    private RadioButton yearRadio;
    private RadioButton allRadio;
    private RecyclerView balanceRecyv;
    private TextView dateTv;  //日期内容
    private List<SmsMonthBean> beanList = new ArrayList<>();
    private RechargeRecordAdapter detailAdapter;
    private List<SmsType> typeList = new ArrayList<>();
    private SmsClassifyAdapter classAdapter;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    private PullToRefreshScrollView mScrollView;
    /**
     * Relative endpoint for the paged POST in _getData; responses come back to this fragment
     * tagged with request code 732.
     */
    private String headUrl = "/mobileHandle/camera/mokancamera.ashx?action=getusedetails";

    private SimpleDateFormat dateFormat;
    private Calendar changeCalendar;
    private Calendar currentCalendar;
    /**
     * Used only as a flag: when it is non-empty, _getData sends the stored server range, but its
     * own text is never sent.
     */
    private String beginDate = "";

    /**
     * Range bounds from the last successful response, sent back as begindate and enddate so
     * stepping and reloading act on the range currently shown.
     */
    private String fliterBeginDate= "";
    private String fliterEndDate = "";

    /**
     * 1-based page number. Every filter change resets it to 1 so onSuccess clears the list,
     * pull-up raises it, and a failed request rolls it back.
     */
    private int pageIndex = 1;
    private int fliterdatetype = 1;  //按月or按年筛选
    private int prevOrNext = 0;  //上一月下一月
    private int typeid = 0;   //支付类型
    /**
     * Position in typeList of the last picked pay type, so the all radio can refresh that item's
     * highlight.
     */
    private int childPosition;   //记录筛选类型选中位置

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_videocamera_news_camera_rechargerecord_activity, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        leftIv = view.findViewById(R.id.iv_left);
        rightIv = view.findViewById(R.id.iv_right);
        classifyIv = (ImageView) view.findViewById(R.id.iv_sms_classify);
        dateTv = (TextView) view.findViewById(R.id.tv_date);
        classifyTv = (TextView) view.findViewById(R.id.tv_sms_classify);
        mCancleSearchContentBtn = (TextView) view.findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) view.findViewById(R.id.submit_searchcontent_btn);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        // Pay types get ids equal to their list index, 0 and 1, and the picked id is sent as
        // paytype.
        List<String> list = new ArrayList<>();
        list.add("支付宝支付");
        list.add("微信支付");
        for (int i = 0; i < list.size(); i++) {
            SmsType type = new SmsType();
            type.name = list.get(i);
            type.id = i;
            typeList.add(type);
        }

        smsDetailLv = (ListViewScroll) view.findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, getActivity());
        allConst = (ConstraintLayout) view.findViewById(R.id.const_all);
        smsClassifyLine = (LinearLayout) view.findViewById(R.id.line_sms_classify);
        classifyChildLine = (LinearLayout) view.findViewById(R.id.line_classify_child);
        monthRadio = (RadioButton) view.findViewById(R.id.radio_month);
        yearRadio = (RadioButton) view.findViewById(R.id.radio_year);
        allRadio = (RadioButton) view.findViewById(R.id.radio_all);
        balanceRecyv = (RecyclerView) view.findViewById(R.id.recyv_balance_classify);

        detailAdapter = new RechargeRecordAdapter(getActivity(), beanList);
        smsDetailLv.setAdapter(detailAdapter);
        smsClassifyLine.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        allConst.setOnClickListener(this);
        classifyChildLine.setOnClickListener(this);
        monthRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        allRadio.setOnCheckedChangeListener(this);

        classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
        balanceRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        balanceRecyv.setAdapter(classAdapter);
        // Picking a type unchecks the all radio, and onCheckedChanged ignores that unchecked
        // event. Copying the label into beginDate makes it non-empty, so the current range is kept
        // while the list reloads from page 1.
        classAdapter.setListener(new SmsClassifyAdapter.ClassifyChangeListener() {
            @Override
            public void check(int position) {
                allRadio.setChecked(false);
                childPosition = position;
                prevOrNext = 0;
                typeid = typeList.get(childPosition).id;
                beginDate = dateTv.getText().toString();
                pageIndex = 1;
                _getData();
            }
        });

        // Placeholder label for the current month; the first response replaces it with
        // fliterDateText.
        currentCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM");
        String dateStr = dateFormat.format(currentCalendar.getTime());
        dateTv.setText(dateStr+"本月");
    }

    @Override
    protected void executeLoad() {
        _getData();
    }

    public void _getData(){
        HashMap<String, String> map = new HashMap<>();
        // Only the bounds stored from the previous response are sent here. Before any response
        // they are still empty strings, and after a month or year switch beginDate is empty, so no
        // range is sent at all.
        if (!TextUtils.isEmpty(beginDate)){
            map.put("begindate", fliterBeginDate);
            map.put("enddate", fliterEndDate);
        }
        map.put("fliterdatetype", ""+fliterdatetype);  //1-月,3-年
        map.put("prevornext", ""+prevOrNext);  //0-当月1-上月2-下月
        map.put("paytype", ""+typeid);
        setLoadingDiaLog(true);
        // Config.pageSize rows are asked for on page pageIndex; the result arrives in onSuccess or
        // onFailure with 732 as whichApi.
        _Volley().volleyStringRequest_POST_PAGE(headUrl, pageIndex, Config.pageSize,732, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left: //上一月
                // Copying the label only makes beginDate non-empty so the stored range is sent.
                // prevOrNext 1 asks for the period before it, and the response supplies the new
                // bounds and label.
                beginDate = dateTv.getText().toString();
                prevOrNext = 1;
                changeDate(-1);
                pageIndex = 1;
                _getData();
                break;
            case R.id.iv_right: //下一月
                // Same as the left arrow, but value 2 steps one period forward from the stored
                // range.
                beginDate = dateTv.getText().toString();
                prevOrNext = 2;
                changeDate(1);
                pageIndex = 1;
                _getData();
                break;
            // Tapping the summary bar toggles the filter panel open or closed.
            case R.id.const_all:
                if (smsClassifyLine.getVisibility() == View.VISIBLE){
                    smsClassifyLine.setVisibility(View.GONE);
                }else {
                    smsClassifyLine.setVisibility(View.VISIBLE);
                }
                break;
            // A tap that reaches the panel layout closes it. classifyChildLine shares this
            // listener but has no case, so taps on it do nothing.
            case R.id.line_sms_classify:
                 smsClassifyLine.setVisibility(View.GONE);
                break;
            case R.id.cancle_searchcontent_btn:
                // Resets the filters: typeid goes back to 0 and the month radio is checked. That
                // reloads through onCheckedChanged only if month was not already checked, because
                // setChecked fires the listener only on a state change. A fresh adapter drops the
                // pay type highlight, and the panel stays open.
                typeid = 0;
                monthRadio.setChecked(true);
                classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
                balanceRecyv.setAdapter(classAdapter);
                break;
            case R.id.submit_searchcontent_btn:  //筛选
                // Applies the panel's choices without stepping the range, and keeps whatever
                // beginDate currently holds.
                smsClassifyLine.setVisibility(View.GONE);
                prevOrNext = 0;
                pageIndex = 1;
                _getData();
                break;
        }
    }

    private void changeDate(int offset){
        if (changeCalendar == null){
            changeCalendar = Calendar.getInstance();
        }
        changeCalendar.getTime().compareTo(currentCalendar.getTime());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // The "all" option keeps the current range (beginDate is non-empty) and clears the pay
          // type and its highlight through a partial update with payload 1.
          if (buttonView.getId() == R.id.radio_all && isChecked){
              beginDate = dateTv.getText().toString();
              prevOrNext = 0;
              typeid = 0;
              classAdapter.notifyItemChanged(childPosition, 1);
              pageIndex = 1;
              _getData();
          }
          if (buttonView.getId() == R.id.radio_month && isChecked){
              // An empty beginDate leaves begindate and enddate out of the request, so only the
              // type value 1 and the pay type describe the range.
              beginDate = "";
              prevOrNext = 0;
              fliterdatetype = 1;
              pageIndex = 1;
              _getData();
          }
          // Same as the month case, with type value 3.
          if (buttonView.getId() == R.id.radio_year && isChecked){
              beginDate = "";
              prevOrNext = 0;
              fliterdatetype = 3;
              pageIndex = 1;
              _getData();
          }
    }

    @Override
    public void onSuccess(String result, int whichApi) {
        // The dialog and the pull indicator are dismissed before the status check so they also
        // close when the server reports an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (whichApi == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                return;
            }
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // Page 1 replaces the list; later pages are appended to what is already loaded.
            if (pageIndex == 1){
                beanList.clear();
            }
            // Stored so the next arrow tap, type pick or submit can send this range back.
            fliterBeginDate = jsonData.getString("fliterBeginDate");
            fliterEndDate = jsonData.getString("fliterEndDate");
            dateTv.setText(jsonData.getString("fliterDateText"));
            // Groups are merged across pages by date. For example, if page 1 ends with a group for
            // month A and page 2 starts with month A again, page 2's rows join the existing group
            // instead of adding a second header. Page 2's later groups are added as new entries.
            JSONArray jsonArray = jsonData.getJSONArray("group");
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.size(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    SmsMonthBean bean = new SmsMonthBean();
                    bean.date = object.getString("date");
                    bean.getCount = object.getString("count");
                    // same month as the last loaded group: append its rows there
                    if (beanList.size() > 0 && beanList.get(beanList.size() - 1).date.equals(bean.date)){
                        JSONArray childArray = object.getJSONArray("chilRows");
                        if (childArray != null){
                            for (int j = 0; j < childArray.size(); j++){
                                JSONObject jsonChild = childArray.getJSONObject(j);
                                SmsDetailBean detailBean = new SmsDetailBean();
                                detailBean.id = jsonChild.getIntValue("id");
                                detailBean.content = jsonChild.getString("content");
                                detailBean.sendTime = jsonChild.getString("createTime");
                                detailBean.sendCount = jsonChild.getIntValue("count");
                                beanList.get(beanList.size() - 1).beanList.add(detailBean);
                            }
                        }
                        continue;
                    }
                    // A new date: its rows go into a fresh group, which is then appended to the
                    // list.
                    JSONArray childArray = object.getJSONArray("chilRows");
                    if (childArray != null){
                        for (int j = 0; j < childArray.size(); j++){
                            JSONObject jsonChild = childArray.getJSONObject(j);
                            SmsDetailBean detailBean = new SmsDetailBean();
                            detailBean.id = jsonChild.getIntValue("id");
                            detailBean.content = jsonChild.getString("content");
                            detailBean.sendTime = jsonChild.getString("createTime");
                            detailBean.sendCount = jsonChild.getIntValue("count");
                            bean.beanList.add(detailBean);
                        }
                    }
                    beanList.add(bean);
                }
            }
            // One full refresh covers both the merged rows and the new groups.
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int whichApi) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up asks for the same page again; page 1
        // never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads the range already shown from page 1, leaving beginDate and the pay type as they
        // are.
        pageIndex = 1;
        prevOrNext = 0;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up asks for the next page of the range already shown, without stepping it again.
        pageIndex++;
        prevOrNext = 0;
        _getData();
    }
}
