/*
 * Shows the extra details of one plan node (labels, category, acceptance template, creator,
 * readers, craft text and an evaluation entry), filled not by a request of its own but from a JSON
 * string delivered by a local broadcast with action "project_node_more_info". onCreate reads the
 * node and project ids that newInstance put in the arguments, registers the receiver and wires the
 * row clicks. Each broadcast stores its payload in result, and setContent then redraws the view
 * from it. The parsed labels, reader list and craft text stay in fields so onClick can pass them
 * on to the label dialog, the reader screen and the craft screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.dynamic.assessactivity.AssessContentActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.GyActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SelectProjectTypeAndAcceptanceActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 计划节点工序等更多信息
 */
public class SinglePlanDetailsMoreFragment extends SingleBaseFragment implements View.OnClickListener {


    /**
     * Node id from the arguments, sent as "cspId" to the acceptance template picker and to the
     * evaluation screen.
     */
    private int id;
    private int projectId;//项目Id

    /**
     * Rebuilt from "allRead" on each broadcast and posted sticky on the event bus when the reader
     * row is tapped.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<>();//已读人员
    /**
     * Holds every label of the latest payload, not just the two shown as chips; the label dialog
     * gets the full list.
     */
    private ArrayList<FlowLayoutEntity> labels = new ArrayList<>();//标签

    /**
     * Last "gyContent" value, passed unchanged to the craft screen.
     */
    private String gyContent;//工艺
    /**
     * Root view kept so setContent, which runs from the receiver, can find its child views.
     */
    private View v;

    /**
     * Raw JSON of the latest broadcast, read by setContent.
     */
    private String result;
    private MoreBroad broad;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_new_singleplan_details_more_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments both ids stay 0.
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
        broad = new MoreBroad();
        IntentFilter filter = new IntentFilter("project_node_more_info");
        // Android 13 (TIRAMISU) and later take an export flag; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filter);
        }

        v = view;
        initView(view);

        return view;
    }

    /**
     * The label row is clickable before any data arrives, but onClick ignores it while labels is
     * empty.
     */
    private void initView(View v) {
        v.findViewById(R.id.sign_label_linear).setOnClickListener(this);
        v.findViewById(R.id.project_read_linear).setOnClickListener(this);
        v.findViewById(R.id.project_gy_linear).setOnClickListener(this);
        v.findViewById(R.id.evaluation_linear).setOnClickListener(this);
        v.findViewById(R.id.project_category_linear).setOnClickListener(this);
        v.findViewById(R.id.project_acceptance_template_linear).setOnClickListener(this);
    }

    private void setContent() {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 updates the view; any other status shows the returned "msg" in an alert
        // instead.
        if (jsonObject.getIntValue("status") == 200) {
            // A missing "data" object leaves the view exactly as the previous broadcast left it.
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            if (data == null) {
                return;
            }
            // Both label chips are made visible first and hidden again below when the list has
            // no label for them, so a refresh with labels restores them.
            v.findViewById(R.id.sign_label_tx).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sign_label2_tx).setVisibility(View.VISIBLE);
            //标签
            labels.clear();
            JSONArray labelRows = JSON.parseArray(data.getString("labelRows"));
            if (labelRows != null) {
                for (int i = 0; i < labelRows.size(); i++) {
                    // Every row becomes a FlowLayoutEntity, but only the first two also style the
                    // two chips.
                    JSONObject json = JSON.parseObject(labelRows.get(i).toString());
                    if (json != null) {
                        FlowLayoutEntity entity = new FlowLayoutEntity();
                        entity.lable = json.getString("title");
                        entity.backColor = json.getString("color");
                        entity.textColor = json.getString("fontColor");
                        labels.add(entity);

                        // Index 0 styles the first chip and index 1 the second; a color given as
                        // "#FF0000" or "FF0000" becomes "#FF0000" either way, because any "#" is
                        // stripped and exactly one is put back in front.
                        if (i == 0) {
                            try {
                                v.findViewById(R.id.sign_label_tx).setBackgroundResource(R.drawable.shape_all_finance_status);
                                // mutate gives this view its own drawable, so recoloring it does
                                // not change other views that use the same shape resource.
                                GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.sign_label_tx).getBackground().mutate();
                                drawable.setColor(Color.parseColor("#" + entity.backColor.replace("#", "")));// 填充色
                                // A stroke width of 0 removes the shape's outline.
                                drawable.setStroke(0, 0);// 线框
                                ((TextView) v.findViewById(R.id.sign_label_tx)).setTextColor(Color.parseColor("#" + entity.textColor.replace("#", "")));
                            } catch (Exception e) {
                                // A missing or unparsable color leaves the chip unstyled, but its
                                // text is still set below.
                                e.printStackTrace();
                            }
                            ((TextView) v.findViewById(R.id.sign_label_tx)).setText(" " + entity.lable + " ");
                        } else if (i == 1) {
                            try {
                                v.findViewById(R.id.sign_label2_tx).setBackgroundResource(R.drawable.shape_all_finance_status);
                                GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.sign_label2_tx).getBackground().mutate();
                                drawable.setColor(Color.parseColor("#" + entity.backColor.replace("#", "")));// 填充色
                                drawable.setStroke(0, 0);// 线框
                                ((TextView) v.findViewById(R.id.sign_label2_tx)).setTextColor(Color.parseColor("#" + entity.textColor.replace("#", "")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((TextView) v.findViewById(R.id.sign_label2_tx)).setText(" " + entity.lable + " ");
                        }
                    }
                }
            }
            // No labels hides both chips and shows "暂无标签"; one or two show "N个标签"; three or more
            // keep two chips and show, for example with 5, "... 等5个标签".
            if (labels.size() == 0) {
                v.findViewById(R.id.sign_label_tx).setVisibility(View.GONE);
                v.findViewById(R.id.sign_label2_tx).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.project_label_tx)).setText("暂无标签");
            } else if (labels.size() > 2) {
                ((TextView) v.findViewById(R.id.project_label_tx)).setText("... 等" + labels.size() + "个标签");
            } else {
                // With a single label only the second chip is hidden.
                if (labels.size() == 1) {
                    v.findViewById(R.id.sign_label2_tx).setVisibility(View.GONE);
                }
                ((TextView) v.findViewById(R.id.project_label_tx)).setText(labels.size() + "个标签");
            }
            ((TextView) v.findViewById(R.id.project_category_tx)).setText(data.getString("categoryname"));//项目分类名称
            ((TextView) v.findViewById(R.id.project_acceptance_template_tx)).setText(data.getString("acceptanceTemplateName"));//验收模板名称
            ((TextView) v.findViewById(R.id.project_creator_tx)).setText(data.getString("createName"));//创建人信息
            // Cleared and rebuilt from "allRead", so the list always matches the latest broadcast.
            readList.clear();
            JSONArray readArray = data.getJSONArray("allRead");
            for (int i = 0; i < readArray.size(); i++) {
                JSONObject object = readArray.getJSONObject(i);
                CopyPeople people = new CopyPeople();
                people.name = object.getString("name");
                people.headUrl = object.getString("avatars");
                readList.add(people);
            }
            //已读(已读人名字在外面显示，再点进去显示每个人的头像，如果这个节点用户都没有看过就显示多少人预览)
            if (readList.size() == 0) {
                ((TextView) v.findViewById(R.id.project_read_tx)).setText(readList.size() + "人");
            } else {
                ((TextView) v.findViewById(R.id.project_read_tx)).setText(data.getString("readUserName"));//已读人信息
            }
            // Kept for the craft row's click even when that row is hidden.
            gyContent = data.getString("gyContent");//工艺内容
            // getIntValue gives 0 for a missing key, so an absent "isShowGy" also hides the craft
            // row.
            if (data.getIntValue("isShowGy") == 0) {
                v.findViewById(R.id.project_gy_linear).setVisibility(View.GONE);//工艺
            } else {
                v.findViewById(R.id.project_gy_linear).setVisibility(View.VISIBLE);//工艺
            }
            // The evaluation row is shown only when "personliabRows" has at least one entry.
            if (JSON.parseArray(data.getString("personliabRows")).size() == 0) {
                v.findViewById(R.id.evaluation_linear).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.evaluation_linear).setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }


    @Override
    protected void executeLoad() {

    }

    /**
     * Only closes the loading dialog; the view's data comes from the broadcast, not from this
     * callback.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Closes the loading dialog and shows the shared request-failure toast.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_label_linear://标签
                // With no labels the tap does nothing.
                if (labels.size() > 0) {
                    new SinglePlanOrNodeDetailsMoreUtils(getActivity()).builder(labels).show();
                }
                break;
            case R.id.project_category_linear://项目分类
                Intent intent = new Intent(getContext(), SelectProjectTypeAndAcceptanceActivity.class);
                intent.putExtra("projectId", projectId);
                // Type 1 opens the picker for the project category; type 2 below opens it for the
                // acceptance template.
                intent.putExtra("type", 1);
                // Started from the host activity, so result codes 1536 and 1537 are delivered to
                // the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 1536);
                break;
            case R.id.project_acceptance_template_linear://验收模板
                getActivity().startActivityForResult(new Intent(getContext(), SelectProjectTypeAndAcceptanceActivity.class).putExtra("projectId", projectId).putExtra("cspId", id)
                        .putExtra("type", 2), 1537);
                break;
            case R.id.project_read_linear://已读
                // Posted sticky so a subscriber that registers after the post, such as a screen
                // started next, still receives the list.
                EventBus.getDefault().postSticky(readList);
                intent = new Intent(getActivity(), PeopleActivity.class);
                intent.putExtra("className", "已读人员");
                startActivity(intent);
                break;
            case R.id.project_gy_linear://工艺
                startActivity(new Intent(getActivity(), GyActivity.class).putExtra("gyContent", gyContent));
                break;
            case R.id.evaluation_linear://评估
                intent = new Intent(getActivity(), AssessContentActivity.class);
                // The node id goes out under the key "cspId".
                intent.putExtra("cspId", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 绑定参数
     */
    public static SinglePlanDetailsMoreFragment newInstance(int id, int projectId) {
        //将参数传入bundle
        Bundle bundle = new Bundle();
        // Keys must match those read in onCreate.
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        //将bundle传递给需要实例化的fragment
        SinglePlanDetailsMoreFragment fragment = new SinglePlanDetailsMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that registered the receiver in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Stores the broadcast's "result" string and redraws the view from it.
     */
    class MoreBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against any other action reaching the receiver.
            if (intent.getAction().equals("project_node_more_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }
    }
}
