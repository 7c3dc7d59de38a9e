/*
 * Lists a project's pictures and documents grouped by time, paging through the project files
 * endpoint: pull-down reloads page 1 and pull-up asks for the next page. setContent turns each
 * entry of data.newRows into a ProjectPicFile with its time and two ProjectFile lists, one built
 * from picList and one from docList, and appends it to mList, which FileArrayAdapter shows in a
 * vertical RecyclerView. pageIndex is advanced before a pull-up request and stepped back when the
 * request fails or returns a non-200 status, so the next pull-up asks for the same page. After a
 * parsed response or a failure, either the list or the empty image is shown, depending on whether
 * mList has entries.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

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
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description  图片/文件
 */
public class FileFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshScrollView mScrollView;
    private FileArrayAdapter adapter;
    private RecyclerView gencenter_list;
    /**
     * Shared by reference with FileArrayAdapter, so it is only cleared and appended to, never
     * replaced while the adapter uses it.
     */
    private List<ProjectPicFile> mList = new ArrayList<>();
    private ArrayList<PicsItems> thedatas = new ArrayList<>();
    /**
     * pageIndex starts at 1 and is never stepped below 1; id is the project id from the arguments,
     * or 0 if absent.
     */
    private int pageIndex = 1,id;
    private ImageView mNocontentImg;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_file_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view){
        gencenter_list = (RecyclerView)view.findViewById(R.id.gencenter_list);
        mNocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        // The empty image fills the width, and its height comes from Utils.getUISize with the
        // factor 0.54.
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new FileArrayAdapter(getActivity(), mList);
        adapter.setIsLayoutType(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(layoutManager);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setNestedScrollingEnabled(false);//解决滑动不流畅问题
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes setContent clear mList before adding, so a pull-down replaces the
        // content rather than appending to it.
        pageIndex = 1;
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request is sent; setContent or onFailure undo this step
        // if the request does not succeed.
        pageIndex += 1;
        getData();
    }

    /**
     * 获取翻页数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        // The request code 357 given here is the one onSuccess checks before parsing.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/MyConstructionSite/GetProjectFilesInfo", pageIndex, Config.pageSize, 357, mapParameter(put("projectId", id)), this);
    }

    /**
     * 编辑内容
     */
    private void setContent(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            if(mList == null){
                mList = new ArrayList<>();
            }
            // Page 1 replaces the list, and later pages append to it. For example, page 1 with 3
            // groups then page 2 with 2 groups leaves 5 entries, and a pull-down afterwards brings
            // it back to page 1's groups.
            if(pageIndex == 1){
                mList.clear();
            }
            thedatas.clear();
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            // When "data" is missing, this returns before the visibility toggle. On page 1, mList
            // is already cleared, so the adapter is notified before returning.
            if(object == null){
                adapter.notifyDataSetChanged();
                return;
            }
            // A missing newRows adds nothing, so a pull-up past the last page keeps the current
            // list and still runs the visibility check below.
            JSONArray array = object.getJSONArray("newRows");
            if(array != null){
                for(int i=0;i<array.size();i++){
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if(obj != null){
                        ProjectPicFile projectPicFile = new ProjectPicFile();
                        projectPicFile.time = obj.getString("time");
                        // picList and docList are always created, even when the response lacks
                        // them, so each group holds two non-null lists.
                        projectPicFile.picList = new ArrayList<>();
                        JSONArray array1 = obj.getJSONArray("picList");
                        if(array1 != null){
                            for(int j=0;j<array1.size();j++){
                                JSONObject object1 = JSON.parseObject(array1.get(j).toString());
                                if(object1 != null){
                                    ProjectFile projectFile = new ProjectFile();
                                    // The response keys "size" and "url" map to fileSize and
                                    // filePath; the same mapping is repeated for docList.
                                    projectFile.id = object1.getIntValue("id");
                                    projectFile.fileName = object1.getString("fileName");
                                    projectFile.fileType = object1.getIntValue("fileType");
                                    projectFile.fileSize = object1.getString("size");
                                    projectFile.filePath = object1.getString("url");
                                    projectPicFile.picList.add(projectFile);
                                }
                            }
                        }

                        projectPicFile.docList = new ArrayList<>();
                        JSONArray array2 = obj.getJSONArray("docList");
                        if(array2 != null){
                            for(int k=0;k<array2.size();k++){
                                JSONObject object2 = JSON.parseObject(array2.get(k).toString());
                                if(object2 != null){
                                    ProjectFile projectFile = new ProjectFile();
                                    projectFile.id = object2.getIntValue("id");
                                    projectFile.fileName = object2.getString("fileName");
                                    projectFile.fileType = object2.getIntValue("fileType");
                                    projectFile.fileSize = object2.getString("size");
                                    projectFile.filePath = object2.getString("url");
                                    projectPicFile.docList.add(projectFile);
                                }
                            }
                        }
                        mList.add(projectPicFile);
                    }
                }
            }
            // After parsing, the list is shown when mList has entries and the empty image is shown
            // when it has none.
            if(mList.size() > 0){
                gencenter_list.setVisibility(View.VISIBLE);
                mNocontentImg.setVisibility(View.GONE);
            }else{
                gencenter_list.setVisibility(View.GONE);
                mNocontentImg.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }else{
            // Undoes the advance made by the pull-up, so the next pull-up requests the same page
            // again; page 1 is left as it is.
            if(pageIndex > 1){
                pageIndex -= 1;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * 请求完成
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        // Responses with any other request code still stop the dialog and the indicator, but are
        // not parsed.
        if(requestCode == 357){
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback as for a non-200 response, so a failed pull-up does not skip a page.
        if(pageIndex > 1){
            pageIndex -= 1;
        }
        if(mList == null){
            mList = new ArrayList<>();
        }
        // Keeps what was already loaded on screen, and falls back to the empty image only when
        // nothing has been loaded.
        if(mList.size() > 0){
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        }else{
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 静态方法传递参数，注意与setArguments搭配使用
     */
    public static FileFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        FileFragment fragment = new FileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
