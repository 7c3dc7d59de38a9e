/*
 * Lists the acceptance records of one construction stage in a flat pinned list: each record
 * becomes a type-0 row followed by type-1 rows for its items. init builds the adapter over
 * acceptanceChild and sends the list GET with tag 355. Submit events arriving through EventBus
 * resend the same request, and Bind rebuilds the list and stores isMustUploadFile and
 * remouldIsEnd. Creating an acceptance, from either the title-bar add image or the in-page button,
 * is refused while any type-0 row reads "未提交" or while remouldIsEnd is 0. Taps on item rows open
 * their details, and taps on type-0 rows are ignored.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceProjectChildAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.AcceptanceProjectChild;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PinnedListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceProjectChildActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RelativeLayout mFindNodedetailsRela;
    private Context context = this;
    private PinnedListView mListView;
    private View noContentView;
    /**
     * typeId and cspId come from the intent with default 0 and go into every list request and
     * every screen this one opens.
     */
    private int typeId;
    private int cspId;
    private View createBt;
    private LinearLayout acceptanceFindLinear;
    private TextView generateReportTx;
    private AcceptanceProjectChildAdapter adapter;
    private List<AcceptanceProjectChild> acceptanceChild;
    /**
     * Taken from the latest reply and passed on to the create-acceptance screen.
     */
    private int isMustUploadFile;
    /**
     * Set by Bind; 0 blocks creation. Because it starts at 0, creation stays blocked until a reply
     * reports another value.
     */
    private int remouldIsEnd;
    /**
     * Recomputed on each create attempt. If the list has no type-0 rows, the loop leaves it at its
     * previous value.
     */
    private boolean isSubmit;
    private int projectId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        // Registration here is paired with unregistration in onDestroy, so events stop reaching a
        // destroyed screen.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        acceptanceChild = new ArrayList<>();
        init();
    }

    private void init() {
        mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
        mFindNodedetailsRela.setOnClickListener(this);
        mListView = (PinnedListView) findViewById(R.id.id_list_acceptance_project_child);//验收子项列表
        adapter = new AcceptanceProjectChildAdapter(context, acceptanceChild, cspId, projectId);
        noContentView = findViewById(R.id.id_nocontent);//无内容时显示
        createBt = findViewById(R.id.id_create_acceptance_bt);//创建验收按钮
        acceptanceFindLinear = (LinearLayout) findViewById(R.id.acceptance_find);
        generateReportTx = (TextView) findViewById(R.id.generate_report);
        // When getHaierCondition is 1, neither the add image nor the create button is offered, and
        // onIntentClick returns early under the same condition.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            createBt.setVisibility(View.GONE);
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        createBt.setOnClickListener(this);
        acceptanceFindLinear.setOnClickListener(this);
        setLoadingDiaLog(true);// 加载动画
        // Tag 355 is the only tag onSuccess handles; the same URL is reused by the event reload.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=chillistv1&typeId="
                + typeId + "&cspId=" + cspId, 355, this);
    }

    /**
     * Any of these submit events reloads the list. It is cleared here and again in Bind, so each
     * reload starts empty instead of appending.
     */
    public void onEventMainThread(String str) {
        if (str.equals("allSubmit") || str.equals("singleSubmit") || str.equals("createSubmit") || str.equals("acceptanceSubmit2")) {
            acceptanceChild.clear();
            adapter.notifyDataSetChanged();
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=chillistv1&typeId="
                    + typeId + "&cspId=" + cspId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_project_child_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收子项";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Same checks as the create button in onClick, reached from the title-bar add image.
        if (ProjectDisUtils.getHaierCondition() == 1) {
            return;
        }
        // The scan stops at the first type-0 row reading "未提交" and sets isSubmit true. Rows before
        // it set it false. For headers "已提交" then "未提交", it goes false, then true, then breaks.
        for (int i = 0; i < acceptanceChild.size(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                if (acceptanceChild.get(i).submitStateStr.equals("未提交")) {
                    isSubmit = true;
                    break;
                } else {
                    isSubmit = false;
                }
            }
        }
        if (isSubmit) {
            DialogBox.alert(this, "暂不能创建验收，请先提交上一次验收后再创建验收");
            return;
        }
        // A value of 0 means rectification is unfinished, and the toast refuses a new acceptance.
        if (remouldIsEnd == 0) {
            ToastUtils.showShortToast(this, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
            return;
        }
        Intent intent = new Intent(context, CreateAcceptanceProjectNews.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.putExtra("projectId", projectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String json, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            // Bind checks the reply status itself and shows the server message on failure.
            Bind(json);
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
    }

    public void Bind(String json) {
        JSONObject data = JSON.parseObject(json);
        if (data.getIntValue("status") == 200) {
            data = JSON.parseObject(data.getString("data"));
            // Clearing here too means a reply that arrives without an event-driven clear still
            // replaces the list.
            acceptanceChild.clear();
            isMustUploadFile = data.getIntValue("isMustUploadFile");
            remouldIsEnd = data.getIntValue("remouldIsEnd");
            // Each record under "row" is appended as a type-0 row, followed at once by its
            // "chilrows" items. Two records with 2 and 1 items give positions 0 header, 1-2 items,
            // 3 header, 4 item.
            JSONArray array = JSON.parseArray(data.getString("row"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject statusObject = JSON.parseObject(array.get(i).toString());
                    if (statusObject != null) {
                        AcceptanceProjectChild acceptanceProjectChild = new AcceptanceProjectChild();
                        acceptanceProjectChild.name = statusObject.getString("name");
                        acceptanceProjectChild.num = statusObject.getString("acceptId");
                        acceptanceProjectChild.submitState = statusObject.getIntValue("submitState");
                        acceptanceProjectChild.submitStateStr = statusObject.getString("submitStateStr");
                        acceptanceProjectChild.type = 0;
                        acceptanceChild.add(acceptanceProjectChild);

                        JSONArray array1 = JSON.parseArray(statusObject.getString("chilrows"));
                        if (array1 != null) {
                            for (int j = 0; j < array1.size(); j++) {
                                JSONObject statusObject1 = JSON.parseObject(array1.get(j).toString());
                                if (statusObject1 != null) {
                                    AcceptanceProjectChild acceptanceProjectChild1 = new AcceptanceProjectChild();
                                    acceptanceProjectChild1.id = statusObject1.getIntValue("id");
                                    acceptanceProjectChild1.childname = statusObject1.getString("name");
                                    acceptanceProjectChild1.remarkId = statusObject1.getIntValue("remarkId");
                                    acceptanceProjectChild1.time = statusObject1.getString("time");
                                    acceptanceProjectChild1.state = statusObject1.getIntValue("state");
                                    acceptanceProjectChild1.remouldRemark = statusObject1.getString("remouldRemark");
                                    // Each item copies its parent record's submit status text and
                                    // name, so an item row carries its record's state.
                                    acceptanceProjectChild1.submitStateStr = statusObject.getString("submitStateStr");
                                    acceptanceProjectChild1.stateStr = statusObject1.getString("stateStr");
                                    acceptanceProjectChild1.acceptacnStr = statusObject.getString("name");
                                    acceptanceProjectChild1.type = 1;
                                    acceptanceChild.add(acceptanceProjectChild1);
                                }
                            }
                        }
                    }
                }
            }
            // An empty result hides the list and shows the no-content view.
            if (acceptanceChild.size() == 0) {
                mListView.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, data.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type-0 rows only group items, so tapping them does nothing.
        if (adapter.getItemViewType(position) == 0) {
            return;
        }
        Intent intent = new Intent(context, SingleAcceptanceDetails.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("id", acceptanceChild.get(position).id);
        intent.putExtra("remarkId", acceptanceChild.get(position).remarkId);
        // Sends the parent record's submit status text, copied into the item by Bind, under the
        // "acceptacnStr" key.
        intent.putExtra("acceptacnStr", acceptanceChild.get(position).submitStateStr);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acceptance_find:
                // The all-acceptance details screen receives only cspId.
                Intent intent = new Intent(context, AllAcceptanceDetailsActivity.class);
                intent.putExtra("cspId", cspId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case R.id.find_nodedetails_tx:
                intent = new Intent();
                intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("type", 1);
                // The transition is set after startActivity, so it applies to the launch.
                context.startActivity(intent);
                overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                break;
            case R.id.id_create_acceptance_bt:
                // Repeats the unsubmitted and rectification checks from onIntentClick before
                // opening the create screen.
                for (int i = 0; i < acceptanceChild.size(); i++) {
                    if (adapter.getItemViewType(i) == 0) {
                        if (acceptanceChild.get(i).submitStateStr.equals("未提交")) {
                            isSubmit = true;
                            break;
                        } else {
                            isSubmit = false;
                        }
                    }
                }
                if (isSubmit) {
                    DialogBox.alert(this, "暂不能创建验收，请先提交上一次验收后再创建验收");
                    return;
                }
                if (remouldIsEnd == 0) {
                    ToastUtils.showShortToast(this, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
                    return;
                }
                intent = new Intent(context, CreateAcceptanceProjectNews.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("isMustUploadFile", isMustUploadFile);
                intent.putExtra("projectId", projectId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
