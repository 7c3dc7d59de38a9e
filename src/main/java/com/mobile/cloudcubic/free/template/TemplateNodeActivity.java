/*
 * Shows one template's top-level progress nodes, each with its direct children, in an expandable
 * list. From here the user can open a node, add a node or open the template settings. The template
 * id and title arrive as intent extras from the template list, and the id goes into every nodelist
 * request (flag 355). That request is sent on create, on pull-down and when "TemplateNode" is
 * posted on the EventBus. initDatas rebuilds templateList in place, since the adapter shares it,
 * and stores isOpenWeight and currentLevel for the add-node intent. Adapter callbacks pass
 * positions that are looked up in templateList to build the child screen's extras.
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

public class TemplateNodeActivity extends BaseActivity implements View.OnClickListener {
    private MyExpandListView mTree;
    private Button mSetTemplateBtn;//模板设置
    private Button mAddFrameBtn;//添加按钮
    private PullToRefreshScrollView mScrollView;
    private TextView mCompanyNameTx;

    private TemplateNodeExpandAdapter templateAdapter;
    private List<TemplateNode> templateList = new ArrayList<>(); //模板节点
    /**
     * Defaults to 0 when the "tempateid" extra is missing; the value is sent unchanged in every
     * nodelist URL and every intent started here.
     */
    private int tempateId;
    private String templateTitle; //模板名称

    /**
     * isOpenWeight and currentLevel change only on a successful initDatas, so a tap on the add
     * button before the first response sends 0 for both.
     */
    private int isOpenWeight; //是否开启进度权重
    private int currentLevel = 0; //当前节点层级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        tempateId = getIntent().getIntExtra("tempateid", 0);
        templateTitle = getIntent().getStringExtra("tempatetitle");
        // The title comes from the extra, because setTitleString returns an empty string for this
        // screen.
        setTitleContent(templateTitle);
        EventBus.getDefault().register(this);
        mTree = (MyExpandListView) findViewById(R.id.expandnode_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);

        // The adapter gets the list view and the shared templateList, so clearing and refilling
        // that list is what the tree displays.
        templateAdapter = new TemplateNodeExpandAdapter(this, mTree, templateList);
        mTree.setAdapter(templateAdapter);
        ScrollConstants.setListViewTextEmpty(mTree, this, "当前模板无进度项，请添加");

        mSetTemplateBtn.setOnClickListener(this);
        mAddFrameBtn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //下拉事件监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // parentid is sent empty, and tempateid is concatenated in, e.g. id 12 gives
                // "...&tempateid=12&parentid=".
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=", 355, TemplateNodeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Both callbacks open TemplateNodeChildActivity with the same template id; the tapped
        // node's id goes in the "prentId" extra and its name in "tempatetitle".
        templateAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
            @Override
            public void groupSrceen(int position) {
                Intent intent = new Intent(TemplateNodeActivity.this, TemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle", templateList.get(position).name);
                intent.putExtra("tempateid", tempateId);
                intent.putExtra("prentId", templateList.get(position).id);
                startActivity(intent);
            }

            @Override
            public void childSrceen(int groupPosition, int childSerect) {
                Intent intent = new Intent(TemplateNodeActivity.this, TemplateNodeChildActivity.class);
                // childSerect indexes the chilList of the group at groupPosition, so both indexes
                // must come from the current templateList.
                intent.putExtra("tempatetitle", templateList.get(groupPosition).chilList.get(childSerect).name);
                intent.putExtra("tempateid", tempateId);
                intent.putExtra("prentId", templateList.get(groupPosition).chilList.get(childSerect).id);
                startActivity(intent);
            }
        });

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=", 355, this);
    }

    /**
     * "TemplateNode" triggers a reload. Any key containing "TemplateNodeSet" carries a new title,
     * e.g. "TemplateNodeSetMain" gives "Main". Because replace removes every occurrence of the
     * marker, the stored title also loses any copy of it inside the name.
     */
    public void onEventMainThread(String key) {
        if (key.equals("TemplateNode")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&tempateid=" + tempateId + "&parentid=", 355, this);
        } else if (key.contains("TemplateNodeSet")) {
            templateTitle = key.replace("TemplateNodeSet", "");
            setTitleContent(key.replace("TemplateNodeSet", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_template_btn:
                Intent template = new Intent(TemplateNodeActivity.this, TemplateSetActivity.class);
                // The settings screen gets "tempateId" and "templateTitle", with different
                // spelling and case from the keys this screen reads.
                template.putExtra("tempateId", tempateId);
                template.putExtra("templateTitle", templateTitle);
                startActivity(template);
                break;
            case R.id.add_template_btn:
                Intent intent = new Intent(TemplateNodeActivity.this, AddProgressNodeActivity.class);
                // isAdd is 0, and the "nodeId" extra carries the template id here, not the id of a
                // node.
                intent.putExtra("isAdd", 0);
                intent.putExtra("isOpenWeight", isOpenWeight);
                intent.putExtra("currentLevel", currentLevel);
                intent.putExtra("nodeId", tempateId);
                intent.putExtra("nodeTitle", templateTitle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_templatenode_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        // Returns an empty string; the real title is set from the intent in onCreate and later
        // from "TemplateNodeSet" events.
        return "";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * 模板--进度节点数据
     *
     * @param result
     */
    private void initDatas(String result) {
        JSONObject _Job = Utils.jsonIsTrue(result);
        // A non-200 status leaves the previous nodes, header text and weight and level values as
        // they were.
        if (_Job.getIntValue("status") == 200) {
            templateList.clear();
            JSONObject jobDetailObject = JSON.parseObject(_Job.getString("data"));
            // The header shows the server's nodePath string rather than a fixed label.
            mCompanyNameTx.setText(jobDetailObject.getString("nodePath"));
            isOpenWeight = jobDetailObject.getIntValue("isOpenWeight");
            currentLevel = jobDetailObject.getIntValue("currentLevel");
            // Each row becomes one group whose id, name, leve and chilCount are copied as given;
            // chilList is always created, so a row without "chilRows" gets an empty child list.
            JSONArray jsdetailArray = JSON.parseArray(jobDetailObject.getString("rows"));
            if (jsdetailArray != null) {
                for (int i = 0; i < jsdetailArray.size(); i++) {
                    JSONObject lowerObject = JSON.parseObject(jsdetailArray.get(i).toString());
                    if (lowerObject != null) {
                        TemplateNode parentTemplate = new TemplateNode();
                        parentTemplate.id = lowerObject.getIntValue("id");
                        parentTemplate.name = lowerObject.getString("name");
                        parentTemplate.leve = lowerObject.getIntValue("leve");
                        parentTemplate.chilCount = lowerObject.getIntValue("chilCount");
                        parentTemplate.chilList = new ArrayList<>();
                        JSONArray childArray = lowerObject.getJSONArray("chilRows");
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                // Only one level of children is read; chilRows inside a child are
                                // not parsed here.
                                JSONObject childObject = childArray.getJSONObject(j);
                                TemplateNode templateNode = new TemplateNode();
                                templateNode.id = childObject.getIntValue("id");
                                templateNode.name = childObject.getString("name");
                                templateNode.leve = childObject.getIntValue("leve");
                                templateNode.chilCount = childObject.getIntValue("chilCount");
                                parentTemplate.chilList.add(templateNode);
                            }
                        }
                        templateList.add(parentTemplate);
                    }
                }
            }
            // Called after the whole tree is rebuilt, so the adapter never sees a half-filled
            // templateList.
            templateAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, _Job.getString("msg"));
        }
    }
}
