/*
 * Shows one tab of a bid project's details: it requests that tab's JSON for the project id and tab
 * index given to newInstance, then rebuilds a vertical stack of label/value rows and picture grids
 * from it. onCreate reads the arguments, registers a receiver for the "BidProjectOpeningInfo"
 * action, binds the views and sends the first request. Pull-down, pull-up and that broadcast all
 * call getData again. The reply reaches onSuccess, which hands it to setContent. setContent
 * empties detailsLinear and appends two titled row sections, then free-form rows, then six file
 * groups, all read from one nested tabContent object.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BidProjectBidOpeningInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number sent with every request. Pull-down resets it to 1 and pull-up adds
     * one. onFailure takes the increment back, so a failed pull-up from page 1 to 2 leaves it at
     * 1.
     */
    private int pageIndex = 1;

    /**
     * Project id and tab index taken from the arguments and sent in the query; both stay 0 if no
     * arguments were set.
     */
    private int id;
    private int index;

    /**
     * Container that setContent empties and refills on each accepted response; every row, divider
     * and grid is added here in order.
     */
    private LinearLayout detailsLinear;

    /**
     * Set once the receiver is registered, so onDestroy only unregisters a receiver this fragment
     * registered.
     */
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsinfo_fragment, container, false);
        Bundle bundle = getArguments();
        // The arguments come from newInstance; without a bundle the request goes out with id 0 and
        // index 0.
        if (null != bundle) {
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        // The receiver is registered here and unregistered in onDestroy, guarded by isRegrise.
        regFilter();
        initView(view);
        getData();
        return view;
    }


    private void initView(View view) {
        detailsLinear = view.findViewById(R.id.details_linear);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both gestures: pulling down reaches onPullDownToRefresh and pulling up
        // reaches onPullUpToRefresh through this listener.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 tags the reply, and onSuccess only handles that code. The query carries
        // the project id, tab index, current page and the shared page size from Config.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&version=20260531&projectId=" + id + "&tabIndex=" + index + "&pageindex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, this);
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped before the context check, so it also stops when the
        // result is then dropped.
        mScrollView.onRefreshComplete();
        // With no context the fragment is detached, and building the TextViews and rows would have
        // no context to use, so the result is discarded.
        if (getContext() == null) {
            return;
        }
        switch (id) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        // The page never drops below 1. Only a failed pull-up, which had raised it, is undone.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Needs status 200 in the parsed reply. Otherwise the server's msg is shown in a dialog and
     * the current views stay as they were. The payload is nested as data, then tabContent, and
     * each level is parsed again from its string form.
     */
    private void setContent(String json) {
        JSONObject resultJson = Utils.jsonIsTrue(json);
        if (resultJson.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resultJson.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(resultJson.getString("data"));
        JSONObject infoJson = JSON.parseObject(dataJson.getString("tabContent"));

        // Clearing first makes each response replace the screen instead of appending to it.
        detailsLinear.removeAllViews();

        inputTitle("竞标结果", infoJson.getString("kbRows"));

        // Divider placed between the first and second titled sections.
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), 0, 10));

        inputTitle("其他信息", infoJson.getString("rows"));

        // Each otherRows entry becomes two rows: the title with a colon and no value, then a row
        // below it holding only the value. When parsing yields null, the section is skipped.
        JSONArray rows = JSON.parseArray(infoJson.getString("otherRows"));
        if (null != rows) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = rows.getJSONObject(i);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object.getString("title") + "：", ""));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "", object.getString("value")));
            }
        }

        // Each call parses the same imageRows object again and reads one key from it. The order of
        // these six calls sets the order of the file groups on screen.
        inputFile(infoJson.getString("imageRows"), "中标通知书", "noticefiles");
        inputFile(infoJson.getString("imageRows"), "询标函", "letterfiles");
        inputFile(infoJson.getString("imageRows"), "合同清单", "contractfiles");
        inputFile(infoJson.getString("imageRows"), "项目图纸", "projectfiles");
        inputFile(infoJson.getString("imageRows"), "答疑文件", "anwserfiles");
        inputFile(infoJson.getString("imageRows"), "其他文件", "otherfiles");
    }

    /**
     * Adds a 16sp heading with 10dp padding on every side. It then adds one title/value row
     * followed by a divider for each element of the JSON array in content, including the last. A
     * null parse adds only the heading.
     */
    private void inputTitle(String title, String content) {
        TextView infoTx = new TextView(getContext());
        infoTx.setTextColor(ContextCompat.getColor(getContext(), R.color.purpose_important_color_212121));
        infoTx.setTextSize(16);
        infoTx.setText(title);
        infoTx.setPadding(ViewUtils.dip2px(getContext(), 10), ViewUtils.dip2px(getContext(), 10), ViewUtils.dip2px(getContext(), 10), ViewUtils.dip2px(getContext(), 10));
        detailsLinear.addView(infoTx);

        JSONArray rows = JSON.parseArray(content);
        if (null != rows) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = rows.getJSONObject(i);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object.getString("title") + "：", object.getString("value")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
            }
        }
    }

    /**
     * Inflates a three-column picture grid for one key of the imageRows object. A header with the
     * entry count is added only when that key parses to an array. The grid itself is always
     * appended, so a missing key leaves an empty grid with no header. Null entries are skipped,
     * and the "path" of each other entry becomes one picture.
     */
    private void inputFile(String content, String title, String image) {
        JSONObject object = JSON.parseObject(content);
        // The item layout is inflated with the application context and no parent, so it gets no
        // layout params from detailsLinear.
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsbidopeninginfo_item, null);

        List<String> images = new ArrayList<>();
        RecyclerView pictureList = layout.findViewById(R.id.recyv_picture);
        pictureList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // 设置Item之间的间隔样式
        PicItemDecoration picInfoDecoration = new PicItemDecoration(0);
        pictureList.addItemDecoration(picInfoDecoration);
        JSONArray images_ = JSON.parseArray(object.getString(image));
        if (null != images_) {
            // The count in the header is the size of the raw array, taken before null entries are
            // filtered below.
            detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), title + "(" + images_.size() + "份)", ""));

            for (int i = 0; i < images_.size(); i++) {
                JSONObject object_ = images_.getJSONObject(i);
                if (null != object_)
                    images.add(object_.getString("path"));
            }
        }
        // 设置适配器
        PictureAdapter pictureAdapter = new PictureAdapter(getContext(), images, true);
        pictureList.setAdapter(pictureAdapter);
        detailsLinear.addView(layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the flag guards the call.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Lets other parts of the app force a reload from page 1 by broadcasting
     * "BidProjectOpeningInfo".
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BidProjectOpeningInfo")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BidProjectOpeningInfo");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    /**
     * Passes the project id and tab index through fragment arguments, which onCreate reads. The
     * framework keeps arguments when it recreates the fragment, which plain fields would not
     * survive.
     */
    public static BidProjectBidOpeningInfoFragment newInstance(int id, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("index", index);
        BidProjectBidOpeningInfoFragment fragment = new BidProjectBidOpeningInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
