/*
 * One page of the decoration-standard screen: it loads a paged list of items for the category id
 * in its arguments and shows them through DecorationAdapter inside a pull-to-refresh scroll view.
 * Pulling down, or receiving the com.mobile.cloudcubic.refresh.all broadcast, clears the list and
 * reloads page 1; pulling up requests the next page, whose rows are added after the others. Every
 * request uses tag 355 and arrives at onSuccess, which closes the dialog and refresh indicator
 * before setContent parses the rows. Tapping a row opens HyDropowerActivity with that item's id.
 */
package com.mobile.cloudcubic.home.project.standard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class FragmentHydropower extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,HttpManagerIn{

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private DecorationAdapter adapter;
    private List<EntityDecoration> setEntity;
    /**
     * pageIndex counts from 1 and pageSize is sent with every request; id is the category, left at
     * 0 when there are no arguments.
     */
    private int pageIndex = 1, pageSize = 20,id;
    /**
     * True once the receiver is registered; onResume and onDestroy check it.
     */
    private boolean isRegrise;
    private LoadingDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_hydropower_all_fragment, container, false);
        // Fields outlive the view, so a dialog left from an earlier view is dismissed before a new
        // one is made.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        Bundle bundle = getArguments();
        if(bundle != null){
            id = bundle.getInt("id");
        }
        // A fresh list per view; initView binds the new adapter to this same list, which
        // setContent fills.
        setEntity = new ArrayList<>();
        initView(view);
        mDialog.show();
        // Example: for category 7 this asks for category_id=7&pageindex=1&pageSize=20.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=listtoapp&category_id="+id +"&pageindex="+pageIndex+"&pageSize="+pageSize, 355, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens once; later resumes keep the receiver already registered.
        if (!isRegrise) {
            regFilter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if it was registered, since unregistering one that
        // never was throws IllegalArgumentException.
        if(isRegrise){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    BroadcastReceiver mReceiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                pageIndex = 1;
                // The list is cleared before the request because setContent only adds rows;
                // without this the reloaded first page would follow the old rows.
                setEntity.clear();
                adapter.notifyDataSetChanged();
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=listtoapp&category_id="+id +"&pageindex="+pageIndex+"&pageSize="+pageSize, 355, FragmentHydropower.this);
            }
        }
    };

    public void regFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.mobile.cloudcubic.refresh.all");
        getActivity().registerReceiver(mReceiver, mFilter);
        isRegrise = true;
    }

    private void initView(View layout) {
        gencenter_list = (ListViewScroll) layout.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);

        adapter = new DecorationAdapter(getActivity(), setEntity, R.layout.home_project_decoration_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent mIntent = new Intent(getActivity(), HyDropowerActivity.class);
        // i indexes setEntity directly, because the adapter draws that list in order.
        mIntent.putExtra("id", setEntity.get(i).id);
        getActivity().startActivity(mIntent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
        pageIndex = 1;
        setEntity.clear();
        adapter.notifyDataSetChanged();
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=listtoapp&category_id="+id +"&pageindex="+pageIndex+"&pageSize="+pageSize, 355, FragmentHydropower.this);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
        // The page counter goes up before the request, and a failed request takes it back.
        pageIndex++;
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=listtoapp&category_id="+id +"&pageindex="+pageIndex+"&pageSize="+pageSize, 355, FragmentHydropower.this);
    }

    /*获取返回的数据*/
    @Override
    public void onSuccess(String result, int tag) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        // Page 1 is never lowered. Example: a pull-up from page 2 asks for 3 and fails, pageIndex
        // goes back to 2, and the next pull-up asks for 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result){
        JSONObject jsonResult = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message and leaves the list unchanged.
        if (jsonResult.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonResult.getString("msg"));
            return;
        }
        String info = jsonResult.getString("data");
        JSONObject jsonObject = JSON.parseObject(info);
        String row = jsonObject.getString("row");
        JSONArray mJSONArray = JSON.parseArray(row);
        // Rows are added after the existing ones, using only id, image URL, title and summary; a
        // missing array adds nothing, but the adapter is still notified.
        if (mJSONArray != null) {
            for (int I = 0; I < mJSONArray.size(); I++) {
                JSONObject obj = JSON.parseObject(mJSONArray.get(I).toString());
                EntityDecoration mEntity = new EntityDecoration();
                mEntity.id = obj.getIntValue("id");
                mEntity.urlHead = obj.getString("img_url");
                mEntity.dTitle = obj.getString("title");
                mEntity.dContent = obj.getString("zhaiyao");
                setEntity.add(mEntity);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The id goes into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment, and onCreateView reads it back from there.
     */
    public static FragmentHydropower newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id", id);
        FragmentHydropower fragment = new FragmentHydropower();
        fragment.setArguments(args);
        return fragment;
    }
}
