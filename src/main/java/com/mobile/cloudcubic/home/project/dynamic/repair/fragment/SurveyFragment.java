/*
 * Shows the survey details of one repair work order. It POSTs for the tab's data, then rebuilds a
 * stack of label/value rows, an image strip and custom-field rows inside a pull-to-refresh scroll
 * view. It also tells the host the button and info flags through two broadcasts. Loading starts in
 * init when index is 0, in executeLoad when index is higher, on pull-down, and whenever a "Survey"
 * broadcast carries isRefresh true. The response handler refills imageRows and the item-click
 * handler reads it, so their order must stay aligned.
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
import android.widget.GridView;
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
 * Only pull-down does real work among the two refresh callbacks; the item-click callback builds an
 * attachment preview from imageRows.
 */
public class SurveyFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private MyBroadCast broadCast;
    private View view;
    private int repairDataId; //工单id
    private int taskId;  //项目任务id
    /**
     * A value of 1 labels the remark row as a problem description; any other value, including the
     * default 0, labels it as a plain remark.
     */
    private int isPOLY;
    /**
     * Decides when the first load runs (0 loads in init, higher values in executeLoad), and is
     * echoed in both broadcasts so the host can tell which tab answered.
     */
    private int index; //下标
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    /**
     * Cleared and refilled on every successful load; onItemClick turns a tapped position into an
     * index into this list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_survey_fragment, container, false);
        this.view = view;
        // Each missing key falls back to 0. With no arguments at all, index stays 0, so the data
        // loads as soon as the view is built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            repairDataId = bundle.getInt("repairDataId", 0);
            taskId = bundle.getInt("taskId", 0);
            isPOLY = bundle.getInt("isPOLY", 0);
            index = bundle.getInt("index", 0);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // The null check registers the receiver at most once, which keeps it paired with the
        // single unregister in onDestroy.
        if (broadCast == null) {
            broadCast = new MyBroadCast();
            IntentFilter intentFilter = new IntentFilter("Survey");
            getContext().registerReceiver(broadCast, intentFilter);
        }
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        // Mode.BOTH lets pull-up fire as well, but onPullUpToRefresh only ends the indicator
        // because this tab has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        detailsLinear = view.findViewById(R.id.details_linear);
        annex_size_tx = view.findViewById(R.id.annex_size_tx);
        mGridView = view.findViewById(R.id.annex_grid);
        // Only the first tab loads here; executeLoad handles the rest, so no tab fetches twice on
        // start.
        if (index == 0)
            getData();
    }

    private void getData() {
        // The dialog opened here is closed in both onSuccess and onFailure, so every request path
        // dismisses it.
        setLoadingDiaLog(true);
        // The tag 355 is what onSuccess matches to send the reply into the detail-building branch;
        // operType is always 0 here.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/InvestigationTab", 355,
                mapParameter(
                        put("id", repairDataId),
                        put("taskId", taskId),
                        put("operType", 0)),
                this);
    }

    @Override
    protected void executeLoad() {
        // Skips index 0, which init has already loaded.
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
        mScrollView.onRefreshComplete();
    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The indicator is stopped before the status is checked, so it also ends when the server
        // reports an error.
        mScrollView.onRefreshComplete();
        JSONObject jsonResponse = Utils.jsonIsTrue(result);
        // Any non-200 status skips both tag branches and shows the server message in an alert
        // instead.
        if (jsonResponse.getIntValue("status") == 200) {
            if (tag == 355) {
                JSONObject data = JSON.parseObject(jsonResponse.getString("data"));
                // getIntValue gives 0 for a missing flag, so an absent isShowBtn or isShowEditBtn
                // reaches the host as 0.
                getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton")
                        .putExtra("index", index).putExtra("isShowBtn", data.getIntValue("isShowBtn"))
                        .putExtra("isShowEditBtn", data.getIntValue("isShowEditBtn"))
                        .putExtra("nextTaskNodeCode", data.getString("nextTaskNodeCode"))
                        .putExtra("nextTaskNodeName", data.getString("nextTaskNodeName")));
                // A second broadcast on its own action carries the put-up-time flag and time,
                // again tagged with index.
                getActivity().sendBroadcast(new Intent("TaskNodeDetailsMoreInfo")
                        .putExtra("index", index).putExtra("isShowPutupTimeBtn", data.getIntValue("isShowPutupTimeBtn"))
                        .putExtra("nextTaskNodeCode", data.getString("nextTaskNodeCode"))
                        .putExtra("putupTime", data.getString("putupTime")));
                // Clearing first makes each refresh replace the rows instead of adding a second
                // copy under the old ones.
                detailsLinear.removeAllViews();
                detailsLinear.addView(getDetailsGroup(getActivity(), "问题类型：", data.getString("questionCategoryName")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                // The label is wrapped in a grey font tag that getDetailsGroup renders as HTML; a
                // null remark becomes "", so only the label shows.
                if (isPOLY == 1)
                    detailsLinear.addView(getDetailsGroup(getActivity(), "",
                            "<font color='#9E9E9E'>问题描述：</font>" + (data.getString("remark") == null ? "" : data.getString("remark"))));
                else
                    detailsLinear.addView(getDetailsGroup(getActivity(), "",
                            "<font color='#9E9E9E'>备注：</font>" + (data.getString("remark") == null ? "" : data.getString("remark"))));  //备注

                // Cleared even when imageList is empty or missing, so stale images from a previous
                // load never remain.
                imageRows.clear();
                JSONArray jArray = JSON.parseArray(data.getString("imageList"));
                if (jArray != null && jArray.size() > 0) {
                    for (int k = 0; k < jArray.size(); k++) {
                        JSONObject json = jArray.getJSONObject(k);
                        PicsItems imageRow = new PicsItems();
                        // Each path is trimmed before being turned into a full URL; for example,
                        // two entries in imageList give two PicsItems in server order.
                        imageRow.setImg_url(Utils.getImageFileUrl(json.getString("path").trim()));
                        imageRows.add(imageRow);
                    }
                }
                // The picture view is added even when imageRows is empty, so its position in the
                // stack stays fixed.
                AttachedPictorialView view = new AttachedPictorialView(getActivity());
                view.setData(imageRows);
                detailsLinear.addView(view);

                // Each non-null entry adds an 8dp spacer and a "title：remark" row. For example,
                // three entries with one null give two spacers and two rows.
                JSONArray jaarray = JSON.parseArray(data.getString("customList"));
                if (jaarray != null && jaarray.size() > 0) {
                    for (int i = 0; i < jaarray.size(); i++) {
                        Object item = jaarray.get(i);
                        // Each entry is turned back into text and parsed again, so a null element
                        // is skipped instead of failing.
                        JSONObject jObjects = item == null ? null : JSON.parseObject(item.toString());
                        if (jObjects != null) {  //添加自定义字段
                            detailsLinear.addView(getLinesView(getActivity(), 8));
                            detailsLinear.addView(getDetailsGroup(getActivity(), jObjects.getString("title") + "：", jObjects.getString("remark")));
                        }
                    }
                }
            } else if (tag == 20872) {
                // This branch reads msg from the raw reply rather than from jsonResponse, posts
                // "Follow" on the EventBus, then reloads the tab.
                JSONObject object = JSON.parseObject(result);
                ToastUtils.showShortToast(getActivity(), object.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }
        } else {
            DialogBox.alert(getActivity(), jsonResponse.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // The failure path mirrors onSuccess: close the dialog, end the refresh, then hand the
        // error to Config for reporting.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is built in the same order as imageRows, so position picks the tapped
        // image. The name comes from getTitle, which the load never sets.
        List<FileProjectDynamic> files = new ArrayList<>();
        for (int k = 0; k < imageRows.size(); k++) {
            FileProjectDynamic templateFile = new FileProjectDynamic();
            templateFile.url = imageRows.get(k).getImg_url();
            templateFile.fileName = imageRows.get(k).getTitle();
            files.add(templateFile);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(files, position, "附件预览");
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "Survey" action is handled, and only an isRefresh extra of true triggers a
            // reload.
            if (intent.getAction().equals("Survey")) {
                Bundle bundle = intent.getExtras();
                boolean isRefresh = bundle.getBoolean("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

    //创建详情按钮组
    private RelativeLayout getDetailsGroup(Activity activity, String detailsStr, String dataStr) {
        //创建容器，并设置背景
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        // The row puts a grey hint on the left and the content to its right. The content's
        // RIGHT_OF rule points at the id given to the hint view, so the two ids must change
        // together.
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);

        //创建详情提示
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textHin = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, detailsStr);
        relaLayout.addView(textHin, layout);
        //创建内容提示
        RelativeLayout.LayoutParams layoutContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContent.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutContent.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textContent = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dataStr);
        // The text is set again through isContentHtml so the font tags built in onSuccess render
        // as styling rather than as literal text.
        textContent.setText(Utils.isContentHtml(dataStr));
        textContent.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(textContent, layoutContent);
        // The cast requires the host activity to implement View.OnClickListener; any other host
        // throws here when the first row is built.
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }

    //创建详情按钮组
    private RelativeLayout getDetailsGroupIntent(Activity activity, String detailsStr, String dataStr, int taskId) {
        //创建容器，并设置背景
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        //创建详情提示
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textHin = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, detailsStr);
        // Unless the label contains "关联任务", the hint is drawn transparent. It still takes up its
        // width, so the content stays in line with rows that show a label.
        if (!detailsStr.contains("关联任务"))
            textHin.setTextColor(ContextCompat.getColor(activity, R.color.transparent));
        relaLayout.addView(textHin, layout);
        //创建内容提示
        RelativeLayout.LayoutParams layoutContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContent.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutContent.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textContent = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dataStr);
        // Plain setText, so unlike getDetailsGroup any HTML in dataStr shows as literal text.
        textContent.setText(dataStr);
        textContent.setEllipsize(TextUtils.TruncateAt.END);
        // A positive taskId colours the value blue; zero or a negative id keeps the default dark
        // colour.
        if (taskId > 0)
            textContent.setTextColor(ContextCompat.getColor(activity, R.color.purpose_important_blue_color_1f79ff));
        relaLayout.addView(textContent, layoutContent);
        textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return relaLayout;
    }

    private View getLinesView(Activity activity, int height) {
        View view = new View(activity);
        // The height is given in dp and converted to pixels, so 8 gives an 8dp blank gap that
        // spaces the rows apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in init is unregistered here; init registers it only once, so
        // the two calls stay paired.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * Stores count under "typeId", a key onCreate does not read. A fragment made here therefore
     * keeps every id and index at 0 and loads in init.
     */
    public static SurveyFragment newInstance(int count) {
        Bundle args = new Bundle();
        args.putInt("typeId", count);
        SurveyFragment fragment = new SurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
