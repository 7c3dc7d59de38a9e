/*
 * Lists SMS templates of the typeId from the arguments in pages of 20, first fetched by
 * LazyFragment once the fragment is visible. SmsSelect events whose page matches this fragment
 * switch every row's isSelect flag, select or clear all through the adapter, or reload; SmsType
 * events tagged 732 change the category filter and reload. Each successful response rebuilds or
 * extends the list and posts a TemplateCount event with the company and own template counts read
 * from it. Pull-down reloads page 1 and pull-up fetches the next page.
 */
package com.mobile.cloudcubic.home.sms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.adapter.TemplateItemAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsContentBean;
import com.mobile.cloudcubic.home.sms.bean.SmsSelect;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.home.sms.bean.TemplateCount;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class TemplateEditFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private View v;
    private PullToRefreshScrollView pullScrollview;
    private ListView smsClassifyLv;
    private ArrayList<SmsContentBean> list = new ArrayList<>();
    private TemplateItemAdapter adapter;
    private int pageIndex = 1;
    /**
     * Empty until an SmsType event sets it; the query then still carries catagoryid with no value.
     */
    private String catagoryid = "";
    /**
     * page tells which fragment an SmsSelect event targets and is also passed to the adapter.
     */
    private int page, typeId;
    /**
     * Separate from LazyFragment's private flag of the same name.
     */
    boolean isVisible;
    /**
     * New rows take this as their isSelect value, so pages loaded after case 0 arrive flagged too.
     */
    private boolean isEditStatus;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            page = getArguments().getInt("page");
            typeId = getArguments().getInt("typeId");
        } catch (Exception e) {
        }
        // Only builds the list here; the first request waits for loadData.
        if (v == null) {
            v = inflater.inflate(R.layout.home_sms_template_edit_fragment, null);

            initView();

        }
        // Subscribes the onEventMainThread methods, which EventBus calls on the main thread.
        EventBus.getDefault().register(this);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call keeps the lazy load working; without it goData never sees the fragment as
        // visible.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    protected void loadData() {
        getData();

    }

    private void getData() {
        setLoadingDiaLog(true);
        // typeId and catagoryid go in the query string; the page number and size 20 are passed
        // separately.
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/users/sms_terrace.ashx?action=gettemplate&typeId=" + typeId+"&catagoryid="+catagoryid, pageIndex, 20, 732, this);

    }

    private void initView() {
        pullScrollview = v.findViewById(R.id.pullScrollview);
        smsClassifyLv = v.findViewById(R.id.lv_sms_classify);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(smsClassifyLv, getActivity());
        adapter = new TemplateItemAdapter(getActivity(), list, page);
        smsClassifyLv.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(SmsSelect smsSelect) {
        // Events carrying another page value are ignored.
        if (smsSelect.page != page) {
            return;
        }
        // Codes 0 and 1 set isSelect on every row to true or false and remember it for new rows; 2
        // and 3 go to adapter.selectAll; 5 reloads from page 1; any other code does nothing.
        switch (smsSelect.tpye) {
            case 0:
                isEditStatus = true;
                for (int i = 0; i < list.size(); i++) {
                    SmsContentBean bean = list.get(i);
                    bean.isSelect = true;
                    list.set(i, bean);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                isEditStatus = false;
                for (int i = 0; i < list.size(); i++) {
                    SmsContentBean bean = list.get(i);
                    bean.isSelect = false;
                    list.set(i, bean);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                adapter.selectAll(true);
                break;
            case 3:
                adapter.selectAll(false);
                break;
          case 5:
                pageIndex=1;
                getData();
                break;
        }


    }


    public void onEventMainThread(SmsType smsType) {
        // Only category events tagged 732 change the filter. pageIndex is reset, so the
        // filtered result replaces the list from page 1.
        if (smsType.id == 732 ) {
            catagoryid = String.valueOf(smsType.stringId);
            pageIndex = 1;
            getData();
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
        // Page 1 replaces the rows; later pages append after those already shown.
        if (pageIndex == 1) {
            list.clear();
        }

        JSONObject jsonObject = obj.getJSONObject("data");
         JSONArray array =jsonObject.getJSONArray("rows");
            for (int i = 0; i < array.size(); i++) {

                JSONObject json2 = array.getJSONObject(i);
                SmsContentBean bean = new SmsContentBean();
                    bean.isSelect=isEditStatus;
                bean.beanId = json2.getString("id");
                bean.title = json2.getString("title");
                bean.content = json2.getString("content");
                bean.name = json2.getString("name");
                bean.subcontent = json2.getString("subcontent");
                bean.textLength = json2.getString("fontcount");
                bean.time = json2.getString("createtime");
                list.add(bean);

            }
            // Posted after every successful response, on later pages too; missing keys give 0.
            TemplateCount count = new TemplateCount();
            count.companycount = jsonObject.getIntValue("companycount");
            count.mytempcount = jsonObject.getIntValue("mytempcount");
            EventBus.getDefault().post(count);
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object json, int st) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // Undoes the pull-up increment so the next pull-up asks for the same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator closes at once; the loading dialog covers the wait.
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
