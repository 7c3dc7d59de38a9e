/*
 * Shows a pop-up sheet that summarizes one acceptance record and lists its items, all filled from
 * the server's reply. The constructor inflates the layout. init looks up the views, shows the
 * pop-up centered over the anchor view and sets a swipe-down gesture that closes it. getData
 * stores the ids and sends the first request. Every reply reaches onSuccess, which hands it to
 * setContent to fill the summary labels and add list rows. Pull-down reloads page one and pull-up
 * asks for the next page. init must run before getData, because the reply handlers use views that
 * init looks up.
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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceSuccessAdapter;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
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
 * 名称：验收成功
 */
public class AcceptanceSuccess implements View.OnClickListener, HttpManagerIn, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Used to inflate the layout, build dialogs, resolve custom names and start every activity
     * this sheet opens.
     */
    private Activity mContext;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll acceptanceList;
    private View backTx;
    private TextView acceptanceCountTx, acceptanceDateTx, acceptanceNodeTx, acceptanceResultTx, acceptanceConfirmTx, addRewardTx;
    private LinearLayout gestureDetectorLinear, shareWxModularLinear, shareWxLinear;
    private AcceptanceSuccessAdapter adapter;
    private LoadingDialog mDialog;
    /**
     * setContent clears the list only when pageIndex is 1; pull-down resets it and pull-up
     * increments it. id, projectId and cspId are set by getData and reused by the refresh
     * requests, the share link and row taps.
     */
    private int pageIndex = 1, id, projectId, cspId;
    /**
     * Not read here; it is passed unchanged as an extra to whichever activity a row tap opens.
     */
    private int isMustUploadFile;
    /**
     * Refilled from each successful reply. When it is non-empty, tapping a row whose
     * templateTypeId is not positive shows this text instead of opening the follow-up form.
     */
    private String ysNoFinishWorkTipMsg;//没通过 停留在主页面提示

    /**
     * The same list instance is handed to the adapter, so setContent changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<AcceptanceSuccessEntity> mList = new ArrayList<>();

    private GestureDetector mGestureDetector;//手势识别

    public AcceptanceSuccess(Activity mContext) {
        this.mContext = mContext;
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);//进度条
        // Inflated once with no parent so init can look up child views before the pop-up exists.
        mPopupView = ((LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_project_dynamic_acceptance_success_activity, null);
    }

    /**
     * All views come from mPopupView; the argument is used only as the anchor for showAtLocation.
     * Returns this so getData can be chained after it.
     */
    public AcceptanceSuccess init(View view) {
        backTx = mPopupView.findViewById(R.id.back_tx);
        backTx.setOnClickListener(this);
        mScrollView = mPopupView.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull directions, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        acceptanceCountTx = mPopupView.findViewById(R.id.acceptance_count_tx);
        acceptanceDateTx = mPopupView.findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx = mPopupView.findViewById(R.id.acceptance_node_tx);
        acceptanceResultTx = mPopupView.findViewById(R.id.acceptance_result_tx);
        acceptanceConfirmTx = mPopupView.findViewById(R.id.acceptance_confirm_tx);
        addRewardTx = mPopupView.findViewById(R.id.add_reward_tx);
        addRewardTx.setOnClickListener(this);

        gestureDetectorLinear = mPopupView.findViewById(R.id.gestureDetector_linear);
        shareWxModularLinear = mPopupView.findViewById(R.id.share_wx_modular_linear);
        shareWxLinear = mPopupView.findViewById(R.id.share_wx_linear);

        acceptanceList = mPopupView.findViewById(R.id.id_list_acceptance_project_child);//提示列表
        ScrollConstants.setListViewEmpty(acceptanceList, mContext);
        adapter = new AcceptanceSuccessAdapter(mContext, mList);
        acceptanceList.setAdapter(adapter);
        acceptanceList.setOnItemClickListener(this);

        shareWxLinear.setOnClickListener(this);

        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext, 1.0),
                DynamicView.dynamicHeight(mContext));
        mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);//设置点击外侧消失
        // A background is set along with outside-touchable; on older Android versions a
        // PopupWindow ignores outside touches without one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);//设置layout在PopupWindow中显示的位置

        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings slower than 100 px/s vertically are consumed and do nothing. A downward
                // move of more than 200 px closes the sheet: going from rawY 300 to 550 gives 250,
                // which is over 200, so it dismisses. An upward move of more than 200 px is
                // consumed with no action, and anything else falls back to the default.
                if (Math.abs(velocityY) < 100) {
                    return true;
                }
                if (e2.getRawY() - e1.getRawY() > 200) {
                    mPopupWindow.dismiss();
                    return true;
                }
                if (e1.getRawY() - e2.getRawY() > 200) {
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        gestureDetectorLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);//将事件传入手势识别器
                // Returning true claims the ACTION_DOWN, so the following MOVE and UP events also
                // reach the detector; without them no fling could be recognized.
                return true;//必须响应此事件
            }
        });
        return this;
    }

    /**
     * Stores the ids for the later refresh requests, share link and row taps, then shows the
     * loading dialog until onSuccess or onFailure closes it.
     */
    public AcceptanceSuccess getData(int cspId, int id, int projectId, int isMustUploadFile) {
        this.cspId = cspId;
        this.id = id;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
        mDialog.show();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("projectId", projectId);
        // Request code 355 sends the reply to setContent through onSuccess; the refresh handlers
        // reuse the same code and parameters, and pull-up adds the page number.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successyh", 355, maps, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tx:
                mPopupWindow.dismiss();
                break;
            case R.id.share_wx_linear:
                ShareUtils shareWor = new ShareUtils(mContext);
                // The mini-program path is built from cspId and projectId: cspId 12 and projectId
                // 7 give "...acceptancedetails?share=1&id=12&type=0&projectid=7".
                shareWor.builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=0&projectid=" + projectId);
                break;
            case R.id.add_reward_tx:
                // The first option's label is the configured custom name followed by 赏罚;
                // rewardType and rewardIds are paired by index, so option 0 sends addType 1 and
                // option 1 sends addType 2.
                String primaryName = Utils.getCustomName(mContext, "custom_params_exStr") + "赏罚";
                final String[] rewardType = {primaryName, "内部赏罚"};
                final Integer[] rewardIds = {1, 2};
                ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < rewardType.length; i++) {
                    // The index is copied into a final local for the anonymous listener. The
                    // listener ignores which and uses this captured index, so the title and
                    // addType always match the tapped label.
                    final int index = i;
                    dialog.addSheetItem(rewardType[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mContext.startActivity(new Intent(mContext, AddOnSiteInspectionActivity.class).putExtra("projectId", projectId)
                                    .putExtra("title", rewardType[index]).putExtra("addType", rewardIds[index]));
                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a positive templateTypeId open the standard acceptance list, passing the row's
        // id as cspId. Other rows open the follow-up form with type 1, unless a tip message is
        // set.
        if (mList.get(position).templateTypeId > 0) {
            Intent mIntent = new Intent(mContext, StandardAcceptanceListActivity.class);// 添加验收
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("cspId", mList.get(position).id);
            mIntent.putExtra("typeId", mList.get(position).templateTypeId);
            mIntent.putExtra("isMustUploadFile", isMustUploadFile);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(mIntent);
        } else {
            if (!TextUtils.isEmpty(ysNoFinishWorkTipMsg)) {//验收不通过
                ToastUtils.showShortToast(mContext, ysNoFinishWorkTipMsg);
                // This return skips the dismiss below, so the sheet stays open while the toast is
                // shown.
                return;
            }
            Intent mIntent = new Intent(mContext, AddedFollowUpActivity.class);// 添加验收
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("type", 1);//添加验收
            mIntent.putExtra("isMustUploadFile", isMustUploadFile);
            mIntent.putExtra("id", mList.get(position).id);
            mContext.startActivity(mIntent);
        }

        // Reached only after one of the two activities has been started.
        mPopupWindow.dismiss();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both callbacks close the dialog and end the refresh animation first, so neither a
        // failure nor a bad status leaves a spinner running.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(mContext, error);
    }

    /**
     * 解析并显示数据
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // When the status is not 200, the server's msg is shown and the list and labels are left
        // as they were.
        if (jsonObject.getIntValue("status") == 200) {
            // The first page replaces the rows and later pages add to them: 3 rows on page 1 plus
            // 2 from a pull-up give 5.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject contexObject = JSON.parseObject(jsonObject.getString("data"));
            ysNoFinishWorkTipMsg = contexObject.getString("ysNoFinishWorkTipMsg");
            // Adding the int to an empty string makes setText take a CharSequence instead of
            // reading the number as a resource id.
            acceptanceCountTx.setText("" + contexObject.getIntValue("num"));
            acceptanceDateTx.setText(contexObject.getString("markDate"));
            acceptanceNodeTx.setText(contexObject.getString("cspName"));
            acceptanceResultTx.setText(contexObject.getString("stateStr"));
            acceptanceConfirmTx.setText(contexObject.getString("isConfirmStr"));

            // Only the value 1 shows the reward button. Any other value hides it, including a
            // missing key, which getIntValue reads as 0.
            int checkBtn = contexObject.getIntValue("checkBtn");//赏罚按钮
            if (checkBtn == 1) {
                addRewardTx.setVisibility(View.VISIBLE);
            } else {
                addRewardTx.setVisibility(View.GONE);
            }

            // The share block is shown only when isConfirm is 1.
            if (contexObject.getIntValue("isConfirm") == 1) {
                shareWxModularLinear.setVisibility(View.VISIBLE);
            } else {
                shareWxModularLinear.setVisibility(View.GONE);
            }

            JSONArray contextArray = JSON.parseArray(contexObject.getString("unyhRows"));
            // When unyhRows is missing, the parse yields null and no rows are added, but the
            // adapter is still notified.
            if (contextArray != null) {
                for (int i = 0; i < contextArray.size(); i++) {
                    JSONObject childsJSON = JSON.parseObject(contextArray.get(i).toString());
                    AcceptanceSuccessEntity entity = new AcceptanceSuccessEntity();
                    entity.id = childsJSON.getIntValue("id");
                    entity.templateTypeId = childsJSON.getIntValue("templateTypeId");
                    entity.name = childsJSON.getString("name");
                    // yhCount 2 with newStateStr 合格 gives "验收2次：合格"; with an empty or missing
                    // newStateStr it gives "验收2次".
                    if (!TextUtils.isEmpty(childsJSON.getString("newStateStr"))) {
                        entity.count = "验收" + childsJSON.getIntValue("yhCount") + "次：" + childsJSON.getString("newStateStr");
                    } else {
                        entity.count = "验收" + childsJSON.getIntValue("yhCount") + "次";
                    }
                    mList.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting pageIndex to 1 makes setContent clear the old rows. This request sends no
        // pageIndex parameter.
        pageIndex = 1;
        mDialog.show();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("projectId", projectId);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successyh", 355, maps, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is raised before the request and sent with it, so the first pull-up asks
        // for page 2.
        pageIndex++;
        mDialog.show();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("projectId", projectId);
        maps.put("pageIndex", pageIndex);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/successyh", 355, maps, this);
    }
}
