/*
 * Shows one level of a design-phase schedule template as a two-level expandable tree of nodes,
 * with the node path as a header. The tree is fetched by a GET request tagged 355, sent on create,
 * on pull-down and on the "TemplateNode" event. The template id and parent node id from the intent
 * select that level. The reply is parsed into templateList, which the adapter shares. Tapping a
 * group or a child opens this same activity for that node, so each screen goes one level deeper.
 * The two buttons open the edit and add screens with the level and weight flag from the last load.
 */
package com.mobile.cloudcubic.free.template.design;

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
 * 项目模板  设计阶段  模板二级四级节点详情
 */
public class NewsDesignTemplateNodeChildActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshScrollView mScrollView;
	private MyExpandListView mTree; //新的树状图
	private List<TemplateNode> templateList=new ArrayList<TemplateNode>();
	private TemplateNodeExpandAdapter templateAdapter;//自定义树状图适配器
	private TextView mCompanyNameTx;
	private Button mSetTemplateBtn,mAddFrameBtn;//设置按钮
	/**
	 * tempateId and prentId come from the intent and stay fixed; currentLevel and isOpenWeight are
	 * 0 until the first successful load and are then overwritten by each reply.
	 */
	private int tempateId,prentId,currentLevel,isOpenWeight;
	private String templateTitle;//模板标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		tempateId=getIntent().getIntExtra("tempateid", 0);
		prentId=getIntent().getIntExtra("prentId", 0);
		templateTitle=getIntent().getStringExtra("tempatetitle");
		setTitleContent(templateTitle);
		// The activity stays registered until onDestroy, so events posted while it is in the back
		// stack still reload it or retitle it.
		EventBus.getDefault().register(this);
		mTree=(MyExpandListView) findViewById(R.id.expandnode_list);
		mCompanyNameTx=(TextView) findViewById(R.id.company_name_tx);
		mSetTemplateBtn=(Button) findViewById(R.id.set_template_btn);
		mSetTemplateBtn.setText("进度设置");
		mAddFrameBtn=(Button) findViewById(R.id.add_template_btn);
		templateAdapter=new TemplateNodeExpandAdapter(NewsDesignTemplateNodeChildActivity.this,mTree,templateList);
		mTree.setAdapter(templateAdapter);
		mSetTemplateBtn.setOnClickListener(this);
		mAddFrameBtn.setOnClickListener(this);
		// The empty-list text shows through the list's empty view when the reply has no rows.
		ScrollConstants.setListViewTextEmpty(mTree, NewsDesignTemplateNodeChildActivity.this, "当前模板无进度项，请添加");
		mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		// Mode BOTH enables both pulls, but only pull-down reloads; pull-up just ends the refresh
		// animation because the list has no further pages.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid="+tempateId+"&parentId="+prentId, 355, NewsDesignTemplateNodeChildActivity.this);

			}

			@Override
			public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		templateAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
			@Override
			public void groupSrceen(int position) {
				// The new screen keeps the same template id and uses the tapped group's id as its
				// parent, so it lists that node's children.
				Intent intent=new Intent(NewsDesignTemplateNodeChildActivity.this,NewsDesignTemplateNodeChildActivity.class);
				intent.putExtra("tempatetitle", templateList.get(position).name);
				intent.putExtra("tempateid", tempateId);
				intent.putExtra("prentId", templateList.get(position).id);
				startActivity(intent);
			}

			@Override
			public void childSrceen(int groupPosition, int childPosition) {
				// Same drill-down as for a group, but the title and parent id come from the tapped
				// child inside its group's chilList.
				Intent intent=new Intent(NewsDesignTemplateNodeChildActivity.this,NewsDesignTemplateNodeChildActivity.class);
				intent.putExtra("tempatetitle", templateList.get(groupPosition).chilList.get(childPosition).name);
				intent.putExtra("tempateid", tempateId);
				intent.putExtra("prentId", templateList.get(groupPosition).chilList.get(childPosition).id);
				startActivity(intent);
			}
		});
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid="+tempateId+"&parentId="+prentId, 355, NewsDesignTemplateNodeChildActivity.this);
	}
	/**
	 * "TemplateNode" is tested for exact equality before the substring test. For any status
	 * containing "TemplateNodeChild", the new title is the status with that marker removed, e.g.
	 * "TemplateNodeChildFloor plan" gives "Floor plan".
	 */
	public void onEventMainThread(String status){
		if(status.equals("TemplateNode")){
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid="+tempateId+"&parentId="+prentId, 355, NewsDesignTemplateNodeChildActivity.this);
		}else if(status.contains("TemplateNodeChild")){
			templateTitle=status.replace("TemplateNodeChild", "");
			setTitleContent(templateTitle);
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
			// The edit screen gets the current node id as nodeId and the template id as
			// templateId, while the add screen below uses the keys templateid and parentNodeId.
			Intent intent=new Intent(NewsDesignTemplateNodeChildActivity.this,EditDesignProgressNodeActivity.class);
			intent.putExtra("currentLevel", currentLevel);
			intent.putExtra("isOpenWeight", isOpenWeight);
			intent.putExtra("nodeId", prentId);
			intent.putExtra("templateId", tempateId);
			intent.putExtra("templateName", templateTitle);
			startActivity(intent);
			break;
		case R.id.add_template_btn:
			Intent addintent=new Intent(NewsDesignTemplateNodeChildActivity.this,AddDesignProgressNodeActivity.class);
			addintent.putExtra("currentLevel", currentLevel);
			addintent.putExtra("isOpenWeight", isOpenWeight);
			addintent.putExtra("templateid", tempateId);
			addintent.putExtra("parentNodeId", prentId);
			addintent.putExtra("templateName", templateTitle);
			startActivity(addintent);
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
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(tag==355){
			initDatas(result);
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(NewsDesignTemplateNodeChildActivity.this, error);
	}

	/**
	 * 节点模板二级节点列表树
	 * @param json
	 */
	private void initDatas(String json) {
		JSONObject dataJson=Utils.jsonIsTrue(json);
		// On any status other than 200 the old list stays on screen and only the server message is
		// shown.
		if(dataJson.getIntValue("status")==200){
			// Clearing before parsing means each reload replaces the tree instead of appending,
			// even when the reply has no rows.
			templateList.clear();
			JSONObject jsondata=JSON.parseObject(dataJson.getString("data"));
			mCompanyNameTx.setText(jsondata.getString("nodePath"));
			isOpenWeight=jsondata.getIntValue("isOpenWeight");
			currentLevel=jsondata.getIntValue("currentLevel");
			// A reported level of 1 is raised to 2, so a level of 1 is never passed on to the edit
			// or add screens.
			if(currentLevel==1){
				currentLevel=2;
			}
			JSONArray jsoarray=JSON.parseArray(jsondata.getString("rows"));
			if(jsoarray!=null){
				for(int i=0;i<jsoarray.size();i++){
					// Each row is parsed again from its string form; rows that parse to null are
					// skipped.
					JSONObject j=JSON.parseObject(jsoarray.get(i).toString());
					if(j!=null){
						TemplateNode node=new TemplateNode();
						node.id=j.getIntValue("id");
						node.name=j.getString("name");
						node.leve=j.getIntValue("leve");
						node.chilCount=j.getIntValue("chilCount");
						// chilList is always set, even with no chilRows, so the adapter and
						// childSrceen never see a null child list.
						node.chilList=new ArrayList<TemplateNode>();
						JSONArray jsoarrayc=j.getJSONArray("chilRows");
						if(jsoarrayc!=null){
							for(int k=0;k<jsoarrayc.size();k++){
								JSONObject jc=jsoarrayc.getJSONObject(k);
								TemplateNode noden=new TemplateNode();
								noden.id=jc.getIntValue("id");
								noden.name=jc.getString("name");
								// Children take leve and chilCount from their own object jc.
								noden.leve=jc.getIntValue("leve");
								noden.chilCount=jc.getIntValue("chilCount");
								node.chilList.add(noden);
							}
						}
						templateList.add(node);
					}
				}
			}
			// The adapter holds this same list object, so one notify after the loop refreshes the
			// whole tree.
			templateAdapter.notifyDataSetChanged();
		}else{
			DialogBox.alertFins(NewsDesignTemplateNodeChildActivity.this, dataJson.getString("msg"));
		}
	}
}
