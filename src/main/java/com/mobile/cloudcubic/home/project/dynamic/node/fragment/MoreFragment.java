/*
 * Shows the "more" details of one project node: it fetches a single record for a node id and fills
 * in the project category, the readers, the tags, the evaluation and gy entries and a row of
 * participant avatars. newInstance stores the id in the arguments, and onCreate reads it back and
 * binds the views. executeLoad and pull-down both send the same GET with request code 357, which
 * onSuccess routes to setContent; setContent parses the response and hands the participants to
 * setData. The click handlers open other screens using id, gyContent and readList, which hold
 * whatever the last successful load left in them.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.dynamic.assessactivity.AssessContentActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.GyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：项目节点Fragment-更多
 */

public class MoreFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * Node id taken from the arguments under "id". It stays 0 when there is no arguments bundle,
     * and it is used both in the request URL and as the cspId extra.
     */
    private int id;
    private PullToRefreshScrollView mScrollView;
    private TextView mProjectTypeTx;
    private LinearLayout mEvaluationLinear;
    private LinearLayout mGyLinear;
    /**
     * Filled by setContent from "gyContent" and passed on to GyActivity. It is null until a load
     * succeeds.
     */
    private String gyContent;
    private LableFlowLayout flowLayout;
    private LinearLayout mHorizontalView;
    private TextView projectPersonNum,readCountTv;
    /**
     * Reused list of readers: setContent clears it and refills it for each response, and a click
     * posts it as a sticky event.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<CopyPeople>();
    private RelativeLayout realRead;
    private ImageView readIv;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_single_node_more_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    /**
     * Reset to 1 on pull-down and never advanced, so every request asks for the first page.
     */
    private int pageIndex = 1;

    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mProjectTypeTx = (TextView) view.findViewById(R.id.projecttype_tx);
        projectPersonNum = (TextView) view.findViewById(R.id.project_person_num);
        flowLayout = (LableFlowLayout) view.findViewById(R.id.flow_sign);
        mEvaluationLinear = (LinearLayout) view.findViewById(R.id.evaluation_linear);
        mEvaluationLinear.setOnClickListener(this);
        mGyLinear = (LinearLayout) view.findViewById(R.id.gy_linear);
        mGyLinear.setOnClickListener(this);
        realRead = (RelativeLayout) view.findViewById(R.id.real_read);
        realRead.setOnClickListener(this);
        readCountTv = (TextView) view.findViewById(R.id.tv_read_count);
        readIv = (ImageView) view.findViewById(R.id.iv_read);
        mHorizontalView = (LinearLayout) view.findViewById(R.id.tab_correlation_people);

    }

    /**
     * Same request as pull-down. Code 357 is the value onSuccess matches to route the reply to
     * setContent.
     */
    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectmore&id=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectmore&id=" + id, pageIndex, Config.pageSize, 357, this);
    }

    /**
     * There is no next page to fetch here, so this only ends the refresh animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A status other than 200 shows the server's "msg" in an alert and leaves the current views
     * untouched. A missing "data" object returns without changing anything.
     */
    private void setContent(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), obj.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(obj.getString("data"));
            if (data == null) return;
            // An empty or absent "categoryname" falls back to the "暂无" text.
            if (TextUtils.isEmpty(data.getString("categoryname"))) {
                mProjectTypeTx.setText("项目类别：" + "暂无");
            } else {
                mProjectTypeTx.setText("项目类别：" + data.getString("categoryname"));
            }
            readList.clear();
            // Each "allRead" entry becomes a CopyPeople with a name and an avatar URL. The loop
            // expects this array to be present.
            JSONArray arr = data.getJSONArray("allRead");
            for (int j = 0; j < arr.size(); j++) {
                JSONObject jsonObject = arr.getJSONObject(j);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = jsonObject.getString("name");
                copyPeople.headUrl = jsonObject.getString("avatars");
                readList.add(copyPeople);
            }
            // With zero readers the row is greyed out and disabled, so PeopleActivity cannot be
            // opened with an empty list.
            if (readList.size() == 0) {
                readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                realRead.setEnabled(false);
            } else {
                readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                realRead.setEnabled(true);
            }
            // The displayed text comes from "readUserName" in the response, not from the size of
            // readList.
            readCountTv.setText(data.getString("readUserName"));
            ArrayList<FlowLayoutEntity> tagBeans = new ArrayList<FlowLayoutEntity>();
            JSONArray labelRows = JSON.parseArray(data.getString("labelRows"));
            if (labelRows != null) {
                for (int i = 0; i < labelRows.size(); i++) {
                    // Each element is re-parsed from its string form, and elements that parse to
                    // null are skipped.
                    JSONObject flowObj = JSON.parseObject(labelRows.get(i).toString());
                    if (flowObj == null) continue;
                    FlowLayoutEntity et = new FlowLayoutEntity();
                    et.lable = flowObj.getString("title");
                    et.backColor = flowObj.getString("color");
                    et.textColor = flowObj.getString("fontColor");
                    tagBeans.add(et);
                }
            }
            // When no tags arrived, a single placeholder tag with its own colour strings is shown
            // so the flow layout is never empty.
            if (tagBeans.size() == 0) {
                FlowLayoutEntity et = new FlowLayoutEntity();
                et.lable = "暂无标签";
                et.backColor = "00000000";
                et.textColor = "565656";
                tagBeans.add(et);
            }
            flowLayout.setLables(tagBeans);
            // Only the emptiness of "personliabRows" is used: a non-empty array shows the
            // evaluation entry and an empty one hides it.
            JSONArray personliabRows = JSON.parseArray(data.getString("personliabRows"));
            if (personliabRows.size() == 0) {
                mEvaluationLinear.setVisibility(View.GONE);
            } else {
                mEvaluationLinear.setVisibility(View.VISIBLE);
            }
            gyContent = data.getString("gyContent");
            // fastjson's getIntValue yields 0 for a missing key, so a response without "isShowGy"
            // also hides the gy entry.
            if (data.getIntValue("isShowGy") == 0) {
                mGyLinear.setVisibility(View.GONE);
            } else {
                mGyLinear.setVisibility(View.VISIBLE);
            }
            List<Plan> list = new ArrayList<Plan>();
            JSONArray joinUserArr = JSON.parseArray(data.getString("joinUsersRows"));
            for (int i = 0; i < joinUserArr.size(); i++) {
                JSONObject joinUsers = JSON.parseObject(joinUserArr.get(i).toString());
                if (joinUsers == null) continue;
                // The Plan carries the id, name, avatar and type from the response, with fixed 0
                // and "" for the other two arguments.
                Plan plan = new Plan(joinUsers.getIntValue("joinUsersId"), joinUsers.getString("joinUsersName"), 0, "",
                        joinUsers.getString("joinUsersAvatar"), joinUsers.getString("joinUsersType"));
                list.add(plan);
            }
            setData(list);
        }
    }

    /**
     * Rebuilds the participant row. The old children are removed first so that a reload does not
     * append duplicates.
     */
    private void setData(List<Plan> list) {
        mHorizontalView.removeAllViews();
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            // Every item gets the same fixed width from the dimension resource, so the row's
            // length grows with the number of participants.
            view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            CircleImageView head = (CircleImageView) view.findViewById(R.id.person_head);
            TextView name = (TextView) view.findViewById(R.id.person_name);
            TextView post = (TextView) view.findViewById(R.id.person_post);
            ImagerLoaderUtil.getInstance(getContext()).displayMyImage(list.get(i).getAvtars(), head, R.drawable.userhead_portrait);
            name.setText(list.get(i).getName());
            // The post label in the item layout is never used on this screen.
            post.setVisibility(View.GONE);
            mHorizontalView.addView(view);
        }
        // The count label reads, for example, "3人" for three entries and "暂无人员" for none.
        if (list.size() == 0) {
            projectPersonNum.setText("暂无人员");
        } else {
            projectPersonNum.setText(list.size() + "人");
        }
    }

    /**
     * The refresh indicator and the loading dialog are closed before parsing, so they end even if
     * setContent returns early.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 357:
                setContent(result);
                break;
        }
    }

    /**
     * On failure only a toast appears; views and cached state keep what the previous load set.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The three entries pass along data from the last load: the node id, the gy text or the reader
     * list.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.evaluation_linear:
                intent = new Intent(getActivity(), AssessContentActivity.class);
                intent.putExtra("cspId", id);
                startActivity(intent);
                break;
            case R.id.gy_linear:
                intent = new Intent(getActivity(), GyActivity.class);
                intent.putExtra("gyContent", gyContent);
                startActivity(intent);
                break;
            case R.id.real_read:
                // Posted sticky so the list stays with EventBus for subscribers that register
                // after this call, such as the screen started next.
                EventBus.getDefault().postSticky(readList);
                intent = new Intent(getActivity(), PeopleActivity.class);
                intent.putExtra("className", "已读人员");
                startActivity(intent);
                break;
        }
    }

    /**
     * Puts the id under the "id" key that onCreate reads back.
     */
    public static MoreFragment newInstance(int id) {
        MoreFragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }
}
