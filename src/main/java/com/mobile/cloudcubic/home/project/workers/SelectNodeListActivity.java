/*
 * Shows a project's schedule nodes as a tree and lets the user check nodes, alone or with their
 * whole subtree, then returns the checked ids and names. getData posts the project id with a
 * parent id of 0. Each successful reply rebuilds mDatas as flat FrameWork rows linked by parent
 * id, pre-checks the ids listed in the nodeId extra, and sets a new tree adapter on the list. A
 * tap on a node gathers it and each of its descendants through addNode and sets them all to the
 * opposite of the tapped node's state. The select-all toggle and the submit button both work on
 * the flat mDatas, and submit returns result code 293.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.SelectNodeListTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点树选择
 */

public class SelectNodeListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshScrollView mScrollView;

    private ListViewScroll mTree;
    private TreeListViewAdapter mAdapter;
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    //项目ID
    private int projectId;

    /**
     * Read from the intent and sent back unchanged with the result. Nothing else here uses it.
     */
    private int positionId;

    /**
     * Comma-separated ids of the nodes to pre-check. It is kept with one trailing comma so each id
     * can be matched with commas on both sides.
     */
    private String nodeId;

    private ImageView checkedIv;

    private int checkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        positionId = getIntent().getIntExtra("positionId", 0);
        // Without the extra, getStringExtra gives null and this becomes "null,". That matches no
        // numeric id, so nothing is pre-checked.
        nodeId = getIntent().getStringExtra("nodeId")+",";

        mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the whole tree. There is no paging, so pull-up only ends the
                // refresh animation.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData();
        findViewById(R.id.submit_btn).setOnClickListener(this);

        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        findViewById(R.id.number_linear).setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/ScheduleProjectTree", 355,
                mapParameter(put("projectId", projectId), put("parendId", 0)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_select_nodelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "付款提醒";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String str, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(str);
            if (obj.getIntValue("status") == 200) {
                JSONObject packObj = JSON.parseObject(obj.getString("data"));
                // Cleared only once the status is 200, so a reply with no rows leaves an empty
                // tree. Each row gets a new MemberInfo, so only ids in nodeId are set to 1 again
                // after a reload.
                mDatas.clear();
                JSONArray array = JSON.parseArray(packObj.getString("rows"));
                if (array != null && array.size()>0) {
                    for(int i = 0 ; i < array.size(); i++){
                        JSONObject itemObj = JSON.parseObject(array.get(i).toString());
                        if(itemObj !=null){
                            FrameWork frameWork = new FrameWork();
                            frameWork.setId(itemObj.getIntValue("id"));
                            frameWork.setpId(itemObj.getIntValue("parentId"));
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.name = itemObj.getString("name");
                            //已传入的节点默认选中，1代表选中
                            if(("," + nodeId).contains("," + itemObj.getIntValue("id")+",")){
                                memberInfo.isChonse = 1;
                            }
                            frameWork.setInfo(memberInfo);
                            mDatas.add(frameWork);
                        }
                    }
                }

                try {
                    // A new adapter and click listener are made on every successful load, and
                    // mTree.setAdapter below replaces the previous ones.
                    mAdapter = new SelectNodeListTreeAdapter<FrameWork>(mTree, this, mDatas, 10); //显示几级文件夹10代表全部显示
                    //设置节点点击监听
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            List<Node> nodeList = new ArrayList<>();
                            // Collects the tapped node first and then its descendants, depth
                            // first. The level 10 also expands the tapped node and its descendants
                            // down to nine levels below it.
                            SelectNodeListActivity.addNode(nodeList, node, 10, 1); //显示几级文件夹10代表全部显示

                            // The new state comes from the tapped node alone. If it is checked,
                            // the whole subtree is unchecked; otherwise the whole subtree is
                            // checked, whatever each child held. For example, an unchecked parent
                            // with one checked child leaves all of them checked.
                            int selectType = node.getName().isChonse;

                            //获取数据后处理添加每一项逻辑
                            try{
                                //处理原有的条目如果是选中就变成非选中，点击后变成选中
                                if(selectType == 1){  //0表示非选中，1表示选中
                                    // Each collected node is matched to its mDatas row by id, and
                                    // the flag is set on that row's MemberInfo, which submit later
                                    // reads.
                                    for (Node e : nodeList) {
                                        for(int i = 0 ; i < mDatas.size(); i++){
                                            if(e.getId() == mDatas.get(i).getId()){
                                                FrameWork frameWork = mDatas.get(i);
                                                MemberInfo memberInfo = frameWork.getInfo();
                                                memberInfo.isChonse = 0;
                                                mDatas.set(i,frameWork);
                                                break;
                                            }
                                        }
                                    }
                                }else {
                                    for (Node e : nodeList) {
                                        for(int i = 0 ; i < mDatas.size(); i++){
                                            if(e.getId() == mDatas.get(i).getId()){
                                                FrameWork frameWork = mDatas.get(i);
                                                frameWork.getpId();
                                                MemberInfo memberInfo = frameWork.getInfo();
                                                memberInfo.isChonse = 1;
                                                mDatas.set(i,frameWork);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }



                            //添加完后处理完后再刷新一下列表
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTree.setAdapter(mAdapter);

            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }


    /**
     * Appends the node and then, recursively, each child and its children, so a parent always
     * comes before its descendants in nodeList. A node is expanded while currentLevel is at most
     * defaultExpandLevel, and recursion stops at a leaf.
     */
    private static void addNode(List<Node> nodeList, Node node,
                                int defaultExpandLevel, int currentLevel) {
        nodeList.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf())
            return;
        for (int i = 0; i < node.getChildren().size(); i++) {
            addNode(nodeList, node.getChildren().get(i),
                    defaultExpandLevel, currentLevel + 1);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Select-all sets every loaded row to 1 and shows the selected icon; a second tap sets
            // every row to 0. checkId changes only here, so a tree tap does not change the icon.
            case R.id.number_linear:
                //全选
                if (checkId == 0) {
                    checkId = 1;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);

                    for(int i = 0 ; i < mDatas.size();i++){
                        FrameWork frameWork = mDatas.get(i);
                        MemberInfo memberInfo = frameWork.getInfo();
                        memberInfo.isChonse = 1;
                        mDatas.set(i,frameWork);
                    }

                    // mAdapter is built only after the first successful load, so it may still be
                    // null here.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);

                    for(int i = 0 ; i < mDatas.size();i++){
                        FrameWork frameWork = mDatas.get(i);
                        MemberInfo memberInfo = frameWork.getInfo();
                        memberInfo.isChonse = 0;
                        mDatas.set(i,frameWork);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.submit_btn:
                //得到所有选中的id
                String id = "";
                String name = "";
                // Walks mDatas in server order and joins the checked rows. For example, checked
                // ids 5 and 9 named A and B give "5,9" and "A,B".
                for(int i = 0 ; i < mDatas.size(); i++){
                    if(mDatas.get(i).getInfo().isChonse == 1){ //1代表选中状态
                        if(TextUtils.isEmpty(id)){
                            id = mDatas.get(i).getId()+"";
                            name = mDatas.get(i).getInfo().name;
                        }else {
                            id = id + "," + mDatas.get(i).getId();
                            name = name + "," +mDatas.get(i).getInfo().name;
                        }
                    }
                }
                // Submit is allowed with nothing checked: nodeId and nodeName are then empty
                // strings, and the result is still returned with code 293.
                Intent intent = new Intent();
                intent.putExtra("positionId",positionId);
                intent.putExtra("nodeId",id);
                intent.putExtra("nodeName",name);

                setResult(293,intent);
                finish();

            break;
        }
    }
}
