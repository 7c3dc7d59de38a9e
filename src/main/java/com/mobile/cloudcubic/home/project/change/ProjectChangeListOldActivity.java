/*
 * Loads a project's change records from the server page by page and shows them in a scrolling
 * list, each row with cost figures, status badges, images and actions. onCreate reads the launch
 * extras and builds one request path. getData sends that path with paging parameters under tag
 * 355. onSuccess passes a good reply to Bind, which fills changeListEntities (the same list
 * ChangeListAdapter reads) and then refreshes the adapter. Deleting a row sends a tag 732 request
 * whose success reloads page one, and each row's image grid uses GalleryAdapter.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ProjectChangeListOldActivity extends BaseActivity {

	private int projectId;
	/**
	 * Fallback project key from the extras, read only when the numeric projectId is 0; the request
	 * path then carries it in place of the number.
	 */
	private String projectIdStr="";
	/**
	 * Sent as typeId. The default 2 is always overwritten in onCreate by the bundle value, which
	 * is 0 when the key is absent.
	 */
	private int typeid = 2;

	private TextView addreduceTx, moneyFullTx,moneyCount;

	private ChangeListAdapter adapter;
	private List<ChangeListEntity> changeListEntities;
	private ListViewScroll gencenter_list;
	/**
	 * A nonzero value shows a delete control on every row; 0 hides it.
	 */
	private int isFree;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Change ids sent to the server only when isType is 1.
	 */
	private String idStr;

	private int isType;
	private String url;//数据请求地址
	/**
	 * Shared by the refresh listener, the network callbacks and Bind. When Bind runs, it must hold
	 * the page the reply belongs to, because page 1 clears the list and later pages append.
	 */
	private int page_index=1;
	private int page_size=20;
	/**
	 * Scratch array that Bind reallocates for each record; each record keeps the array assigned to
	 * it just before it is stored.
	 */
	private String[]path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		setOperationImage(R.mipmap.icon_design_progress_edit_nor);
		// The launch intent must carry a "data" bundle, or the getInt calls below throw
		// NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("data");
		projectId = bundle.getInt("projectId");
		if(projectId==0){
			projectIdStr=bundle.getString("projectIdStr");
		}
		typeid = bundle.getInt("typeid");
		isFree = bundle.getInt("isFree");
		// idStr and isType come from the intent's top-level extras, not from the bundle.
		idStr = getIntent().getStringExtra("idStr");
		isType = getIntent().getIntExtra("isType",0);

		addreduceTx = (TextView)findViewById(R.id.addreduce_project_tx);
		moneyFullTx = (TextView)findViewById(R.id.money_full_tx);
		moneyCount = (TextView)findViewById(R.id.money_count);

		gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,ProjectChangeListOldActivity.this);
		changeListEntities = new ArrayList<>();
		adapter = new ChangeListAdapter(this, changeListEntities);
		gencenter_list.setAdapter(adapter);
		//加入地址
		if(isType==1){
			//判断是否是有项目id
			if(projectId==0){
				// With isType 1 the request names the specific changes in idStr and adds from=1;
				// otherwise it asks for all changes of the project. Either way the project goes in
				// as the number, or as projectIdStr when the number is 0.
				url="/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids="+idStr+"&projectid="+projectIdStr+"&typeId="+typeid;
			}else{
				url="/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids="+idStr+"&projectid="+projectId+"&typeId="+typeid;
			}
		}else{
			if(projectId==0){
				url="/newmobilehandle/projectChange.ashx?action=changedetail&projectId="+projectIdStr+"&typeId="+typeid;
			}else{
				url="/newmobilehandle/projectChange.ashx?action=changedetail&projectId="+projectId+"&typeId="+typeid;
			}
		}
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH enables pull-down to reload page one and pull-up to fetch the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to page 1 makes Bind clear the list before adding the reply's rows.
				page_index = 1;
				getData(url);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// page_index is advanced before the request and is rolled back in onFailure.
				page_index += 1;
				getData(url);
			}
		});
		// The first load uses page_index 1, its initial value.
		getData(url);
	}


	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_change_projectchangelist_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Offers a single action, which returns to the project summary screen.
		new ActionSheetDialog(ProjectChangeListOldActivity.this)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(ProjectChangeListOldActivity.this, ProjectSummaryNewActivity.class);
						// REORDER_TO_FRONT brings an existing summary screen forward in the task
						// instead of stacking a new one. The projectId passed is the value Bind
						// last read from the server.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("projectId", projectId);
						startActivity(intent);
					}
				}).show();
	}


	/**
	 * 获取网络数据
	 */
	private void getData(String url){
		setLoadingDiaLog(true);
		// The same base path serves every page; only the paging pair is appended, so with the
		// defaults a second page ends in &pageSize=20&pageindex=2.
		_Volley().volleyRequest_GET(url+"&pageSize="+page_size+"&pageindex="+page_index, 355, ProjectChangeListOldActivity.this);
	}

	@Override
	protected String setTitleString() {
		return "项目变更";
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Both callbacks stop the loading dialog and end the pull animation before anything else,
		// whatever the tag.
		mScrollView.onRefreshComplete();
		// Tag 355 marks a list page and 732 a delete; other tags are ignored here.
		if (tag == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")== 200) {
				Bind(result);
			} else {
				DialogBox.alert(ProjectChangeListOldActivity.this, jsonObject.getString("msg"));
			}
		} else if (tag == 732) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				// After a successful delete the list is reloaded from page one so row positions
				// match the server again, and the server's message is shown.
				page_index = 1;
				getData(url);
				DialogBox.alert(ProjectChangeListOldActivity.this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(ProjectChangeListOldActivity.this, jsonObject.getString("msg"));
			}
		}
	}


	@Override
	public void onFailure(Object result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only list requests past the first page undo the increment made in onPullUpToRefresh, so
		// the next pull-up asks for the same page again. For example, a failed page 3 leaves
		// page_index at 2.
		if (tag == 355 && page_index > 1) {
			page_index -= 1;
		}
		Config.setRequestFailure(ProjectChangeListOldActivity.this, result);
	}

	public void Bind(String result) {
		// The reply's data field is taken as a string and parsed a second time into an object.
		JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
		// The server's project id replaces the launch value; it is the id that later delete,
		// detail and approval requests send.
		projectId = jsonObject.getIntValue("projectid");

		addreduceTx.setText(jsonObject.getString("typeName"));
		moneyCount.setText(jsonObject.getString("amount"));
		// Page 1 replaces the list while later pages append. An empty or missing row array adds
		// nothing, so page 1 then leaves the list empty.
		if(page_index==1){
			changeListEntities.clear();
		}
		JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				// Each element is serialized and parsed again; null elements are skipped.
				JSONObject jsonChild = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonChild != null) {
					ChangeListEntity changeListEntity = new ChangeListEntity();
					changeListEntity.id = jsonChild.getIntValue("id");
					changeListEntity.name = jsonChild.getString("name");
					changeListEntity.statu = jsonChild.getIntValue("statu");
					changeListEntity.statuStr = jsonChild.getString("statuStr");
					changeListEntity.amount = jsonChild.getString("amount");
					changeListEntity.costPrice = jsonChild.getString("costPrice");
					changeListEntity.costRate = jsonChild.getString("costRate");
					changeListEntity.changePayNumber = jsonChild.getString("changePayNumber");
					changeListEntity.remark = jsonChild.getString("remark");

					changeListEntity.avatar = jsonChild.getString("avatar");
					changeListEntity.userName = jsonChild.getString("userName");
					changeListEntity.createTime = jsonChild.getString("createTime");
					changeListEntity.nodeName = jsonChild.getString("nodeName");
					changeListEntity.myWorkFlowId = jsonChild.getIntValue("myWorkFlowId");

					changeListEntity.statusfontcolor = jsonChild.getString("fontColor");
					changeListEntity.statusbackcolor = jsonChild.getString("backGroundColor");
					changeListEntity.isShowesign = jsonChild.getIntValue("isShowesign");
					changeListEntity.esignStatus = jsonChild.getIntValue("esignStatus");
					changeListEntity.esignStatusStr = jsonChild.getString("esignStatusStr");

					// A missing imageRows gives a zero-length array, so the row's grid shows no
					// images. A null element leaves a null path at its index.
					JSONArray rowsArray = JSON.parseArray(jsonChild.getString("imageRows"));
					path=new String[rowsArray != null ? rowsArray.size() : 0];
					if (rowsArray != null && rowsArray.size() > 0) {
						for (int j = 0; j < rowsArray.size(); j++) {
							JSONObject rowsChild = JSON.parseObject(rowsArray.get(j).toString());
							if (rowsChild != null) {
								path[j]=rowsChild.getString("path");
							}
						}
					}
					changeListEntity.imageRows=path;
					changeListEntities.add(changeListEntity);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors one element of the reply's row array. The money and rate fields stay as server
	 * strings and are formatted only for display.
	 */
	private class ChangeListEntity {
		public int id;
		public String name;
		public int statu;
		public String statuStr;
		public String amount;
		public String costPrice;
		public String costRate;
		public String changePayNumber;
		public String remark;
		public String avatar;
		public String userName;
		public String createTime;
		public String nodeName;
		public int myWorkFlowId;
		public String statusfontcolor;
		public String statusbackcolor;
		public int isShowesign;
		public int esignStatus;
		public String esignStatusStr;
		public String[] imageRows;
	}

	/**
	 * Rows read the activity's own list instance, so records that Bind adds appear after
	 * notifyDataSetChanged. One instance handles clicks for the delete and approval controls and
	 * image taps in every row's grid, and finds the row from the clicked view's tag.
	 */
	private class ChangeListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

		private List<ChangeListEntity> changeListEntities;
		private Activity mContext;

		public ChangeListAdapter(Activity mContext, List<ChangeListEntity> changeListEntities) {
			this.changeListEntities = changeListEntities;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return changeListEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return changeListEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChangeListEntity changeListEntity = (ChangeListEntity) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchangelist_item, null);
				ViewHolder holder = new ViewHolder();
				holder.disname = (TextView) convertView.findViewById(R.id.disname_tx);
				holder.changeCostTx = (TextView) convertView.findViewById(R.id.change_cost_tx);
				holder.status = (TextView) convertView.findViewById(R.id.status_tx);
				holder.contractESign = (TextView) convertView.findViewById(R.id.contractesign_info);//电子签
				holder.delete = convertView.findViewById(R.id.change_delete_view);
				holder.contentrem = (TextView) convertView.findViewById(R.id.contentrem_tx);

				holder.discipline = (GridViewScroll) convertView.findViewById(R.id.discipline_grid);
				holder.disciptime = (TextView) convertView.findViewById(R.id.disciptime_tx);
				holder.changeAvhead = (CircleImageView) convertView.findViewById(R.id.change_avhead);
				holder.changeNameTx = (TextView) convertView.findViewById(R.id.change_name_tx);
				holder.procedureRela = (RelativeLayout) convertView.findViewById(R.id.procedure_rela);
				holder.procedureNameTx = (TextView) convertView.findViewById(R.id.procedure_name_tx);
				holder.prTx = (TextView) convertView.findViewById(R.id.change_proportion_tx);
				holder.reTx = (TextView) convertView.findViewById(R.id.change_receivables_tx);
				holder.prMoenyTx = (TextView) convertView.findViewById(R.id.change_proportionmoney_tx);


				// The grid is fixed at 80% of the dynamic width with wrap-content height. For
				// example, a 1080px width gives an 864px grid. This runs only on inflation, since
				// recycled views keep their params.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)  holder.discipline.getLayoutParams();
				layoutParams.width= (int) (DynamicView.dynamicWidth(mContext)*0.8);
				layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.discipline.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.disname.setText(changeListEntity.name);
			// amount must parse as a double. A null value throws NullPointerException and
			// non-numeric text throws NumberFormatException, and either one ends getView.
			holder.changeCostTx.setText("产生费用：￥"+Utils.df.format(Double.valueOf(changeListEntity.amount)));
			SpannableStringBuilder ssb = new SpannableStringBuilder(holder.changeCostTx.getText().toString());
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.wuse37));
			// The span starts at index 5, just after the five-character label, so the currency
			// sign and the formatted amount take the color while the label keeps its own.
			ssb.setSpan(fcs, 5, holder.changeCostTx.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//添加图片
			holder.discipline.setTag(position);
			holder.discipline.setOnItemClickListener(this);
			// A new GalleryAdapter is set on every bind, so a recycled grid shows this row's
			// images rather than the previous row's.
			holder.discipline.setAdapter(new GalleryAdapter(mContext, changeListEntity.imageRows));
			holder.changeCostTx.setText(ssb);
			holder.status.setText(" "+changeListEntity.statuStr+" ");
			// The status background is reset to the shape resource on each bind, before it is
			// mutated and recolored below.
			holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);

			holder.contractESign.setText(" "+changeListEntity.esignStatusStr+" ");
			// isShowesign 1 shows the e-sign badge: gray for status 0, yellow for 1 and red for 2,
			// while any other status keeps the colors already on the view. Otherwise the badge is
			// INVISIBLE, so it still takes up its space.
			if(changeListEntity.isShowesign==1) {
				if(changeListEntity.esignStatus==0) {
					holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					holder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
				}else if(changeListEntity.esignStatus==1) {
					holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
				}else if(changeListEntity.esignStatus==2) {
					holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.contractESign.setBackgroundResource(R.drawable.munifamered);
				}
				holder.contractESign.setVisibility(View.VISIBLE);
			}else {
				holder.contractESign.setVisibility(View.INVISIBLE);
			}

			try {
				// mutate gives this view its own drawable state, so recoloring one row does not
				// recolor others built from the same resource. Colors may arrive with or without a
				// leading #, so "FF8800" becomes "#FF8800". A null or unparseable color is caught
				// and printed, and the remaining color steps are skipped.
				GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
				if (changeListEntity.statusbackcolor.contains("#")) {
					myGrad.setColor(Color.parseColor(changeListEntity.statusbackcolor));
				} else {
					myGrad.setColor(Color.parseColor("#" + changeListEntity.statusbackcolor));
				}
				// A zero-width stroke removes the shape's outline.
				myGrad.setStroke(0, 0);
				if (changeListEntity.statusfontcolor.contains("#")) {
					holder.status.setTextColor(Color.parseColor(changeListEntity.statusfontcolor));
				} else {
					holder.status.setTextColor(Color.parseColor("#" + changeListEntity.statusfontcolor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.contentrem.setText(changeListEntity.remark);
			holder.disciptime.setText(changeListEntity.createTime);
			// A workflow id of 0 hides the approval row; otherwise tapping that row opens the
			// approval process through onClick.
			if(changeListEntity.myWorkFlowId==0){
				holder.procedureRela.setVisibility(View.GONE);
			}else{
				holder.procedureRela.setVisibility(View.VISIBLE);
				holder.procedureRela.setTag(position);
				holder.procedureRela.setOnClickListener(this);
			}
			// The tag set here is the row position that onClick reads to pick the record to
			// delete.
			if (isFree == 0) {
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setTag(position);
				holder.delete.setOnClickListener(this);
			}
			//用户信息
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(changeListEntity.avatar, holder.changeAvhead,
					R.drawable.userhead_portrait);
			holder.changeNameTx.setText(changeListEntity.userName);
			holder.procedureNameTx.setText(changeListEntity.nodeName);
			holder.prTx.setText("成本占比:"+changeListEntity.costRate);
			holder.reTx.setText("成本金额:"+changeListEntity.costPrice);
			holder.prMoenyTx.setText("变更收款:"+changeListEntity.changePayNumber);
			// The listener is replaced on each bind so it captures this row's record. projectId is
			// sent as a string under the projectIdStr key.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
					intent.putExtra("id", changeListEntity.id);
					intent.putExtra("projectIdStr", projectId+"");
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_delete_view:
				// The position is read when the dialog opens. On confirm, the request looks up the
				// record at that same position in the list as it is then.
				final int pos = (Integer) v.getTag();
				new AlertDialog(ProjectChangeListOldActivity.this).builder().setTitle(mContext.getResources().getString(R.string.activity_name)).setMsg("您确定要删除该变更信息?").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=delete&id=" + changeListEntities.get(pos).id + "&projectid=" + projectId, 732, ProjectChangeListOldActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case R.id.procedure_rela:
				//进入审批流程
				int positon = (Integer) v.getTag();
				ChangeListEntity changeList= changeListEntities.get(positon);
				Intent intent = new Intent(ProjectChangeListOldActivity.this, ChangeApprovalProcessActivity.class);
				intent.putExtra("id", changeList.id);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// parent is the row's grid, whose tag holds the row position. Every image path of that
			// row is turned into a full URL, and the viewer opens at the tapped index within that
			// list.
			int positionTag = (Integer) parent.getTag();
			ArrayList<FileProjectDynamic> groupItem = new ArrayList<FileProjectDynamic>();
			for (int i = 0; i < changeListEntities.get(positionTag).imageRows.length; i++) {
				FileProjectDynamic dynamicEntity = new FileProjectDynamic();
				dynamicEntity.url = Utils.getImageFileUrl(changeListEntities.get(positionTag).imageRows[i]);
				groupItem.add(dynamicEntity);
			}
			FileLoaderUtil.getInstance(mContext).mFindFile(groupItem, position,"变更详情");
		}

		/**
		 * Holds a row's views; it is created once when the row is inflated and kept as the row's
		 * tag.
		 */
		class ViewHolder {
			TextView disname;
			TextView changeCostTx;
			TextView status;
			TextView contractESign;//电子合同
			TextView contentrem;

			GridViewScroll discipline;
			TextView disciptime;
			CircleImageView changeAvhead;//头像
			TextView changeNameTx;//姓名
			View delete;//删除
			RelativeLayout procedureRela;//流程
			TextView procedureNameTx;//流程名称
			TextView prTx,reTx,prMoenyTx;//成本占比,成本金额,变更收款
		}
	}

	/**
	 * 图片适配器
	 *
	 */
	private class GalleryAdapter extends BaseAdapter {
		private Activity mContext;
		private String[] general;

		class ViewHolder {
			ImageView gallery_item_img;
		}

		public GalleryAdapter(Activity context, String[] general) {
			this.mContext = context;
			this.general = general;
		}

		@Override
		public int getCount() {
			// Bind always creates the path array, so a record with no images gives an empty grid.
			return this.general.length;
		}

		@Override
		public Object getItem(int position) {
			return this.general[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
				holder = new ViewHolder();
				holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
				// Each thumbnail is a square a quarter of the dynamic width; a 1080px width gives
				// 270 by 270. This runs only on inflation, and recycled cells keep their size.
				DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25), (int) (DynamicView.dynamicWidth(mContext) * 0.25),
						holder.gallery_item_img);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			if (String.valueOf(getItem(position)) == null) {
				ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img, R.drawable.loadin);
			} else {
				ImageFileIconUtils.mImageViewMainIcon(mContext,String.valueOf(getItem(position)),holder.gallery_item_img,R.drawable.loadin);
			}
			return convertView;
		}
	}
}
