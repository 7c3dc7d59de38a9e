/*
 * Shows one level of a progress template's node tree and lets the user descend, add nodes or open
 * node settings. Each load GETs the node list for the template id and parent id from the launching
 * intent under request code 355. initDatas rebuilds the shared templateList as groups with one
 * nested level of children and then refreshes the expandable list adapter. Tapping a group or
 * child starts another instance of this activity with that node as parent, so each screen covers
 * one level. Reloads come from the initial request, a pull-down or a "TemplateNode" EventBus
 * string. The two buttons pass the currentLevel and isOpenWeight from the last successful load on
 * to AddProgressNodeActivity.
 */
package com.mobile.cloudcubic.free.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.TemplateNodeExpandAdapter;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :模板子页面
 */
public class TemplateNodeChildActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private MyExpandListView mTree;
    private TemplateNodeExpandAdapter templateAdapter;
    /**
     * Template id from the "tempateid" extra, 0 when absent; kept unchanged as the user descends
     * levels.
     */
    private int tempateId;
    /**
     * Node whose children this screen lists, from the "prentId" extra; 0 when the extra is absent.
     */
    private int prentId;
    /**
     * Level reported by the last successful load; stays 0 until a load succeeds.
     */
    private int currentLevel;
    private TextView mCompanyNameTx;
    private Button mSetTemplateBtn;
    private Button mAddFrameBtn;
    private String templateTitle;
    private int isOpenWeight;

    /**
     * The adapter is given this same instance, so initDatas clears and refills it in place rather
     * than replacing it.
     */
    private List<TemplateNode> templateList = new ArrayList<>();

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_templatenode_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        SysApplication.getInstance().addActivity(this);
        tempateId = getIntent().getIntExtra("tempateid", 0);
        prentId = getIntent().getIntExtra("prentId", 0);
        templateTitle = getIntent().getStringExtra("tempatetitle");
        setTitleContent(templateTitle);

        // Registered here and unregistered in onDestroy; string events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mTree = (MyExpandListView) findViewById(R.id.expandnode_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);

        mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
        mSetTemplateBtn.setText("进度设置");
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);
        templateAdapter = new TemplateNodeExpandAdapter(TemplateNodeChildActivity.this, mTree, templateList);
        mTree.setAdapter(templateAdapter);
        mSetTemplateBtn.setOnClickListener(this);
        mAddFrameBtn.setOnClickListener(this);
        ScrollConstants.setListViewTextEmpty(mTree, this, "当前模板无进度项，请添加");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // gesture at once since nothing is paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=" + prentId, 355, TemplateNodeChildActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Group taps pass the group's id as the new parent, and child taps pass the child's id.
        // Both carry the same tempateId and use the node name as the next screen's title.
        templateAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
            @Override
            public void groupSrceen(int position) {
                Intent it = new Intent(TemplateNodeChildActivity.this, TemplateNodeChildActivity.class);
                it.putExtra("tempatetitle", templateList.get(position).name);
                it.putExtra("tempateid", tempateId);
                it.putExtra("prentId", templateList.get(position).id);
                startActivity(it);
            }

            @Override
            public void childSrceen(int groupPosition, int childPosition) {
                Intent it = new Intent(TemplateNodeChildActivity.this, TemplateNodeChildActivity.class);
                // childPosition indexes into the group's own chilList, which initDatas always
                // creates, so it is non-null for every group.
                it.putExtra("tempatetitle", templateList.get(groupPosition).chilList.get(childPosition).name);
                it.putExtra("tempateid", tempateId);
                it.putExtra("prentId", templateList.get(groupPosition).chilList.get(childPosition).id);
                startActivity(it);
            }
        });

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=" + prentId, 355, this);
    }

    /**
     * Exact "TemplateNode" reloads the list. Any other message containing "TemplateNodeChild" has
     * every occurrence of that marker removed, and the rest becomes the title. For example,
     * "TemplateNodeChildBase" sets the title to "Base". The exact match is tested first, so the
     * marker alone never reaches the second branch.
     */
    public void onEventMainThread(String message) {
        if (message.equals("TemplateNode")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=" + prentId, 355, this);
        } else if (message.contains("TemplateNodeChild")) {
            templateTitle = message.replace("TemplateNodeChild", "");
            setTitleContent(message.replace("TemplateNodeChild", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves both buttons; a view id matching neither case starts nothing.
        Intent intent = new Intent(this, AddProgressNodeActivity.class);
        switch (v.getId()) {
            case R.id.add_template_btn:
                // Add mode (isAdd 0) sends the template id as "nodeId" and the current parent as
                // "parentNodeId".
                intent.putExtra("isAdd", 0);
                intent.putExtra("currentLevel", currentLevel);
                intent.putExtra("isOpenWeight", isOpenWeight);
                intent.putExtra("nodeId", tempateId);
                intent.putExtra("parentNodeId", prentId);
                intent.putExtra("nodeTitle", templateTitle);
                startActivity(intent);
                break;
            case R.id.set_template_btn:
                // Settings mode (isAdd 1) sends the current parent as "nodeId" and the template id
                // under "templateId". The keys differ from add mode.
                intent.putExtra("isAdd", 1);
                intent.putExtra("currentLevel", currentLevel);
                intent.putExtra("isOpenWeight", isOpenWeight);
                intent.putExtra("nodeId", prentId);
                intent.putExtra("templateId", tempateId);
                intent.putExtra("nodeTitle", templateTitle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The spinner and the pull indicator are cleared for every response before the request
        // code is checked.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    private void initDatas(String data) {
        JSONObject obj = Utils.jsonIsTrue(data);
        // Only status 200 rebuilds the list; any other status shows the server's "msg" and leaves
        // the old list untouched.
        switch (obj.getIntValue("status")) {
            case 200:
                // The list is cleared only after a successful response, so a failed reload keeps
                // the nodes already shown.
                templateList.clear();
                JSONObject objs = JSON.parseObject(obj.getString("data"));
                mCompanyNameTx.setText(objs.getString("nodePath"));
                isOpenWeight = objs.getIntValue("isOpenWeight");
                currentLevel = objs.getIntValue("currentLevel");
                // A reported level 1 is passed on as 2, and other values are kept, so 3 stays 3.
                // The value is used only when the add or settings screen opens.
                if (currentLevel == 1) {
                    currentLevel = 2;
                }
                // If "rows" is missing, the list stays empty after the clear, and the adapter is
                // still notified below.
                JSONArray rows = JSON.parseArray(objs.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        // Each row is re-serialised and parsed again, and null entries are skipped
                        // without adding a group.
                        JSONObject nodeObjs = JSON.parseObject(rows.get(i).toString());
                        if (nodeObjs != null) {
                            TemplateNode mNode = new TemplateNode();
                            mNode.id = nodeObjs.getIntValue("id");
                            mNode.name = nodeObjs.getString("name");
                            mNode.leve = nodeObjs.getIntValue("leve");
                            mNode.chilCount = nodeObjs.getIntValue("chilCount");
                            mNode.chilList = new ArrayList<>();
                            // Children are read only one level deep; deeper nodes are reached by
                            // opening a new screen for a child.
                            JSONArray chilRows = nodeObjs.getJSONArray("chilRows");
                            if (chilRows != null) {
                                for (int j = 0; j < chilRows.size(); j++) {
                                    JSONObject childTemplateObj = chilRows.getJSONObject(j);
                                    TemplateNode templateChild = new TemplateNode();
                                    templateChild.id = childTemplateObj.getIntValue("id");
                                    templateChild.name = childTemplateObj.getString("name");
                                    // Level and child count are read from the child object.
                                    templateChild.leve = childTemplateObj.getIntValue("leve");
                                    templateChild.chilCount = childTemplateObj.getIntValue("chilCount");
                                    mNode.chilList.add(templateChild);
                                }
                            }
                            templateList.add(mNode);
                        }
                    }
                }
                // The adapter is notified once, after the whole list is rebuilt.
                templateAdapter.notifyDataSetChanged();
                break;
            default:
                DialogBox.alertFins(this, obj.getString("msg"));
                break;
        }
    }
}
