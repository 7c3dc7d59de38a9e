/*
 * Shows the details of one assessment, identified by the "assessId" intent extra: a title, a list
 * of per-item evaluations and a single overall evaluation. onCreate and a pull-down both send the
 * same GET request with tag 355. onSuccess passes the reply to getDateList, which parses it into
 * AssessEvaluationDetails objects. The per-item entries refill assList, the list shared with the
 * item adapter. The overall entry goes into a one-element list shown by a second adapter. Both
 * lists use EvaluationDetailAdapter, whose rows show the assessor, the opinion, a status label and
 * an image grid of attachments.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AssessEvaluationDetails;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class AssessEvaluationDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private TextView tv_evaluation_title;
    private ListViewScroll lv_evaluation;
    private ListViewScroll mOverallAssessmentList;
    /**
     * Read once from the intent in onCreate, defaulting to 0 when the extra is absent, and reused
     * by every refresh request.
     */
    private int assessId;
    private EvaluationDetailAdapter evaluationDetailAdapter;
    /**
     * The same list instance is handed to evaluationDetailAdapter, so getDateList must modify it
     * in place and then notify the adapter rather than replace it.
     */
    private List<AssessEvaluationDetails> assList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        assessId = getIntent().getIntExtra("assessId", 0);
        tv_evaluation_title = (TextView) findViewById(R.id.tv_evaluation_title);
        lv_evaluation = (ListViewScroll) findViewById(R.id.lv_evaluation);
        mOverallAssessmentList = (ListViewScroll) findViewById(R.id.overall_assessment);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only the pull-down reloads data; the pull-up just
        // ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        evaluationDetailAdapter = new EvaluationDetailAdapter(assList);
        lv_evaluation.setAdapter(evaluationDetailAdapter);
        setLoadingDiaLog(true);
        // The request uses tag 355, the only tag onSuccess acts on; the loading dialog opened here
        // is closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=assessappraisedetails&id=" + assessId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_assess_evaluation_detail);
    }

    @Override
    protected String setTitleString() {
        return "考核评价详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Repeats the onCreate request, so a refresh replaces the content with the server's
        // current data.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=assessappraisedetails&id=" + assessId, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged, so the pull-up only dismisses the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The refresh indicator is ended on every reply, including the initial load that was not
        // started by a pull.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            getDateList(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(AssessEvaluationDetailActivity.this, Config.RequestFailure);
    }

    /**
     * Expects a reply whose "status" is 200 and whose "data" object holds "title", an "inspection"
     * array of per-item evaluations and the overall evaluation's own fields. Any other status
     * shows the server's "msg" in a dialog and changes nothing on screen.
     */
    private void getDateList(String result) {
        com.alibaba.fastjson.JSONObject jsStatus= Utils.jsonIsTrue(result);
        if(jsStatus.getIntValue("status")!=200){
            DialogBox.alert(this,jsStatus.getString("msg"));
            return;
        }
        // The reply is parsed a second time here to reach the "data" field as a string, which is
        // then parsed again into its own object.
        com.alibaba.fastjson.JSONObject jsStr = JSON.parseObject(result);
        JSONObject js = JSON.parseObject(jsStr.getString("data"));
        // With no "data" object the method returns before clearing assList, so the previously
        // shown entries stay visible.
        if (js == null) {
            return;
        }
        tv_evaluation_title.setText(js.getString("title"));
        // Cleared before refilling, so repeated refreshes replace the entries instead of appending
        // duplicates.
        assList.clear();
        com.alibaba.fastjson.JSONArray inspection = JSON.parseArray(js.getString("inspection"));
        if (inspection != null) {
            for (int i = 0; i < inspection.size(); i++) {
                JSONObject object = inspection.getJSONObject(i);
                AssessEvaluationDetails assessEvaluationDetails = new AssessEvaluationDetails();
                assessEvaluationDetails.id = object.getIntValue("id");
                // The one-based index is put in front of the server title, so the second entry
                // with title "X" becomes the fixed prefix followed by "2.X".
                assessEvaluationDetails.title = "考核项：" + (i + 1) + "." + object.getString("title");
                assessEvaluationDetails.assess = object.getIntValue("assess");
                assessEvaluationDetails.assessOpinion = object.getString("assessOpinion");
                assessEvaluationDetails.parentLevel = object.getIntValue("parentLevel");
                assessEvaluationDetails.assessName = object.getString("assessName");
                assessEvaluationDetails.assessAvatar = object.getString("assessAvatar");
                // Only each attachment's "path" is kept, as the url of a FileProjectDynamic. A
                // missing or null array leaves an empty, non-null list, so the adapter can always
                // pass attachments to the grid.
                com.alibaba.fastjson.JSONArray attachments = JSON.parseArray(object.getString("attachments"));
                assessEvaluationDetails.attachments = new ArrayList<>();
                if (attachments != null) {
                    for (int j = 0; j < attachments.size(); j++) {
                        JSONObject object1 = attachments.getJSONObject(j);
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = object1.getString("path");
                        assessEvaluationDetails.attachments.add(fileProjectDynamic);
                    }
                }
                assList.add(assessEvaluationDetails);
            }
        }
        // The per-item list is refreshed here, before the overall entry is built from the
        // top-level fields of "data".
        evaluationDetailAdapter.notifyDataSetChanged();
        // The overall evaluation uses the same bean and row layout as the items, wrapped in a list
        // of exactly one element.
        List<AssessEvaluationDetails> assList2 = new ArrayList<>();
        AssessEvaluationDetails assessEvaluationDetails = new AssessEvaluationDetails();
        assessEvaluationDetails.id = js.getIntValue("id");
        assessEvaluationDetails.title = "总体考核评估";
        assessEvaluationDetails.assess = js.getIntValue("assess");
        assessEvaluationDetails.assessOpinion = js.getString("assessOpinion");
        assessEvaluationDetails.parentLevel = js.getIntValue("parentLevel");
        assessEvaluationDetails.assessName = js.getString("assessName");
        assessEvaluationDetails.assessAvatar = js.getString("assessAvatar");
        com.alibaba.fastjson.JSONArray attachments = JSON.parseArray(js.getString("attachments"));
        assessEvaluationDetails.attachments = new ArrayList<>();
        if (attachments != null) {
            for (int j = 0; j < attachments.size(); j++) {
                JSONObject object1 = attachments.getJSONObject(j);
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.url = object1.getString("path");
                assessEvaluationDetails.attachments.add(fileProjectDynamic);
            }
        }
        assList2.add(assessEvaluationDetails);
        // A new adapter is created and attached on each successful load instead of updating the
        // previous one.
        EvaluationDetailAdapter EvaluationDetailAdapter = new EvaluationDetailAdapter(assList2);
        mOverallAssessmentList.setAdapter(EvaluationDetailAdapter);
    }

    /**
     * Renders each AssessEvaluationDetails as one row, used both for the per-item list and for the
     * one-row overall list.
     */
    private class EvaluationDetailAdapter extends BaseAdapter {
        private List<AssessEvaluationDetails> mList;

        public EvaluationDetailAdapter(List<AssessEvaluationDetails> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // Reads the size of the list it was given, so for assList it reflects the latest
            // in-place refill after notifyDataSetChanged.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EvaluationViewHolder viewHolder;
            // Inflates the row and caches its views in an EvaluationViewHolder only when no
            // recycled view is given. A recycled view's views are taken back from its tag.
            if (view == null) {
                viewHolder = new EvaluationViewHolder();
                view = LayoutInflater.from(AssessEvaluationDetailActivity.this).inflate(R.layout.home_project_dynamic_assess_evaluation_detail_item, null);
                viewHolder.tv_evaluation_title = (TextView) view.findViewById(R.id.tv_evaluation_title);
                viewHolder.iv_assess_status = (ImageView) view.findViewById(R.id.iv_assess_status);
                viewHolder.tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
                viewHolder.userImg = (CircleImageView) view.findViewById(R.id.iv_head);
                viewHolder.tv_evaluation_summary = (TextView) view.findViewById(R.id.tv_evaluation_summary);
                viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.recyv_picture);
                view.setTag(viewHolder);
            } else {
                viewHolder = (EvaluationViewHolder) view.getTag();
            }
            viewHolder.tv_evaluation_title.setText(mList.get(i).title);
            viewHolder.tv_nickName.setText(mList.get(i).assessName);
            viewHolder.tv_evaluation_summary.setText(mList.get(i).assessOpinion);
            // Loads the assessor's avatar into the circular view, with the default head portrait
            // drawable as the placeholder.
            ImagerLoaderUtil.getInstance(viewHolder.userImg.getContext()).displayMyImage(mList.get(i).assessAvatar, viewHolder.userImg, R.drawable.userhead_portrait);
            // Assess value 0, 1 and 2 each pick a different label drawable. Any other value sets
            // no image, so the view keeps whatever it showed before.
            switch (mList.get(i).assess) {
                case 0:
                    viewHolder.iv_assess_status.setImageDrawable(getResources().getDrawable(R.mipmap.list_comment_label));
                    break;
                case 1:
                    viewHolder.iv_assess_status.setImageDrawable(getResources().getDrawable(R.mipmap.list_qualified_label));
                    break;
                case 2:
                    viewHolder.iv_assess_status.setImageDrawable(getResources().getDrawable(R.mipmap.list_unqualified_label));
                    break;
            }
            // Three-column grid with vertical scrolling turned off, so the images lay out at full
            // height inside the row instead of scrolling on their own.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(viewHolder.recyclerView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            viewHolder.recyclerView.setLayoutManager(mGridLayoutManager);
            // The item size is computed from the width DynamicView.dynamicWidth reports, minus
            // 100dp and twice 5dp, divided by 4. For example, at a 1080 width and 3x density:
            // (1080 - 300 - 30) / 4 = 187 after integer division.
            viewHolder.recyclerView.setAdapter(new DesignImgItemAdapter((Activity) viewHolder.recyclerView.getContext(), mList.get(i).attachments,
                    (DynamicView.dynamicWidth(AssessEvaluationDetailActivity.this) - Utils.dip2px(AssessEvaluationDetailActivity.this, 100) - Utils.dip2px(AssessEvaluationDetailActivity.this, 5) * 2) / 4));
            return view;
        }

    }

    /**
     * Holds the row's views so getView can skip findViewById when a row is recycled.
     */
    private class EvaluationViewHolder {
        TextView tv_evaluation_title, tv_nickName, tv_evaluation_summary;
        ImageView iv_assess_status;
        CircleImageView userImg;
        RecyclerView recyclerView;
    }
}
