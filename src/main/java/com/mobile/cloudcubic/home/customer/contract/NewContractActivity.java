/*
 * Builds and submits a new-contract form for a project, laying out one of two field sets depending
 * on the intent's "type" extra: 1 gives the construction set with schedule fields, and any other
 * value gives the design set. Editable fields get numeric view ids and are stored in hashEditView
 * keyed by id, while intId lists the ids the save check reads. Saving takes two requests: the
 * selected images are uploaded first, then the upload response string is sent as imagelist
 * together with the form fields in a POST. Both results come back through onSuccess/onFailure,
 * told apart by request code, and isSubmit blocks a second save until the POST answers or a
 * request fails.
 */
package com.mobile.cloudcubic.home.customer.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建合同
 */
public class NewContractActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mAddLinear;
	private Button mContractSaveBtn;
	private ImageSelectView mSelectView;
	private TextView momeText;
	/**
	 * projectId is appended to the POST query string; type picks the field set and the parameters
	 * sent, and both default to 0 when the extra is absent, which selects the design set.
	 */
	private int projectId, type;
	/**
	 * Filled by the group builders that receive it, mapping each input's view id to its EditText;
	 * validation and submitData look fields up here by id, so every id in intId must have been
	 * registered by the init method.
	 */
	private HashMap<Integer, EditText> hashEditView = new HashMap<>();
	/**
	 * Ids checked for emptiness on save, added by initConstruction or initDesign in the same order
	 * as their fields.
	 */
	private ArrayList<Integer> intId = new ArrayList<>();
	private EditText inputContact;
	/**
	 * Set when a save starts and cleared when the POST returns or any request fails, so repeated
	 * taps do not start parallel uploads.
	 */
	private boolean isSubmit;

	/**
	 * Tags the image-upload request so onSuccess can chain it into submitData.
	 */
	private static final int fujian_code = 20840;
	/**
	 * Tags the contract POST so onSuccess can read its status and message.
	 */
	private static final int MOBLIEHANDLE_CONTRACTMANAGEMENT_ADD = 20872;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
		momeText = (TextView) findViewById(R.id.mome_text);
		projectId = getIntent().getIntExtra("projectId", 0);
		type = getIntent().getIntExtra("type", 0);
		// Type 1 builds the construction field set with supplementary terms; every other value
		// builds the design set.
		if (type == 1) {
			momeText.setText("合同补充条款");
			initConstruction();
		} else {
			momeText.setText("设计说明");
			initDesign();
		}
		inputContact = (EditText) findViewById(R.id.input_contact);
		mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
		mContractSaveBtn.setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.white);
		// Nine grid cells match the nine images the picker below allows.
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				//相册option
				final int MAX_IMAGE_SIZE = 9;
				final int MIN_IMAGE_SIZE = 100000;
				final boolean SHOW_CAMERA = true;
				// The current selection is passed in as the initial value, so the picker's result
				// is the full new list and onActivityResult replaces the old one wholesale.
				Intent intent = new Intent(NewContractActivity.this, ImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", MAX_IMAGE_SIZE);
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", MIN_IMAGE_SIZE);
				// show camera or not
				intent.putExtra("selector_show_camera", SHOW_CAMERA);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// start the selector
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_contract_newcontract_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	/**
	 * Request code pairing the image picker launch with its result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 732;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the existing selection untouched.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("selector_results");
			mSelectView.setResults(stringArrayListExtra);
		}
	}

	/**
	 * Construction set: seven ids are checked on save, of which 100001042 and 100001048 may stay
	 * empty. Date rows are TextViews outside hashEditView and are read back through findViewById;
	 * the planned finish and house area rows are display-only position groups.
	 */
	private void initConstruction() {
		intId.add(100001040);
		intId.add(100001041);
		intId.add(100001042);
		intId.add(100001043);
		intId.add(100001044);
		intId.add(100001045);
		intId.add(100001048);
		mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号",
				"请输入编号  示范：Y-2017-001", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总价",
				"请输入金额", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 设计费",
				"请输入金额", InputType.TYPE_CLASS_TEXT, 0, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 施工首付款",
				"请输入金额", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001044, " 保修期限",
				"请输入月数", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		// Uses this class's own builder rather than ContractView's, so the plan-days field takes
		// digits only and recomputes the planned finish date when it loses focus.
		mAddLinear.addView(getSingleInputGroup(this, 100001045, " 计划工期",
				"请输入天数", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		// planStartDateId is the clickable row id matched in onClick; 100001049 is the id of the
		// text showing the chosen start date, read by the focus listener and submitData.
		mAddLinear.addView(ContractView.getChoiceGroup(this, planStartDateId, 100001049,
				ViewUtils.getDrawView(this, 100564654, 20, 20,
						R.drawable.icon_appoval_time)
				, " 计划开工", "请选择日期", 0));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		// 100001046 starts as the "---- -- --" placeholder; submitData sends an empty durationEnd
		// while it still shows that.
		mAddLinear.addView(ContractView.getPositionGroup(this, 100500020, 100001046,
				null, " 计划完工", "---- -- --", 0));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getChoiceGroup(this, signDateId, 100001050,
				ViewUtils.getDrawView(this, 100564654, 20, 20,
						R.drawable.icon_appoval_time)
				, " 签单日期", "请选择日期", 1));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		// Area comes from the "projectAreaStr" extra when present, else the placeholder; it is
		// shown only and not sent in submitData.
		mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047,
				null, " 房屋面积", getIntent().getStringExtra("projectAreaStr") != null ? getIntent().getStringExtra("projectAreaStr") : "---- -- --", 0));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001048, " 承包范围",
				"请输入内容", InputType.TYPE_CLASS_TEXT, 0, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
	}

	/**
	 * Design set: four ids are checked, and 100001045 here holds the unit price, which may stay
	 * empty.
	 */
	private void initDesign() {
		intId.add(100001040);
		intId.add(100001041);
		intId.add(100001043);
		intId.add(100001045);
		mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号",
				"请输入编号  示范：Y-2017-001", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额",
				"请输入金额", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getChoiceGroup(this, signDateId, 100001050,
				ViewUtils.getDrawView(this, 100564654, 20, 20,
						R.drawable.icon_appoval_time)
				, " 签单日期", "请选择日期", 1));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 首付款",
				"请输入金额", InputType.TYPE_CLASS_TEXT, 1, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
		mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001045, " 设计单价",
				"请输入单价，单位：元/m²", InputType.TYPE_CLASS_TEXT, 0, hashEditView));
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == planStartDateId) {
			// Prefixing "0" lets an empty field parse as 0: "" becomes "0" giving 0, and "30"
			// becomes "030" giving 30. The day count and the finish-date id 100001046 go to the
			// dialog along with the start-date id.
			ContractView.showDataTimeDialog(this, 100001049, Integer.parseInt(hashEditView.get(100001045).getText().toString() != null ? "0" + hashEditView.get(100001045).getText().toString() : "0"), 100001046);
		} else if (v.getId() == signDateId) {
			ContractView.showDataTimeDialog(this, 100001050, 0, 0);
		} else if (v.getId() == R.id.contractsave_btn) {
			// check turns true as soon as one required field is empty; the loop then stops.
			boolean check = false;
			for (int loop = 0; loop < intId.size(); loop++) {
				String content = hashEditView.get(intId.get(loop)).getText().toString() != null ? hashEditView.get(intId.get(loop)).getText().toString() : "";
				if (content.equals("")) {
					// In type 1 this block always continues or breaks, so the check below applies
					// only to the design set.
					if (type == 1) {
						if (intId.get(loop) == 100001042 || intId.get(loop) == 100001048) continue;
						check = true;
						break;
					}
					// Design set: only the unit price may be empty.
					if (intId.get(loop) == 100001045) continue;
					check = true;
					break;
				}
			}
			// The sign date is not in intId, so it is checked separately and is required in both
			// sets.
			TextView billDateView = (TextView) findViewById(100001050);
			String billcontent = billDateView.getText().toString() != null ? billDateView.getText().toString() : "";
			if (billcontent.equals("")) {
				check = true;
			}
			if (check) {
				ToastUtils.showShortToast(this, "必填项不能为空！");
				return;
			}
			// Starts the upload only if no save is pending; the flag stays set until onSuccess or
			// onFailure clears it.
			if (!isSubmit) {
				isSubmit = true;
				// The upload message is only set when there are images; otherwise the dialog keeps
				// its default text.
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				setLoadingDiaLog(true);
				// Called even with an empty list, so the POST always follows an upload response
				// under fujian_code.
				_Volley().volleyUpload(mSelectView.getResults(), fujian_code, this);
			}
		}
	}

	/**
	 * Ids assigned to the two date-choice rows and compared against v.getId() in onClick.
	 */
	int planStartDateId = 100001055;
	int signDateId = 100001056;

	@Override
	protected String setTitleString() {
		return "新建合同";
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String url, int code) {
		setLoadingDiaLog(false);
		if (code == fujian_code) {
			// The upload response string is passed on as the image list for the contract POST.
			submitData(url);
		} else if (code == MOBLIEHANDLE_CONTRACTMANAGEMENT_ADD) {
			setLoadingDiaLog(false);
			// The POST has answered, so a new save may start.
			isSubmit = false;
			JSONObject obj = Utils.jsonIsTrue(url);
			int status = obj.getIntValue("status");
			// Status 200 posts the "ContractManagement" event for any subscribers and shows the
			// message through alertFins; any other status shows the server message with alert.
			if (status == 200) {
				EventBus.getDefault().post("ContractManagement");
				DialogBox.alertFins(NewContractActivity.this, obj.getString("msg"));
			} else {
				DialogBox.alert(NewContractActivity.this, obj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object url, int code) {
		// Clearing the flag lets the user retry after either request fails.
		isSubmit = false;
		setLoadingDiaLog(false);
		if (code == fujian_code) {
			Config.setRequestFailure(NewContractActivity.this, url);
		} else {
			Config.setRequestFailure(NewContractActivity.this, url);
		}
	}

	private void submitData(String images) {
		// Switches the loading text to data submission only when images were uploaded first.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		Map<String, String> params = new HashMap<>();
		params.put("code", hashEditView.get(100001040).getText().toString() != null ? hashEditView.get(100001040).getText().toString() : "");
		params.put("totalamount", hashEditView.get(100001041).getText().toString() != null ? hashEditView.get(100001041).getText().toString() : "");
		if (type == 1) {
			params.put("designcost", hashEditView.get(100001042).getText().toString() != null ? hashEditView.get(100001042).getText().toString() : "");
			params.put("servicingdate", hashEditView.get(100001044).getText().toString() != null ? hashEditView.get(100001044).getText().toString() : "");
			// Plan days come from 100001045, the same id that carries the unit price in the design
			// set.
			params.put("planday", hashEditView.get(100001045).getText().toString() != null ? hashEditView.get(100001045).getText().toString() : "");
			TextView durationstart = (TextView) findViewById(100001049);
			params.put("durationstart", durationstart.getText().toString() != null ? durationstart.getText().toString() : "");
			TextView durationEnd = (TextView) findViewById(100001046);
			String content = durationEnd.getText().toString() != null ? durationEnd.getText().toString() : "";
			// The placeholder means no finish date was computed, so an empty value is sent.
			if (content.equals("---- -- --")) {
				params.put("durationEnd", "");
			} else {
				params.put("durationEnd", content);
			}
			params.put("contractscope", hashEditView.get(100001048).getText().toString() != null ? hashEditView.get(100001048).getText().toString() : "");
		} else {
			// In the design set 100001045 is the unit price, sent as price.
			params.put("price", hashEditView.get(100001045).getText().toString() != null ? hashEditView.get(100001045).getText().toString() : "");
		}
		params.put("firstprice", hashEditView.get(100001043).getText().toString() != null ? hashEditView.get(100001043).getText().toString() : "");
		TextView billdate = (TextView) findViewById(100001050);
		params.put("billdate", billdate.getText().toString() != null ? billdate.getText().toString() : "");
		params.put("memo", inputContact.getText().toString());
		// type goes as a string so the server can tell which field set was sent.
		params.put("type", type + "");
		// imagelist is only sent when the upload returned a non-empty string.
		if (!images.equals("")) {
			params.put("imagelist", images);
		}
		// projectId and the add action travel in the query string; the form fields go in the POST
		// body.
		_Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?" + "action=add&projectId=" + projectId, MOBLIEHANDLE_CONTRACTMANAGEMENT_ADD, params, this);
	}

	/**
	 * Builds one labelled input row: a "*" marker with id 100000048, a label with id 100000049 at
	 * a quarter of the UI width to its right, then the EditText at three quarters to the label's
	 * right.
	 */
	private RelativeLayout getSingleInputGroup(final Activity activity, int viewId, String viewName, String hintName, int contentType, int types, final HashMap<Integer, EditText> hashEditView) {
		RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				activity.getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000048);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		// types 1 colours the star as required; otherwise it is drawn transparent so labels stay
		// aligned with required rows.
		if (types == 1) {
			TextView mustTag = ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.wuse39),
					13, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, "*");
			relativeLayout.addView(mustTag, layoutParams);
		} else {
			TextView mustTag = ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.transparent),
					13, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, "*");
			relativeLayout.addView(mustTag, layoutParams);
		}
		TextView viewtext = ViewUtils.getHintTextView(activity, 100000049, activity.getResources().getColor(R.color.wuse41),
				13, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, viewName);
		relativeLayout.addView(viewtext, layoutParams2);


		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.RIGHT_OF, 100000049);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);

		final EditText editText = ViewUtils.getEditText(activity, viewId, activity.getResources().getColor(R.color.wuse41),
				13, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hintName, contentType);
		if (hashEditView != null) {
			hashEditView.put(viewId, editText);
		}
		// Replaces the contentType given to getEditText, so this field accepts digits only.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// when the plan days lose focus, recompute the planned finish date from the start date
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Recomputes only when focus leaves the field, not on each keystroke.
				if (!hasFocus) {
					TextView momeTextView = (TextView) findViewById(100001049);
					String datStr = hashEditView.get(100001045).getText().toString();
					datStr = datStr != null ? "0" + hashEditView.get(100001045).getText().toString() : "0";
					// Needs a positive day count and a chosen start date; with 0 days or no start
					// the finish text is left as it was.
					if (Integer.parseInt(datStr) > 0 && momeTextView.getText().length() > 0) {
						TextView plantime = ((TextView) findViewById(100001046));
						long day = (long) Integer.parseInt(hashEditView.get(100001045).getText().toString() != null ? "0" + hashEditView.get(100001045).getText().toString() : "0");
						// Finish date is the start text plus the typed number of days, formatted
						// by getDateStr.
						plantime.setText(getDateStr(momeTextView.getText().toString(), day));
					}
				}
			}
		});
		relativeLayout.addView(editText, layoutParams3);
		relativeLayout.setPadding(ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15));
		return relativeLayout;
	}

	/**
	 * Parses a yyyy-MM-dd string, adds whole days in milliseconds and formats the result back as
	 * yyyy-MM-dd.
	 */
	public static String getDateStr(String date, long addday) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date testDate = null;
		try {
			testDate = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// addday is a long, so the product is computed in long: 30 days gives 30 × 86,400,000 =
		// 2,592,000,000 ms, which is beyond int range.
		long day = addday * 24 * 60 * 60 * 1000;
		Date laterDate = new Date(testDate.getTime() + day);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDate.format(laterDate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
			EditText mapVlaue = entry.getValue();
		}
		// Drops the map's references to the form's EditTexts once the activity is destroyed.
		if (hashEditView != null) {
			hashEditView.clear();
			hashEditView = null;
		}

	}
}
