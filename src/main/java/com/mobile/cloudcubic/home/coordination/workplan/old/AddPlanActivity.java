/*
 * Lets the user create or edit a calendar plan with a title, date, start and end time, content,
 * shared staff and up to nine images. onCreate reads "num" from the "data" bundle. Any value other
 * than 1 is edit mode: a tag 355 request loads the plan, and Bind fills the fields, imglist and
 * gallPics. Submitting checks the fields and uploads the local images (tag 20840); onSuccess then
 * passes the upload reply to mSubmitComapnyInfo, which posts add or edit (tag 20872). A 200 reply
 * posts an EventBus event and a push request for the share ids. The static picker fragments write
 * into the static TextViews and read the static time flag, so these must already be set by this
 * activity.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.ImageEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPlanActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText titlecontent_ed, identbeizhu_ed;
	/**
	 * Static so that the static SetDateDialog and SetTimeDialog classes can write into them;
	 * onCreate assigns them each time.
	 */
	private static TextView date_time,start_time, end_time;
	private ImageSelectView mSelectView;
	private SetDateDialog datetime;
	private SetTimeDialog timedate;
	/**
	 * Holds "start" or "end"; it is set just before the time picker opens and decides which field
	 * onTimeSet fills.
	 */
	private static String time;
	private TextView addplan;
	private LinearLayout addplan_linear;
	private List<Plan> isPlans;
	/**
	 * num 1 means add; any other value means edit the plan with the given id.
	 */
	private int id,num;
	private Button submitBtn;
	/**
	 * Holds the network image URLs to keep. Bind fills it, the camera click rebuilds it, and it is
	 * put in front of the picker's results.
	 */
	private ArrayList<String> gallPics = new ArrayList<String>();
	private ArrayList<ImageEntity> imglist = new ArrayList<ImageEntity>();// 用于存储已经存在的图片
	/**
	 * shName holds comma-separated share ids and addAvtar the avatar URLs; an empty addAvtar means
	 * no one has been chosen yet.
	 */
	private String shName = "", addAvtar = "";
	/**
	 * Gate against repeat submits; it is set back to true when validation fails, the save reply
	 * has a non-200 status or a request fails.
	 */
	private boolean tFal = true;

	@Override
	protected String setTitleString() {
		return "添加计划";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("data");
		num = bundle.getInt("num");
		titlecontent_ed = (EditText) findViewById(R.id.titlecontent_ed);
		identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);

		date_time = (TextView) findViewById(R.id.date_time);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		addplan = (TextView) findViewById(R.id.addplan_tx);
		addplan_linear = (LinearLayout) findViewById(R.id.addplan_linear);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.setGridNum(9);
		// 清理图片,重新选择了

		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

			@Override
			public void click() {
				// The current grid is split: network URLs go back into gallPics and count in b,
				// and local paths become the picker's initial selection.
				gallPics.clear();
				ArrayList<String> noUrl = new ArrayList<String>();
				int b = 0;
				// 遍历已选图片，区分网络图片和本地图片
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					// 本地图片作为初始选中项，网络图片保留
					if (!Utils.mIncluteDomainUrl(mSelectView.getResults()
							.get(i))) {
						noUrl.add(mSelectView.getResults().get(i));
						continue;
					}
					b++;
					gallPics.add(mSelectView.getResults().get(i));
				}
				// 构造对话框进行选择
				Intent intent = new Intent(AddPlanActivity.this,
						ImagesSelectorActivity.class);
				// Network images use up slots, so with 3 of them the picker allows 9 - 3 = 6 local
				// images. The picker returns the full local set, which then replaces the old one.
				intent.putExtra("selector_max_image_number", 9 - b);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra(
						"selector_initial_selected_list",
						noUrl);
				// Request code 732 is matched in onActivityResult together with RESULT_OK.
				startActivityForResult(intent, 732);
			}
		});

		submitBtn.setOnClickListener(this);
		if (num != 1) {
			id = bundle.getInt("id");
			setTitleContent("编辑计划详情");
			// 构造加载动画
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(
					"/mobileHandle/myproject/calenderprogramme.ashx?action=detailNoReturnReply&id="+id, 
					355, AddPlanActivity.this);
		}
		datetime = new SetDateDialog();
		timedate = new SetTimeDialog();

		date_time.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		addplan_linear.setOnClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_addplan_main);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addplan_linear:
			Intent addPlan = new Intent(AddPlanActivity.this,
					AddCopyActivity.class);
			Bundle bundle = new Bundle();
			// When people are already chosen, mode 3 passes the current ids, avatars and names so
			// the next screen can show them; full-width commas in the names are turned back into
			// ASCII commas.
			if (!addAvtar.equals("")) {
				bundle.putInt("num", 3);
				bundle.putString("addAvtar", addAvtar);
				bundle.putString("addId", shName);
				bundle.putString("addName", addplan.getText().toString()
						.replace("，", ","));
			} else {
				bundle.putInt("num", 1);
			}
			addPlan.putExtra("data", bundle);
			startActivityForResult(addPlan, 1000);
			break;
		case R.id.date_time:
			datetime.show(getFragmentManager(), "datePicker");
			break;
		case R.id.start_time:
			time = "start";
			timedate.show(getFragmentManager(), "timePicker");
			break;
		case R.id.end_time:
			time = "end";
			timedate.show(getFragmentManager(), "timePicker");
			break;
		case R.id.submit_btn:
			// Validation and the upload run only while tFal is true; a second tap before the reply
			// does nothing.
			if (tFal) {
				// The gate is closed before validation; isContentNull opens it again when a check
				// fails.
				tFal = false;
				if (!isContentNull("标题不能为空！", titlecontent_ed.getText()
						.toString()))
					return;
				if (!isContentNull("请选择日期！", date_time.getText().toString()))
					return;
				if (!isContentNull("请选择开始时间！", start_time.getText().toString()))
					return;
				if (!isContentNull("请选择结束时间！", end_time.getText().toString()))
					return;
				if (!isContentNull("计划内容不能为空！", identbeizhu_ed.getText()
						.toString()))
					return;
			} else {
				break;
			}
			// 遍历本地所有上传图片数组
			ArrayList<String> stringarray = new ArrayList<String>();
			for (int i = 0; i < mSelectView.getResults().size(); i++) {
				if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
					stringarray.add(mSelectView.getResults().get(i));
			}
			if (stringarray.size() > 0)
				setLoadingContent("上传图片中");
			setLoadingDiaLog(true);
			// The upload is called even with an empty list; its reply under tag 20840 is what
			// starts the form submit.
			_Volley().volleyUpload(stringarray, 20840,
					AddPlanActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * Treats an empty string or the placeholder texts "---- / -- / --" and "-- : --" as missing,
	 * shows mstr, opens the submit gate again and returns false.
	 */
	boolean isContentNull(String mstr, String retuStr) {
		if (retuStr.equals("") || retuStr.equals("---- / -- / --")
				|| retuStr.equals("-- : --")) {
			tFal = true;
			DialogBox.alert(AddPlanActivity.this, mstr);
			return false;
		}
		return true;
	}

	// 图片上传完成后提交计划
	public void mSubmitComapnyInfo(String picturearray) {
		// picturearray is the upload reply, a comma-separated list of stored paths, or empty when
		// nothing was uploaded.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", titlecontent_ed.getText().toString());
		map.put("beginDate", date_time.getText().toString());
		map.put("beginTime", start_time.getText().toString());
		map.put("endTime", end_time.getText().toString());
		map.put("content", identbeizhu_ed.getText().toString());
		map.put("shareId", shName);
		map.put("shareName", addplan.getText().toString().replace("，", ","));
		String oldpicture = "";
		// Each network URL in the grid has the host removed and is matched against imglist to
		// build "id|path". Kept images 5 and 8 give "5|a.jpg,8|b.jpg". URLs with no match in
		// imglist are left out.
		for (int i = 0; i < mSelectView.getResults().size(); i++) {
			// 判断是否包含网络图片选取原来路径
			if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
				// The two branches differ only in whether a comma comes before the new pair.
				if (oldpicture.equals("")) {
					for (int j = 0; j < imglist.size(); j++)
						if (mSelectView.getResults().get(i)
								.replace(Utils.getHost(), "")
								.equals(imglist.get(j).imgUrl)) {
							oldpicture = imglist.get(j).id + "|"
									+ imglist.get(j).imgUrl;
							break;
						}
				} else {
					for (int j = 0; j < imglist.size(); j++)
						if (mSelectView.getResults().get(i)
								.replace(Utils.getHost(), "")
								.equals(imglist.get(j).imgUrl)) {
							oldpicture += ","
									+ imglist.get(j).id
									+ "|"
									+ imglist.get(j).imgUrl;
							break;
						}
				}
			}
		}
		if (picturearray.equals("")) {
			map.put("path", oldpicture);
		} else if (num == 1) {
			// In add mode the upload result is appended unchanged; with no existing images only
			// the upload result is sent.
			map.put("path", oldpicture.equals("") ? picturearray : oldpicture + "," + picturearray);
		} else {
			// In edit mode each new path gets the id 0, so "x.jpg,y.jpg" becomes
			// "0|x.jpg,0|y.jpg", which matches the id|path form of the kept images.
			String path = "";
			for (int k = 0; k < picturearray.split(",").length; k++) {
				if (path.equals("")) {
					path = "0|" + picturearray.split(",")[k];
				} else {
					path += ",0|" + picturearray.split(",")[k];
				}
			}
			map.put("path", oldpicture.equals("") ? path : oldpicture + "," + path);
		}
		// Add and edit go to different actions, but both replies come back under tag 20872.
		if (num == 1) {
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_POST(
					"/mobileHandle/myproject/calenderprogramme.ashx?action=add", 
					20872,map, AddPlanActivity.this);
		} else {
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_POST(
					"/mobileHandle/myproject/calenderprogramme.ashx?action=edit&id="+id, 
					20872,map, AddPlanActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 以下是添加人员
		if (requestCode == 1000 && resultCode == 10001) {
			shName = data.getStringExtra("addId");
			addAvtar = data.getStringExtra("addAvtar");
			addplan.setText(data.getStringExtra("addName"));
		} else if (requestCode == 732
				&& resultCode == RESULT_OK) {
			ArrayList<String> arraylist = data
					.getStringArrayListExtra("selector_results");
			// Kept network images come first, followed by the picker's local selection, and the
			// grid's contents are replaced with this list.
			ArrayList<String> combinearray = new ArrayList<String>();
			// 合成本图片
			for (int i = 0; i < gallPics.size(); i++)
				combinearray.add(gallPics.get(i));
			for (int i = 0; i < arraylist.size(); i++)
				combinearray.add(arraylist.get(i));
			mSelectView.setResults(combinearray);
		}
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		if (tag == 20840) {
			// The raw upload reply becomes picturearray.
			mSubmitComapnyInfo(result);//提交
		} else if (tag == 20872) {
			//返回消息
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status")==200) {
				EventBus.getDefault().post("JobDetails");
				//推送消息给共享人员
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", object.getIntValue("id")+"");
				map.put("shareids", shName);
				// The reply to this push request, tag 732, matches no branch here, so only the
				// loading dialog is hidden.
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/myproject/calenderprogramme.ashx?action=pushmessage", 
						732,map, AddPlanActivity.this);
				DialogBox.alertFins(AddPlanActivity.this, object.getString("msg"));
			} else {
				// A failed save opens the submit gate again so the user can try once more.
				tFal = true;
				DialogBox.alert(AddPlanActivity.this, object.getString("msg"));
			}
		}else if(tag==355){
			//初始编辑内容显示
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status")==200) {
				Bind(result);
			} else {
				DialogBox.alert(AddPlanActivity.this, object.getString("msg"));
			}
		} else if (tag==357) {
			//解析所有人员
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status")==200) {
				// PlanBind builds the share list from the reply rows.
				PlanBind(result);
			} else {
				DialogBox.alert(AddPlanActivity.this, object.getString("msg"));
			}
		}
		
	}

	@Override
	public void onFailure(Object result, int tag) {
		// Any failed request opens the submit gate again.
		tFal = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(AddPlanActivity.this, result);
	}
	
	//绑定初始详情
	public void Bind(String result){
		// The "data" field arrives as a JSON string and is parsed a second time.
		JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
		titlecontent_ed.setText(object.getString("title"));//标题
		identbeizhu_ed.setText(object.getString("content"));//内容
		date_time.setText(object.getString("beginDate"));//日期
		start_time.setText(object.getString("beginTime"));//开始时间
		end_time.setText(object.getString("endTime"));//结束时间
		shName = object.getString("shareid");
		addAvtar = object.getString("imagePathStr");
		// Commas from the server are shown as full-width commas; submit turns them back.
		addplan.setText(object.getString("sharename").replace(",", "，"));//内部员工名称
		//显示已有图片
		JSONArray jsonarray =JSON.parseArray(object.getString("imageRows"));
		if(jsonarray!=null){
			for (int i=0;i<jsonarray.size();i++){
				JSONObject jsonobject = JSON.parseObject(jsonarray.get(i).toString());
				if(jsonobject!=null){
					ImageEntity entity = new ImageEntity();
					entity.id = jsonobject.getIntValue("id");
					entity.imgUrl = jsonobject.getString("path");
					imglist.add(entity);
					gallPics.add(Utils.getImageFileUrl(jsonobject.getString("path")));
				}
			}
			mSelectView.setResults(gallPics);// 已有图片
		}
	}
	
	//绑定内部人员
	public void PlanBind(String result){
		isPlans = new ArrayList<Plan>();
		JSONArray jsonarray =JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
		if(jsonarray!=null){
			for (int i=0;i<jsonarray.size();i++){
				JSONObject jsonobject = JSON.parseObject(jsonarray.get(i).toString());
				if(jsonobject!=null){
					isPlans.add(new Plan(jsonobject.getIntValue("id"), jsonobject.getString("name"), 
							jsonobject.getIntValue("isCheked"), jsonobject.getString("pinyin"), 
							jsonobject.getString("avatars")));
				}
			}
		}
		String addname="";
		// Each row's avatar, id and name are appended with commas. The first row starts the
		// strings only while addAvtar is empty.
		for (int i = 0; i < isPlans.size(); i++) {
			if(addAvtar.equals("")){
				addAvtar = Utils.getImageFileUrl(isPlans.get(i).getAvtars());
				shName = String.valueOf(isPlans.get(i).getId());
				addname = isPlans.get(i).getName();
			}else{
				addAvtar += ","+Utils.getImageFileUrl(isPlans.get(i).getAvtars());
				shName += ","+String.valueOf(isPlans.get(i).getId());
				addname += "，"+isPlans.get(i).getName();
			}
		}
		addplan.setText(addname);//显示内部人员名称
	}
	

	/**
	 * Opens on today's date and writes the chosen date as zero-padded year-month-day.
	 */
	public static class SetDateDialog extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the
			// picker
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DATE);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months start at 0, so index 2 with day 7 is written as "-03-07".
			date_time.setText(isDate(year) + "-" + isDate(month + 1) + "-"
					+ isDate(day));
		}
	}

	public static class SetTimeDialog extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the
			// picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// The final true makes the picker use the 24-hour format; it starts at the current
			// time.
			return new TimePickerDialog(getActivity(), this, hour, minute, true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Whatever time was set to last decides the field, so hour 9 and minute 5 give "09:05"
			// in the start or end field.
			if (time.equals("start"))
				start_time.setText(isDate(hourOfDay) + ":" + isDate(minute));
			else
				end_time.setText(isDate(hourOfDay) + ":" + isDate(minute));
		}
	}

	/**
	 * Pads values below 10 to two digits: 7 gives "07" and 12 stays "12".
	 */
	static String isDate(int a) {
		if (a < 10)
			return "0" + a;
		else
			return "" + a;
	}
}
