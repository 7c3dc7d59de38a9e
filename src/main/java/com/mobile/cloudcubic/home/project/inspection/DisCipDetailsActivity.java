/*
 * Shows and edits one reward/penalty record of a project inspection, loaded by id from the server.
 * onCreate reads the bundle and requests the detail (code 355). onSuccess dispatches on the
 * request code: 355 fills the screen through Bind and, in edit mode (num 2), then asks for flow
 * defaults (20872); 357 handles a submitted edit and 732 a delete. isSubmit and isEdit switch
 * between the read-only layout and the edit fields, and the title text is the mode flag that back
 * handling reads. The fields mFlowId, mState and isflow are set by Bind and by user choices, and
 * they decide whether edit and delete are allowed and which flowid a submit sends.
 */
package com.mobile.cloudcubic.home.project.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DisCipDetailsActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout checkProcessRela,procedureRela,mChoiseRela;
	private TextView checkProcess,procedureNameTx,disciprice,contentrem,mStatusTx;
	private EditText disciprice_edit,contentrem_edit;
	private Button edit_btn,submit_btn,delete_btn;
	/**
	 * num is the entry mode: 2 opens straight into editing and 1 comes from the list. status and
	 * record together with a permission decide the edit and delete buttons. projectId is
	 * overwritten by Bind with the server value. isflow is 0 when the approval flow is used and 1
	 * when it is not.
	 */
	private int id,projectId,workFlowCount,isChonseFlow,mState,record,index,mFlowId,num,isflow,status;
	/**
	 * Holds the image paths from the last Bind, which the grid click listener reads. A slot stays
	 * null when its imgRows element parses to null.
	 */
	private String[] setimage;
	private ArrayList<PicsItems> thedatas;
	private GridViewScroll discipdetails_grid;
	private ImageFetcher mImageFetcher;
	private LinearLayout passLl,noPassLl;
	private View passView,noPassView,mCheckProcessView;
	/**
	 * amount is the unsigned formatted amount set by Bind, so it is null until the first 355
	 * response succeeds.
	 */
	private String msgStr,amount,url;
	private PullToRefreshScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = this.getIntent().getBundleExtra("data");
		id = bundle.getInt("id");
		projectId = bundle.getInt("projectId");
		index = bundle.getInt("index");
		status = bundle.getInt("status");
		record = bundle.getInt("record");
		num = bundle.getInt("num");
		disciprice = (TextView)findViewById(R.id.disciprice);
		contentrem = (TextView)findViewById(R.id.contentrem_tx);
		mStatusTx = (TextView)findViewById(R.id.status_tx);
		disciprice_edit = (EditText) this.findViewById(R.id.disciprice_edit);
		contentrem_edit = (EditText) this.findViewById(R.id.contentrem_edit);
		edit_btn = (Button) this.findViewById(R.id.edit_btn);
		submit_btn = (Button) this.findViewById(R.id.submit_btn);
		delete_btn = (Button) this.findViewById(R.id.delete_btn);
		discipdetails_grid = (GridViewScroll) this.findViewById(R.id.discipdetails_grid);
		passLl = (LinearLayout) this.findViewById(R.id.pass_added_follow_up);
		noPassLl = (LinearLayout) this.findViewById(R.id.no_pass_added_follow_up);
		passView = this.findViewById(R.id.pass_view);//选中的View
		noPassView = this.findViewById(R.id.no_pass_view);
		passLl.setOnClickListener(this);
		noPassLl.setOnClickListener(this);
		mChoiseRela = (RelativeLayout) this.findViewById(R.id.choise_rela);
		procedureRela = (RelativeLayout) this.findViewById(R.id.procedure_rela);
		procedureRela.setOnClickListener(this);
		procedureNameTx = (TextView) this.findViewById(R.id.procedure_name_tx);
		mCheckProcessView = this.findViewById(R.id.check_process_view);
		checkProcessRela = (RelativeLayout) this.findViewById(R.id.check_process_rela);
		checkProcessRela.setOnClickListener(this);
		checkProcess = (TextView) this.findViewById(R.id.check_process);
		// The image grid is sized to 80% of the width reported by DynamicView, and its height
		// follows its content.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) discipdetails_grid.getLayoutParams();
		layoutParam.width = (int) (DynamicView.dynamicWidth(this)*0.8);
		layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		discipdetails_grid.setLayoutParams(layoutParam);
		mImageFetcher = new ImageFetcher(DisCipDetailsActivity.this,240);
		mImageFetcher.setLoadingImage (R.drawable.loadin);
		mImageFetcher.setExitTasksEarly(false);
		edit_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		// In mode 2, isSubmit runs before any data has arrived, so the edit fields start empty
		// (amount is still null). Bind fills them again once the 355 response arrives.
		if (num == 2) {//从编辑页面传过来的页面
			setTitleContent("奖罚编辑");
			isSubmit();
		}else{
			setTitleContent("奖罚详情");
			// This is a first guess from the bundle status. Bind repeats the same check with the
			// status the server returns.
			if(status <= 0){
				if(record == 1 && Utils.getPermission(this, "permission_params_inspection_role")){
					edit_btn.setVisibility(View.VISIBLE);
					delete_btn.setVisibility(View.VISIBLE);
				}
			}
		}
		// The url is kept in a field so that pull-down refresh reissues exactly the same detail
		// request.
		url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=detail&id="+id;
		mScrollView = (PullToRefreshScrollView)this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		// Pull-down refetches the record. Pull-up only ends the refresh gesture, because there is
		// nothing to page.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		contentrem_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// IME_NULL arrives for a hardware Enter key, and here it toggles the soft
				// keyboard. The listener returns true, consuming the action, only when the event
				// is a KEYCODE_ENTER key event.
				if (i == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) ? true : false;
			}
		});
		getData(url);
	}
	/**
	 * Shows the loading dialog. onSuccess and onFailure both hide it and end any pull refresh, so
	 * each request must end in one of them.
	 */
	private void getData(String url){
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_inspection_discipdetails_item);
	}

	@Override
	protected void onIntentClick(View v) {

	}
	/**
	 * Enters edit mode by hiding the read-only views and showing the inputs. It seeds the amount
	 * input with the unsigned amount, not the signed display text. The title it sets is the value
	 * that onBackClick and onKeyDown compare against.
	 */
	void isSubmit(){
		edit_btn.setVisibility(View.GONE);
		delete_btn.setVisibility(View.GONE);
		disciprice.setVisibility(View.GONE);
		contentrem.setVisibility(View.GONE);
		mStatusTx.setVisibility(View.GONE);
		checkProcessRela.setVisibility(View.GONE);
		disciprice_edit.setVisibility(View.VISIBLE);
		contentrem_edit.setVisibility(View.VISIBLE);
		submit_btn.setVisibility(View.VISIBLE);
		disciprice_edit.setText(amount);
		contentrem_edit.setText(contentrem.getText().toString());
		discipdetails_grid.setVisibility(View.GONE);
		setTitleContent("奖罚编辑");
	}
	/**
	 * Returns to the read-only layout after an edit from the list. It makes edit and delete
	 * visible directly and also hides the flow chooser rows.
	 */
	void isEdit(){
		discipdetails_grid.setVisibility(View.VISIBLE);
		disciprice_edit.setVisibility(View.GONE);
		contentrem_edit.setVisibility(View.GONE);
		submit_btn.setVisibility(View.GONE);
		mStatusTx.setVisibility(View.VISIBLE);
		mChoiseRela.setVisibility(View.GONE);
		checkProcessRela.setVisibility(View.GONE);
		contentrem.setVisibility(View.VISIBLE);
		edit_btn.setVisibility(View.VISIBLE);
		delete_btn.setVisibility(View.VISIBLE);
		disciprice.setVisibility(View.VISIBLE);
		setTitleContent("奖罚详情");
	}
	@Override
	protected void onBackClick(View v) {//返回的点击事件
		if (!getTitleContent().equals("奖罚编辑")) {//标题显示不是编辑时
			finish();
		}else {
			if (num == 1) {//从列表传过来的页面
				isEdit();
			}else {
				finish();
			}
		}
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The flow check is chained after the detail request so that Bind has already set mFlowId,
		// which decides below whether the server default replaces it.
		if (requestCode == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if(json.getIntValue("status")== 200){
				Bind(result);
				if (num == 2) {
					_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid="+projectId, 20872, this);
				}
			}else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}else if (requestCode == 20872) {//检查流程是否可选，并获取默认显示
			JSONObject json = Utils.jsonIsTrue(result);
			if(json.getIntValue("status")== 200){
				JSONObject resultJson = JSON.parseObject(json.getString("data"));
				workFlowCount = resultJson.getIntValue("workFlowCount");
				msgStr = resultJson.getString("msgStr");
				isChonseFlow = resultJson.getIntValue("isEnable");
				if (isChonseFlow == 1) {
					checkProcessRela.setVisibility(View.VISIBLE);
				}else {
					checkProcessRela.setVisibility(View.GONE);
				}

				// The server default flow is used only when the record has no flow of its own.
				// This keeps an existing choice, including one picked in CheckProcessActivity.
				if (mFlowId == 0) {
					mFlowId = resultJson.getIntValue("workFlowId");
					checkProcess.setText(resultJson.getString("workFlowName"));
				}
			}else if (json.getIntValue("status")== 500) {
				DialogBox.alert(this, json.getString("msg"));
			}
		}else if (requestCode == 732) {
			JSONObject json = Utils.jsonIsTrue(result);
			if(json.getIntValue("status")== 200){
				// Removes the running InspectionRecordsActivity first. The intent then opens a
				// fresh one for the same project and index once the user dismisses the message.
				SysApplication.getInstance().removeActivity(InspectionRecordsActivity.class);
				Intent intent = new Intent(this,InspectionRecordsActivity.class);
				Bundle bundle  = new Bundle();
				bundle.putInt("id",projectId);
				bundle.putInt("index",index);
				intent.putExtra("data", bundle);
				DialogBox.alertIntent(this, json.getString("msg"), intent);
			}else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}else if (requestCode == 357) {
			JSONObject json = Utils.jsonIsTrue(result);
			if(json.getIntValue("status")== 200){
				// Sets a static flag in Utils after every successful edit, whatever the entry
				// mode.
				Utils.ISDISCIP = 1;
				// From the list, the read-only views are updated locally from the submitted inputs
				// instead of being refetched.
				if(num == 1){
					DialogBox.alert(this, json.getString("msg"));
					isEdit();
					// The sign shown is chosen by index alone: rewards (2 and 4) show a plus, fines
					// a minus. A zero amount keeps its sign too, so a zero deduction reads "-0.00"
					// rather than "0.00".
					if (Utils.df.format(Double.valueOf(disciprice_edit.getText().toString())).equals("0.00")) {
						if (index != 2 && index != 4) {
							disciprice.setText("-0.00");
						}else {
							disciprice.setText("+0.00");
						}
					}else {
						if(index != 2 && index != 4){
							disciprice.setText("-"+Utils.df.format(Double.valueOf(disciprice_edit.getText().toString())));
						}else{
							disciprice.setText("+"+Utils.df.format(Double.valueOf(disciprice_edit.getText().toString())));
						}
					}
					// The remark shown is the submitted text passed through Utils.isContentHtml,
					// so it may differ from what Bind would show after a refresh.
					contentrem.setText(Utils.isContentHtml(contentrem_edit.getText().toString()));
				}else{//修改提交扣件金额之后回到扣件列表
					// In the other modes, alertFins shows the message, and the page returns to the
					// deduction list afterwards.
					DialogBox.alertFins(this, json.getString("msg"));
				}
			}else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}

	@Override
	protected String setTitleString() {
		return null;
	}
	/**
	 * Parses the record's data object and copies it into the fields and views. The server status
	 * changes the edit and delete buttons only outside edit mode.
	 */
	public void Bind(String result){
		JSONObject js = JSON.parseObject(result);
		JSONObject detaiaObj = JSON.parseObject(js.getString("data"));
		status = detaiaObj.getIntValue("status");
		if (num != 2) {
			if(status <= 0){
				if(record == 1 && Utils.getPermission(this, "permission_params_inspection_role")){
					edit_btn.setVisibility(View.VISIBLE);
					delete_btn.setVisibility(View.VISIBLE);
				}
			}else {
				edit_btn.setVisibility(View.GONE);
				delete_btn.setVisibility(View.GONE);
			}
		}
		projectId = detaiaObj.getIntValue("projectid");
		// Double.valueOf throws if amount is missing or not numeric, which stops Bind before
		// anything else is filled. The stored amount has no sign; the plus or minus is added only
		// for display, from index.
		amount = Utils.df.format(Double.valueOf(detaiaObj.getString("amount")));
		if (index != 2 && index != 4) {
			disciprice.setText("-"+amount);
		}else {
			disciprice.setText("+"+amount);
		}
		contentrem.setText(detaiaObj.getString("remarks"));
		mStatusTx.setText(detaiaObj.getString("statusStr"));
		mFlowId = detaiaObj.getIntValue("myWorkFlowId");
		checkProcess.setText(detaiaObj.getString("myWorkFlowStr"));
		// isflow is derived from the record. A record without a flow defaults to not using one,
		// and its approval progress row is hidden.
		if (mFlowId == 0) {//流程为0，默认为不验收，不走流程
			isflow = 1;
			procedureRela.setVisibility(View.GONE);
		}else {
			isflow = 0;
			procedureRela.setVisibility(View.VISIBLE);
		}
		procedureNameTx.setText(detaiaObj.getString("nodeName"));

		// mState repeats the status value. onClick treats 4 as a finished flow when deciding on
		// edit and delete. A status of 0 hides the status text.
		mState = detaiaObj.getIntValue("status");
		if (mState == 0) {
			mStatusTx.setVisibility(View.GONE);
		}else {
			mStatusTx.setVisibility(View.VISIBLE);
		}
		if (num == 2) {//编辑页面
			disciprice_edit.setText(amount);
			contentrem_edit.setText(contentrem.getText().toString());
		}
		JSONArray imgRows = JSON.parseArray(detaiaObj.getString("imgRows"));
		// The array is empty when imgRows is absent, so the adapter and click listener work with
		// zero items instead of null.
		setimage = new String[imgRows == null ? 0 : imgRows.size()];
		if (imgRows != null && imgRows.size() > 0) {
			for (int k = 0; k < imgRows.size(); k++) {
				JSONObject obj = JSON.parseObject(imgRows.get(k).toString());
				if (obj != null) {
					String path = obj.getString("path");
					setimage[k] = path;
				}
			}
		}
		discipdetails_grid.setAdapter(new GalleryAdapter(DisCipDetailsActivity.this, setimage));
		discipdetails_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				// The full image URL list is rebuilt on each tap, and the tapped position tells
				// PhotoViewActivity which image to open first.
				thedatas = new ArrayList<>();
				for (int i = 0; i <setimage.length; i++) {
					PicsItems pics = new PicsItems();
					pics.setImg_url(Utils.getImageFileUrl(setimage[i]));
					thedatas.add(pics);
				}
				Intent it = new Intent(DisCipDetailsActivity.this, PhotoViewActivity.class);
				Bundle mDates = new Bundle();
				mDates.putInt("position", position);
				mDates.putString("title", "奖罚详情");
				it.putExtra("data", mDates);
				it.putExtra("img_data", thedatas);
				startActivity(it);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.delete_btn://删除
				if (mFlowId > 0 && mState != 4) {//没有流程或者流程审批完成的情况下才可以编辑和删除
					ToastUtils.showShortCenterToast(this,"流程审批中");
					return;
				}
				new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
						.setMsg("您确定要删除该记录？").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=delete&id="+id, 732, DisCipDetailsActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case R.id.edit_btn:
				// Editing follows the same rule as deleting: a record with a flow can be edited
				// only when mState is 4, and one without a flow always can.
				if (mFlowId > 0) {
					if (mState == 4) {
						isSubmit();
					}else {
						ToastUtils.showShortCenterToast(this,"流程审批中");
					}
				}else {
					isSubmit();
				}
				break;
			case R.id.check_process_rela://选择流程
				Intent checkpro = new Intent(this,CheckProcessActivity.class);
				checkpro.putExtra("projectId", projectId);
				// Request code 291 is paired with result code 293 in onActivityResult, which reads
				// the chosen processId and name.
				startActivityForResult(checkpro, 291);
				break;
			case R.id.submit_btn://提交编辑
				// A flow is required only when the acceptance flow is chosen. With isflow 1,
				// flowid 0 is sent.
				if (isflow == 0) {//提交走流程
					if (mFlowId == 0) {
						ToastUtils.showShortToast(this,"请选择一项审批流程");
						return;
					}
				}
				Map<String,String> params = new HashMap<>();
				// The amount is sent as typed, unformatted. Display formatting is applied only
				// after the server accepts it.
				params.put("amount", disciprice_edit.getText().toString());
				params.put("remarks", contentrem_edit.getText().toString());
				// For example, with isflow 0 and mFlowId 17 the request sends "17", and with
				// isflow 1 it sends "0" whatever mFlowId holds.
				params.put("flowid", isflow == 1 ? "0" : ""+mFlowId);
				_Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=edit&id="+id+"&pId="+projectId, 357, params, this);
				break;
			case R.id.pass_added_follow_up://走验收流程
				// The two rows act as a radio pair. Choosing the flow shows the flow chooser and
				// sets isflow to 0, which makes a selected flow required on submit.
				passView.setBackgroundResource(R.drawable.selected_work);
				noPassView.setBackgroundResource(R.drawable.uncheck_work);
				checkProcessRela.setVisibility(View.VISIBLE);
				mCheckProcessView.setVisibility(View.VISIBLE);
				isflow = 0;
				break;
			case R.id.no_pass_added_follow_up://不走验收流程
				passView.setBackgroundResource(R.drawable.uncheck_work);
				noPassView.setBackgroundResource(R.drawable.selected_work);
				checkProcessRela.setVisibility(View.GONE);
				mCheckProcessView.setVisibility(View.GONE);
				isflow = 1;
				break;
			case R.id.procedure_rela:
				Intent procedure = new Intent(this, ChangeApprovalProcessActivity.class);
				procedure.putExtra("id", id);
				procedure.putExtra("projectId", projectId);
				// Type 8 matches the type used in the checkischonse request.
				procedure.putExtra("type", 8);
				startActivity(procedure);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 291 && resultCode == 293){//选择流程返回的结果
			mFlowId = data.getIntExtra("processId", 0);
			checkProcess.setText(data.getStringExtra("name"));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as onBackClick. It never reaches the superclass
		// handler and returns false after handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!getTitleContent().equals("奖罚编辑")) {//标题显示不是编辑时
				finish();
			}else {
				if (num == 1) {//从列表传过来的页面
					isEdit();
				}else {
					finish();
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Adapts the image path array to the grid. Each cell is a square a quarter of the screen
	 * width, loaded through the activity's shared mImageFetcher.
	 */
	private class GalleryAdapter extends BaseAdapter{
		private String[] general;
		private Activity mContext;
		public GalleryAdapter(Activity mContext, String[] general){
			this.mContext = mContext;
			this.general = general;
		}
		@Override
		public int getCount() {
			return general.length;
		}
		
		@Override
		public Object getItem(int position) {
			return general[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// The size is set only when a cell is first inflated. Recycled cells keep their
				// ImageView and size through the ViewHolder tag.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
				holder = new ViewHolder();
				holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
				DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext)*0.25),(int) (DynamicView.dynamicWidth(mContext)*0.25), holder.gallery_item_img);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A null path slot becomes the string "null" through String.valueOf before the URL is
			// built.
			mImageFetcher.loadImage(Utils.getImageFileUrl(String.valueOf(getItem(position))),holder.gallery_item_img);
			return convertView;
		}
		
		class ViewHolder {
			ImageView gallery_item_img;
		}
	}
}
