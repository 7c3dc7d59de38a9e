/*
 * Lists the quote books of one project, given by the "id" argument, in a pull-to-refresh scroll
 * view. getData posts the project id with request code 357, and onSuccess passes the body to
 * setContent, which rebuilds setStrat, then either refreshes the adapter or shows the empty image.
 * Loads come from the base class's executeLoad hook, from pull-down, or from any
 * "project_quoteBook" broadcast. The receiver is registered on the activity in onCreate and
 * released in onDestroy. There is no paging: pull-up only closes the refresh indicator.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.quotebook.Attach;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBook;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBookAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QuoteBookFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private int id;
    private RecyclerView gencenter_list;
    private ImageView nocontentImg;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backing list handed to the adapter. setContent clears and refills it in place, so it must
     * not be reassigned.
     */
    private List<QuoteBook> setStrat = new ArrayList<>();
    private QuoteBookAdapter adapter;
    private BroadReceiver broad;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_quote_book_fragment, container, false);
        Bundle arguments = getArguments();
        // Without arguments, id stays 0 and is still sent as projectId.
        if (arguments != null) {
            id = arguments.getInt("id");
        }
        initView(view);
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("project_quoteBook");
        // Registered on the activity rather than on this fragment, so onDestroy must unregister
        // from the same activity.
        getActivity().registerReceiver(broad, filter);
        return view;
    }

    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any broadcast with this action reloads the whole list. No extras are read.
            if (action.equals("project_quoteBook")) {
                getData();
            }
        }
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Page arguments of 0 and 0 are passed on every call, and the whole list is fetched and
        // replaced by one request.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/MyConstructionSite/GetProposedBookInfoItemList", 0, 0, 357,
                mapParameter(put("projectId", id)), QuoteBookFragment.this);
    }

    private void initView(View view) {
        gencenter_list = view.findViewById(R.id.gencenter_list);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        mScrollView = view.findViewById(R.id.pullScrollview);
        //项目滑动
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        //PullToRefreshBase.Mode.BOTH    同时支持上拉下拉
        //PullToRefreshBase.Mode.PULL_FROM_START   只支持也下拉
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // This fragment is its own refresh listener; see the two pull callbacks below.
        mScrollView.setOnRefreshListener(this);

        adapter = new QuoteBookAdapter(getActivity(),setStrat);
        adapter.setIsLayoutType(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        gencenter_list.setLayoutManager(mLayoutManager);
        gencenter_list.setAdapter(adapter);

        // With nested scrolling off, the outer scroll view handles vertical movement for the list.
        gencenter_list.setNestedScrollingEnabled(false);
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * 上拉加载更多事件
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There are no further pages, so pull-up just stops the indicator and sends no request.
        mScrollView.onRefreshComplete();
    }

    /**
     * On a non-200 status it shows the message and keeps the current list. Otherwise it clears the
     * list and rebuilds it from data.rows in server order, skipping null rows.
     */
    private void setContent(String msg) {

        JSONObject object = Utils.jsonIsTrue(msg);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
            return;
        }
        setStrat.clear();
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        JSONArray rowsJson = JSON.parseArray(jsonObject.getString("rows"));
        if (rowsJson != null && rowsJson.size() > 0) {
            for (int i = 0; i < rowsJson.size(); i++) {
                JSONObject json = JSON.parseObject(rowsJson.get(i).toString());
                if (json != null) {
                    // This local id is the quote book's own id and shadows the project id field
                    // inside this loop.
                    int id = json.getIntValue("id");
                    String name = json.getString("name");
                    int count = json.getIntValue("count");
                    int status = json.getIntValue("status");
                    String statusStr = json.getString("statusStr");
                    String createTime = json.getString("createTime");
                    // Image and PDF attachments are each read from imagePath and houzhui. A
                    // missing or empty array gives an empty list, not null.
                    List<Attach> imageAttach = new ArrayList<>();
                    JSONArray imagesRows = JSON.parseArray(json.getString("imagesRows"));
                    if (imagesRows != null && imagesRows.size()>0){
                        for (int j = 0; j < imagesRows.size(); j++) {
                            JSONObject rows = JSON.parseObject(imagesRows.get(j).toString());
                            String imagePath = rows.getString("imagePath");
                            String houzhui = rows.getString("houzhui");
                            Attach attach = new Attach(imagePath,houzhui);
                            imageAttach.add(attach);
                        }
                    }
                    List<Attach> pdfAttach = new ArrayList<>();
                    JSONArray pdfList = JSON.parseArray(json.getString("pdfList"));
                    if (pdfList != null && pdfList.size()>0){
                        for (int j = 0; j < pdfList.size(); j++) {
                            JSONObject rows = JSON.parseObject(pdfList.get(j).toString());
                            String imagePath = rows.getString("imagePath");
                            String houzhui = rows.getString("houzhui");
                            Attach attach = new Attach(imagePath,houzhui);
                            pdfAttach.add(attach);
                        }
                    }
                    QuoteBook quoteBook = new QuoteBook(id, name, count, status, statusStr, createTime, imageAttach, pdfAttach);
                    setStrat.add(quoteBook);
                }
            }
        }
        // An empty result, including a missing rows array, shows the empty image and hides the
        // list.
        if (setStrat.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    public static QuoteBookFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id", id);
        QuoteBookFragment fragment = new QuoteBookFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only code 357 is handled here. The status check happens in setContent.
        if (requestCode == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After a failure the list keeps its previous content; only a toast is shown.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver from the activity it was registered on in onCreate.
        getActivity().unregisterReceiver(broad);
    }
}
