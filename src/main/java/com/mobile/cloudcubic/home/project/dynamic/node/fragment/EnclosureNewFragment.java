/*
 * Shows a plan node's site photos and documents grouped by time in a plain RecyclerView without
 * pull-to-refresh. executeLoad sends a paged GET tagged 357 using pageIndex and Config.pageSize. A
 * "project_node_file_info" broadcast repeats that request without the loading dialog. setContent
 * turns the groups into ProjectPicFile items, marks each file as panorama or not from its isVR
 * value, and installs a new adapter; onFailure only switches between the list and the empty image
 * and shows a toast. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileArrayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.entity.ProjectPicFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述:项目经理-工地照片
*/
public class EnclosureNewFragment extends SingleBaseFragment{
    private RecyclerView gencenter_list;
    private ImageView mNocontentImg;
    /**
     * Group list that setContent rebuilds and the adapters display.
     */
    private List<ProjectPicFile> mList = new ArrayList<>();

    private FileBroad broad;
    private FileArrayAdapter adapter;

    /**
     * Node id from the arguments, appended to the query as id.
     */
    private int id;
    /**
     * Never changes in this class, so every request asks for page 1 and every reply replaces
     * mList.
     */
    private int pageIndex = 1;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_new_file_fragment, container, false);
        Bundle bundle =getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        broad = new FileBroad();
        IntentFilter filter = new IntentFilter("project_node_file_info");
        // Registered on the host activity and paired with the unregisterReceiver call in
        // onDestroy.
        getActivity().registerReceiver(broad, filter);
        initView(view);

        return view;
    }

    private void initView(View view) {
        gencenter_list = view.findViewById(R.id.gencenter_list);
        mNocontentImg = view.findViewById(R.id.nocontent_img);
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        adapter = new FileArrayAdapter(getActivity(), mList);
        adapter.setIsLayoutType(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(manager);
        gencenter_list.setAdapter(adapter);
        // Left enabled because this fragment has no outer pull-to-refresh scroll view to scroll
        // with.
        gencenter_list.setNestedScrollingEnabled(true);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // Paged GET for the node's photos; tag 357 routes the reply to setContent.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id="+id,
                pageIndex,Config.pageSize,357,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the message is shown and the displayed groups stay unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // pageIndex is 1 here, so old groups are dropped before new ones are added.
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
                    file.time = item.getString("time");
                    file.picList = new ArrayList<>();
                    JSONArray array2 = item.getJSONArray("picList");
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject itemJsonObject2 = JSON.parseObject(array2.get(j).toString());
                            if (itemJsonObject2 != null) {
                                ProjectFile files = new ProjectFile();
                                files.id = itemJsonObject2.getIntValue("id");
                                files.fileName = itemJsonObject2.getString("fileName");
                                files.fileType = itemJsonObject2.getIntValue("fileType");
                                files.fileSize = itemJsonObject2.getString("size");
                                files.filePath = itemJsonObject2.getString("url");
                                // TextUtils.isEmpty is true for null or an empty string, so a
                                // missing isVR gives 0 and any text gives 1; the raw text is kept
                                // in panoramaStr.
                                files.isPanorama = TextUtils.isEmpty(itemJsonObject2.getString("isVR")) ? 0 : 1;
                                files.panoramaStr = itemJsonObject2.getString("isVR");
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
                                ProjectFile files2 = new ProjectFile();
                                files2.id = itemJsonObject3.getIntValue("id");
                                files2.fileName = itemJsonObject3.getString("fileName");
                                files2.fileType = itemJsonObject3.getIntValue("fileType");
                                files2.fileSize = itemJsonObject3.getString("size");
                                files2.filePath = itemJsonObject3.getString("url");
                                // Documents get the same panorama flag and raw isVR text as
                                // pictures.
                                files2.isPanorama = TextUtils.isEmpty(itemJsonObject3.getString("isVR")) ? 0 : 1;
                                files2.panoramaStr = itemJsonObject3.getString("isVR");
                                file.docList.add(files2);
                            }
                        }
                    }
                    mList.add(file);
                }
            }
        }
        // An empty result hides the list and shows the empty image.
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        // Unlike EnclosureFragment, the new adapter is created without a try/catch.
        FileArrayAdapter adapter = new FileArrayAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
    }
    @Override
    public void onSuccess(String result, int flag) {
        // There is no refresh view here, so only the loading dialog is closed.
        setLoadingDiaLog(false);
        if (flag == 357) {
            setContent(result);
        }
    }
    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Keeps the groups already shown and only updates which view is visible.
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

    public static EnclosureNewFragment newInstance(int id) {
        Bundle bundle =new Bundle();
        bundle.putInt("id", id);
        EnclosureNewFragment fragment =new EnclosureNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class FileBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_node_file_info")) {
                // Sends the same paged request as executeLoad but does not show the loading
                // dialog; onSuccess still closes the dialog.
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id="+id,
                        pageIndex,Config.pageSize,357,EnclosureNewFragment.this);
            }
        }
    }
}
