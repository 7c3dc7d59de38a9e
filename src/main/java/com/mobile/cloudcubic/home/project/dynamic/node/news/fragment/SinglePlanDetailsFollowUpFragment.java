/*
 * Shows a paged list of follow-up entries for one schedule item of a project and handles the
 * actions the row adapter reports. getData posts a paged request tagged 357, and onSuccess parses
 * each row into a FollowBenas with its pictures and at most three replies, clearing the shared
 * list on page 1 and appending on later pages. Delete requests (tag 4965) and visibility requests
 * (tag 5942) reload from page 1 when they succeed. pageIndex is shared state: pulls and broadcasts
 * move it, and failures roll it back. A receiver registered in onCreate and unregistered in
 * onDestroy lets other screens ask for a reload or the next page.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.adapter.SinglePlanDetailsFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's row-action callback, the pull-to-refresh listener and, because it passes
 * itself to the request helpers, the target of onSuccess and onFailure for every request it sends.
 */
public class SinglePlanDetailsFollowUpFragment extends NoBarBaseFragment implements SinglePlanDetailsFollowUpRecyclerAdapter.FollowListens,
        PullToRefreshBase.OnRefreshListener2 {

    private ImageView nocontent_img;
    private SinglePlanDetailsFollowUpRecyclerAdapter mAdapter;
    /**
     * The adapter is built with this same list instance, so rows are cleared or appended in place
     * and then notifyDataSetChanged is called; the list is never replaced with another instance.
     */
    private List<FollowBenas> datas = new ArrayList<>();
    private RecyclerView mListView;

    /**
     * Schedule item id from the arguments. It is sent as "id" in the list request and as "cspid"
     * in delete requests, and it is copied into each row and reply as cspId.
     */
    private int id;

    private int projectId;
    /**
     * One-based page number for the list request; page 1 means the next successful response
     * replaces the list.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;

    /**
     * Created and registered only once per fragment instance because of the null check in
     * onCreate.
     */
    private MyAcceptanceBroad broad;

    /**
     * Value sent as noCustomerVisual by the visibility popup: 0 when the visible switch is on, 1
     * when it is off.
     */
    private int mVisible = 1;
    private int mConfirm;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_follow_up_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments, id and projectId stay 0 and the list request is still sent with id 0.
        if (bundle!=null){
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
        // The null check keeps the receiver from being registered a second time when the view is
        // created again for the same fragment instance.
        if (broad == null) {
            broad = new MyAcceptanceBroad();
            IntentFilter intentFilter = new IntentFilter("project_node_follow");
            intentFilter.addAction("project_node_follow_refresh");
            getActivity().registerReceiver(broad,intentFilter);
        }
        // initView must run before getData, because onSuccess and onFailure use mScrollView and
        // mAdapter.
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pulling down, which reloads page 1, and pulling up, which loads
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mListView = view.findViewById(R.id.recycler_refresh);
        nocontent_img = view.findViewById(R.id.nocontent_img);
        // Because the list never scrolls by itself, the outer pull-to-refresh view scrolls every
        // row, and reaching its bottom is what triggers the next page.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //列表本身不滚动，由外层刷新控件滚动
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        mAdapter = new SinglePlanDetailsFollowUpRecyclerAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }

    /**
     * Requests page pageIndex with Config.pageSize rows for this schedule item; tag 357 sends the
     * response to the list branch of onSuccess, or to onFailure.
     */
    private void getData() {
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionScheduleDetail/dynamicinfo", pageIndex, Config.pageSize,
                357, mapParameter(put("id",id)),this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Setting pageIndex to 1 before the request makes onSuccess clear the old rows instead of
        // appending to them.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex is raised before the request and is rolled back in onFailure or on a
        // non-200 status. After a failed load-more, the next pull-up asks for the same page again.
        pageIndex++;
        getData();
    }

    /**
     * Picks the branch by request tag. The loading dialog and the refresh indicator are reset
     * first, whichever request this response belongs to.
     */
    @Override
    public void onSuccess(String result, int resultcode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Delete result. On status 200 the list is reloaded from page 1, because removing a row
        // changes which rows belong to every later page.
        if (resultcode==4965){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "删除成功");
                pageIndex = 1;
                getData();
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        }else if (resultcode==5942){
            JSONObject mjsonobj = Utils.jsonIsTrue(result);
            if (mjsonobj.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(getActivity(), mjsonobj.getString("msg"));
            }
        }else if (resultcode==357){
            JSONObject jsonObj =  Utils.jsonIsTrue(result);
            if(jsonObj.getIntValue("status") == 200){
                if (datas == null) {
                    datas = new ArrayList<FollowBenas>();
                }
                // Later pages append. For example, with pageIndex 3 after two full pages, the
                // third page's rows go after the rows already held.
                if (pageIndex == 1) {
                    datas.clear();
                }

                JSONObject result1 = JSON.parseObject(jsonObj.getString("data"));
                JSONArray array = JSON.parseArray(result1.getString("rows"));
                // When rows is missing, nothing is appended; on page 1 the list stays empty after
                // the clear.
                if (array!=null){
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj =  array.getJSONObject(i);
                        FollowBenas followresult = new FollowBenas();
                        followresult.id = obj.getIntValue("id");
                        followresult.fromUserID = obj.getIntValue("fromUserID");
                        // The logged-in user's id is copied into every row and reply so that the
                        // adapter and the reply action can compare it with fromUserID.
                        followresult.currentUserID = result1.getIntValue("currentUserID");
                        followresult.cspId = id;
                        followresult.projectId = projectId;
                        followresult.isShow = obj.getIntValue("isShow");
                        followresult.IsReply= obj.getIntValue("IsReply");
                        followresult.IsShowReplyPop = obj.getIntValue("IsShowReplyPop");
                        followresult.replyCount = obj.getIntValue("totalReplyCount");
                        followresult.isConfirmShow = obj.getIntValue("isConfirmShow");
                        followresult.noCustomerVisual = obj.getIntValue("noCustomerVisual");
                        followresult.ismarkednew = obj.getIntValue("ismarkednew");
                        followresult.isConfirm = obj.getIntValue("isConfirm");
                        followresult.confirmState = obj.getIntValue("confirmState");
                        followresult.visualStr = obj.getString("visualStr");
                        followresult.visualStrcolor = obj.getString("visualStrcolor");
                        followresult.visualStrbgcolor = obj.getString("visualStrbgcolor");
                        followresult.confirmStr = obj.getString("confirmStr");
                        followresult.confirmStrcolor = obj.getString("confirmStrcolor");
                        followresult.confirmStrbgcolor = obj.getString("confirmStrbgcolor");
                        followresult.templateType = obj.getIntValue("templateType");
                        followresult.isMarkNew = obj.getIntValue("isMarkNew");
                        followresult.isDelete = obj.getIntValue("isDelete");
                        followresult.headUrl = obj.getString("avatars");
                        followresult.name = obj.getString("userName");
                        followresult.time = obj.getString("time");
                        followresult.date = obj.getString("createTime");
                        followresult.content = obj.getString("memo");
                        followresult.pics = new ArrayList<>();

                        // imageRows is optional here and is guarded by the null check, so a row
                        // without it keeps an empty pics list.
                        JSONArray picArray = JSON.parseArray(obj.getString("imageRows"));
                        if (picArray!=null){
                            for (int x = 0; x < picArray.size(); x++) {
                                JSONObject item = picArray.getJSONObject(x);
                                PicsItems picsItems = new PicsItems();
                                // Any non-empty isVR string marks the picture as a panorama: for
                                // example "" or a missing value gives 0, and any text gives 1. The
                                // raw string is kept in panoramaStr.
                                picsItems.isPanorama = TextUtils.isEmpty(item.getString("isVR")) ? 0 : 1;
                                picsItems.panoramaStr = item.getString("isVR");
                                picsItems.shareTitle = item.getString("title");
                                // The stored path is turned into a loadable URL by
                                // Utils.getImageFileUrl.
                                picsItems.setImg_url(Utils.getImageFileUrl(item.getString("path")));
                                picsItems.setTitle(item.getString("title"));
                                followresult.pics.add(picsItems);
                            }
                        }

                        // Unlike rows and imageRows, replyList and each reply's attaRows are used
                        // without a null check, so every row is expected to carry both arrays.
                        JSONArray jsonArray = obj.getJSONArray("replyList");

                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject item =  jsonArray.getJSONObject(j);
                            ReplyRows replyRows = new ReplyRows();
                            replyRows.projectid = projectId;
                            replyRows.cspId = id;
                            replyRows.id = item.getIntValue("id");
                            replyRows.currentUserID = result1.getIntValue("currentUserID");
                            replyRows.fromUserID = item.getIntValue("fromUserID");
                            replyRows.IsReply = item.getIntValue("IsReply");
                            replyRows.IsShowReplyPop = item.getIntValue("IsShowReplyPop");
                            replyRows.userName = item.getString("realName");
                            replyRows.replyUserName = item.getString("torealName");
                            replyRows.remark = item.getString("memo");

                            JSONArray array2 = item.getJSONArray("attaRows");

                            for (int k = 0; k < array2.size(); k++) {
                                JSONObject item2 = array2.getJSONObject(k);
                                // Each attachment is recorded twice: as a raw path in picList and
                                // as a FileProjectDynamic in attaRows.
                                replyRows.picList.add(item2.getString("path"));
                                FileProjectDynamic files = new FileProjectDynamic();
                                files.url = item2.getString("path");
                                // Image detection checks only whether the path contains one of
                                // these substrings, so only the listed lower-case extensions and
                                // upper-case .JPG and .PNG match. For example "a.gif" gets
                                // fileType 1, while any other path keeps the default fileType of
                                // FileProjectDynamic.
                                if (files.url.contains(".png")||files.url.contains(".jpg")||files.url.contains(".bmp")||files.url.contains(".jpeg")||files.url.contains(".pcx")||files.url.contains(".tiff")|| files.url.contains(".gif")
                                        ||files.url.contains(".JPG")||files.url.contains(".PNG")){
                                    files.fileType = 1;
                                }
                                files.fileName = item2.getString("title");
                                files.isPanorama = TextUtils.isEmpty(item2.getString("isVR")) ? 0 : 1;
                                files.panoramaStr = item2.getString("isVR");
                                files.shareTitle = item2.getString("title");
                                files.size = item2.getString("size");
                                files.files = new ArrayList<>();
                                replyRows.attaRows.add(files);
                            }
                            // Only the first three replies are kept for the preview. With five
                            // replies, the first three are added and the loop stops while handling
                            // the fourth; totalReplyCount above still carries the full count.
                            if (followresult.commentContents.size()<3){
                                followresult.commentContents.add(replyRows);
                            }else{
                                break;
                            }

                        }
                        datas.add(followresult);
                    }
                }

                // One notify covers both the clear and the appends done above.
                mAdapter.notifyDataSetChanged();
                // Shows the empty-state image instead of the list when no rows are held after this
                // response, including when page 1 came back empty.
                if (datas.size()==0){
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                }else{
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
                // FollowCount carries the number of rows loaded so far, not a server total. For
                // example, two full pages of 10 report 20. The try block catches the failure when
                // the fragment has no activity anymore.
                try{
                    Intent intent = new Intent().setAction("FollowCount").putExtra("totalCount", datas.size());
                    getActivity().sendBroadcast(intent);
                }catch (Exception exc){
                    exc.printStackTrace();
                }
            }else{
                // Undoes the increment done by the pull-up or the broadcast, so that the next
                // load-more asks for the same page again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                DialogBox.alert(getActivity(), jsonObj.getString("msg"));
            }
    }
    }

    /**
     * Only the list request rolls back pageIndex, because delete and visibility requests never
     * change the page.
     */
    @Override
    public void onFailure(Object result, int resultcode) {
        setLoadingDiaLog(false);
        if (resultcode == 357 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
    /**
     * Builds a different action sheet depending on isMarkNew. A positive value offers view, copy
     * and, when isDelete is 1, delete; otherwise the sheet offers reply, copy and, when isDelete
     * is 1, delete. Every listener reads datas.get(position) when it is clicked, so if the list is
     * reloaded while a sheet is open, the index points into the new contents.
     */
    @Override
    public void onClickFollow(final int position) {
        if (datas.get(position).isMarkNew > 0) {
            ActionSheetDialog builder = new ActionSheetDialog(getContext()).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            builder.addSheetItem("查看", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            // Opens the result screen for this schedule item, passing the row id
                            // as "num".
                            Intent intent = new Intent(getContext(), FollowResultActivity.class);
                            intent.putExtra("cspid", id);
                            intent.putExtra("num", datas.get(position).id);
                            startActivity(intent);
                        }
                    });

            builder.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            Utils.copy(datas.get(position).content, getContext());
                            ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
                        }
                    });
            if (datas.get(position).isDelete == 1) {
                builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        // The delete is sent only after the user confirms in a non-cancelable
                        // dialog; the negative button does nothing but close it.
                        new AlertDialog(getActivity()).builder()
                                .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                .setMsg("确定删除此跟进内容吗")
                                .setCancelable(false)
                                .setNegativeButton("取消", ContextCompat.getColor(getActivity(),
                                        R.color.purpose_important_color_212121), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                } ).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        // Delete request tagged 4965, carrying the schedule item
                                        // id, the row id and its isMarkNew value as ismarkednew;
                                        // success reloads from page 1 in onSuccess.
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid=" + id + "&id=" +
                                                datas.get(position).id + "&ismarkednew=" + datas.get(position).isMarkNew, 4965,SinglePlanDetailsFollowUpFragment.this);
                                    }
                                }).show();
                    }
                });
            }
            builder.show();

        } else {// 回复 复制 删除
            ActionSheetDialog builder = new ActionSheetDialog(getContext()).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            builder.addSheetItem("回复", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i) {
                    // Replying is done by broadcasting the target row's id, author and name plus
                    // the project id for the host to handle; this fragment does not send the reply
                    // itself.
                    Intent intent = new Intent();
                    intent.setAction("FollowDetailsMoreReply");
                    intent.putExtra("parentmarkId", datas.get(position).id);
                    intent.putExtra("replayUserId", datas.get(position).fromUserID);
                    intent.putExtra("userName", datas.get(position).name);
                    intent.putExtra("projectid", projectId);
                    if (datas.get(position).currentUserID == datas.get(position).fromUserID) {//如果登录人id等于当前回复人的fromUserID 表示二级回复 回复的是自己说的话
                        intent.putExtra("isSecondLevel", 1);
                    } else {//如果登录人id不等于当前回复人的fromUserID 表示二级回复 回复的是别人说的话
                        intent.putExtra("isSecondLevel", 2);
                    }
                    getActivity().sendBroadcast(intent);

                }
            });


            builder.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            Utils.copy(datas.get(position).content, getContext());
                            ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
                        }
                    });
            if (datas.get(position).isDelete == 1) {
                builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        // Same confirmation and same delete request as in the view branch above.
                        new AlertDialog(getActivity()).builder()
                                .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                .setMsg("确定删除此跟进内容吗")
                                .setCancelable(false)
                                .setNegativeButton("取消", ContextCompat.getColor(getActivity(),
                                        R.color.purpose_important_color_212121), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                } ).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid=" + id + "&id=" +
                                                datas.get(position).id + "&ismarkednew=" + datas.get(position).isMarkNew, 4965,SinglePlanDetailsFollowUpFragment.this);
                                    }
                                }).show();
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Asks the host, by broadcast, to show every reply of this row, passing the author's name and
     * the row id.
     */
    @Override
    public void onClickMoreFollow(int position) {
        getActivity().sendBroadcast(new Intent("NodeFollowDetailsMoreFind")
                .putExtra("userName", datas.get(position).name).putExtra("id", datas.get(position).id));
    }

    /**
     * mVisible and mConfirm are fragment fields, not locals; mVisible is set again below for each
     * popup. mConfirm is set here but is never sent with the request.
     */
    @Override
    public void onClickVisible(final int position) {
        // Inflates the visibility popup through the application context and shows it at the bottom
        // over a grey overlay. Submitting sends the settracksee request, tagged 5942, with the
        // current mVisible value.
        View view =  ((LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_project_dynamic_activity_singleplanornode_viisible_dialog,null);
        TextView mTitile = view.findViewById(R.id.design_project_title);
        mTitile.setText("跟进可见设置");
        final Switch mSwitch = view.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = view.findViewById(R.id.confirm_linear);
        final Switch confirm_sw = view.findViewById(R.id.open_user_confirm_sw);

        final TextView submit_tx = view.findViewById(R.id.submit_tx);
        // Turning the visible switch off also hides the confirm section; turning it back on does
        // not show that section again.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //开
                    mVisible = 0;
                }else{
                    //关
                    confirm_linear.setVisibility(View.GONE);
                    mVisible = 1;
                }

            }
        });
        //客户确认按钮开关
        confirm_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //开
                    mConfirm = 1;
                }else{
                    //关
                    mConfirm = 0;
                }

            }
        });

        // Setting the checked state after the listeners are attached makes the listener write
        // mVisible from the row's current noCustomerVisual, as long as the state actually changes.
        // If the switch already had that state, the listener does not fire, so mVisible is set here.
        if (datas.get(position).noCustomerVisual==0){
            //开
            mSwitch.setChecked(true);
        } else{
            //关
            mSwitch.setChecked(false);
            mVisible = 1;
        }

        // A translucent full-width view shown as a second popup to dim the screen. The main
        // popup's dismiss listener closes it, so both go away together however the main popup is
        // dismissed.
        View bgView = new View(getContext());
        bgView.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(bgView,
                Utils.getUISize(getActivity(),1.0), DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(mScrollView);

        final PopupWindow mPopupWindow = new PopupWindow(view,
                Utils.getUISize(getActivity(),1.0), Utils.getUISize(getActivity(),1.3));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with focusable and outside-touchable, so that
        // touching outside the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also closes the grey overlay through the dismiss listener,
                // before the loading dialog appears.
                mPopupWindow.dismiss();
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee" +
                        "&projectId="+projectId+"&id="+datas.get(position).id+"&noCustomerVisual="+mVisible,5942,SinglePlanDetailsFollowUpFragment.this);
            }
        });


    }

    /**
     * On a long press the sheet cannot be cancelled by touching outside. Delete, offered only when
     * isDelete is 1, opens a second titled sheet that must be tapped before the same delete
     * request, tag 4965, is sent.
     */
    @Override
    public void onItemLongClick(final int position) {
        ActionSheetDialog builder = new ActionSheetDialog(getContext()).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        builder.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        Utils.copy(datas.get(position).content, getContext());
                        ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
                    }
                });
        if (datas.get(position).isDelete == 1) {
            builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            new ActionSheetDialog(getContext()).builder()
                                    .setTitle("删除我的跟进")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int i) {
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid=" + id + "&id=" +
                                                            datas.get(position).id + "&ismarkednew=" + datas.get(position).isMarkNew, 4965,SinglePlanDetailsFollowUpFragment.this);
                                                }
                                            })
                                    .show();
                        }
                    });
        }
        builder.show();
    }

    /**
     * Passing id and projectId as arguments lets onCreate read them back when the system recreates
     * the fragment.
     */
    public static SinglePlanDetailsFollowUpFragment newInstance(int id,int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("projectId",projectId);
        SinglePlanDetailsFollowUpFragment fragment = new SinglePlanDetailsFollowUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; getActivity() must still return the host
        // activity when this runs.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Lets other screens drive reloads: "project_node_follow" with isDown 1 reloads page 1, and
     * with any other value it loads the next page behind the loading dialog.
     * "project_node_follow_refresh" always reloads page 1.
     */
    class MyAcceptanceBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction is not null here, because the filter only delivers the two registered
            // actions.
            if (action.equals("project_node_follow")){
                // A missing isDown extra defaults to 0 and is therefore treated as a request for
                // the next page.
                int isDown = intent.getIntExtra("isDown",0);
                if (isDown==1){
                    pageIndex = 1;
                }else{
                    pageIndex++;
                    setLoadingDiaLog(true);
                }
                getData();
            }else if (action.equals("project_node_follow_refresh")){
                pageIndex = 1;
                getData();
            }
        }
    }

}
