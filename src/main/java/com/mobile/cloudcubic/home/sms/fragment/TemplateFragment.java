/*
 * Shows a read-only list of SMS templates of the type from the arguments in a RecyclerView,
 * fetched lazily through LazyFragment in pages of 20. Tapping a row calls click, which fills a
 * bottom dialog with that template's title, category name, length and content. Every SmsType event
 * sets the category filter and reloads from page 1. Each successful response rebuilds or extends
 * the list, swaps between the list and the empty placeholder, and posts a TemplateCount event with
 * the counts from the response. A click on the tv_check view opens SmsSendActivity with type 2.
 */
package com.mobile.cloudcubic.home.sms.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsContentAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsContentBean;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.home.sms.bean.TemplateCount;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信模板列表
 */

public class TemplateFragment extends LazyFragment implements SmsContentAdapter.SmsContentClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {


    private View v;
    /**
     * Built on the first tap and reused afterwards; titleTv, nameTv, lengthTv and contentTv are
     * views inside it.
     */
    private AlertDialog alertDialog;
    private PullToRefreshScrollView pullScrollview;
    private RecyclerView smsClassifyRecyv;
    private TextView titleTv, nameTv, lengthTv, contentTv;
    private List<SmsContentBean> list = new ArrayList<>();
    private SmsContentAdapter adapter;
    private int pageIndex = 1;
    private String urlHead = "/mobilehandle/users/sms_terrace.ashx?action=gettemplate";
    /**
     * Holds the whole "&catagoryid=..." query part, or an empty string for no filter.
     */
    private String catagoryid = "";
    private int type;
    private LinearLayout nocontentLine;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Missing arguments are ignored and type stays 0.
            type = getArguments().getInt("type");
        } catch (Exception e) {
        }
        // The view is inflated once and reused; EventBus registration below happens once per
        // fragment, and unregistering happens only in onDestroy.
        if (v == null) {
            v = inflater.inflate(R.layout.home_sms_template_fragment, null);
            initView();

        }
        if (!EventBus.getDefault().isRegistered(TemplateFragment.this)) {
            EventBus.getDefault().register(TemplateFragment.this);
        }
        return v;
    }

    @Override
    protected void loadData() {
        getData();

    }

    private void getData() {
        setLoadingDiaLog(true);
        // Example: type 2 and an event with stringId 7 give
        // ...action=gettemplate&typeId=2&catagoryid=7; page and size 20 are passed separately.
        _Volley().volleyStringRequest_GET_PAGE(urlHead + "&typeId=" + type + catagoryid, pageIndex, 20, 732, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        nocontentLine = v.findViewById(R.id.line_nocontent);
        pullScrollview = v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        smsClassifyRecyv = v.findViewById(R.id.recyv_sms_classify);
        adapter = new SmsContentAdapter(getActivity(), list);
        smsClassifyRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        smsClassifyRecyv.setAdapter(adapter);
        // Row taps come back through click(position).
        adapter.setListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Every category event applies here, with no id filter, and reloads starting again from
     * page 1.
     */
    public void onEventMainThread(SmsType smsType) {
        catagoryid = "&catagoryid=" + smsType.stringId;
        pageIndex = 1;
        getData();
    }

    @Override
    public void click(int position) {
        showDialog(position);
    }

    private void showDialog(int position) {
        if (alertDialog == null) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.home_sms_content, null);
            titleTv = root.findViewById(R.id.tv_title);
            nameTv = root.findViewById(R.id.tv_classify);
            lengthTv = root.findViewById(R.id.tv_text_length);
            contentTv = root.findViewById(R.id.tv_content);
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
            alertDialog.setCanceledOnTouchOutside(true);
            // show runs before setContentView because AlertDialog builds its own content when
            // first shown, which would replace a view set earlier.
            alertDialog.show();
            alertDialog.setContentView(root);
            Window window = alertDialog.getWindow();
            // The dialog sits at the bottom and spans the full screen width.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } else {
            alertDialog.show();
        }
        // The views are refilled on every tap, so the reused dialog shows the tapped row; position
        // indexes list directly.
        SmsContentBean bean = list.get(position);
        titleTv.setText(bean.title);
        nameTv.setText(bean.name);
        // textLength is the raw fontcount string followed by the 个字 suffix.
        lengthTv.setText(bean.textLength + "个字");
        contentTv.setText(bean.content);
    }

    @Override
    public void onClick(View v) {
        // Only the tv_check view starts the send screen; other clicks do nothing.
        if (v.getId() == R.id.tv_check) {
            Intent intent = new Intent(getActivity(), SmsSendActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String json, int st) {
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(json);
        // This path leaves pageIndex as it is; only onFailure steps it back.
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), obj.getString("msg"));
            return;
        }
        // Page 1 replaces the rows; later pages append.
        if (pageIndex == 1) {
            list.clear();
        }

        JSONObject jsonObject = obj.getJSONObject("data");
         JSONArray array =jsonObject.getJSONArray("rows");
                // Only a non-empty page notifies the adapter and shows the list; the size check
                // below then decides the placeholder.
                if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {

                JSONObject json2 = array.getJSONObject(i);
                SmsContentBean bean = new SmsContentBean();
                bean.beanId = json2.getString("id");
                bean.title = json2.getString("title");
                bean.content = json2.getString("content");
                bean.name = json2.getString("name");
                bean.subcontent = json2.getString("subcontent");
                bean.textLength = json2.getString("fontcount");
                list.add(bean);

            }
            adapter.notifyDataSetChanged();
                    nocontentLine.setVisibility(View.GONE);
                    smsClassifyRecyv.setVisibility(View.VISIBLE);
        }
                // Example: page 1 with no rows clears list, so the placeholder replaces the list;
                // an empty page 3 keeps the earlier rows and leaves the views as they are.
                if(list.size()==0){
                    nocontentLine.setVisibility(View.VISIBLE);
                    smsClassifyRecyv.setVisibility(View.GONE);
                }
        // Posted after every successful response, on later pages too; missing keys give 0.
        TemplateCount count = new TemplateCount();
        count.companycount = jsonObject.getIntValue("companycount");
        count.mytempcount = jsonObject.getIntValue("mytempcount");
        EventBus.getDefault().post(count);
    }

    @Override
    public void onFailure(Object json, int st) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // Undoes the pull-up increment so a failed page is asked for again on the next pull-up.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator closes at once; the loading dialog covers the wait for the response.
        refreshView.onRefreshComplete();
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
        pageIndex = pageIndex + 1;
        getData();
    }
}
