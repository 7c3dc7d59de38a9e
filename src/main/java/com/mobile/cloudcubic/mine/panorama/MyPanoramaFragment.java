/*
 * Shows a pull-to-refresh, paged list of the user's panoramas for the module id taken from the
 * fragment arguments, where 0 means all modules. Each request sends the page index and
 * Config.pageSize with request code 357. The response reaches onSuccess and then getBind, which
 * replaces the shared list on page 1 and appends to it on later pages. An id of 0 loads straight
 * from init, and any other id loads through executeLoad. Tapping a row stores its project id and
 * opens the panorama viewer. A 732 response downloads a logo on a worker thread and hands it to
 * mHandler, which shows a share dialog for the adapter's current position.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain：个人中心我的全景图
 **/
public class MyPanoramaFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private View view;
    private Context context;
    private LinearLayout contentLine;
    private TextView hintTv;
    private List<PanoramaEntity> lists = new ArrayList<>();
    private MyPanoramaAdapter mAdapter;
    private ListViewScroll mListView;
    /**
     * Page number sent with each request; 1 also tells getBind to replace the list instead of
     * appending to it.
     */
    private int index = 1;
    private int id;//模块id 0 代表全部
    private String shareContent;
    private String shareLogo;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_panorama_mypanorama_fragment, container, false);
        init();
        return view;
    }

    @Override
    protected void executeLoad() {
        // Id 0 has already loaded in init, so only module-specific tabs load here; this avoids a
        // second request for the all tab.
        if (id != 0) {
            getData();
        }
    }

    /**
     * Reload flag: when it is 1, the next resume (all tab only) or visibility change reloads page
     * 1, then clears the flag so the reload happens once.
     */
    private int onResume;

    @Override
    public void onResume() {
        super.onResume();
        if (id == 0 && onResume == 1) {
            index = 1;
            onResume = 0;
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike onResume, this path reloads for any module id, provided the flag is set.
        if (getUserVisibleHint() && onResume == 1) {
            index = 1;
            onResume = 0;
            getData();
        }
    }

    /**
     * 初始化
     **/
    private void init() {
        context = getContext();
        contentLine = view.findViewById(R.id.line_nocontent);
        hintTv = view.findViewById(R.id.tv_hint);
        hintTv.setText("你还未制作过全景");
        mListView = view.findViewById(R.id.list_view);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
        // Mode.BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by the
        // listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index++;
                getData();
            }
        });
        // Arguments must have been set before the view is created; a bundle without "id" yields 0,
        // so the fragment falls back to the all tab.
        id = getArguments().getInt("id");
        // The adapter holds the same list instance, so getBind's in-place clear/add plus
        // notifyDataSetChanged is what updates the rows.
        mAdapter = new MyPanoramaAdapter(context, lists, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        if (id == 0)//为全部 走自动加载
            getData();
    }

    /**
     * 请求数据
     **/
    private void getData() {
        setLoadingDiaLog(true);
        // option carries the module id; paging comes from index and Config.pageSize passed to the
        // helper, and 357 routes the reply back to onSuccess.
        String url = "/mobileHandle/overallview/overallview.ashx?action=list&option=" + id;
        _Volley().volleyStringRequest_GET_PAGE(url, index, Config.pageSize, 357, this);
    }

    /**
     * Returns a new fragment whose bundle has "projectId" and "id"; init reads only "id".
     */
    public MyPanoramaFragment newInstance(String link, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", link);
        bundle.putInt("id", id);
        MyPanoramaFragment fragment = new MyPanoramaFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Spinner and pull header are stopped before the status check, so an error status does not
        // leave the refresh indicator running.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the server message is shown and the current list stays untouched.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }
        if (requestCode == 357) {
            getBind(result);
        }
        if (requestCode == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // For request 732, data supplies remark as the share text and logo as the image
                // path.
                JSONObject data = JSON.parseObject(object.getString("data"));
                shareContent = data.getString("remark");
                shareLogo = data.getString("logo");
                //在子线程中下载分享图标，再交给mHandler弹出分享框
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bit = Utils.getbitmap(Utils.getImageFileUrl(shareLogo));
                            android.os.Message msg = new android.os.Message();
                            msg.obj = bit;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            android.os.Message msg = new android.os.Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(getContext(), object.getString("msg"));
            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the creating thread's looper, so
     * handleMessage runs on the UI thread where the dialog can be shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4626) {
                try {
                    // The shared item is whichever position the adapter last recorded, so that
                    // position must be set before the share request completes.
                    int positions = mAdapter.getPosition();
                    try {

                        new ShareUtils(getActivity()).
                            builder().
                            getShareDialog(lists.get(positions).nodeName + "|720°全景",
                                shareContent, lists.get(positions).imgPath, (Bitmap) msg.obj).
                            show();
                    } catch (Exception e) {
                        // If building the dialog with the downloaded bitmap throws, the same
                        // dialog is built again with the launcher icon resource.
                        e.printStackTrace();
                        new ShareUtils(getActivity()).
                            builder().
                            getShareDialog(lists.get(positions).nodeName + "|720°全景",
                                shareContent, lists.get(positions).imgPath, R.mipmap.ic_launcher_cloudcubic).
                            show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 绑定数据
     **/
    private void getBind(String result) {

        // Rows sit in data.rows, where data is itself a JSON string that is parsed a second time.
        JSONObject object = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(object.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // A reply with no rows array changes neither the list nor the empty-hint visibility.
        if (rows == null)
            return;
        // Example: with index 3, this page's rows are appended after the two pages already shown;
        // with index 1, the old rows are dropped first.
        if (index == 1) {
            lists.clear();
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject rowsRecord = rows.getJSONObject(i);
            // Null entries in rows are skipped, so the list can be shorter than the page size.
            if (rowsRecord != null) {
                PanoramaEntity entity = new PanoramaEntity();
                entity.id = rowsRecord.getIntValue("ModuleID");
                entity.projectID = rowsRecord.getIntValue("ProjectID");
                entity.type = rowsRecord.getIntValue("ProjectType");
                entity.mSort = rowsRecord.getIntValue("Sort");
                entity.nodeName = rowsRecord.getString("Title");
                entity.projectName = rowsRecord.getString("ProjectName");
                entity.remainingTime = rowsRecord.getString("DateTime");//全景图时间
                entity.iconState = rowsRecord.getIntValue("DataID");//设置图片
                entity.ModuleName = rowsRecord.getString("ModuleName");
                entity.planColor = rowsRecord.getString("Color");//颜色
                // The isVR field holds the viewer path; an empty value makes onItemClick show a
                // toast instead of opening the viewer.
                entity.imgPath = rowsRecord.getString("isVR");//全景图路径
                lists.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Either the list or the "no panoramas" hint is visible, never both.
        if (lists.size() > 0) {
            contentLine.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            contentLine.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure, already loaded items stay visible; only an empty list shows the hint. A
        // failed pull-up undoes the index increment.
        if (requestCode == 357 && index > 1) {
            index--;
        }
        if (lists.size() > 0) {
            contentLine.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            contentLine.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    /**
     * 查看全景图
     **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null or empty path opens nothing.
        if (TextUtils.isEmpty(lists.get(position).imgPath)) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无全景图查看");
        } else {
            try {
                // The project id goes into shared preferences under "ProjectId" before the viewer
                // starts; a failure here is logged and the viewer still opens.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "ProjectId", lists.get(position).projectID);//设置项目id
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent toMake720IB = new Intent(getActivity(), Make720FindWebViewNewActivity.class);
            toMake720IB.putExtra("path", lists.get(position).imgPath);
            toMake720IB.putExtra("title", lists.get(position).nodeName);
            startActivity(toMake720IB);
        }
    }
}
