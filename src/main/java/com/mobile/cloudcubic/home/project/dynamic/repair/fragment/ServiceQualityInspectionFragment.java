/*
 * Shows the quality-inspection details of an on-site repair task node inside a pull-to-refresh
 * scroll view. Data comes from a POST to ServiceInspectionTab with request code 355. That request
 * is sent at creation when index is 0, through executeLoad for later indexes, on pull-down, and
 * when a "ServiceQualityInspection" broadcast arrives with isRefresh true. onSuccess passes the
 * node's button flags to the host in a "TaskNodeDetailsButton" broadcast, then rebuilds
 * detailsLinear with the inspectors, an optional pass/fail row and the remark. The receiver
 * registered in init is unregistered in onDestroy, so those two calls must stay paired.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量检验或质检复核 （现场维修）
 */
public class ServiceQualityInspectionFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Emptied and refilled on every successful 355 response, so it only ever shows the latest
     * data.
     */
    private LinearLayout detailsLinear;//顶部状态
    private PullToRefreshScrollView mScrollView;
    private ArrayList<PicsItems> mRows = new ArrayList<>();
    /**
     * Source list for onItemClick: each entry becomes one FileProjectDynamic in the preview, in
     * the same order, so a click position indexes straight into it.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();//用于浏览
    /**
     * All three come from the arguments and default to 0; index 0 makes init load at once, and any
     * higher index waits for executeLoad.
     */
    private int repairDataId, taskId, index;//index判断是哪一个节点

    /**
     * Puts only "typeId" in the arguments; onCreate reads repairDataId, taskId and index, which
     * stay 0 when they are absent.
     */
    public static ServiceQualityInspectionFragment newInstance(int typeId) {
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        ServiceQualityInspectionFragment fragment = new ServiceQualityInspectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_service_quality_inspection_fragment, container, false);
        Bundle args = getArguments();
        if (args != null) {
            repairDataId = args.getInt("repairDataId", 0);
            taskId = args.getInt("taskId", 0);
            index = args.getInt("index", 0);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // The instance is kept in a field because onDestroy must unregister this same object.
        broadCast = new MyBroadCast();
        IntentFilter it = new IntentFilter("ServiceQualityInspection");
        getContext().registerReceiver(broadCast, it);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        // Mode.BOTH also enables pull-up, but onPullUpToRefresh only ends the gesture because
        // there is nothing to page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        detailsLinear = view.findViewById(R.id.details_linear);
        /*第一个fragment直接加载*/
        if (index == 0) {
            getData();
        }
    }

    private void getData() {
        // Both onSuccess and onFailure hide this dialog again.
        setLoadingDiaLog(true);
        // Request code 355 is what onSuccess checks to route this response; operType is always
        // sent as 0.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceInspectionTab", 355, mapParameter(
                put("id", repairDataId),
                put("taskId", taskId),
                put("operType", 0)), this);
    }

    /**
     * 供上层调用，非第一个fragment在此加载数据
     */
    @Override
    protected void executeLoad() {
        // Index 0 has already loaded in init, so this check stops a second request for the first
        // fragment.
        if (index > 0) {
            getData();
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Without this call the pull-up indicator would keep spinning, since no request is made.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A status of 200 marks success; anything else goes to the alert branch below.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (code == 355) {
                JSONObject json = JSON.parseObject(jsonObject.getString("data"));
                // The index extra tells the host which node these button flags belong to, for
                // example isShowBtn and nextTaskNodeCode.
                getActivity().sendBroadcast(
                        new Intent("TaskNodeDetailsButton")
                                .putExtra("index", index)
                                .putExtra("isShowBtn", json.getIntValue("isShowBtn"))
                                .putExtra("isShowEditBtn", json.getIntValue("isShowEditBtn"))
                                .putExtra("nextTaskNodeCode", json.getString("nextTaskNodeCode"))
                                .putExtra("nextTaskNodeName", json.getString("nextTaskNodeName")));
                //详情顶部状态
                detailsLinear.removeAllViews();
                // Joins every userName with "、", so users A and B give "A、B". A missing userInfo
                // array leaves the name empty, but the inspector row is still added.
                JSONArray array = JSON.parseArray(json.getString("userInfo"));
                String userName = "";
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // Only the first name is added without a separator.
                        if (TextUtils.isEmpty(userName)) {
                            userName = item.getString("userName");
                        } else {
                            userName = userName + "、" + item.getString("userName");
                        }
                    }
                }
                // This row follows the removeAllViews call above, so repeated refreshes replace
                // the rows instead of stacking duplicates.
                detailsLinear.addView(getDetailsGroup(getActivity(), "质检人员：", userName));
                // An 8 dp spacer between rows.
                detailsLinear.addView(getLinesView(getActivity(), 8));
                // A negative isPass hides the result row. A value of 1 shows 合格, and any other
                // non-negative value shows 不合格; a missing field reads as 0 and so also shows 不合格.
                if (json.getIntValue("isPass") >= 0) {
                    detailsLinear.addView(getDetailsGroup(getActivity(), "质检结果：", json.getIntValue("isPass") == 1 ? "合格" : "不合格"));
                    detailsLinear.addView(getLinesView(getActivity(), 8));
                }
                // The remark label is passed as HTML so getDetailsGroup can render its grey
                // colour; a missing or null remark shows as an empty remark.
                detailsLinear.addView(getDetailsGroup(getActivity(), "",
                        "<font color='#9E9E9E'>备注：</font>" + (json.getString("remark") == null ? "" : json.getString("remark"))));
            } else if (code == 20872) {
                // Re-parses the raw result to show its msg, posts the "Follow" string on the
                // EventBus, then reloads the inspection data.
                JSONObject json = JSON.parseObject(result);
                ToastUtils.showShortToast(getActivity(), json.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }

        } else {
            // Shows the server's msg for any non-200 status.
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure reports the error to the user.
        Config.setRequestFailure(getActivity(), error);
    }

    /**
     * 图片查阅集合
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Rebuilt from imageRows on every click, so it always matches the current list.
        List<FileProjectDynamic> list_url = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = imageRows.get(i).getImg_url();
            file.fileName = imageRows.get(i).getTitle();
            list_url.add(file);
        }
        // Opens the preview at the clicked position under the title "附件预览".
        FileLoaderUtil.getInstance(getActivity()).mFindFile(list_url, position, "附件预览");
    }

    /**
     * 详情布局
     * RelativeLayout
     *
     * @param activity 上下文
     * @param str      标题
     * @param userName 内容
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity activity, String str, String userName) {
        // Builds one label/content row. The content is set through Utils.isContentHtml, so markup
        // such as the remark's grey font tag is rendered. Ids 100000003 and 10000005 are reused in
        // every row; RIGHT_OF only resolves among siblings in the same RelativeLayout, so each row
        // still lays out on its own.
        RelativeLayout rela = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        rela.setBackgroundResource(R.drawable.all_bg_tran);//添加背景图
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView TitleStr = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, str);
        rela.addView(TitleStr, textparams);
        RelativeLayout.LayoutParams textparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the content to the right of the title view that has id 100000003.
        textparams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textparams1.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView ContentStr = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, userName);
        ContentStr.setText(Utils.isContentHtml(userName));
        ContentStr.setEllipsize(TextUtils.TruncateAt.END);
        rela.addView(ContentStr, textparams1);
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        rela.setOnClickListener((View.OnClickListener) activity);
        return rela;

    }

    private RelativeLayout getDetailsGroupIntent(Activity activity, String str, String userName, final int otherTaskCount) {
        RelativeLayout rela = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        rela.setBackgroundResource(R.drawable.all_bg_tran);//添加背景图
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView TitleStr = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, str);
        // Any title without "关联任务" is drawn transparent; it still takes up its width, so the
        // content stays aligned with the other rows.
        if (!str.contains("关联任务")) TitleStr.setTextColor(ContextCompat.getColor(activity, R.color.transparent));
        rela.addView(TitleStr, textparams);
        RelativeLayout.LayoutParams textparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textparams1.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView ContentStr = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, userName);
        ContentStr.setText(userName);
        ContentStr.setEllipsize(TextUtils.TruncateAt.END);
        // A positive otherTaskCount turns the content blue.
        if (otherTaskCount > 0)
            ContentStr.setTextColor(ContextCompat.getColor(activity, R.color.purpose_important_blue_color_1f79ff));
        rela.addView(ContentStr, textparams1);
        ContentStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rela;
    }

    /**
     * 添加分割线
     *
     * @param activity 上下文
     * @param ialy     高度（dp）
     * @return
     */
    private View getLinesView(Activity activity, int ialy) {
        View view = new View(activity);
        // ialy is in dp and is converted to pixels, so 8 gives an 8 dp high blank view.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, ialy)));
        return view;
    }


    MyBroadCast broadCast;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses getContext, the same context that registered the receiver in init.
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // isRefresh defaults to false, so a broadcast without that extra does not trigger a
            // reload.
            if (intent.getAction().equals("ServiceQualityInspection")) {
                boolean isRefresh = intent.getExtras().getBoolean("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

}
