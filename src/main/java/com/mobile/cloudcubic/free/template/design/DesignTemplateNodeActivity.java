/*
 * Shows the progress nodes of one design template and links to its settings, add and edit screens.
 * The template id and title come from the intent extras "tempateid" and "tempatetitle". The id
 * goes into every templatelist request as typeid, and the title sets the screen title and header
 * and is passed on to each child screen. initDatas turns each returned row into a TemplateNode,
 * refilling nodeList in place for the single adapter created in onCreate. On EventBus, the String
 * "TemplateNode" triggers a reload, and any String containing "TemplateNodeSet" renames the
 * template locally without a request.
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
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

 /**
  * 设计模板界面
  */
 public class DesignTemplateNodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	 private ListViewScroll mTree;            //树列表
	 private PullToRefreshScrollView mScrollView; // 刷新控件
	 private Button mSetTemplateBtn;          //模板设置按钮
	 private TextView mCompanyNameTx;         //模板
	 private Button mAddFrameBtn;             //添加项

	 /**
	  * Shared with the adapter and only changed in place, so notifyDataSetChanged is enough after
	  * a load.
	  */
	 private List<TemplateNode> nodeList = new ArrayList<>();
	 /**
	  * 0 when the extra is missing, in which case requests are sent with typeid=0.
	  */
	 private int tempateId;                  //模板id
	 /**
	  * Starts as the intent extra, which may be null, and is replaced by rename events; the child
	  * screens receive whatever value it holds when they are opened.
	  */
	 private String templateTitle;
	 private ProcessTemplateAdapter mAdapter;//进度项

 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		SysApplication.getInstance().addActivity(this);
		tempateId = getIntent().getIntExtra("tempateid",0);
		templateTitle = getIntent().getStringExtra("tempatetitle");
		// The title is set here from the intent because setTitleString returns an empty string.
		setTitleContent(templateTitle);

 		EventBus.getDefault().register(this);

 		mTree = (ListViewScroll) findViewById(R.id.template_list);
 		mCompanyNameTx=(TextView) findViewById(R.id.company_name_tx);
 		mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
 		mAddFrameBtn=(Button) findViewById(R.id.add_template_btn);
 		mAdapter = new ProcessTemplateAdapter(this, nodeList);
 		mTree.setAdapter(mAdapter);
 		mTree.setOnItemClickListener(this);
		// The message shown when the template has no nodes.
		ScrollConstants.setListViewTextEmpty(mTree,this,"当前模板无进度项，请添加");                    //设置无数据提示语
 		mSetTemplateBtn.setOnClickListener(this);
 		mAddFrameBtn.setOnClickListener(this);
 		
 		mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		// 设置下拉刷新
 		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
 			@Override
 			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// tempateId is read when the request is built; it is fixed in onCreate and never
				// changes afterwards.
				_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelist&typeid="+tempateId,355,DesignTemplateNodeActivity.this);
 			}

			@Override
 			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
 			}
 		});

		//请求数据
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelist&typeid="+tempateId,355,this);
 	}

	/**
	 * EventBus事件处理
	 * @param str  事件类型
	 */
	public void onEventMainThread(String str) {
		// The exact string "TemplateNode" is checked first, so it reloads the list rather than
		// being treated as a rename, even though it is also contained in "TemplateNodeSet".
		if(str.equals("TemplateNode")){  //刷新
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelist&typeid="+tempateId,355,this);
		}else if(str.contains("TemplateNodeSet")) {//修改标题名称
			// The new title is the event with every "TemplateNodeSet" removed, for example
			// "TemplateNodeSetKitchen" becomes "Kitchen". The header text set in initDatas changes
			// only on the next successful load.
			templateTitle = str.replace("TemplateNodeSet","");
			setTitleContent(str.replace("TemplateNodeSet",""));}
	}

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 EventBus.getDefault().unregister(this);
	 }

 	@Override
 	public void onClick(View view) {
 		switch (view.getId()) {
 		case R.id.set_template_btn:                                                      // 模板设置按钮
			Intent intent = new Intent(this, DesignTemplateSetActivity.class);
			// Each child screen uses its own key spellings: "tempateId"/"templateTitle" for
			// settings and "templateid"/"templateName" for add. Each key must match what the
			// receiving screen reads.
			intent.putExtra("tempateId",tempateId);
			intent.putExtra("templateTitle",templateTitle);
			startActivity(intent);
 			break;
 		case R.id.add_template_btn:                                                      // 添加按钮
			Intent intents = new Intent(this,AddDesignProgressNodeActivity.class);
			intents.putExtra("templateid",tempateId);
			intents.putExtra("templateName",templateTitle);
			startActivity(intents);
 			break;

 		default:
 			break;
 		}
 	}

 	protected void onCreateView(Bundle savedInstanceState) {
 		setContentView(R.layout.home_design_details_template_templatenode_activity);
 	}

 	@Override
 	protected String setTitleString() {
 		return "";
 	}

 	@Override
 	protected void onIntentClick(View button) {
 	}

 	@Override
 	protected void onBackClick(View backButton) {
 		finish();
 	}

 	@Override
 	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();                                                 // 下拉刷新控件
		// Any other flag is ignored.
		if(flag == 355){   //设计模板列表                                                     //请求成功
			initDatas(result);
		}
 	}

 	@Override
 	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();                                                 // 下拉刷新控件
		Config.setRequestFailure(this, result);
 	}

	 /**
	  * 数据处理
	  * @param result
	  */
	 private void initDatas(String result){
		 JSONObject object = Utils.jsonIsTrue(result);
		 if(object.getIntValue("status") == 200){
			 // Cleared only on status 200, so a rejected reload keeps the current nodes.
			 nodeList.clear();
			 JSONObject dataObject = JSON.parseObject(object.getString("data"));
			 // Shows the current templateTitle, so a rename event appears here only after the next
			 // successful load.
			 mCompanyNameTx.setText(templateTitle);
			 JSONArray array = JSON.parseArray(dataObject.getString("rows"));
			 if(array != null){
				 for(int i=0;i<array.size();i++){
					 JSONObject item = JSON.parseObject(array.get(i).toString());
					 if(item != null){
						 TemplateNode node = new TemplateNode();
						 // getIntValue yields 0 for any missing field. leve and chilCount are
						 // stored on the node, but this adapter displays only the name.
						 node.id = item.getIntValue("id");
						 node.name = item.getString("name");
						 node.leve = item.getIntValue("leve");
						 node.chilCount = item.getIntValue("chilCount");
						 nodeList.add(node);
					 }
				 }
			 }
			 // Redraws the rows from the refilled nodeList.
			 mAdapter.notifyDataSetChanged();
		 }else{
			 // For a non-200 status the server's msg goes to DialogBox.alertFins, and nodeList and
			 // the header stay as they were.
			 DialogBox.alertFins(this,object.getString("msg"));
		 }
	 }

	// 适配器数据源类
	private class ProcessTemplateAdapter extends BaseAdapter {
		private Activity mContext;
		private List<TemplateNode> general;

		public ProcessTemplateAdapter(Activity context, List<TemplateNode> general) {
			this.mContext = context;
			this.general = general;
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
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.free_template_progresstemplate_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name_tx);
				view.setTag(holder);                                           //给Tag设置一个ViewHolder
			} else {
				holder = (ViewHolder) view.getTag();                            //取出ViewHolder
			}
			// Each row shows only the node's name; no indenting by leve is applied.
			holder.name.setText(general.get(position).name);                             //显示view
			return view;
		}

		// ViewHolder类
		class ViewHolder {
			public TextView name;
		}
	}

	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent = new Intent(this,EditDesignProgressNodeActivity.class);
		 // The position indexes nodeList directly, so the tapped row's node id is the one passed
		 // as "nodeid".
		 intent.putExtra("nodeid",nodeList.get(position).id);
		 intent.putExtra("templateName",templateTitle);
		 startActivity(intent);
	 }

 }
