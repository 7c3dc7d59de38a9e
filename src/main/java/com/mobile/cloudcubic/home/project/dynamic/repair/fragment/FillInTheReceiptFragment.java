/*
 * Shows the read-only fill-in receipt for an after-sale repair task, fetched from the
 * FillReceiptTab endpoint using repairDataId and taskId. The first load comes from init when index
 * is 0, or from executeLoad when index is above 0. A pull-down, or a "FillInTheReceipt" broadcast
 * with isRefresh true, reloads it. onSuccess broadcasts the task node button flags and then
 * rebuilds the list in order: the handling text, a before-photo gallery fed from mRows, an
 * after-photo gallery fed from imageRows, the reminded users, and any custom rows. isPOLY, read
 * from the arguments, switches the first label and hides the reminder row.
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
import com.mobile.cloudcubic.widget.view.AttachedPictorialView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 回填单
 */
public class FillInTheReceiptFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Receives the "FillInTheReceipt" refresh broadcasts; it is created and registered in init and
     * unregistered in onDestroy.
     */
    private MyBroadCast broadCast;
    /**
     * Holds the before-service photo items, which are cleared and refilled on each successful load
     * and handed to the first gallery.
     */
    private ArrayList<PicsItems> mRows = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    /**
     * repairDataId and taskId are sent as id and taskId in every request; index picks the
     * first-load path and is echoed in the button broadcast.
     */
    private int repairDataId, taskId, index;
    /**
     * A layout switch read from the arguments. 0 shows the 处理信息 label and the 被提醒人 row; any other
     * value shows 维修描述 and omits that row.
     */
    private int isPOLY = 0;
    /**
     * 相关附件图片数据集合
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_receipt_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            repairDataId = bundle.getInt("repairDataId", 0);
            taskId = bundle.getInt("taskId", 0);
            isPOLY = bundle.getInt("isPOLY", 0);
            index = bundle.getInt("index", 0);
        }
        // init runs before the view is returned, so the receiver is live and, for index 0, the
        // first request is already in flight when onCreate ends.
        init(view);
        return view;
    }

    private void init(View view) {
        broadCast = new MyBroadCast();
        IntentFilter intentFilter = new IntentFilter("FillInTheReceipt");
        getContext().registerReceiver(broadCast, intentFilter);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//设置下拉刷新和上拉加载
        mScrollView.setOnRefreshListener(FillInTheReceiptFragment.this);//注册上啦下拉刷新监听
        detailsLinear = view.findViewById(R.id.details_linear);
        // Index 0 loads here and a positive index loads in executeLoad. A negative index loads by
        // neither path until a pull-down or a refresh broadcast.
        if (index == 0) {
            getData();
        }
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Posts with request code 355, which onSuccess matches to render the receipt; operType is
        // always 0. The loading dialog opened here is closed in onSuccess or onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/FillReceiptTab", 355, mapParameter(put("id", repairDataId), put("taskId", taskId), put("operType", 0)), this);
    }

    @Override
    protected void executeLoad() {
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
        // Pull-up has nothing more to load, so it only ends the indicator that Mode.BOTH allows to
        // appear.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String object, int requestCode) {
        // The dialog and refresh indicator are closed first so every outcome, including an error
        // status, leaves the screen idle.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject resData = Utils.jsonIsTrue(object);
        // Any status other than 200 shows the server message and returns before the rows are
        // cleared, so the previous content stays visible.
        if (resData.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resData.getString("msg"));
            mScrollView.onRefreshComplete();//关闭下拉刷新
            return;
        }
        if (requestCode == 355) {
            JSONObject data = JSON.parseObject(resData.getString("data"));
            // The button broadcast is wrapped so that an exception while building or sending it is
            // printed, and the rows below are still drawn.
            try {
                getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton").
                        putExtra("index", index).
                        putExtra("isShowBtn", data.getIntValue("isShowBtn")).
                        putExtra("isShowEditBtn", data.getIntValue("isShowEditBtn")).
                        putExtra("nextTaskNodeCode", data.getString("nextTaskNodeCode")).
                        putExtra("nextTaskNodeName", data.getString("nextTaskNodeName"))
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing first makes each refresh replace the rows rather than append a second set.
            detailsLinear.removeAllViews();
            /**回填单**/
            if (isPOLY == 0) {
                // The label is embedded as a grey font tag in the detail because the title column
                // is passed empty.
                detailsLinear.addView(getDetailsGroup(getActivity(), "", "<font color='#9E9E9E'>处理信息：</font>" + data.getString("dealMsg")));
            } else {
                detailsLinear.addView(getDetailsGroup(getActivity(), "", "<font color='#9E9E9E'>维修描述：</font>" + data.getString("dealMsg")));
            }
            detailsLinear.addView(getLinesView(getActivity(), 8));
            // The photo title row has an empty detail; the gallery follows as a separate view.
            detailsLinear.addView(getDetailsGroup(getActivity(), "服务前照片：", ""));
            // mRows is cleared before it is refilled, so repeated loads do not accumulate photos.
            mRows.clear();
            JSONArray beforePhotoImageList = JSON.parseArray(data.getString("beforePhotoImageList"));
            if (beforePhotoImageList != null) {
                for (int i = 0; i < beforePhotoImageList.size(); i++) {
                    JSONObject object1 = beforePhotoImageList.getJSONObject(i);
                    PicsItems picsItems = new PicsItems();
                    // Each path is trimmed and passed through Utils.getImageFileUrl; only the
                    // image URL is set on each PicsItems.
                    picsItems.setImg_url(Utils.getImageFileUrl(object1.getString("path").trim()));
                    mRows.add(picsItems);
                }
            }
            // The spacer goes before the gallery when there are photos and after it when there are
            // none, so one 8 dp gap always separates this section from the next. With 3 photos the
            // order is title, spacer, gallery; with 0 photos it is title, empty gallery, spacer.
            if (mRows.size() > 0) {
                detailsLinear.addView(getLinesView(getActivity(), 8));
            }
            // A new gallery view is created and added on every load, after the old views were
            // removed above.
            AttachedPictorialView attached = new AttachedPictorialView(getActivity());
            attached.setPadding();
            attached.setData(mRows);
            detailsLinear.addView(attached);
            if (mRows.size() == 0) {
                detailsLinear.addView(getLinesView(getActivity(), 8));
            }
            detailsLinear.addView(getDetailsGroup(getActivity(), "服务后照片：", ""));
            // imageRows holds the after-service photos and is also the list that onItemClick turns
            // into the file preview, so its order sets the preview positions.
            imageRows.clear();
            JSONArray afterPhotoImageList = JSON.parseArray(data.getString("afterPhotoImageList"));
            if (afterPhotoImageList != null) {
                for (int i = 0; i < afterPhotoImageList.size(); i++) {
                    JSONObject object1 = afterPhotoImageList.getJSONObject(i);
                    PicsItems picsItems = new PicsItems();
                    picsItems.setImg_url(Utils.getImageFileUrl(object1.getString("path").trim()));
                    imageRows.add(picsItems);
                }
            }
            // Follows the same spacer rule as the before-photo section: one 8 dp gap whether or
            // not photos exist.
            if (imageRows.size() > 0) {
                detailsLinear.addView(getLinesView(getActivity(), 8));
            }
            AttachedPictorialView attached1 = new AttachedPictorialView(getActivity());
            attached1.setPadding();
            attached1.setData(imageRows);
            detailsLinear.addView(attached1);
            if (imageRows.size() == 0) {
                detailsLinear.addView(getLinesView(getActivity(), 8));
            }
            // Names are joined with 、 in array order; for example, users A, B and C give A、B、C.
            // TextUtils.isEmpty decides whether a separator is needed before the next name.
            String remindPeople = "";
            JSONArray remindPeoples = JSON.parseArray(data.getString("remindPeoplesRows"));
            if (remindPeoples != null) {
                for (int i = 0; i < remindPeoples.size(); i++) {
                    JSONObject object1 = remindPeoples.getJSONObject(i);
                    if (TextUtils.isEmpty(remindPeople)) {
                        remindPeople = object1.getString("userName");
                    } else {
                        remindPeople = remindPeople + "、" + object1.getString("userName");
                    }
                }
            }
            // The reminder row appears only when isPOLY is 0, even if remindPeoplesRows holds
            // names; the names are still collected either way.
            if (isPOLY == 0) {
                detailsLinear.addView(getDetailsGroup(getActivity(), "被提醒人：", remindPeople));
            }
            // customList is optional: a null array adds nothing, and each parsed element adds an 8
            // dp spacer and a row titled with its title plus a full-width colon, such as 费用：200.
            JSONArray customData = JSON.parseArray(data.getString("customList"));
            if (customData != null) {
                for (int i = 0; i < customData.size(); i++) {
                    // Each element is serialized back to text and parsed again to get a
                    // JSONObject; an element that parses to null adds no row.
                    JSONObject object1 = JSON.parseObject(customData.get(i).toString());
                    if (object1 != null) {
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                        detailsLinear.addView(getDetailsGroup(getActivity(), object1.getString("title") + "：", object1.getString("remark")));
                    }
                }
            }
        } else if (requestCode == 20872) {
            // This branch reads the raw response rather than resData. It shows the message as a
            // toast, posts "Follow" on the EventBus, and reloads the receipt.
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
        // Builds the preview list from imageRows in the same order, so position selects the same
        // after-service photo; each url and title are copied across.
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
        // Each row is a white RelativeLayout with a grey title on the left. The dark detail is
        // anchored RIGHT_OF the id value 100000003, which is also passed to getHintTextView for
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
        // to getTextView; onSuccess puts font tags in groupDetail.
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
        // Builds the same layout as getDetailsGroup, but sets the detail as plain text and makes a
        // title without 关联任务 transparent while it still takes up its width.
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
        // An isRemind value above 0 colours the detail blue; 0 or less keeps the dark colour set
        // by getTextView.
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
        // Unregisters the receiver that init registered; onCreate always runs init before this
        // point.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * 创建View
     *
     * @param index 传递表格类型int
     **/
    public static FillInTheReceiptFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        // Only "typeId" and "index" are set, so repairDataId, taskId and isPOLY read as 0 in
        // onCreate().
        bundle.putInt("typeId", index);
        bundle.putInt("index", index);
        FillInTheReceiptFragment fragment = new FillInTheReceiptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the action matches and the isRefresh extra is true; unlike
            // ClientReviewFragment's receiver, it posts no Follow event.
            if (intent.getAction().equals("FillInTheReceipt")) {
                if (intent.getExtras().getBoolean("isRefresh", false)) {
                    getData();
                }
            }
        }
    }
}
