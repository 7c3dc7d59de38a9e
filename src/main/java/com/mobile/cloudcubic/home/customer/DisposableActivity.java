/*
 * Runs the screen for giving up on a customer, either for one project or for a batch of customers
 * handed over by the caller. onCreate reads the intent extras and sets the batch mode. It then
 * requests the give-up reasons, competitor and stored files (tag 355), and, for a single project,
 * the approval-flow settings (tag 357). The user checks reasons in the DispAdapter list, which
 * writes each choice into the shared reaSon list, and picks a competitor, a process and images
 * through sub-activities whose results arrive in onActivityResult. Submitting shows a confirm
 * dialog, uploads the images (tag 20840) and then submitBase posts the form (tag 20872), either
 * directly or through SelectNodeReviewerManager; a status 801 reply makes it resubmit once with
 * the reviewer flag the server returned.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.batch.SelectBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.DisposableEntity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放弃跟踪
 */

public class DisposableActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout choise_linear,reason_linear,find_customer_linear,check_process_rela;
	private TextView project_address,cust_phone_tx,cust_name_tx,mCompeteNameTx,checkProcess;
	private Button submit_titx;
	private EditText reason_ed;
	private ListViewScroll gencenter_list;
	/**
	 * num decides whether the competitor is read from the launch bundle; id is the project id, and
	 * 0 sends submitBase down the batch path; isChonseFlow, workFlowCount and processId come from
	 * the tag 357 reply or from CheckProcessActivity.
	 */
	private int num,id,isOldRangePerson,isChonseFlow,workFlowCount,processId,processOldId;
	/**
	 * context is rebuilt on every submit as the joined "id|type" string of the checked reasons;
	 * requestUrl and ids come from the intent and drive the batch path.
	 */
	private String context,reasonContext,requestUrl,ids,msgStr;
	/**
	 * Backs the reason list: DispAdapter reads this field directly, and its checkbox listeners set
	 * isCheck on the entries, which the submit handler then reads.
	 */
	private List<DisposableEntity> reaSon = new ArrayList<DisposableEntity>();
	private String competeId="",competeName="";
	/**
	 * Set to false when the confirm button starts an upload, and set back to true at the top of
	 * both onSuccess and onFailure, so any reply allows the next submit.
	 */
	private boolean competeLean=true; //防止重复提交
	private int isBatch=1;//isBatch=1（批量--放弃跟踪）;isBatch=0（放弃跟踪）
	private ImageSelectView mSelectView;
	private String projecttype="";
	private int isRangePerson = 0;//processId有值，需要判断这个字段，0：默认原来的审批人；1：抽审的审批人
	private int myWorkFlowId;
	/**
	 * Customers passed in under "custList"; in batch mode the first entry fills the header, and it
	 * is replaced by an empty list when no requestUrl is given.
	 */
	private ArrayList<AllCustomerList> mList=new ArrayList<AllCustomerList>();
	/**
	 * Holds file URLs that are already on the server: filled from the tag 355 files and rebuilt on
	 * each camera click from results that contain the domain URL.
	 */
	private ArrayList<String> gallPics = new ArrayList<String>();
	private TextView selectCustomerTx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The "data" bundle is read without a null check, so the caller must always supply it.
		Bundle bundle =this.getIntent().getBundleExtra("data");
		num=bundle.getInt("num");
		requestUrl=this.getIntent().getStringExtra("requestUrl");
		ids=this.getIntent().getStringExtra("ids");
		projecttype=this.getIntent().getStringExtra("projecttype");
		mList= (ArrayList<AllCustomerList>) this.getIntent().getSerializableExtra("custList");
		// Batch mode needs both requestUrl and ids; if either is empty, isBatch becomes 0. For
		// example, ids "12,15" with no requestUrl gives isBatch 0 and an empty mList.
		if(TextUtils.isEmpty(requestUrl)){
			requestUrl="";
			mList=new ArrayList<AllCustomerList>();
			isBatch = 0;
		}
		if(TextUtils.isEmpty(ids)){
			ids="";
			isBatch = 0;
		}
		project_address=(TextView) findViewById(R.id.project_address);
		cust_phone_tx=(TextView) findViewById(R.id.cust_phone_tx);
		cust_name_tx=(TextView) findViewById(R.id.cust_name_tx);
		find_customer_linear=(LinearLayout) findViewById(R.id.find_customer_linear);
		find_customer_linear.setOnClickListener(this);
		selectCustomerTx=(TextView) findViewById(R.id.select_customer_tx);
		selectCustomerTx.setText("已选"+mList.size()+"个客户");

		check_process_rela=(LinearLayout) findViewById(R.id.check_process_rela);
		checkProcess=(TextView) findViewById(R.id.check_process);
		mCompeteNameTx=(TextView) findViewById(R.id.compete_name_tx);
		reason_linear=(LinearLayout) findViewById(R.id.reason_linear);
		choise_linear=(LinearLayout) findViewById(R.id.choise_linear);
		submit_titx=(Button) findViewById(R.id.submit_titx);
		reason_ed=(EditText) findViewById(R.id.reason_ed);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		submit_titx.setOnClickListener(this);
		choise_linear.setOnClickListener(this);
		check_process_rela.setOnClickListener(this);
		mSelectView =(ImageSelectView)findViewById(R.id.imgage_select_view);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.background_white);
		// The image grid allows up to 9 cells, and each picture gets a watermark setting of 1.
		mSelectView.setGridNum(9);
		mSelectView.setWaterMark(1);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				// Splits the current results: entries with a domain URL are already uploaded and
				// go to gallPics, while local paths become the picker's initial selection.
				gallPics.clear();
				ArrayList<String> currentSelected = new ArrayList<String>();
				int count = 0;
				//重新间顶层文件集合中已上传成功的集合与未上传成功的集合分别创建
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
						currentSelected.add(mSelectView.getResults().get(i));
					} else {
						count = count + 1;
						gallPics.add(mSelectView.getResults().get(i));
					}
				}
				// count becomes the larger of the uploaded count and Config.fileLimitSize, and the
				// picker may add count minus the uploaded files. With a limit of 9 and 3 uploaded
				// files it allows 6; with 12 uploaded it allows 0.
				count = count >= Config.fileLimitSize ? count : Config.fileLimitSize;
				Intent intent = new Intent(DisposableActivity.this, ImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", count - gallPics.size());
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", 100000);
				// show camera or not
				intent.putExtra("selector_show_camera", true);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", currentSelected);
				// Request code 732 is handled in onActivityResult, which hands the picker's
				// selection list to the image view.
				startActivityForResult(intent, 732);
			}
		});
		// Both branches read id; only when num is not 1 are the competitor id and name taken from
		// the bundle, and a tag 355 reply later overwrites them.
		if(num == 1){
			id = bundle.getInt("id");
		}else{
			id=bundle.getInt("id");
			competeId=bundle.getString("competeId");
			competeName=bundle.getString("competeName");
			mCompeteNameTx.setText(competeName);
		}
		setLoadingDiaLog(true);
		// With id 0 (batch) only the base data is loaded; the flow check 357 is skipped, so
		// isChonseFlow and processId keep their defaults unless a process is picked.
		if (id == 0) {
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=giveupremarkv1&isBatch="+ isBatch+"&projecttype="+projecttype, 355, this);
		}else {
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=giveupremarkv1&projectId=" + id+ "&isBatch="+isBatch+"&projecttype="+projecttype, 355, this);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=9&projectid=" + id, 357, this);
		}
	}
	@Override
	public void onSuccess(String result, int tag) {
		// Re-enables submitting for whatever request has just answered.
		competeLean=true;
		// The upload reply is passed on as the new file paths; flowStatus 0 marks a first
		// submission rather than an 801 resubmit.
		if (tag == 20840) {//上传图片请求
			setLoadingDiaLog(false);
			submitBase(result,0);
		}else if(tag==355){//获取基础信息
			setLoadingDiaLog(false);
			JSONObject job=Utils.jsonIsTrue(result);
			// The server's competitor replaces any value from the bundle, and the stored files are
			// turned into full URLs and added to gallPics before being shown.
			if (job.getIntValue("status") == 200) {
				JSONObject jo = JSON.parseObject(job.getString("data"));
				competeId=jo.getString("competitorId");
				competeName =jo.getString("competitorName");
				mCompeteNameTx.setText(competeName);
				JSONArray FjArray =JSON.parseArray(jo.getString("files"));
				if(FjArray!=null){

					for (int i = 0; i < FjArray.size(); i++) {
						JSONObject ob =JSON.parseObject(FjArray.get(i).toString());
						if(ob!=null){
							gallPics.add(Utils.getImageFileUrl(ob.getString("path")));
						}
					}
					mSelectView.setResults(gallPics);
				}


				//判断是从哪过来的放弃跟踪
				if(TextUtils.isEmpty(ids)){
					String name = jo.getString("clientName");
					String tel = jo.getString("clientMobile");
					String pro = jo.getString("propertyName");
					cust_name_tx.setText(name);
					cust_phone_tx.setText(tel);
					project_address.setText(pro);
					reaSon.clear();
					// Each row becomes one reason holding the id and type that make up the
					// submitted "id|type" pair.
					JSONArray dataList =jo.getJSONArray("rows");
					if(dataList!=null){
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject jb =JSON.parseObject(dataList.get(i).toString());
							if(jb!=null){
								DisposableEntity st=new DisposableEntity();
								st.id=jb.getIntValue("id");
								st.type=jb.getIntValue("type");
								st.name=jb.getString("name");
								reaSon.add(st);
							}
						}
					}
				}else{
					findViewById(R.id.find_customer_view).setVisibility(View.VISIBLE);
					find_customer_linear.setVisibility(View.VISIBLE);
					try {
						cust_name_tx.setText(mList.get(0).customerName);
						cust_phone_tx.setText(mList.get(0).customerMobile);
						project_address.setText(mList.get(0).projectName);
					}catch (Exception e){
						e.printStackTrace();
					}
					reaSon.clear();
					JSONArray dataList =jo.getJSONArray("rows");
					if(dataList!=null){
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject jb =JSON.parseObject(dataList.get(i).toString());
							if(jb!=null){
								DisposableEntity st=new DisposableEntity();
								st.id=jb.getIntValue("id");
								st.type=jb.getIntValue("type");
								st.name=jb.getString("name");
								reaSon.add(st);
							}
						}
					}
				}
				// The adapter is rebuilt only when the status is 200; a status 500 reply shows the
				// server message instead.
				DispAdapter adapter = new DispAdapter(DisposableActivity.this, reaSon, R.layout.home_customer_disposable_item);
				gencenter_list.setAdapter(adapter);
			}else if(job.getIntValue("status")==500){
				DialogBox.alertFins(DisposableActivity.this, job.getString("msg"));
			}
		}else if(tag==20872){//提交放弃跟踪
			setLoadingDiaLog(false);
			JSONObject job=Utils.jsonIsTrue(result);
			if (job.getIntValue("status") == 200) {
				// On success, listeners are told through the EventBus string and two broadcasts,
				// so other screens can refresh before the result dialog shows.
				EventBus.getDefault().post("BatchCustomerList");
				BRConstants.sendBroadcastActivity(DisposableActivity.this, new String[]{"com.cloudcubic.mobile.data", "com.cloudcubic.mobile.refresh"});
				DialogBox.alertFins(DisposableActivity.this, job.getString("msg"));
			}else if(job.getIntValue("status")==801){
				isRangePerson=job.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",job.getIntValue("rangePersonnodeId"));
				submitBase(pathList, 801);
				isRangePerson=0;
			} else {
				DialogBox.alert(DisposableActivity.this, job.getString("msg"));
			}
		}else if(tag == 357){//检查表单分配流程
			setLoadingDiaLog(false);
			JSONObject job = Utils.jsonIsTrue(result);
			if (job.getIntValue("status") == 200) {
				JSONObject processObj = JSON.parseObject(job.getString("data"));
				workFlowCount = processObj.getIntValue("workFlowCount");
				msgStr = processObj.getString("msgStr");
				isChonseFlow = processObj.getIntValue("isEnable");
				if(isChonseFlow == 1){
					mSelectView.setVisibility(View.VISIBLE);
					check_process_rela.setVisibility(View.VISIBLE);
				}else{
					mSelectView.setVisibility(View.GONE);
					check_process_rela.setVisibility(View.GONE);
				}
				processId = processObj.getIntValue("workFlowId");
				isRangePerson = processObj.getIntValue("isRangePerson");
				checkProcess.setText(processObj.getString("workFlowName"));
			} else if (job.getIntValue("status") == 500) {
				DialogBox.alert(this, job.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		// A failure also re-enables submitting and hides the loading dialog before the error is
		// reported.
		competeLean=true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(DisposableActivity.this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_disposable_activity);
	}

	@Override
	protected String setTitleString() {
		return "转弃单";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Result 293 from this screen sets processId, isRangePerson and the shown process
			// name.
			case R.id.check_process_rela:
				Intent intent =new Intent(this, CheckProcessActivity.class);
				intent.putExtra("projectId",id);
				intent.putExtra("type",10);
				startActivityForResult(intent, 291);
				break;
			case R.id.choise_linear:
				Intent in=new Intent(DisposableActivity.this,CompeteActivity.class);
				Bundle bun=new Bundle();
				bun.putInt("id",id);
				// The extra type 1 is sent only in batch mode, that is when requestUrl is not
				// empty.
				if(!TextUtils.isEmpty(requestUrl)) {
					in.putExtra("type", 1);
				}
				in.putExtra("competeId",competeId );
				in.putExtra("data", bun);
				startActivityForResult(in, 4645);
				break;
			case R.id.find_customer_linear:
				// Started without a request code, so onActivityResult receives nothing from this
				// screen.
				startActivity(new Intent(this,SelectBatchCustomerListActivity.class)
				.putExtra("custList",mList));
				break;
			case R.id.submit_titx:
				// Checks run in order: an enabled flow with no flows available shows the server's
				// msgStr, then an enabled flow with no process chosen asks for one.
				if (isChonseFlow == 1 && workFlowCount == 0) {
					ToastUtils.showShortCenterToast(DisposableActivity.this, msgStr);
					return;
				}
				if (isChonseFlow == 1 && processId == 0) {
					ToastUtils.showShortToast(DisposableActivity.this, "请选择一项审批流程");
					return;
				}
				reasonContext = reason_ed.getText().toString();
				context = "";
				// Example: with reason id 4 of type 1 and id 7 of type 2 checked, context becomes
				// "4|1,7|2"; with none checked it stays "".
				for (int i = 0; i < reaSon.size(); i++) {
					if (reaSon.get(i).isCheck == 1) {
						if (context.equals("")) {
							context = reaSon.get(i).id + "|" + reaSon.get(i).type;
						} else {
							context = context + "," + reaSon.get(i).id + "|" + reaSon.get(i).type;
						}
					}
				}
				// Stops only when both the competitor id and the competitor name are empty.
				if(TextUtils.isEmpty(competeId)&&TextUtils.isEmpty(competeName)){
					DialogBox.alert(DisposableActivity.this, "请选择竞争对手");
					return;
				}
				AlertDialog dialog = new AlertDialog(DisposableActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("请确认是否提交弃单？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The guard blocks double taps while a request is pending; the
								// upload runs even with no images, so submitBase is always reached
								// through the tag 20840 reply.
								if (competeLean) {
									competeLean = false;
									setLoadingDiaLog(true);
									if (mSelectView.getResults().size() > 0) {
										setLoadingContent("上传图片中");
									}
									_Volley().volleyUpload(mSelectView.getResults(), 20840, DisposableActivity.this);
								}
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog.show();
				break;
		}
	}
	private String pathList="";
	/**
	 * 提交参数
	 * @param paFilePath 已上传的附件路径
	 * @param flowStatus 801 表示按返回的抽审结果重新提交
	 */
	private void submitBase(String paFilePath,int flowStatus){
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		// Kept so that an 801 reply can call submitBase again with the same uploaded paths.
		this.pathList=paFilePath;
		Map<String,String> params = new HashMap<>();
		params.put("competitorID",competeId);
		params.put("competitorName",competeName);
		params.put("remarks",reasonContext);
		params.put("renounceReasonID",context);
		String files="";
		// Already-uploaded results have the host removed and are joined with commas; the new
		// upload paths go after them. Example: stored files that reduce to p1 and p2, plus upload
		// result p3, give "p1,p2,p3".
		for (int i = 0; i < mSelectView.getResults().size(); i++) {
			if (Utils.mIncluteDomainUrl(mSelectView.getResults()
					.get(i))) {

				if (files.equals("")) {
					files = files+mSelectView.getResults()
							.get(i).replace(Utils.getHost(),"");
				} else {
					files =files+ ","+mSelectView.getResults()
							.get(i).replace(Utils.getHost(),"");
				}
			}
		}
		if (paFilePath.equals("")) {
			params.put("files", files);
		} else {
			params.put("files", files.equals("") ? paFilePath : files+","+paFilePath);
		}
		// Batch submission posts the customer ids to requestUrl, adding flowId only when a process
		// is chosen.
		if(id==0){//批量
			params.put("ids",ids);

			// If the chosen process equals processOldId, the reviewer flag is isRangePerson on an
			// 801 resubmit and isOldRangePerson otherwise; a different process always uses
			// isRangePerson. A true flag hands the URL, params and tag 20872 to
			// SelectNodeReviewerManager instead of posting directly.
			if(processId>0) {
				boolean modifyFlow =false;
				if(processId==processOldId){
					if(flowStatus==801){
						modifyFlow = isRangePerson == 1;
					}else {
						modifyFlow = isOldRangePerson == 1;
					}
				}else{
					modifyFlow = isRangePerson == 1;
				}
				if(modifyFlow){
					SelectNodeReviewerManager.getInstance()
							.SelectNodeReviewerInit(this, getLoadingDialog(), id, processId, myWorkFlowId,25)
							.getView(requestUrl + "&flowId=" + processId+"&isBatch="+isBatch+"&projecttype="+projecttype, params, 20872); //启动审核人
				}else {
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST(requestUrl + "&flowId=" + processId+"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, this);
				}
			}else{
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST(requestUrl +"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, this);
			}
		}else{//单个
			// The single-project path makes the same reviewer decision, but builds its URL from
			// projectid with action qidanv1.
			if(processId>0) {
				boolean modifyFlow =false;
				if(processId==processOldId){
					if(flowStatus==801){
						modifyFlow = isRangePerson == 1;
					}else {
						modifyFlow = isOldRangePerson == 1;
					}
				}else{
					modifyFlow = isRangePerson == 1;
				}
				if(modifyFlow){
					SelectNodeReviewerManager.getInstance()
							.SelectNodeReviewerInit(this, getLoadingDialog(), id, processId, myWorkFlowId,25)
							.getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=qidanv1&flowId=" + processId+"&isBatch="+isBatch+"&projecttype="+projecttype, params, 20872); //启动审核人
				}else {
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=qidanv1&flowId=" + processId+"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, this);
				}
			}else{
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=qidanv1&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, this);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch checks both its request code and its result code, so cancelled or unrelated
		// results change nothing.
		if (requestCode == 291 && resultCode == 293) {
			processId = data.getIntExtra("processId",0);
			isRangePerson = data.getIntExtra("isRangePerson",0);
			checkProcess.setText(data.getStringExtra("name"));
		}else if(requestCode==4645&&resultCode==4648){
			competeId=data.getStringExtra("competeId");
			competeName=data.getStringExtra("competeName");
			mCompeteNameTx.setText(competeName);
		}
		else if (requestCode == 732 && resultCode == RESULT_OK) {
			ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
			mSelectView.setResults(mSelectPath);
		}
	}

	/**
	 * 放弃原因列表适配器
	 *
	 */
	private class DispAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private int resourceId;

		public DispAdapter(Context context, List<DisposableEntity> object, int resource) {
			mContext = context;
			resourceId = resource;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The count and items come from the activity's reaSon field, so a change to that list
		 * shows after the adapter refreshes.
		 */
		@Override
		public int getCount() {
			return reaSon.size();
		}

		@Override
		public DisposableEntity getItem(int position) {
			return reaSon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(resourceId, null);
				TextView cohetitle_tx = (TextView) view.findViewById(R.id.disp_tx);
				CheckBox push_check = (CheckBox) view.findViewById(R.id.disp_check);
				holder = new ViewHolder(cohetitle_tx, push_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ViewHolder finalHolder = holder;
			// A new listener is attached on every bind, so a recycled row writes to the entry at
			// its current position; the entry is set back into reaSon at that index.
			holder.push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DisposableEntity sub = reaSon.get(position);
					if (isChecked) {
						sub.isCheck = 1;
					} else {
						sub.isCheck = 0;
					}
					reaSon.set(position, sub);
				}
			});
			finalHolder.cohetitle_tx.setText(getItem(position).name);
			return view;
		}

		/**
		 * Caches the row's text and checkbox in the view tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public ViewHolder(TextView cohetitle_tx, CheckBox push_check) {
				this.cohetitle_tx = cohetitle_tx;
				this.push_check = push_check;
			}

			TextView cohetitle_tx;
			CheckBox push_check;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the rangePersonnodeId preference to 0, so a value saved from an 801 reply does
		// not outlive this screen.
		SharePreferencesUtils.setBasePreferencesInteger(DisposableActivity.this,"rangePersonnodeId",0);
	}
}
