/*
 * Shows a paged list of work plans fetched from the server, under two tabs, with search,
 * pull-to-refresh and per-row edit, delete, reply and like actions. onCreate wires the views and
 * calls getData. Every list request carries tag 355, and its answer reaches onSuccess, which
 * passes the JSON to Bind to append rows to setStrat, the list the adapter draws. Row delete and
 * like requests carry tag 357, and a successful one reloads page 1. The fields index, page_index
 * and keyword are shared by getData, the search callback, the tab buttons and onResume, and
 * together they build every list query.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作计划
 **/
public class WorkPlanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageFetcher mImageFetcher;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	private Button disleft_btn,disright_btn,nocontent_btn;
	private TextView nocontent_tx;
	private WorkPlanAdapter adapter;
	/**
	 * Rows currently shown. getData replaces it with a new list on page 1, Bind appends to it, and
	 * the adapter and onItemClick read it by position.
	 */
	private List<WorkPlan> setStrat;
	private RelativeLayout nocontent;
	/**
	 * Tab value placed straight after "tabIndex=" in the list URL: 1 for the left button, 0 for
	 * the right. getView also uses it to pick each row's action bar, and onItemClick passes it to
	 * the details screen.
	 */
	private int index=1;
	/**
	 * One-based page number. Pull-up raises it, a failed list request lowers it again, and every
	 * reload sets it back to 1.
	 */
	private int page_index=1;
	private String url;
	/**
	 * Either empty or "&keyword=" plus the encoded search text. It is appended to every list
	 * request until a pull-down clears it.
	 */
	private String keyword="";
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String name) {
				setStrat.clear();
				setLoadingDiaLog(true);
				// The search view hands over "&keyword=..."; the bare text is sent URL-encoded under
				// keyword from page 1, and kept for the later pages. The list is cleared first, so
				// only the search result is shown. The adapter is not replaced here; Bind reattaches
				// it to the same list.
				page_index=1;
				keyword="&keyword="+Uri.encode(name.replace("&keyword=", ""));
				_Volley().volleyRequest_GET(url+index+"&pageSize="+Config.pageSize+"&pageindex="+page_index+keyword, 355, WorkPlanActivity.this);
			}
		});
		searchView.setHint("搜索计划标题");

		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		disleft_btn=(Button) findViewById(R.id.planleft_btn);
		disright_btn=(Button) findViewById(R.id.planright_btn);

		setOperationImage(R.mipmap.icon_all_add);

		nocontent_tx=(TextView)findViewById(R.id.nocontent_tx);
		nocontent_btn=(Button) findViewById(R.id.nocontent_btn);
		nocontent=(RelativeLayout)findViewById(R.id.nocontent_linear);
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicHeight(this)*0.65), nocontent);
		nocontent_btn.setText("创建计划");
		nocontent_tx.setText("暂时没有计划噢");

		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.userhead_portrait);
		mImageFetcher.setExitTasksEarly(false);
		disleft_btn.setOnClickListener(this);
		disright_btn.setOnClickListener(this);
		nocontent_btn.setOnClickListener(this);
		// The URL ends in "tabIndex=" so that getData can append index directly, followed by the
		// paging parameters.
		url="/mobileHandle/myproject/calenderprogramme.ashx?action=list&tabIndex=";

		mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both gestures below: pull-down reloads from the top and pull-up loads
		// the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down drops the search, both in the view and in keyword, and starts at page
				// 1, so getData builds a fresh list for the unfiltered tab.
				searchView.setClear();
				keyword="";
				page_index=1;
				getData(url);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page with the same tab and keyword. getData keeps the
				// current list because page_index is above 1.
				page_index=page_index+1;
				getData(url);
			}
		});
		getData(url);
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Called for every answer, whatever its tag, so the pull indicator stops even when the
		// request came from a button or a row action.
		mScrollView.onRefreshComplete();
		if (tag==355) {
			JSONObject obj= Utils.jsonIsTrue(result);
			// Success is judged by the "status" field in the response body. Any other value shows
			// the body's "msg" text and leaves the list as it was.
			if(obj.getIntValue("status")==200) {
				Bind(result);
			}else{
				DialogBox.alert(this, obj.getString("msg"));
			}
		}else if(tag==357){
			JSONObject obj= Utils.jsonIsTrue(result);
			if(obj.getIntValue("status")==200){
				DialogBox.alert(this, obj.getString("msg"));
				// This reload starts again at page 1, so the list is rebuilt.
				page_index=1;
				getData(url);
			}else{
				DialogBox.alert(this, obj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A failed list request shows the empty panel only when no rows are already shown.
		if(tag==355 && setStrat.size()==0) {
			nocontent.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		}
		// Steps back a failed page so the next pull-up asks for the same page again. For example,
		// if page 3 fails, page_index returns to 2 and the next pull-up requests page 3 again.
		if(tag==355 && page_index>1) page_index--;
		Config.setRequestFailure(this, result);
	}

	/**
	 * Loads one page of plans into the shared list. Page 1 starts a fresh list and adapter, so a
	 * reload or tab switch drops old rows. Any later page keeps the list, and Bind appends the new
	 * rows to it. For example, tab 1, page 2 asks for "...tabIndex=1&pageSize=" + Config.pageSize
	 * + "&pageindex=2", followed by the search's keyword while one is kept.
	 */
	private void getData(String urls) {
		if (page_index==1) {
			setStrat=new ArrayList<>();
			adapter =new WorkPlanAdapter(this, setStrat);
		}
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(urls+index+"&pageSize="+Config.pageSize+"&pageindex="+page_index+keyword, 355, WorkPlanActivity.this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_workplan_main);
	}

	@Override
	protected String setTitleString() {
		return "工作计划";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
		isDiaAlert();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Utils.ISDISCIP is a static flag. When it is 1 on resume, it is reset to 0 first, so the
		// reload from page 1 happens once per raise of the flag.
		if (Utils.ISDISCIP==1) {
			Utils.ISDISCIP=0;
			page_index=1;
			getData(url);
		}
	}

	/**
	 * Reads "rows" from the "data" object and turns each element into a WorkPlan appended to
	 * setStrat. If "rows" is missing, the list is left as it was. The empty panel or the list is
	 * then shown based on the whole list, not only this page, so an empty page 2 keeps the earlier
	 * rows visible.
	 */
	public void Bind(String result) {
		JSONObject jsonstr= JSON.parseObject(result);

		JSONObject data= JSON.parseObject(jsonstr.getString("data"));
		JSONArray msgArray= JSON.parseArray(data.getString("rows"));
		if (msgArray != null) {
			for (int i = 0; i < msgArray.size(); i++) {
				// Each element is re-parsed from its string form. Elements that parse to null are
				// skipped rather than added.
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(msgArray.get(i).toString());
				if (obj != null) {
					WorkPlan successModel = new WorkPlan(
							obj.getIntValue("id"),//计划id
							obj.getString("avatars"),//头像
							obj.getString("username"),//创建人名称
							obj.getString("createTime"),//日期
							obj.getString("title"),//标题
							obj.getString("beginDate"),//开始日期
							obj.getString("beginTime"),//开始时间
							obj.getString("endTime"),//结束时间
							obj.getString("content"),//内容
							obj.getIntValue("isThumbUp"));//1是点赞，0是没有点赞
					setStrat.add(successModel);
				}
			}
		}
		if (setStrat.size()==0) {
			nocontent.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		}else {
			nocontent.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// The adapter is attached again because getData creates a new adapter on page 1. Without
		// this, the list would keep drawing the old adapter and the old rows.
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.planleft_btn:
				// Switching tabs restarts at page 1 but does not clear keyword, so a kept search
				// still filters the new tab.
				index=1;
				page_index=1;
				// The chosen tab gets color2 and its own background, and the other tab gets the
				// hidden style.
				disright_btn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				disright_btn.setBackgroundResource(R.drawable.agenhidebk);
				disleft_btn.setTextColor(getResources().getColor(R.color.color2));
				disleft_btn.setBackgroundResource(R.drawable.agenleftbk);
				getData(url);
				break;
			case R.id.planright_btn:
				// The right tab sends tabIndex=0, and getView then shows the reply and like bar on
				// every row instead of the edit and delete bar.
				index=0;
				page_index=1;
				disleft_btn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				disleft_btn.setBackgroundResource(R.drawable.agenhidebk);
				disright_btn.setTextColor(getResources().getColor(R.color.color2));
				disright_btn.setBackgroundResource(R.drawable.agenrightbk);
				getData(url);
				break;
			case R.id.nocontent_btn:
				isDiaAlert();
				break;
		}
	}
	void isDiaAlert(){
		// Opens the plan form with num 1 and no id. The edit action in getView opens the same form
		// with num 2 and the plan id.
		Intent intent=new Intent(this,AddPlanActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("num", 1);
		intent.putExtra("data",bundle);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Guards against clicks while no rows are loaded. Otherwise, position is used directly as
		// the index into setStrat.
		if (setStrat.size()==0)return;
		WorkPlan workPlan = setStrat.get(position);
		Intent intent=new Intent();
		Bundle b=new Bundle();
		intent.setClass(this, JobDetailsActivity.class);
		b.putInt("id", workPlan.getId());
		b.putInt("index", index);
		intent.putExtra("data",b);
		startActivity(intent);
	}
	/**
	 * 工作计划列表
	 * */
	private class WorkPlanAdapter extends BaseAdapter{

		/**
		 * The same list object as setStrat, handed over by getData. Rows that Bind appends
		 * therefore appear once notifyDataSetChanged runs, with no copy needed.
		 */
		private List<WorkPlan> material;
		private Activity mContext;
		public WorkPlanAdapter(Activity mContext,List<WorkPlan> material) {
			this.material=material;
			this.mContext=mContext;
		}

		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WorkPlan entity=(WorkPlan) getItem(position);
			View view = convertView;
			ViewHolder holder = null;
			// Views are inflated and looked up only when no recycled view is offered. A recycled
			// view brings its ViewHolder back through the tag.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.home_coordination_workplan_item, null);
				holder = new ViewHolder();
				holder.work_pics=(CircleImageView) view.findViewById(R.id.work_pics);
				holder.workname=(TextView)view.findViewById(R.id.workname_tx);
				holder.workcreatime=(TextView)view.findViewById(R.id.workcreatime_tx);
				holder.titlename=(TextView)view.findViewById(R.id.titlename_tx);
				holder.wroktime=(TextView)view.findViewById(R.id.wroktime_tx);
				holder.wrokcontent=(TextView)view.findViewById(R.id.wrokcontent_tx);
				holder.editor=(RelativeLayout)view.findViewById(R.id.editor_rela);
				holder.delete=(RelativeLayout)view.findViewById(R.id.delete_rela);
				holder.copy=(RelativeLayout)view.findViewById(R.id.copy_rela);
				holder.reply=(RelativeLayout)view.findViewById(R.id.reply_rela);
				holder.clicklike=(RelativeLayout)view.findViewById(R.id.clicklike_rela);
				holder.clicklike_dis=view.findViewById(R.id.clicklike_dis);
				holder.editdelete=(LinearLayout)view.findViewById(R.id.editdelete_linear);
				holder.replylike=(LinearLayout)view.findViewById(R.id.replylike_linear);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();

			// Checked on every bind because index can change between tab switches while views are
			// recycled.
			if (index==0) {
				holder.editdelete.setVisibility(View.GONE);
				holder.replylike.setVisibility(View.VISIBLE);
			}else {
				holder.editdelete.setVisibility(View.VISIBLE);
				holder.replylike.setVisibility(View.GONE);
			}

			ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getAvatars(), holder.work_pics, R.drawable.userhead_portrait);
			holder.workname.setText(entity.getUsername());
			holder.workcreatime.setText("发表于  "+entity.getCreateTime());
			holder.titlename.setText(Utils.isContentHtml(entity.getTitle()));
			holder.wroktime.setText(entity.getBeginDate()+" "+entity.getBeginTime()+" - "+entity.getEndTime());
			holder.wrokcontent.setText(Utils.isContentHtml(entity.getContent()));
			// Only 0 counts as not liked and shows the plain thumb. Any other value shows the
			// filled thumb.
			if (entity.getIsThumbUp()==0) {
				holder.clicklike_dis.setBackgroundResource(R.drawable.thumb_up_work);
			}else {
				holder.clicklike_dis.setBackgroundResource(R.drawable.thumb_up02_work);
			}
			/**
			 * 编辑计划
			 */
			holder.editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listeners are set again on every bind, so a recycled row always acts on
					// the entity it currently shows, captured as final above.
					Intent intent=new Intent();
					Bundle b=new Bundle();
					intent.setClass(mContext, AddPlanActivity.class);
					b.putInt("id", entity.getId());
					// num 2 together with id opens the plan form for editing this plan rather than
					// creating a new one.
					b.putInt("num", 2);
					intent.putExtra("data",b);
					startActivity(intent);
				}
			});
			/**
			 * 回复计划
			 */
			holder.reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle b=new Bundle();
					intent.setClass(mContext, PostReplyActivity.class);
					b.putInt("id", entity.getId());
					// Opens the reply screen for this plan, passing its id and num 1 in the "data"
					// bundle.
					b.putInt("num", 1);
					intent.putExtra("data",b);
					startActivity(intent);
				}
			});
			/**
			 * 删除计划
			 */
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion needs confirmation. Only the positive button sends the request, and
					// the dialog cannot be dismissed without choosing a button.
					new AlertDialog(mContext).builder().setTitle("["+mContext.getResources().getString(R.string.activity_name)+"]").setMsg("您确定要删除该工作计划？").
							setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The answer comes back with tag 357, so on success onSuccess shows
							// the message and reloads page 1, which removes the deleted row.
							_Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=delete&id="+entity.getId(), 357,WorkPlanActivity.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			});
			/**
			 * 点赞
			 */
			holder.clicklike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current like state picks the request: 0 sends thumbup, anything else
					// sends cacleThumbUp. The entity is not changed locally, so the icon only
					// updates after the reload that follows a successful tag 357 answer.
					if (entity.getIsThumbUp()==0) {
						_Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=thumbup&id="+entity.getId(), 357,WorkPlanActivity.this);
					}else {
						_Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=cacleThumbUp&id="+entity.getId(), 357,WorkPlanActivity.this);
					}
				}
			});
			return view;
		}

		class ViewHolder {
			TextView titlename, workcreatime, workname, wrokcontent, wroktime;
			CircleImageView work_pics;
			RelativeLayout editor,delete,copy,reply,clicklike;
			View clicklike_dis;
			LinearLayout editdelete,replylike;
		}

	}
	/**
	 * One plan row built from a "rows" element in Bind. Its fields are set once in the constructor
	 * and only read afterwards by the adapter and onItemClick.
	 */
	private class WorkPlan{
		private int id;
		private String avatars;
		private String username;
		private String createTime;
		private String title;
		private String beginDate;
		private String beginTime;
		private String endTime;
		private String content;
		private int isThumbUp;
		public int getId(){return id;}
		public String getAvatars(){return avatars;}
		public String getUsername(){return username;}
		public String getCreateTime(){return createTime;}
		public String getTitle(){return title;}
		public String getBeginDate(){return beginDate;}
		public String getBeginTime(){return beginTime;}
		public String getEndTime(){return endTime;}
		public String getContent(){return content;}
		public int getIsThumbUp(){return isThumbUp;}

		/**
		 * The argument order must match the order of the values Bind reads from each row, since
		 * all of the strings are positional.
		 */
		public WorkPlan(int id,String avatars,String username,String createTime,String title,
						String beginDate,String beginTime,String endTime,String content,int isThumbUp) {
			this.id = id;
			this.avatars = avatars;
			this.username = username;
			this.createTime = createTime;
			this.title = title;
			this.beginDate = beginDate;
			this.beginTime = beginTime;
			this.endTime = endTime;
			this.content = content;
			this.isThumbUp = isThumbUp;
		}
	}
}
