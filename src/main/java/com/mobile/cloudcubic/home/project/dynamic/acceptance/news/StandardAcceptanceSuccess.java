/*
 * Shows a finished-acceptance summary in a popup over an activity and lets the user move on from
 * it to follow-up screens. The constructor inflates the layout and creates the loading dialog.
 * `init` wires the views, adapters and popup and shows it at the given anchor. `getData` stores
 * the identifiers and posts the request; both methods return `this`, so they can be chained in
 * that order. Each response lands in `onSuccess` or `onFailure`, and tag 355 sends a success into
 * `setContent`, which fills the header texts, toggles buttons and refills both lists. The click
 * handlers then build their intents from the state `setContent` left behind: `cspId`, the tip
 * message and `isAddNoticeShow`.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceSuccessAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:验收完成弹窗
 */
public class StandardAcceptanceSuccess implements View.OnClickListener, HttpManagerIn, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * The hosting activity; it starts every follow-up screen and is the context for the popup,
     * dialogs and adapters.
     */
    private Activity mContext;
    private LoadingDialog mDialog;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private PullToRefreshScrollView mScrollView;
    private View backTx;
    private TextView acceptanceCountTx;
    private TextView acceptanceDateTx;
    private TextView acceptanceNodeTx;
    private TextView acceptanceStandardTx;
    private TextView acceptanceResultTx;
    private TextView acceptanceConfirmTx;
    private LinearLayout gestureDetectorLinear;
    private LinearLayout shareWxModularLinear;
    private LinearLayout shareWxLinear;
    private TextView batchAcceptanceTx;
    private TextView addRectificationTx;
    private TextView addRewardTx;
    private View acceptanceStandardView;
    private AcceptanceStandardAdapter mAdapter;
    private ListViewScroll mListStandardView;//验收标准列表
    private ListViewScroll acceptanceList;//模块
    private AcceptanceSuccessAdapter adapter;
    private int projectId;//项目ID
    /**
     * Stays 0 until a response is parsed; after that it comes from the response and goes into
     * every intent and into the share path.
     */
    private int cspId;//节点ID
    /**
     * Written only by `setContent` from the failed-standard count, and read only by the
     * rectification click.
     */
    private int isAddNoticeShow;//是否出现整改通知单按钮
    /**
     * A value of 1 makes the next successful response replace the module list, and any higher
     * value makes it append. Only the pull-up request sends this value to the server.
     */
    private int pageIndex = 1;
    private GestureDetector mGestureDetector;


    /**
     * The adapter holds this same list instance, so `setContent` changes it in place and then
     * calls `notifyDataSetChanged` instead of handing over a new list.
     */
    private List<AcceptanceSuccessEntity> mList = new ArrayList<>();//项目模块
    private List<AcceptanceSuccessEntity> mDataList = new ArrayList<>();//验收标准列表
    private int id;//部位模板ID
    private int isMustUploadFile;//是否强制验收上传附件:0.关闭（默认）；1.开启
    /**
     * When it is non-empty, both routes into `StandardAddAcceptanceActivity` show it as a toast
     * and stop without navigating.
     */
    private String ysNoFinishWorkTipMsg;//允许验收后是否允许发起验收提示内容
    private String acceptanceTemplateRemarkIDByRemould;//验收的整改通知单ID

    public StandardAcceptanceSuccess(Activity mContext) {
        // Created before anything else so that `getData` and both refresh handlers can show it
        // right away; every network callback dismisses it.
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
        this.mContext = mContext;
        LayoutInflater mInflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, and the popup that hosts it is only built in
        // `init`. `init` must therefore run before any request returns, because the callbacks use
        // `mScrollView` and the text views assigned there.
        mPopupView = mInflater.inflate(R.layout.home_project_dynamic_acceptance_standardsuccess_activity, null);//需要添加的布局
    }

    public StandardAcceptanceSuccess init(View view) {
        backTx = mPopupView.findViewById(R.id.back_tx);
        backTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) mPopupView.findViewById(R.id.pullScrollview);
        // Mode BOTH enables the pull-down and the pull-up gestures, which lead to
        // `onPullDownToRefresh` and `onPullUpToRefresh`.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        acceptanceCountTx = (TextView) mPopupView.findViewById(R.id.acceptance_count_tx);
        acceptanceDateTx = (TextView) mPopupView.findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx = (TextView) mPopupView.findViewById(R.id.acceptance_node_tx);
        acceptanceStandardTx = (TextView) mPopupView.findViewById(R.id.acceptance_standard_tx);
        acceptanceResultTx = (TextView) mPopupView.findViewById(R.id.acceptance_result_tx);
        acceptanceConfirmTx = (TextView) mPopupView.findViewById(R.id.acceptance_confirm_tx);
        gestureDetectorLinear = (LinearLayout) mPopupView.findViewById(R.id.gestureDetector_linear);
        shareWxModularLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_modular_linear);
        shareWxLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_linear);
        batchAcceptanceTx = (TextView) mPopupView.findViewById(R.id.batch_acceptance_tx);
        addRectificationTx = (TextView) mPopupView.findViewById(R.id.add_rectification_tx);
        addRewardTx = (TextView) mPopupView.findViewById(R.id.add_reward_tx);
        acceptanceStandardView = mPopupView.findViewById(R.id.acceptance_standard_view);
        mListStandardView = (ListViewScroll) mPopupView.findViewById(R.id.id_list_acceptance_standard_child);//验收标准列表
        // Both adapters are bound to empty lists here and only get content after `setContent`
        // fills those same lists.
        mAdapter = new AcceptanceStandardAdapter(mContext, mDataList);
        mListStandardView.setAdapter(mAdapter);//设置适配器
        acceptanceList = (ListViewScroll) mPopupView.findViewById(R.id.id_list_acceptance_project_child);//项目模块
        ScrollConstants.setListViewEmpty(acceptanceList, mContext);
        adapter = new AcceptanceSuccessAdapter(mContext, mList);
        acceptanceList.setAdapter(adapter);
        acceptanceList.setOnItemClickListener(this);
        shareWxLinear.setOnClickListener(this);
        batchAcceptanceTx.setOnClickListener(this);
        addRectificationTx.setOnClickListener(this);
        addRewardTx.setOnClickListener(this);
        // The popup is built and shown right away at the centre of the anchor's window, so calling
        // `init` a second time would create and show another popup.
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext, 1.0), DynamicView.dynamicHeight(mContext));
        mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);//设置popupWindow显示和消失动画
        mPopupWindow.setFocusable(true);//设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popupWindow设置一个背景才有效
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);//设置popupWindow显示的位置

        mGestureDetector = new GestureDetector(mContext, //滑动动画
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Flings slower than 100 px/s on the Y axis are swallowed without doing
                        // anything.
                        if (Math.abs(velocityY) < 100) { // 设置滑动速度，velocityX是X轴的速度，velocityY是Y轴的速度
                            return true;
                        }
                        // A downward fling of more than 200 px closes the popup; for example,
                        // going from raw Y 300 to 560 gives 260 and dismisses it.
                        if (e2.getRawY() - e1.getRawY() > 200) {
                            mPopupWindow.dismiss();
                            return true;
                        }
                        // An upward fling of more than 200 px is consumed and does nothing else.
                        if (e1.getRawY() - e2.getRawY() > 200) {
                            return true;
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
        gestureDetectorLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);//设置滑动
                // Returning true consumes every touch on this strip, so the detector sees the full
                // down-move-up sequence a fling needs.
                return true;
            }
        });
        return this;
    }

    //数据获取
    public StandardAcceptanceSuccess getData(int id, int projectId, int isMustUploadFile, String acceptanceTemplateRemarkIDByRemould) {
        // These values are kept so that both refresh handlers can resend the same `id` and
        // `projectId`, and so the click handlers can pass them on.
        this.id = id;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
        this.acceptanceTemplateRemarkIDByRemould = acceptanceTemplateRemarkIDByRemould;
        mDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("projectId", projectId);
        // Tag 355 is the only tag `onSuccess` acts on. Any other tag only dismisses the dialog and
        // ends the refresh.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successattanceyh", 355, map, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_tx://返回
                mPopupWindow.dismiss();
                break;
            case R.id.share_wx_linear://分享验收单
                // The share path is built from the current `cspId` and `projectId`, so it points
                // at whatever the last parsed response supplied.
                new ShareUtils(mContext).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=1&projectid=" + projectId);
                break;
            case R.id.batch_acceptance_tx://批量验收(添加验收单)
                if (!TextUtils.isEmpty(ysNoFinishWorkTipMsg)) {
                    ToastUtils.showShortToast(mContext, ysNoFinishWorkTipMsg);
                    return;
                }
                // This batch route sends no `templateId`, unlike the row click, and it leaves the
                // popup open.
                intent = new Intent(mContext, StandardAddAcceptanceActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("isMustUploadFile", isMustUploadFile);
                // If `StandardAddAcceptanceActivity` is already in the task, the activities above
                // it are cleared instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                break;
            case R.id.add_rectification_tx://新建整改通知单
                intent = new Intent(mContext, AddNoticeOfRectificationActivity.class);
                // The template id is sent only when at most one standard failed; with two or more
                // failures the rectification screen gets no template id.
                if (isAddNoticeShow == 0) {
                    intent.putExtra("templateid", id);//部位模板ID
                }
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                // The node name is read back from the label that `setContent` filled, so it is
                // empty until a response has been shown.
                intent.putExtra("cspName", acceptanceNodeTx.getText().toString());//施工节点名称
                intent.putExtra("mRectificationType", 1);//验收进入
                //传入验收的整改通知单ID
                intent.putExtra("acceptanceTemplateRemarkIDByRemould", acceptanceTemplateRemarkIDByRemould);
                mContext.startActivity(intent);
                break;
            case R.id.add_reward_tx://添加个人奖罚
                // The first label joins the custom name from `Utils.getCustomName` with the
                // literal "赏罚". It pairs with `addType` 1, and the second label pairs with
                // `addType` 2.
                final String[] stringItems = {Utils.getCustomName(mContext, "custom_params_exStr") + "赏罚", "内部赏罚"};
                final Integer[] addTypeStr = {1, 2};
                ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The bound of 2 matches the length of both arrays. `finalI` copies the index
                // because the anonymous listener can only capture an effectively final variable.
                for (int i = 0; i < 2; i++) {
                    final int finalI = i;
                    dialog.addSheetItem(stringItems[i], ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The chosen label is passed as the screen title along with
                                    // its matching `addType`.
                                    mContext.startActivity(new Intent(mContext, AddOnSiteInspectionActivity.class).putExtra("projectId", projectId).putExtra("title", stringItems[finalI]).putExtra("addType", addTypeStr[finalI]));
                                }
                            });
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!TextUtils.isEmpty(ysNoFinishWorkTipMsg)) {//允许验收后是否允许发起验收提示内容
            ToastUtils.showShortToast(mContext, ysNoFinishWorkTipMsg);
            return;
        }
        Intent intent = new Intent(mContext, StandardAddAcceptanceActivity.class);
        // `position` indexes `mList`, the list the module adapter shows. The `long id` parameter
        // shadows the field `id` and is not used here; the template id comes from the clicked
        // entity.
        intent.putExtra("templateId", mList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        // Unlike the batch button, choosing a module closes the popup after starting the next
        // screen.
        mPopupWindow.dismiss();
    }

    @Override
    public void onSuccess(String content, int nTag) {
        mDialog.dismiss();
        // The refresh is ended on both success and failure, so the pull indicator never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (nTag == 355) {
            setContent(content);
        }
    }

    @Override
    public void onFailure(Object arg0, int nTag) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(mContext, arg0);
    }

    //数据填充
    private void setContent(String content) {
        // A status other than 200 only shows the server's message and returns, leaving both lists
        // and all labels as they were.
        JSONObject jsonObject = Utils.jsonIsTrue(content);
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
            return;
        }
        // Page 1 replaces the module list and later pages append to it. The standards list below
        // is cleared on every successful response, whatever the page.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        // This is re-read on every load, so a later response without this message lifts the block
        // on starting a new acceptance.
        ysNoFinishWorkTipMsg = object.getString("ysNoFinishWorkTipMsg");//允许验收后是否允许发起验收提示内容
        cspId = object.getIntValue("cspId");
        acceptanceCountTx.setText(object.getIntValue("num") + "");//第几次验收
        acceptanceDateTx.setText(object.getString("markDate"));//验收日期
        acceptanceNodeTx.setText(object.getString("cspName"));//施工节点
        acceptanceStandardTx.setText(object.getString("templateName"));//验收标准
        acceptanceResultTx.setText(object.getString("stateStr"));//验收结果
        acceptanceConfirmTx.setText(object.getString("isConfirmStr"));//验收确认结果
        // fastjson's `getIntValue` returns 0 for a missing key. Each of these three buttons is
        // therefore shown only for an explicit 1 and hidden otherwise.
        if (object.getIntValue("checkBtn") == 1) {//0 不显示;1 显示
            addRewardTx.setVisibility(View.VISIBLE);
        } else {
            addRewardTx.setVisibility(View.GONE);
        }
        if (object.getIntValue("isConfirm") == 1) {//0 不显示;1 显示
            shareWxModularLinear.setVisibility(View.VISIBLE);
        } else {
            shareWxModularLinear.setVisibility(View.GONE);
        }
        if (object.getIntValue("remouldBtn") == 1) {//0 不显示;1 显示
            addRectificationTx.setVisibility(View.VISIBLE);
        } else {
            addRectificationTx.setVisibility(View.GONE);
        }
        JSONArray array = JSON.parseArray(object.getString("unyhRows"));//模块列表
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                AcceptanceSuccessEntity entity = new AcceptanceSuccessEntity();
                entity.id = json.getIntValue("id");
                entity.templateTypeId = json.getIntValue("templateTypeId");
                entity.name = json.getString("name");
                // The count text adds the state only when there is one. For example, `yhCount` 3
                // with `stateStr` "X" gives "验收3次：X", and an empty `stateStr` gives "验收3次".
                if (TextUtils.isEmpty(json.getString("stateStr"))) {//执行结果
                    entity.count = "验收" + json.getIntValue("yhCount") + "次";
                } else {
                    entity.count = "验收" + json.getIntValue("yhCount") + "次：" + json.getString("stateStr");
                }
                mList.add(entity);
            }
        }
        adapter.notifyDataSetChanged();
        // This size covers every appended page, so the batch button stays visible as long as any
        // module has been loaded.
        if (mList.size() == 0) {
            batchAcceptanceTx.setVisibility(View.GONE);
        } else {
            batchAcceptanceTx.setVisibility(View.VISIBLE);
        }
        mDataList.clear();
        JSONArray data = JSON.parseArray(object.getString("yhRows"));//验收标准列表
        int count = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject json = data.getJSONObject(i);
                AcceptanceSuccessEntity entity = new AcceptanceSuccessEntity();
                entity.id = json.getIntValue("id");
                entity.name = json.getString("name");
                entity.lable = json.getString("stateStr");
                entity.textColor = json.getString("color");
                entity.backColor = json.getString("bgcolor");
                // Failed standards are counted by exact label text; any other label, including
                // other failure wording, does not count.
                if (entity.lable.equals("不通过")) {
                    count++;
                }
                mDataList.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
        // isAddNoticeShow becomes 1 only when more than one standard failed, e.g. two "不通过" rows,
        // and goes back to 0 on any later load with at most one failure.
        if (count > 1) {
            isAddNoticeShow = 1;
        } else {
            isAddNoticeShow = 0;
        }
        // The header and the standards list are hidden together when the response has no standard
        // rows.
        if (mDataList.size() == 0) {
            acceptanceStandardView.setVisibility(View.GONE);
            mListStandardView.setVisibility(View.GONE);
        } else {
            acceptanceStandardView.setVisibility(View.VISIBLE);
            mListStandardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The popup is dismissed before the reload starts, while the response still goes through
        // `setContent` with page 1.
        mPopupWindow.dismiss();
        pageIndex = 1;
        mDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("projectId", projectId);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successattanceyh", 355, map, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is moved forward before the request is sent, and this is the only request that
        // carries `pageIndex`, so the server can return the next slice of modules.
        pageIndex++;
        mDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("projectId", projectId);
        map.put("pageIndex", pageIndex);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successattanceyh", 355, map, this);
    }
}
