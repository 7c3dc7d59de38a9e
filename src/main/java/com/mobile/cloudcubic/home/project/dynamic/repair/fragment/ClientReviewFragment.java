/*
 * Shows a read-only client review for an after-sale repair task. The fragment posts repairDataId
 * and taskId to the ClientReviewTab endpoint, and onSuccess rebuilds a vertical list of
 * label/value rows from the reply. A fetch starts from executeLoad when index is above zero, from
 * a pull-down, or from a "ClientReview" broadcast whose isRefresh extra is true. Each successful
 * load also broadcasts "TaskNodeDetailsButton" so the host can set its action buttons for this
 * tab's index. init registers the receiver on the context and onDestroy unregisters it, so those
 * two calls pair up over the fragment's life.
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
 * 客户评价
 */
public class ClientReviewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Receives the "ClientReview" refresh broadcasts; it is created and registered in init and
     * unregistered in onDestroy.
     */
    private MyBroadCast broadCast;
    private ArrayList<PicsItems> mRows = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    /**
     * repairDataId and taskId are sent as id and taskId in every request; index gates executeLoad
     * and is echoed back in the button broadcast.
     */
    private int repairDataId, taskId, index;
    /**
     * 相关附件图片数据集合
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    /**
     * The arguments repairDataId, taskId and index default to 0 when absent. newInstance() stores
     * "typeId" and "index", so a fragment built through it keeps repairDataId and taskId at 0.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_service_quality_inspection_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            repairDataId = bundle.getInt("repairDataId", 0);
            taskId = bundle.getInt("taskId", 0);
            index = bundle.getInt("index", 0);
        }
        // init registers the receiver and wires the scroll view before the view is returned, so a
        // broadcast can arrive as soon as onCreate finishes.
        init(view);
        return view;
    }

    private void init(View view) {
        broadCast = new MyBroadCast();
        IntentFilter intentFilter = new IntentFilter("ClientReview");
        getContext().registerReceiver(broadCast, intentFilter);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//设置下拉刷新和上拉加载
        mScrollView.setOnRefreshListener(ClientReviewFragment.this);//注册上啦下拉刷新监听
        detailsLinear = view.findViewById(R.id.details_linear);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Posts with request code 355, which onSuccess uses to pick its render branch; operType is
        // always 0 here and this fragment receives the callback. The loading dialog opened here is
        // closed in both onSuccess and onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ClientReviewTab", 355, mapParameter(put("id", repairDataId), put("taskId", taskId), put("operType", 0)), this);
    }

    @Override
    protected void executeLoad() {
        // Only a positive index triggers a fetch from this base-class hook; with index 0 the data
        // loads only after a pull-down or a refresh broadcast.
        if (index > 0) {
            getData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing more to load, so it only ends the refresh indicator that Mode.BOTH
        // allows to appear.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String object, int requestCode) {
        // The dialog and refresh indicator are closed first so every outcome, including an error
        // status, leaves the screen idle.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject resData = Utils.jsonIsTrue(object);
        // Any status other than 200 shows the server message in a dialog and returns before the
        // rows are touched, so the previous content stays on screen.
        if (resData.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resData.getString("msg"));
            mScrollView.onRefreshComplete();//关闭下拉刷新
            return;
        }
        if (requestCode == 355) {
            JSONObject data = JSON.parseObject(resData.getString("data"));
            // Reports this tab's index plus the server's isShowBtn and isShowEditBtn flags and the
            // next task node code and name, so the host can update its buttons; a missing int flag
            // reads as 0.
            getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton").
                    putExtra("index", index).
                    putExtra("isShowBtn", data.getIntValue("isShowBtn")).
                    putExtra("isShowEditBtn", data.getIntValue("isShowEditBtn")).
                    putExtra("nextTaskNodeCode", data.getString("nextTaskNodeCode")).
                    putExtra("nextTaskNodeName", data.getString("nextTaskNodeName"))
            );
            // Clearing first makes each refresh replace the rows rather than append a second copy.
            // Rows then follow a fixed order: question result, fee check, satisfaction rank and
            // remark, with an 8 dp spacer between each pair.
            detailsLinear.removeAllViews();
            /**客户评价情况**/
            detailsLinear.addView(getDetailsGroup(getActivity(), "问题解决情况：", data.getString("questionFinishResultStr")));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            detailsLinear.addView(getDetailsGroup(getActivity(), "费用核对情况：", data.getString("feeCheckResultStr")));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            detailsLinear.addView(getDetailsGroup(getActivity(), "满意度评价：", data.getString("appraiseRankStr")));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            // A null remark becomes an empty string so the row shows only the grey label instead
            // of the word null. The label sits inside the detail as a font tag because the title
            // column is left empty.
            detailsLinear.addView(getDetailsGroup(getActivity(), "", "<font color='#9E9E9E'>备注：</font>" + (data.getString("remark") == null ? "" : data.getString("remark"))));

            // customList is optional: a null array adds nothing, and each parsed element adds a
            // spacer and a row titled with its title plus a full-width colon. For example, title
            // 费用 with remark 200 gives the row 费用：200.
            JSONArray customData = JSON.parseArray(data.getString("customList"));
            if (customData != null) {
                for (int i = 0; i < customData.size(); i++) {
                    // Each element is serialized back to text and parsed again, so it becomes a
                    // JSONObject whatever form the array holds it in; an element that parses to
                    // null is skipped.
                    JSONObject object1 = JSON.parseObject(customData.get(i).toString());
                    if (object1 != null) {
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                        detailsLinear.addView(getDetailsGroup(getActivity(), object1.getString("title") + "：", object1.getString("remark")));
                    }
                }
            }
        } else if (requestCode == 20872) {
            // This branch reads the raw response rather than resData. It shows the message as a
            // toast, posts "Follow" on the EventBus, and then reloads the tab.
            JSONObject data = JSON.parseObject(object);
            ToastUtils.showShortToast(getActivity(), data.getString("msg"));
            EventBus.getDefault().post("Follow");
            getData();
        }
    }

    @Override
    public void onFailure(Object object, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//关闭下拉刷新
        Config.setRequestFailure(getActivity(), object);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the preview list from imageRows in the same order, so position points to the same
        // entry in both lists; each entry's url and title are copied across.
        List<FileProjectDynamic> items = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic dynamic = new FileProjectDynamic();
            dynamic.url = imageRows.get(i).getImg_url();
            dynamic.fileName = imageRows.get(i).getTitle();
            items.add(dynamic);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(items, position, "附件预览");
    }

    /**
     * 详情的组
     *
     * @param activity    activity
     * @param groupTitle  组标题
     * @param groupDetail 组的信息
     */
    private RelativeLayout getDetailsGroup(Activity activity, String groupTitle, String groupDetail) {
        // Each row is a white RelativeLayout with a grey title on the left. The dark detail text
        // is anchored RIGHT_OF the id value 100000003, which is also passed to getHintTextView for
        // the title, and it is centred vertically.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView groupTitleLabel = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, groupTitle);
        relativeLayout.addView(groupTitleLabel, param);
        param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.RIGHT_OF, 100000003);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView groupContentLabel = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, groupDetail);
        // The detail is set again through Utils.isContentHtml, which replaces the plain text given
        // to getTextView; callers embed font tags in groupDetail.
        groupContentLabel.setText(Utils.isContentHtml(groupDetail));
        groupContentLabel.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(groupContentLabel, param);
        // The hosting activity must implement View.OnClickListener, or this cast throws
        // ClassCastException; every row forwards its clicks to that activity.
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * 详情的组
     *
     * @param activity    activity
     * @param groupTitle  组标题
     * @param groupDetail 组的信息
     */
    private RelativeLayout getDetailsGroupIntent(Activity activity, String groupTitle, String groupDetail, int isRemind) {
        // Builds the same layout as getDetailsGroup, with three differences. The detail is set as
        // plain text. A title that does not contain 关联任务 is made transparent but still takes up
        // its width. An isRemind value above 0 colours the detail blue.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView groupTitleLabel = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, groupTitle);
        if (!groupTitle.contains("关联任务")) {
            groupTitleLabel.setTextColor(ContextCompat.getColor(activity, R.color.transparent));
        }
        relativeLayout.addView(groupTitleLabel, param);
        param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.RIGHT_OF, 100000003);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView groupContentLabel = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, groupDetail);
        groupContentLabel.setText(groupDetail);
        groupContentLabel.setEllipsize(TextUtils.TruncateAt.END);
        if (isRemind > 0) {
            groupContentLabel.setTextColor(ContextCompat.getColor(activity, R.color.purpose_important_blue_color_1f79ff));
        }
        relativeLayout.addView(groupContentLabel, param);
        //添加点击事件
        groupContentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return relativeLayout;
    }

    /**
     * 详情组间隔的view
     *
     * @param activity activity
     * @param height   高度
     */
    private View getLinesView(Activity activity, int height) {
        View view = new View(activity);
        // A blank view of MATCH_PARENT width whose height in dp is converted to pixels by
        // Utils.dip2px; it only adds vertical space between rows.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height)));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init, which onCreate always runs before this
        // point.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * 创建View
     *
     * @param index 传递表格类型int
     **/
    public static ClientReviewFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        // "typeId" and "index" are written here. onCreate() also reads "repairDataId" and "taskId",
        // which stay 0 for fragments made this way.
        bundle.putInt("typeId", index);
        bundle.putInt("index", index);
        ClientReviewFragment fragment = new ClientReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the action matches and isRefresh is true; unlike the pull-down
            // path, it also posts "Follow" on the EventBus.
            if (intent.getAction().equals("ClientReview")) {
                if (intent.getExtras().getBoolean("isRefresh", false)) {
                    getData();
                    EventBus.getDefault().post("Follow");
                }
            }
        }
    }
}
