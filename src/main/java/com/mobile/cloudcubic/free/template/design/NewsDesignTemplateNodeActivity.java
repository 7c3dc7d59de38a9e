/*
 * Shows a schedule template's nodes as a two-level expandable tree and opens screens to change the
 * template, add nodes or view a node's children. onCreate reads the template id and title,
 * registers on EventBus and requests the node list with tag 355. initDatas turns each row, with
 * its chilRows, into a TemplateNode group whose chilList holds the children, then refreshes the
 * adapter. Tapping a group or child through the adapter's listener opens
 * NewsDesignTemplateNodeChildActivity for that node. String events on the bus either reload the
 * list or rename the template; the registration in onCreate is paired with unregister in
 * onDestroy.
 */
package com.mobile.cloudcubic.free.template.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * 描述：设计模板节点列表
 */
public class NewsDesignTemplateNodeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private int tempateId;
    private MyExpandListView mTree;
    private PullToRefreshScrollView mScrollView;
    private TemplateNodeExpandAdapter mAdapter;
    private List<TemplateNode> nodeList = new ArrayList<>();
    private Button mSetTemplateBtn,mAddFrameBtn;
    private TextView mCompanyNameTx;
    private String templateTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This screen reads the all-lowercase keys "tempateid" and "tempatetitle"; Intent keys are
        // case sensitive, so callers must match them.
        tempateId = getIntent().getIntExtra("tempateid", 0);
        templateTitle = getIntent().getStringExtra("tempatetitle");
        setTitleContent(templateTitle);
        // Registers before the first request so that reload and rename events from the screens
        // opened here reach onEventMainThread.
        EventBus.getDefault().register(this);

        mTree = (MyExpandListView) findViewById(R.id.expandnode_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);
        // The adapter holds nodeList itself, so initDatas refills that same list and then notifies
        // it.
        mAdapter = new TemplateNodeExpandAdapter(this,mTree, nodeList);
        mTree.setAdapter(mAdapter);
        ScrollConstants.setListViewTextEmpty(mTree, this, "当前模板无进度项，请添加");

        mSetTemplateBtn.setOnClickListener(this);
        mAddFrameBtn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Uses the same query as the first load, without ischonse or parentId, so the
                // reply holds the top-level rows with their chilRows.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId,355, NewsDesignTemplateNodeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Group and child positions from the adapter are used directly as indexes into nodeList
        // and its chilList, so they must match the list the adapter is showing.
        mAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
            //设置返回监听事件
            @Override
            public void groupSrceen(int groupPosition) {
                Intent intent=new Intent(NewsDesignTemplateNodeActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",nodeList.get(groupPosition).name);
                intent.putExtra("tempateid",tempateId);
                // The child screen is passed the node's id under the key "prentId", which must
                // keep this spelling.
                intent.putExtra("prentId",nodeList.get(groupPosition).id);
                startActivity(intent);
            }

            @Override
            public void childSrceen(int groupPosition,int childPosition) {
                Intent intent=new Intent(NewsDesignTemplateNodeActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",nodeList.get(groupPosition).chilList.get(childPosition).name);
                intent.putExtra("tempateid",tempateId);
                intent.putExtra("prentId",nodeList.get(groupPosition).chilList.get(childPosition).id);
                startActivity(intent);
            }
        });

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId,355, this);

    }

    /**
     * EventBus picks this method by its name, delivers String events to it on the main thread, and
     * requires registration first.
     */
    public void onEventMainThread(String getString) {

        // The exact string "TemplateNode" reloads the tree, for example after a node has been
        // added or edited.
        if(getString.equals("TemplateNode")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId,355, this);

        }else if(getString.contains("TemplateNodeSet")){
            // A rename event carries the new title after the marker: "TemplateNodeSetABC" fails
            // the equals test above, matches here, and sets the title to "ABC". Storing it in
            // templateTitle makes the header and the extras passed to later screens use the new
            // name.
            templateTitle=getString.replace("TemplateNodeSet","");
            setTitleContent(getString.replace("TemplateNodeSet",""));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.set_template_btn: //设置模板
                intent = new Intent(NewsDesignTemplateNodeActivity.this, DesignTemplateSetActivity.class);
                intent.putExtra("tempateId", tempateId);
                intent.putExtra("templateTitle", templateTitle);
                startActivity(intent);
                break;
            case R.id.add_template_btn://添加进度项
                intent = new Intent(NewsDesignTemplateNodeActivity.this, AddDesignProgressNodeActivity.class);
                // AddDesignProgressNodeActivity is given the key "templateid", while the settings
                // screen above gets "tempateId"; each target reads its own spelling.
                intent.putExtra("templateid", tempateId);
                intent.putExtra("templateName", templateTitle);
                startActivity(intent);
                break;

        }
    }

    /**
     * This screen has no action for the operation button.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_template_templatenode_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // The title comes from the intent in onCreate, so the default here is empty.
        return "";
    }


    @Override
    public void onSuccess(String result, int mothed) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (mothed == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object error, int mothed) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * On status 200 this rebuilds nodeList from data.rows; any other status shows the server's msg
     * in an alert.
     */
    private void initDatas(String result){
        JSONObject object=Utils.jsonIsTrue(result);
        int status=object.getIntValue("status");
        //请求成功
        if(status==200){
            nodeList.clear();
            JSONObject objectData=JSON.parseObject(object.getString("data"));
            // The header shows the template title kept in this activity, not a path sent by the
            // server.
            mCompanyNameTx.setText(templateTitle);
            JSONArray  array = JSON.parseArray(objectData.getString("rows"));
            // If there are no rows, the list stays cleared and the tree shows its empty text.
            if(array!=null){
                for(int i=0;i<array.size();i++){
                    JSONObject item = JSON.parseObject(array.get(i).toString());
                    if (item != null) {
                        TemplateNode templateNode=new TemplateNode();
                        templateNode.id=item.getIntValue("id");
                        templateNode.name=item.getString("name");
                        templateNode.leve=item.getIntValue("leve");
                        templateNode.chilCount=item.getIntValue("chilCount");
                        // chilList is always created, even when a row has no chilRows, so the
                        // adapter can count children without a null check.
                        templateNode.chilList=new ArrayList<>();
                        JSONArray array1=item.getJSONArray("chilRows");
                        if(array1!=null){
                            for(int j=0;j<array1.size();j++){
                                JSONObject d = array1.getJSONObject(j);
                                TemplateNode node=new TemplateNode();
                                node.id=d.getIntValue("id");
                                node.name=d.getString("name");
                                node.leve=d.getIntValue("leve");
                                // The tree goes only two levels deep; a child's chilCount is
                                // stored, but its own children are not read here.
                                node.chilCount=d.getIntValue("chilCount");
                                templateNode.chilList.add(node);
                            }
                        }
                        nodeList.add(templateNode);
                    }
                }
            }

            // Notifies even when the list is empty, so rows from a previous load disappear.
            mAdapter.notifyDataSetChanged();
        }else{
            //出错
            DialogBox.alertFins(NewsDesignTemplateNodeActivity.this,object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position is used as an index into nodeList, which holds only the top-level nodes.
            Intent intent=new Intent(NewsDesignTemplateNodeActivity.this, EditDesignProgressNodeActivity.class);
            intent.putExtra("nodeid", nodeList.get(position).id);
            intent.putExtra("templateName", templateTitle);
            startActivity(intent);
    }


    /**
     * A flat list adapter over TemplateNode items that shows each node's name in a
     * free_template_progresstemplate_item row.
     */
    private class ProcessTemplateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<TemplateNode> general;

        public ProcessTemplateAdapter(Activity context, List<TemplateNode> generalList) {
            this.mContext = context;
            this.general = generalList;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is also used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder temViewHolder = null;
            TemplateNode dEntity = null;
            // New rows are inflated once and keep their ViewHolder in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                // Inflating with a null parent means the layout_ attributes on the row's root view
                // are not applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_template_progresstemplate_item,null);
                temViewHolder = new ViewHolder();
                temViewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);

                convertView.setTag(temViewHolder);
            } else {
                temViewHolder = (ViewHolder) convertView.getTag();
            }
            dEntity=general.get(position);
            temViewHolder.name.setText(dEntity.name);
            return convertView;
        }


        class ViewHolder {
            public TextView name;
        }
    }
}
