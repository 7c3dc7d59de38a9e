/*
 * Shows one acceptance standard's list of rows (the items that failed or were repaired) and turns
 * each row's actions into requests or new screens. Each fetch posts the standard id, the project
 * id and the tab index with a page number. The JSON reply becomes AcceptanceStandardEntity objects
 * in mList, which is the list the adapter was built with. The adapter calls back through
 * AcceptanceStatusListens for sharing, accepting, rectifying, the visibility popup and the
 * more-actions sheet. A visibility save reloads page 1 and broadcasts refreshes to other screens.
 * A "project_acceptance_standard_non" broadcast also reloads page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.NonConformityStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收标准--不合格 /已维修
 */

public class NonConformityStandardFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, NonConformityStandardAdapter.AcceptanceStatusListens {
    private RecyclerViewLayout swipeRefreshLayout;
    private NonConformityStandardAdapter mAdapter;
    /**
     * The adapter is built with this same list, so every load clears or appends in place and then
     * calls notifyDataSetChanged instead of swapping in a new list.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();
    /**
     * Sent to the server as "cspId", both in the list request and in the extras of the screens
     * this fragment starts.
     */
    private int id;//验收标准id
    /**
     * 1-based page number. Refresh, the broadcast and a saved visibility setting reset it to 1,
     * onMore raises it, and a failed list request lowers it again.
     */
    private int pageIndex = 1;//第几页
    private int projectId;//项目id
    /**
     * Read from the "type" argument and sent as "tabIndex" in the list request.
     */
    private int tableIndex;//0.验收标准1.商品区间验收2.施工方案'验收标准
    /**
     * When the last reply carried a non-empty message, onClickAcceptance shows it as a toast
     * instead of opening the accept screen.
     */
    private String ysNoFinishWorkTipMsg;
    /**
     * Taken from the last reply and only passed on to the accept screen.
     */
    private int isMustUploadFile;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AcceptanceBroad broad;
    /**
     * Set by the confirm switch in the visibility popup and sent as "isJoin"; each popup sets it
     * from the row before the switch can change it.
     */
    private int mConfirm;//监听点击确认状态
    /**
     * Starts at 1; each popup sets it from the row, and the visible switch changes it.
     */
    private int mVisible = 1;//监听点击可见状态
    /**
     * Set to 1 by executeLoad when it runs while id is still 0; onCreate then starts the load once
     * the arguments have set id.
     */
    private int isExecuteLoad;//0.不用加载1.加载
    private String cspName;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View mView = inflater.inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandard_fragment, parent, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            tableIndex = bundle.getInt("type");
            cspName = bundle.getString("cspName");
        }
        broad = new AcceptanceBroad();
        // The receiver is registered on the hosting activity, not on the fragment, so other
        // screens can make this list reload by sending this action.
        IntentFilter filter = new IntentFilter("project_acceptance_standard_non");
        getActivity().registerReceiver(broad, filter);
        initView(mView);
        // Covers the case where executeLoad ran before the arguments were read and so deferred the
        // load.
        if (isExecuteLoad == 1) {
            getData();
        }
        return mView;
    }

    private void initView(View mView) {
        swipeRefreshLayout = mView.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        // The adapter gets mList itself and this fragment as its listener, so row buttons land in
        // the onClick callbacks below.
        mAdapter = new NonConformityStandardAdapter(getActivity(), mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again from the first page, which makes setContent
                // clear the list.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Config.pageSize rows is taken as a full page: asking for the next page only makes
                // sense when every loaded page is full. Otherwise the list is short, and if we
                // are past page 1 it reloads from the first page.
                if (mList.size() >= pageIndex * Config.pageSize) {
                    pageIndex++;
                    getData();
                } else {
                    if (pageIndex != 1) {
                        pageIndex = 1;
                        getData();
                    }
                }
            }
        });
    }

    /**
     * 获取接口数据
     */
    private void getData() {
        // Request code 357 is how onSuccess and onFailure tell this list request apart from the
        // visibility save (5942). The page number and Config.pageSize go with it.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/bzdetail", pageIndex, Config.pageSize, 357, mapParameter(put("cspId", id), put("projectId", projectId), put("tabIndex", tableIndex)), this);
    }

    @Override
    protected void executeLoad() {
        // With a known id it loads at once and shows the loading dialog. With id 0 it only marks a
        // load as pending for onCreate.
        if (id != 0) {
            setLoadingDiaLog(true);
            getData();
        } else {
            isExecuteLoad = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 处理返回数据
     *
     * @param result 后台返回数据
     */
    private void setContent(String result) {
        // Only status 200 fills the list. Any other status shows the reply's "msg" in an alert and
        // leaves the list unchanged.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // Page 1 replaces the list and later pages append, so the rows on screen are every
            // page loaded so far.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject data = JSON.parseObject(object.getString("data"));
            // A missing "data" object ends here, before the tip message, the upload flag and the
            // rows are read.
            if (data == null) return;
            ysNoFinishWorkTipMsg = data.getString("ysNoFinishWorkTipMsg");
            isMustUploadFile = data.getIntValue("isMustUploadFile");
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = JSON.parseObject(array.get(i).toString());
                    AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                    entity.id = json.getIntValue("id");
                    // projectId comes from the fragment rather than the row, so every entity
                    // carries the same project.
                    entity.projectId = projectId;
                    entity.remarkId = json.getIntValue("remarkId");
                    entity.acceptId = json.getIntValue("acceptId");
                    entity.isHide = json.getIntValue("isHide");
                    entity.remouldid = json.getIntValue("remouldid");
                    entity.noCustomerVisual = json.getIntValue("noCustomerVisual");
                    entity.noCustomerVisualEdit = json.getIntValue("noCustomerVisualEdit");
                    entity.name = json.getString("name");
                    // Every row gets the same fixed label text; only the content under it
                    // ("tRemark") comes from the server.
                    entity.standard = "验收标准";
                    entity.content = json.getString("tRemark");
                    entity.createTime = json.getString("createTime");
                    entity.realName = json.getString("realName");
                    entity.avatars = json.getString("avatar");
                    entity.remark = json.getString("remark");
                    entity.count = json.getString("nameStr");
                    entity.isConfirm = json.getIntValue("isConfirm");
                    entity.isJoin = json.getIntValue("isJoin");
                    entity.confirmState = json.getIntValue("confirmState");
                    // The server field "againYhBtn" is stored as isnonConformity, which the
                    // adapter reads for the re-accept button.
                    entity.isnonConformity = json.getIntValue("againYhBtn");//是否隐藏重新验收
                    JSONArray templateImage = JSON.parseArray(json.getString("templateImage"));
                    if (templateImage != null) {
                        for (int j = 0; j < templateImage.size(); j++) {
                            JSONObject pics = templateImage.getJSONObject(j);
                            PicsItems item = new PicsItems();
                            // A picture counts as a panorama when its "isVR" string is non-empty
                            // (isPanorama 1, else 0). The raw string is kept in panoramaStr.
                            item.isPanorama = !TextUtils.isEmpty(pics.getString("isVR")) ? 1 : 0;
                            item.panoramaStr = pics.getString("isVR");
                            item.shareTitle = pics.getString("title");
                            // The path is trimmed before Utils.getImageFileUrl builds the full
                            // image address. These template pictures go to examplePics, separate
                            // from the row's own photos.
                            item.setImg_url(Utils.getImageFileUrl(pics.getString("path").trim()));
                            entity.examplePics.add(item);
                        }
                    }
                    // The row's own photos go into pics. onClickConfirm later sends their URLs to
                    // the rectification screen.
                    JSONArray imageRows = JSON.parseArray(json.getString("imageRows"));
                    if (imageRows != null) {
                        for (int k = 0; k < imageRows.size(); k++) {
                            JSONObject pics = imageRows.getJSONObject(k);
                            PicsItems item = new PicsItems();
                            item.isPanorama = !TextUtils.isEmpty(pics.getString("isVR")) ? 1 : 0;
                            item.panoramaStr = pics.getString("isVR");
                            item.shareTitle = pics.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(pics.getString("path").trim()));
                            entity.pics.add(item);
                        }
                    }

                    JSONArray labelRows = JSON.parseArray(json.getString("labelRows"));
                    if (labelRows != null) {
                        for (int k = 0; k < labelRows.size(); k++) {
                            JSONObject tempJson = JSON.parseObject(labelRows.get(k).toString());
                            if (tempJson != null) {
                                FlowLayoutEntity process = new FlowLayoutEntity();
                                process.lable = tempJson.getString("name");
                                // The leading '#' is stripped from both colours, so "#FF6600" is
                                // stored as "FF6600".
                                process.backColor = tempJson.getString("bgcolor").replace("#", "");
                                process.textColor = tempJson.getString("color").replace("#", "");
                                entity.lables.add(process);
                            }
                        }
                    }
                    JSONArray customLableDataRows = JSON.parseArray(json.getString("customLableDataRows"));
                    if (customLableDataRows != null) {
                        for (int k = 0; k < customLableDataRows.size(); k++) {
                            JSONObject jsonObject = JSON.parseObject(customLableDataRows.get(k).toString());
                            Process item = new Process();
                            item.id = jsonObject.getIntValue("id");
                            item.name = jsonObject.getString("name");
                            // Every custom label is stored with type 0. The server's own type is
                            // only checked below to decide how to format the value.
                            item.type = 0;
                            item.typeStr = jsonObject.getString("typeStr");
                            item.choiseId = "";
                            // Server type 9 values get the MoneyUtil.toChinese form appended in
                            // brackets, e.g. "100" becomes "100(" + toChinese("100") + ")". An
                            // empty value is kept as it is, and any exception during conversion
                            // falls back to the raw value.
                            if (jsonObject.getIntValue("type") == 9) {
                                try {
                                    if (TextUtils.isEmpty(jsonObject.getString("value"))) {
                                        item.contentStr = jsonObject.getString("value");
                                    } else {
                                        item.contentStr = jsonObject.getString("value") + "(" + MoneyUtil.toChinese(jsonObject.getString("value")) + ")";
                                    }
                                } catch (Exception e) {
                                    item.contentStr = jsonObject.getString("value");
                                }
                            } else {
                                item.contentStr = jsonObject.getString("value");
                            }
                            // Both ids are offset by the row index k so labels in one row differ,
                            // e.g. controlId 5 at k = 2 becomes 7. labelId adds a further fixed
                            // offset on top of k.
                            item.controlId = jsonObject.getIntValue("controlId") + k;
                            item.labelId = jsonObject.getIntValue("labelId") + k + 0x7550;
                            ArrayList<Process.Children> childrenList = new ArrayList<>();
                            // Sub-options from "chilRows" are copied as id/name pairs. A missing
                            // array leaves an empty children list rather than null.
                            JSONArray chirendsArray = JSON.parseArray(jsonObject.getString("chilRows"));
                            if (chirendsArray != null) {
                                for (int j = 0; j < chirendsArray.size(); j++) {
                                    JSONObject jsonChirend = JSON.parseObject(chirendsArray.get(j).toString());
                                    Process.Children children = new Process.Children();
                                    children.chilId = jsonChirend.getIntValue("chilId");
                                    children.chilName = jsonChirend.getString("chilName");
                                    childrenList.add(children);
                                }
                            }
                            item.children = childrenList;
                            entity.mProcess.add(item);
                        }
                    }
                    mList.add(entity);
                }
            }
            // Called once after all rows are parsed, so the adapter redraws the whole list in one
            // pass.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), object.getString("msg"));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both callbacks hide the loading dialog and stop the refresh/load-more spinner first. The
        // spinner call is wrapped in try/catch so an exception from it cannot stop the result from
        // being handled.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 357://验收标准的单个选项获取接口
                setContent(result);
                break;
            // After a successful visibility save the list reloads from page 1, then a group of
            // actions is broadcast so other screens showing acceptance, rectification, plan and
            // activity-feed data reload too.
            case 5942://可见设置接口
                JSONObject json = Utils.jsonIsTrue(result);
                if (json.getIntValue("status") == 200) {
                    pageIndex = 1;
                    getData();
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_acceptance",//刷新验收
                            "refreshProgressPlan",//刷新供货计划施工方案
                            "SinglePlanOrNodeDetailsActivity",
                            "refreshProjectDynamic", "refreshDynamic"}, true);//刷新动态圈
                } else {
                    DialogBox.alert(getActivity(), json.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // onFailure handles both request codes the same way apart from the page rollback below,
        // and always ends with the generic failure toast.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Rolls back the page that failed to load, e.g. a failed page 3 sets pageIndex to 2, so
        // the next onMore asks for page 3 again instead of skipping it.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }


    /**
     * The keys written here are the ones onCreate reads back. isType is stored under "type" and
     * becomes tableIndex.
     */
    public static NonConformityStandardFragment newInstance(int id, int projectId, int isType, String cspName) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", isType);
        bundle.putString("cspName", cspName);
        NonConformityStandardFragment fragment = new NonConformityStandardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClickShare(int position) {
        //启动微信小程序分享
        ShareUtils share = new ShareUtils(getActivity());
        // The applet path is built from the fragment's standard id and project id, so it is the
        // same whichever row is shared.
        share.builder().getShareAppletsDialog(
                "恭喜，有施工项完工并完成验收，请查看确认", "",
                "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + id + "&type=1&projectid=" + projectId);
    }

    @Override
    public void onClickAcceptance(int position) {
        //验收
        if (!TextUtils.isEmpty(ysNoFinishWorkTipMsg)) {
            ToastUtils.showShortToast(getContext(), ysNoFinishWorkTipMsg);
            return;
        }
        Intent intent = new Intent(getActivity(), StandardAddAcceptanceActivity.class);
        // The row id goes as "templateId" and the standard id as "cspId". FLAG_ACTIVITY_CLEAR_TOP
        // brings back an existing instance of that screen in the task instead of stacking a new
        // one.
        intent.putExtra("templateId", mList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", id);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClickConfirm(int position) {
        //提交整改
        Intent intent = new Intent(getActivity(), AddNoticeOfRectificationActivity.class);
        // The rectification screen is prefilled from the row: its remarkId as "templateid", its
        // remark text, and the URLs of its own photos (pics, not examplePics).
        intent.putExtra("templateid", mList.get(position).remarkId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", id);
        intent.putExtra("cspName",cspName);
        intent.putExtra("remark", mList.get(position).remark);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mList.get(position).pics.size(); i++) {
            list.add(mList.get(position).pics.get(i).getImg_url());
        }
        intent.putExtra("imagePath", list);
        intent.putExtra("mRectificationType", 1);//1施工项整改 2.问题整改
        startActivity(intent);
    }

    @Override
    public void onClickVisible(final int position) {
        //验收可见
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mVisibleView = inflater.inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        TextView title = mVisibleView.findViewById(R.id.design_project_title);
        title.setText("验收确认设置");
        Switch visibleSwitch = mVisibleView.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = mVisibleView.findViewById(R.id.confirm_linear);
        Switch confirmSwitch = mVisibleView.findViewById(R.id.open_user_confirm_sw);
        final TextView submit_tx = mVisibleView.findViewById(R.id.submit_tx);
        // Both listeners are attached before setChecked is called below, so those calls update
        // mVisible, mConfirm and the confirm row whenever they change a switch's state.
        visibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mVisible = 1;
                    confirm_linear.setVisibility(View.VISIBLE);
                } else {
                    mVisible = 0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });
        confirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // Rows the server marks as not editable lock the visible switch, leaving its state as set
        // below.
        if (mList.get(position).noCustomerVisualEdit == 0) {
            visibleSwitch.setClickable(false);
        }
        // An already visible row is shown checked and locked. Otherwise the switch is unchecked
        // and mVisible is set to 0 directly, because setChecked does not call the listener when
        // the state stays the same.
        if (mList.get(position).noCustomerVisual == 1) {
            visibleSwitch.setChecked(true);
            visibleSwitch.setClickable(false);
        } else {
            visibleSwitch.setChecked(false);
            mVisible = 0;
        }
        // A row that is both visible and already joined shows the confirm switch checked and
        // locked, and the button text changes so that submit only closes the popup.
        if (mList.get(position).isJoin == 1 && mList.get(position).noCustomerVisual == 1) {
            confirmSwitch.setChecked(true);
            confirmSwitch.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            confirmSwitch.setChecked(false);
            mConfirm = 0;
        }
        //半透明背景遮罩
        View greyView = new View(getContext());
        greyView.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(greyView,
                Utils.getUISize(getActivity(), 1),
                DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);
        final PopupWindow mPopupWindow = new PopupWindow(mVisibleView, Utils.getUISize(getActivity(), 1),
                Utils.getUISize(getActivity(), 1));
        // Focusable and outside-touchable with a background drawable, the popup closes on a tap
        // outside it, and that also clears the dim layer through the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(swipeRefreshLayout, Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The "closed" text set above marks a popup with nothing left to change, so no
                // request is sent.
                if (submit_tx.getText().toString().equals("关闭")) {
                    return;
                }
                //施工项类型(0.进场预检1.验收2.整改)
                int isType = mConfirm == 0 ? 1 : 0;
                setLoadingDiaLog(true);
                // Sent with request code 5942 and the row's acceptId, so onSuccess reloads the
                // list when the save succeeds.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/confirmsetting", 5942, mapParameter(put("type", isType), put("projectId", projectId), put("id", mList.get(position).acceptId), put("templateTypeId", 1), put("noCustomerVisual", mVisible), put("isJoin", mConfirm)), NonConformityStandardFragment.this);
            }
        });
    }

    @Override
    public void onClickMore(final int position) {
        // Offers "view confirmation" only when the row's isConfirm is 1 and the share item only
        // when its confirmState is 1. With neither, a toast says there are no more actions instead
        // of showing an empty sheet.
        boolean isHave = false;
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        if (mList.get(position).isConfirm == 1) {
            isHave = true;
            dialog.addSheetItem("查看确认", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Opens the confirmation details with the row's acceptId, not its id, along
                    // with the standard and project ids.
                    startActivity(new Intent(getActivity(), StandardAcceptanceConfirmDeatilsActivity.class).putExtra("id", mList.get(position).acceptId).putExtra("cspId", id).putExtra("projectId", projectId));
                }
            });
        }
        if (mList.get(position).confirmState == 1) {
            isHave = true;
            dialog.addSheetItem("业主微信", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    onClickShare(position);
                }
            });
        }
        if (isHave) {
            dialog.show();
        } else {
            ToastUtils.showShortToast(getActivity(), "暂无更多操作");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the registration made in onCreate. Any exception is caught and printed so
            // destruction goes on.
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any matching broadcast resets to page 1 and reloads, so edits made on other screens show up
     * in this list.
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_standard_non")) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
