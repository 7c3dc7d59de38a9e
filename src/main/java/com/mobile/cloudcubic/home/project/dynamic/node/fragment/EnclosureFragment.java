/*
 * Lists a plan node's attachments grouped by time, each group holding picture and document lists,
 * inside a pull-to-refresh scroll view. The node id comes from the arguments set by newInstance.
 * getData posts the detail request tagged 357 when SingleBaseFragment calls executeLoad, on each
 * pull-down, and whenever a "project_node_file_info" broadcast arrives. onSuccess hands the reply
 * to setContent, which rebuilds mList and installs a new adapter; onFailure only switches between
 * the list and the empty image and shows a toast. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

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
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileArrayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.entity.ProjectPicFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述: 项目经理(附件)
*/
public class EnclosureFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private RecyclerView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Group list read by the adapters and rebuilt by setContent.
     */
    private List<ProjectPicFile> mList = new ArrayList<>();
    /**
     * Shown in place of the list whenever mList is empty.
     */
    private ImageView mNocontentImg;

    private FileBroad broad;
    private FileArrayAdapter adapter;

    /**
     * Node id read from the arguments and sent as "id" in the request body.
     */
    private int id;
    /**
     * Stays 1 in this class, so each reply clears mList before it is filled again.
     */
    private int pageIndex = 1;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_file_fragment, container, false);
        Bundle bundle =getArguments();
        // Without arguments the id stays 0, and requests are sent with id 0.
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        broad =new FileBroad();
        IntentFilter filter = new IntentFilter("project_node_file_info");
        // Registered on the host activity, not on the fragment, and unregistered on that same
        // activity in onDestroy.
        getActivity().registerReceiver(broad, filter);
        initView(view);

        return view;
    }

    private void initView(View view) {
        gencenter_list = view.findViewById(R.id.gencenter_list);
        mNocontentImg = view.findViewById(R.id.nocontent_img);
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView =view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but a pull-up only ends the refresh.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);

        adapter = new FileArrayAdapter(getActivity(), mList);
        adapter.setIsLayoutType(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(manager);
        gencenter_list.setAdapter(adapter);
        // Disabled so the RecyclerView scrolls together with the surrounding pull-to-refresh
        // scroll view instead of on its own.
        gencenter_list.setNestedScrollingEnabled(false);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // JSON POST whose body carries the node id; tag 357 routes the reply to setContent.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/detail",
                357,mapParameter(put("id", id)),this);
    }

    @Override
    protected void executeLoad() {
        // Called by SingleBaseFragment to start the first load.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate on the same activity.
        getActivity().unregisterReceiver(broad);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the page so that setContent clears the old groups before adding new ones.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the server message is shown and mList and the list view stay as they
        // were.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // With pageIndex 1 the list is replaced rather than appended to.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject json =JSON.parseObject(jsonObject.getString("data"));
        // A missing data object is treated as an empty list, so the adapter below still matches
        // mList.
        JSONArray array = json == null ? null : json.getJSONArray("attmentList");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    ProjectPicFile file = new ProjectPicFile();
                    // Both file lists are always created, even when their arrays are missing, so
                    // the adapter sees empty lists and never null.
                    file.time = item.getString("time");
                    file.picList = new ArrayList<>();
                    JSONArray array2 = item.getJSONArray("picList");
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject itemJsonObject2 = JSON.parseObject(array2.get(j).toString());
                            if (itemJsonObject2 != null) {
                                // The server's size maps to fileSize and url maps to filePath; a
                                // missing id or fileType becomes 0.
                                ProjectFile files = new ProjectFile();
                                files.id = itemJsonObject2.getIntValue("id");
                                files.fileName = itemJsonObject2.getString("fileName");
                                files.fileType = itemJsonObject2.getIntValue("fileType");
                                files.fileSize = itemJsonObject2.getString("size");
                                files.filePath = itemJsonObject2.getString("url");
                                file.picList.add(files);
                            }
                        }
                    }
                    file.docList = new ArrayList<>();
                    JSONArray array3 = item.getJSONArray("docList");
                    if (array3 != null) {
                        for (int j2 = 0; j2 < array3.size(); j2++) {
                            JSONObject itemJsonObject3 = JSON.parseObject(array3.get(j2).toString());
                            if (itemJsonObject3 != null) {
                                // Documents use the same field mapping as pictures.
                                ProjectFile files2 = new ProjectFile();
                                files2.id = itemJsonObject3.getIntValue("id");
                                files2.fileName = itemJsonObject3.getString("fileName");
                                files2.fileType = itemJsonObject3.getIntValue("fileType");
                                files2.fileSize = itemJsonObject3.getString("size");
                                files2.filePath = itemJsonObject3.getString("url");
                                file.docList.add(files2);
                            }
                        }
                    }
                    mList.add(file);
                }
            }
        }
        // For example, a reply with an empty attmentList leaves mList empty, so the list is hidden
        // and the empty image is shown.
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        try {
            // A new adapter replaces the one set in initView. This local variable shadows the
            // field, which still refers to the first adapter.
            FileArrayAdapter adapter = new FileArrayAdapter(getActivity(), mList);
            gencenter_list.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String result, int flag) {
        // The refresh indicator is closed before the reply is parsed, even when the flag does not
        // match.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        if (flag == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failure keeps whatever mList already holds and only updates which view is visible.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The id is stored in the fragment arguments so that onCreate can read it back.
     */
    public static EnclosureFragment newInstance(int id) {
        Bundle bundle =new Bundle();
        bundle.putInt("id", id);
        EnclosureFragment fragment =new EnclosureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class FileBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_node_file_info")) {
                // Reloads the current page; getData also shows the loading dialog.
                getData();
            }
        }
    }
}
