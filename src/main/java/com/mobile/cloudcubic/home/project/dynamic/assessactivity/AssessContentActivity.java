/*
 * Shows the assessment items for one schedule task (the task id arrives as the "cspId" extra) and
 * lets the user open, evaluate or delete them. onCreate appends the task id to the list url once
 * and issues the GET with request id 355; onSuccess sends that reply to getDateList, which fills
 * assList, which the adapter shares by reference, and sets the header buttons from the overall
 * result. Pull-down, an EventBus "AssessContent" string and a successful delete (request id 732)
 * all repeat the same GET. The overall result decides whether the header add button opens the add
 * page or only shows the rule text.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AssessContent;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准考核页面
 **/
public class AssessContentActivity extends BaseObjectActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>,
		AdapterView.OnItemClickListener {
	private TextView mAssessTitle;//考项内容
	private AssessResultAdapter assessResultAdapter;//适配器
	private TextView tv_add_assess;//添加按钮
	private ImageView iv_assess_result;//考核结果图标
	private TextView tv_assess_result;//考核结果
	private LinearLayout linear_nocontent;//无数据

	private SideslipListView lv_standard;//考核内容
	private int assessResult;//考核结果(0未考核，1合格，2不合格)
	private int cspId;//考项进度任务表id
	private String mRuleStr;//规则
	private List<AssessContent> assList = new ArrayList<AssessContent>();//集合
	/**
	 * Holds only the query prefix until onCreate appends cspId; every later reload reuses the
	 * completed url, so it must not be appended again.
	 */
	private String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=personaccessappraise&conScheduleProjectId="; //数据url
	private PullToRefreshScrollView mScrollView;//刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		// Defaults to 0 when the caller passes no "cspId" extra, and that 0 is then sent in the
		// url and in every intent started from here.
		cspId = getIntent().getIntExtra("cspId",0);

		setOperationOneContent("规则");
		setOperationImage(R.mipmap.icon_all_add);

		initViews();
		initSwipeMenu();
		// Must run before the first request, since each request method reads this same field.
		url += cspId;
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	/**
	 * Runs on the main thread for any String event on the bus while this activity is registered
	 * (between onCreate and onDestroy); only the exact text "AssessContent" triggers a reload, so
	 * other pages can ask for a refresh after adding or evaluating.
	 */
	public void onEventMainThread(String msg) {
		if (msg.equals("AssessContent")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(url, 355, this);
		}
	}

	@Override
	protected String setTitleString() {
		return "考核内容项";

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_assess_content);

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}
	@Override
	protected void onIntentClick1(View view) {
		//规则
		DialogBox.alert(this,mRuleStr);
	}

	@Override
	protected void onIntentClick(View view) {
		// While the task is unassessed (0) the header button adds a standard; once a result exists
		// getDateList turns that button into the "规则" text, so it shows the rule instead.
		if (assessResult==0){
			Intent intent = new Intent(this,AssessAddStandardActivity.class);
			intent.putExtra("cspId",cspId);
			startActivity(intent);
		}else {
			DialogBox.alert(this,mRuleStr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus stops delivering events to a finished
		// activity.
		EventBus.getDefault().unregister(this);
	}

	//初始化视图
	private void initViews() {
		mAssessTitle = (TextView) findViewById(R.id.assess_title);
		tv_add_assess = (TextView) findViewById(R.id.tv_add_assess);
		tv_assess_result = (TextView) findViewById(R.id.tv_assess_result);
		iv_assess_result = (ImageView) findViewById(R.id.iv_assess_result);
		lv_standard = (SideslipListView) findViewById(R.id.lv_standard);
		linear_nocontent = (LinearLayout) findViewById(R.id.linear_nocontent);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
		// gesture.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);

		tv_add_assess.setOnClickListener(onClickListener);//新增按钮

		// The adapter keeps the same list object as assList, so getDateList only needs to refill
		// that list and call notifyDataSetChanged.
		assessResultAdapter = new AssessResultAdapter(assList);
		lv_standard.setAdapter(assessResultAdapter);
		lv_standard.setOnItemClickListener(this);
	}
 
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Status 0 (not yet evaluated) opens the evaluation form, which also needs cspId; any
		// other status opens the read-only detail page with the item id alone.
		if (assList.get(position).status==0){
			//未评估
			startActivity(new Intent(this,AssessAddEvaluationActivity.class).putExtra("assessId",assList.get(position).id).putExtra("cspId",cspId));
		}else {
			startActivity(new Intent(this,AssessEvaluationDetailActivity.class)
				.putExtra("assessId",assList.get(position).id));
		}
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// Called for every reply before the id is checked, so the spinner and pull state are
		// cleared whatever the request was.
		mScrollView.onRefreshComplete();
		if (id == 355) {
			getDateList(result);
		}else if (id==732){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// On a successful delete the list is fetched again without the loading dialog, while
			// the server message is shown as an alert in both outcomes.
			if (jsonObject.getIntValue("status")== 200){
				//删除成功
				_Volley().volleyRequest_GET(url, 355, this);
				DialogBox.alert(this,jsonObject.getString("msg"));
			}else {
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}
	}

	//处理数据列表
	private void getDateList(String result){
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Any status other than 200 only shows the server message and leaves the current list and
		// header unchanged.
		if (jsonObject.getIntValue("status") != 200) {
			//非法请求或是服务器错误
			DialogBox.alert(this,jsonObject.getString("msg"));
		} else {
			JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
			// With no "data" object the method returns early, so the old list, result and rule
			// text stay as they were.
			if (data==null){
				return;
			}
			assessResult = data.getIntValue("assessResult");//考核结果
			// The header state is reset on every load, so a task that moves from 0 to a result
			// loses the add icon and left "规则" text and gains the right one.
			if (assessResult==0){
				setOperationOneContent("规则");
				setOperationImage(R.mipmap.icon_all_add);
				setOperationContent("");
			}else {
				setOperationOneContent("");
				setOperationContent("规则");
				setOperationImage(0);
			}
			// ruleType 0 means the result is worked out from the qualified and unqualified counts;
			// any other value means a manual decision, described by the else text.
			if (data.getIntValue("ruleType")==0){
				mRuleStr = "合格数大于等于不合格数，判定结果为合格";
			}else {
				mRuleStr = "判定结果最终为人工审核";
				// Under the manual rule, an ifNot of 1 while the task is still unassessed opens
				// the result page straight away; because this runs on every successful reload,
				// each refresh in that state opens it again.
				if (data.getIntValue("ifNot")==1&&assessResult==0){
					Intent intent = new Intent(this,AssessResultActivity.class);
					intent.putExtra("cspId",cspId);
					startActivity(intent);
				}
			}

			if (assessResult==0){//未考核
				// A resource id of 0 clears the result icon while no result exists.
				iv_assess_result.setImageResource(0);
				tv_assess_result.setText("- - -");
			}else if (assessResult==1){//1 合格，2 不合格
				iv_assess_result.setImageBitmap(Utils.readBitMap(this,R.mipmap.label_qualified));
				tv_assess_result.setText("合格");
			}else {
				iv_assess_result.setImageBitmap(Utils.readBitMap(this,R.mipmap.label_unqualified));
				tv_assess_result.setText("不合格");
			}

			// Cleared only after the status and data checks pass, so a failed reply never empties
			// the visible list.
			assList.clear();
			JSONArray inspection = JSON.parseArray(data.getString("inspection"));
			if (inspection!=null){
				for (int i = 0; i <inspection.size(); i++) {
					JSONObject itemJson = inspection.getJSONObject(i);
					AssessContent assessContent = new AssessContent();
					assessContent.id = itemJson.getIntValue("id");//主id
					assessContent.title = itemJson.getString("title");//考项内容
					JSONArray newRows = JSON.parseArray(itemJson.getString("newRows"));//考核内容
					// Sized to the number of newRows entries, so a missing array gives an empty
					// array rather than null, which getView relies on when reading content.length.
					assessContent.content = new String[newRows != null ? newRows.size() : 0];
					if (newRows!=null){
						for (int j = 0; j <newRows.size(); j++) {
							JSONObject jsonObject1 = newRows.getJSONObject(j);
							assessContent.content[j] = jsonObject1.getString("title");
						}
					}
					// Read as 0 when the key is missing, which makes the item count as unevaluated
					// for clicks and deletion.
					assessContent.status = itemJson.getIntValue("assess");//0未评估，1合格，2不合格
					assList.add(assessContent);
				}
			}

			// The item title view and the list are hidden together and the empty view is shown
			// only when no items were parsed.
			if (assList.size()==0){
				//显示无数据
				mAssessTitle.setVisibility(View.GONE);
				lv_standard.setVisibility(View.GONE);
				linear_nocontent.setVisibility(View.VISIBLE);
			}else {
				//隐藏无数据
				lv_standard.setVisibility(View.VISIBLE);
				mAssessTitle.setVisibility(View.VISIBLE);
				linear_nocontent.setVisibility(View.GONE);
			}
			assessResultAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFailure(Object result, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	//添加按钮监听
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_add_assess) {//添加考核
				Intent add_intent = new Intent(AssessContentActivity.this, AssessAddStandardActivity.class);
				add_intent.putExtra("cspId",cspId);
				startActivity(add_intent);

			}
		}
	};

	// 适配器
	private class AssessResultAdapter extends BaseAdapter {
		private List<AssessContent> mList;
		public AssessResultAdapter(List<AssessContent> list) {

			this.mList = list;
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			AssessResultHolder holder;
			if (convertView == null) {
				// 创建ViewHolder实例
				holder = new AssessResultHolder();
				convertView = LayoutInflater.from(AssessContentActivity.this)
						.inflate(R.layout.home_project_dynamic_assess_content_item,
								null);
				// 获取控件
				holder.iv_assess_status = (ImageView) convertView.findViewById(R.id.iv_assess_status);
				holder.tv_asssess_name = (TextView) convertView.findViewById(R.id.tv_assess_name);
				holder.tv_assess_content = (TextView) convertView
						.findViewById(R.id.tv_assess_content);
				convertView.setTag(holder);
			} else {
				holder = (AssessResultHolder) convertView.getTag();
			}
			// 绑定数据

			holder.tv_asssess_name.setText(mList.get(position).title);
			// Always writes two lines: with three rows only the first two titles appear, one row
			// gives its title plus an empty second line, and no rows gives just a line break.
			if (mList.get(position).content.length>0){
				if (mList.get(position).content.length>1){
					holder.tv_assess_content.setText(mList.get(position).content[0]+"\n"+mList.get(position).content[1]);
				}else {
					holder.tv_assess_content.setText(mList.get(position).content[0]+"\n");
				}
			}else {
				holder.tv_assess_content.setText("\n");
			}

			// Any status other than 0, 1 or 2 leaves whatever icon the recycled row view last
			// showed.
			switch (mList.get(position).status) {
			case 0:
				holder.iv_assess_status.setImageDrawable(getResources()
						.getDrawable(R.mipmap.list_comment_label));
				break;
			case 1:
				holder.iv_assess_status.setImageDrawable(getResources()
						.getDrawable(R.mipmap.list_qualified_label));
				break;
			case 2:
				holder.iv_assess_status.setImageDrawable(getResources()
						.getDrawable(R.mipmap.list_unqualified_label));
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	private class AssessResultHolder {
		ImageView iv_assess_status;
		TextView tv_asssess_name;
		TextView tv_assess_content;
	}

	void initSwipeMenu() {
		// Each row gets one swipe button, 100dp wide, red with white "删除" text.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem deleItem = new SwipeMenuItem(
						getApplicationContext());

				// set item background
				deleItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleItem.setWidth(Utils.dp2px(AssessContentActivity.this, 100));
				// set item title

				deleItem.setTitle("删除");

				// set item title fontsize
				deleItem.setTitleSize(18);
				// set item title font color
				deleItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleItem);
			}
		};
		// set creator
		lv_standard.setMenuCreator(creator);

		lv_standard.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

				// Deletion is offered only for unevaluated items; evaluated ones just show an
				// alert and no request is made.
				if (assList.get(position).status==0){
					new AlertDialog(AssessContentActivity.this).builder().
							setTitle("[" + getResources().getString(R.string.activity_name) + "]").
							setMsg("您确定要删除该考核标准？").setCancelable(false).
							setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//删除操作
									setLoadingDiaLog(true);
									// The item id is read from assList when the user confirms, not
									// when the menu opens; the reply comes back to onSuccess as
									// request id 732.
									_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=assessappraisedelete&id="+assList.get(position).id,732,AssessContentActivity.this);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}else {
					DialogBox.alert(AssessContentActivity.this,"已评估不能删除!");
				}
				return false;
			}
		});

		// Sets this activity as the click listener again, after initViews has already done so,
		// keeping row clicks routed to onItemClick.
		lv_standard.setOnItemClickListener(this);
	}


}
