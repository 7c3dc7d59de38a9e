/*
 * Edits an existing project budget: it loads the budget's details, lets the user change the
 * pickers, house structure, remark and images, and then saves it. onCreate requests the details
 * (order 357), and getDateList writes them into the fields and the image grid. Each picker row
 * returns an id and a shown name through onActivityResult. submit validates the form and uploads
 * the grid (order 20840), then onSuccess hands the upload answer to submitData, which posts the
 * whole record (order 20872). isSubmit, isRangePerson and gallPics are shared by these callbacks,
 * and an 801 answer restarts the upload so that the save goes through reviewer selection.
 */
package com.mobile.cloudcubic.home.design.details.budget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Also receives the six house-structure picks from the Budget6LevelLinkageUtils dialog through
 * selectPCA.
 */
public class NewCreatedBudgetEditActivity extends BaseActivity implements
		View.OnClickListener, Budget6LevelLinkageUtils.SelectPCAI {
	private ImageSelectView720Panorama mSelectView;
	private LinearLayout checkProcessRela;
	private TextView checkProcess;
	private EditText downPayment, inputContact;
	private String bankCode = "";
	/**
	 * Set when an upload starts. It is cleared by onFailure, by the 20872 answer and before the
	 * reviewer hand-off, and while it is set, further submit taps start no new upload.
	 */
	private boolean isSubmit;
	/**
	 * Images already on the server (URLs containing the domain), kept so that the picker result
	 * can be appended to them. It is filled from the loaded attachments and rebuilt on each camera
	 * tap.
	 */
	private ArrayList<String> gallPics = new ArrayList<String>();
	/**
	 * Approval flow picked in CheckProcessActivity, sent as flowid and to the reviewer selector;
	 * it stays 0 until a flow is picked.
	 */
	private int processId;
	private int projectId, id;
	/**
	 * Ids of the picked options, sent by submitData. Each one starts empty and is filled from the
	 * loaded budget or from a picker result.
	 */
	private String budgetTypeId = "", pricingId = "", templateId = "",
			quotationFeeId = "", costFeeId = "", awardingFeeId = "";
	private Budget6LevelLinkageUtils mBudgetSixLevel;
	/**
	 * House-structure counts, possibly with their unit word attached (for example 3房). submit and
	 * submitData strip that word before using the number.
	 */
	private String mCurrentName = "", mCurrentName1 = "", mCurrentName2 = "",
			mCurrentName3 = "", mCurrentName4 = "", mCurrentName5 = "";
	/**
	 * 1 leads to the budget compilation screen after a successful save, and 0 only shows the
	 * message; the pressed button sets it before submit runs.
	 */
	private int submitType;
	/**
	 * Set from an 801 answer. When it is 1, the next submitData goes through reviewer selection,
	 * and submitData then resets it to 0.
	 */
	private int isRangePerson;// 是否为范围人员
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Both ids default to 0 when the launching intent does not carry them.
		id = getIntent().getIntExtra("id", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
		checkProcess = (TextView) findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);
		downPayment = ((EditText) findViewById(R.id.budget_name_edit));
		inputContact = ((EditText) findViewById(R.id.input_remark_et));
		findViewById(R.id.budget_type_linear).setOnClickListener(this);
		findViewById(R.id.pricing_name_linear).setOnClickListener(this);
		findViewById(R.id.budget_template_linear).setOnClickListener(this);
		findViewById(R.id.budget_house_linear).setOnClickListener(this);
		findViewById(R.id.quotation_fee_linear).setOnClickListener(this);
		findViewById(R.id.cost_fee_linear).setOnClickListener(this);
		findViewById(R.id.awarding_fee_linear).setOnClickListener(this);
		findViewById(R.id.make_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		// The submit button is hidden, so on this screen only the save button reaches submit, with
		// submitType 0.
		findViewById(R.id.make_btn).setVisibility(View.GONE);
		mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.transparent);
		mSelectView.setGridNum(9);
		mSelectView
				.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

					@Override
					public void click() {
						// Split the grid's paths. Remote ones go into gallPics and are kept as
						// they are, while local ones are passed to the picker as preselected so
						// they can be kept or dropped there.
						gallPics.clear();
						ArrayList<String> urls = new ArrayList<String>();
						int ad = 0;
						for (int i = 0; i < mSelectView.getResults().size(); i++) {
							if (!Utils.mIncluteDomainUrl(mSelectView
									.getResults().get(i))) {
								urls.add(mSelectView.getResults().get(i));
							} else {
								ad = ad + 1;
								gallPics.add(mSelectView.getResults().get(i));
							}
						}
						Intent intent = new Intent(
								NewCreatedBudgetEditActivity.this,
								ImagesSelectorActivity.class);

						// 还可选择的图片数量
						intent.putExtra("selector_max_image_number", Math.max(ad, 9) - ad);

						// 最小文件大小
						intent.putExtra("selector_min_image_size", 100 * 1000);

						// 是否显示拍摄图片
						intent.putExtra("selector_show_camera", true);

						// 已选择的本地图片
						intent.putStringArrayListExtra("selector_initial_selected_list", urls);
						// The picked paths return in onActivityResult under 732, where they are
						// appended after gallPics.
						startActivityForResult(intent, 732);
					}

					@Override
					public void clickPanorama() {

					}
				});
		// Load the budget. The answer reaches onSuccess under order 357, a network order separate
		// from request code 357, which the budget-type picker uses.
		setLoadingDiaLog(true);
		_Volley()
				.ok_http_netCodeRequest_POST_JSON(
						"/api/Proposed/GetItemDetailProposed",
						357,
						mapParameter(put("id", id), put("projectId", projectId)),
						this);
	}

	@Override
	protected String setTitleString() {
		return "编辑预算";
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_budget_createdbudget_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each picker row opens SelectMoreActivity with its own type and request code, and
		// onActivityResult matches that code together with result 293 to store the id and name.
		switch (v.getId()) {
		case R.id.check_process_rela:
			Intent intent = new Intent(this, CheckProcessActivity.class);
			intent.putExtra("type", 16);
			intent.putExtra("projectId", projectId);
			startActivityForResult(intent, 291);
			break;
		case R.id.budget_type_linear:
			startActivityForResult(new Intent(this, SelectMoreActivity.class)
					.putExtra("type", 1).putExtra("projectId", projectId)
					.putExtra("title", "选择预算类型"),
					357);
			break;
		case R.id.pricing_name_linear:
			startActivityForResult(
					new Intent(this, SelectMoreActivity.class).putExtra("type",
							2).putExtra("projectId", projectId).putExtra(
							"title", "选择计价类型"),
					358);
			break;
		case R.id.budget_template_linear:
			startActivityForResult(new Intent(this, SelectMoreActivity.class)
					.putExtra("type", 3).putExtra("projectId", projectId)
					.putExtra("title", "选择套餐模板"),
					359);
			break;
		case R.id.budget_house_linear:
			try {
				// The linkage dialog is built once and then reshown, so earlier picks stay
				// selected; exceptions while opening it are ignored.
				if (mBudgetSixLevel == null) {
					mBudgetSixLevel = new Budget6LevelLinkageUtils()
							.showDayDialog(this, this, "");
				} else {
					if (mBudgetSixLevel.dialog != null) {
						mBudgetSixLevel.dialog.show();
					}
				}

			} catch (Exception e) {
			}
			break;
		case R.id.quotation_fee_linear:
			startActivityForResult(new Intent(this, SelectMoreActivity.class)
					.putExtra("type", 4).putExtra("projectId", projectId)
					.putExtra("title", "选择报价取费"),
					360);
			break;
		case R.id.cost_fee_linear:
			startActivityForResult(new Intent(this, SelectMoreActivity.class)
					.putExtra("type", 5).putExtra("projectId", projectId)
					.putExtra("title", "选择成本取费"),
					361);
			break;
		case R.id.awarding_fee_linear:
			startActivityForResult(new Intent(this, SelectMoreActivity.class)
					.putExtra("type", 6).putExtra("projectId", projectId)
					.putExtra("title", "选择发包取费"),
					368);
			break;
		case R.id.make_btn:// 提交
			submitType = 1;
			submit();
			break;
		case R.id.save_btn:// 保存
			submitType = 0;
			submit();
			break;
		}
	}
	private void submit() {
		// The checks run in order (name, pricing type, template, house structure), and the first
		// one that fails shows its toast and stops the save.
		if (downPayment.getText().length() == 0) {
			ToastUtils.showShortCenterToast(NewCreatedBudgetEditActivity.this,
					"预算名称不能为空！");
			return;
		}
		if (pricingId.length() == 0) {
			ToastUtils.showShortCenterToast(NewCreatedBudgetEditActivity.this,
					"请选择计价类型！");
			return;
		}

		if (templateId.length() == 0) {
			ToastUtils.showShortCenterToast(NewCreatedBudgetEditActivity.this,
					"请选择套餐模板！");
			return;
		}
		// Rejects the form when all six counts read as 0 once the unit word is removed. For
		// example, 0房0厅0厨0卫0阳台0其他 is rejected, while a single 1房 is enough to pass.
		if (Utils.setInteger(mCurrentName.replace("房", "")) == 0
				&& Utils.setInteger(mCurrentName1.replace("厅", "")) == 0
				&& Utils.setInteger(mCurrentName2.replace("厨", "")) == 0
				&& Utils.setInteger(mCurrentName3.replace("卫", "")) == 0
				&& Utils.setInteger(mCurrentName4.replace("阳台", "")) == 0
				&& Utils.setInteger(mCurrentName5.replace("其他", "")) == 0) {
			ToastUtils.showShortCenterToast(NewCreatedBudgetEditActivity.this,
					"请选择房屋结构！");
			return;
		}
		// Uploads every grid path under order 20840, and onSuccess then calls submitData with the
		// upload answer.
		if (!isSubmit) {
			isSubmit = true;
			setLoadingDiaLog(true);

			if (mSelectView.getResults().size() > 0) {
				setLoadingContent("上传图片中");
			}
			_Volley().volleyUpload(mSelectView.getResults(),
					20840,
					this);
		}
		if (!isSubmit) {

			isSubmit = true;
			ArrayList<String> imgList = new ArrayList<String>();
			for (int i = 0; i < mSelectView.getResults().size(); i++) {
				if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
					imgList.add(mSelectView.getResults().get(i));
				}
			}
			if (imgList.size() > 0) {
				setLoadingContent("上传图片中");
			}
			setLoadingDiaLog(true);
			_Volley().volleyUpload(mSelectView.getResults(),
					20840,
					this);
		}
	}
	@Override
	public void selectPCA(String province, String city, String area,
			String street, String location1, String location) {
		// Keep each pick with its unit word; the shown text joins all six, for example
		// 3房2厅1厨2卫1阳台0其他.
		mCurrentName = province;
		mCurrentName1 = city;
		mCurrentName2 = area;
		mCurrentName3 = street;
		mCurrentName4 = location1;
		mCurrentName5 = location;
		getTextView(R.id.budget_house_et).setText(province + city
				+ area + street + location1 + location);
	}

	@Override
	public void onSuccess(String t, int order) {
		// 20840 is the finished image upload, 20872 the save answer and 357 the initial detail
		// load.
		if (order == 20840) {// 图片上传完成
			submitData(t);
		} else if (order == 20872) {// 提交
			setLoadingDiaLog(false);
			isSubmit = false;
			JSONObject job = Utils.jsonIsTrue(t);
			if (job.getIntValue("status") == 200) {
				// Ask the budget list and details screens to refresh.
				BRConstants.sendBroadcastActivity(
								NewCreatedBudgetEditActivity.this, new String[]{
										"project_budget",
										"BudgetingDetails"},
								true);
				// After a submit, the dialog opens BudgetingActivity for the id the server
				// returned; after a save, it only shows the message.
				if (submitType == 1) {
					Intent intent = new Intent(
							NewCreatedBudgetEditActivity.this,
							BudgetingActivity.class);
					intent.putExtra("projectId", projectId);
					intent.putExtra("id", job.getIntValue("id"));
					intent.putExtra("title", "预算编制");
					DialogBox.alertIntent(NewCreatedBudgetEditActivity.this,
							job.getString("msg"), intent);
				} else {
					DialogBox.alertFins(NewCreatedBudgetEditActivity.this,
							job.getString("msg"));
				}

			} else if (job.getIntValue("status") == 801) {
				// The server asks for a reviewer, so the flag and node id are stored. Because
				// isSubmit was cleared above, the upload runs again, and submitData then takes the
				// reviewer path.
				isRangePerson = job.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(
						NewCreatedBudgetEditActivity.this, "rangePersonnodeId",
						job.getIntValue("rangePersonnodeId"));
				if (!isSubmit) {
					isSubmit = true;
					setLoadingDiaLog(true);

					if (mSelectView.getResults().size() > 0) {
						setLoadingContent("上传图片中");
					}
					_Volley().volleyUpload(mSelectView.getResults(),
							20840,
							this);
				}
			} else {
				DialogBox.alert(NewCreatedBudgetEditActivity.this,
						job.getString("msg"));
			}
		} else if (order == 357) {// 获取数据
			setLoadingDiaLog(false);
			getDateList(t);
		}
	}
	private void getDateList(String t) {
		JSONObject job = Utils.jsonIsTrue(t);
		// Only a 200 answer fills the form. Ids and shown names arrive in pairs, the house counts
		// are stored without unit words, and the structure is shown as a single text.
		if (job.getIntValue("status") == 200) {
			JSONObject job1 = JSON.parseObject(JSON.parseObject(t).getString(
					"data"));
			if (job1 == null) {
				return;
			}
			downPayment.setText(job1.getString("name"));
			budgetTypeId = job1.getString("proposedType");
			getTextView(R.id.budget_type_tx).setText(
					job1.getString("proposedTypeStr"));
			pricingId = job1.getString("budgetMethod");
			getTextView(R.id.pricing_name_et).setText(
					job1.getString("budgetMethodStr"));
			templateId = job1.getString("offerTemp");
			getTextView(R.id.budget_template_et).setText(
					job1.getString("offerTempName"));
			quotationFeeId = job1.getString("feeTemplate");
			getTextView(R.id.quotation_fee_et).setText(
					job1.getString("feeTemplateName"));
			costFeeId = job1.getString("costTemplate");
			getTextView(R.id.cost_fee_et).setText(
					job1.getString("costTemplateName"));
			awardingFeeId = job1.getString("subTemplate");
			getTextView(R.id.awarding_fee_et).setText(
					job1.getString("subTemplateName"));
			inputContact.setText(job1.getString("remark"));
			mCurrentName = job1.getString("roomCount");
			mCurrentName1 = job1.getString("hallCount");
			mCurrentName2 = job1.getString("kitchenCount");
			mCurrentName3 = job1.getString("toiletCount");
			mCurrentName4 = job1.getString("balconyCount");
			mCurrentName5 = job1.getString("otherAreasCount");
			getTextView(R.id.budget_house_et).setText(
					job1.getString("structure"));
			// Each attachment path becomes a full image URL in gallPics, and those URLs then fill
			// the grid.
			JSONArray attachRoes = JSON.parseArray(job1
					.getString("attachRows"));
			if (attachRoes != null) {
				for (int i = 0; i < attachRoes.size(); i++) {
					JSONObject file = JSON.parseObject(attachRoes.get(i)
							.toString());
					if (file != null) {
						gallPics.add(Utils.getImageFileUrl(file
								.getString("path")));
					}
				}
				mSelectView.setResults(gallPics);
			}
		} else {
			DialogBox.alert602(NewCreatedBudgetEditActivity.this,
					job.getString("msg"), t);
		}
	}
	/**
	 * 提交数据
	 */
	private void submitData(String t) {
		// t is the upload answer for the newly added local images.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		JSONObject data = new JSONObject();

		data.put("projectId", projectId);
		data.put("id", id);
		data.put("flowid", processId);
		data.put("name", downPayment.getText().toString());// 名称
		data.put("proposedCommonConfig", budgetTypeId);// 预算类型
		data.put("type", pricingId);// 计价类型
		data.put("offerTempInfo", templateId);// 模板id
		data.put("feeTemplate", quotationFeeId);// 报价取费
		data.put("costFeeTemplate", costFeeId);// 成本取费
		data.put("subFeeTemplate", awardingFeeId);// 发包取费
		data.put("roomCount", mCurrentName.replace("房", ""));// 房
		data.put("hallCount", mCurrentName1.replace("厅", ""));// 厅
		data.put("kitchenCount", mCurrentName2.replace("厨", ""));// 厨
		data.put("toiletCount", mCurrentName3.replace("卫", ""));// 卫
		data.put("balconyCount", mCurrentName4.replace("阳台", ""));// 阳台
		data.put("otherAreasCount", mCurrentName5.replace("其他", ""));// 其他
		data.put("remark", inputContact.getText().toString());// 备注
		// Join the remote paths with the host removed. For example, host + /a.jpg and host +
		// /b.jpg give /a.jpg,/b.jpg, and an upload answer /c.jpg makes it /a.jpg,/b.jpg,/c.jpg.
		String path = "";
		for (int i = 0; i < mSelectView.getResults().size(); i++) {
			if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
				if (path.equals("")) {
					path += mSelectView.getResults().get(i)
							.replace(Utils.getHost(), "");
				} else {
					path += ","
							+ mSelectView.getResults().get(i)
									.replace(Utils.getHost(), "");
				}
			}
		}
		if (t.equals("")) {
			data.put("file", Config.getFilePathList(path));// 文件或图片
		} else {
			data.put("file", Config.getFilePathList(path + "," + t));// 文件或图片
		}

		// With a reviewer required, the loading state and isSubmit are cleared, and the same
		// request goes through SelectNodeReviewerJsonManager with flow kind 5, still under order
		// 20872.
		if (isRangePerson == 1) {
			setLoadingDiaLog(false);
			isSubmit = false;
			SelectNodeReviewerJsonManager.getInstance()
					.SelectNodeReviewerInit(this, this.getLoadingDialog(),
							projectId, processId, 5)
					.getView(
							"/api/Proposed/AddOrUpdateProposed",
							mapParameter(put("With_array", data.toString())),
							20872);
		} else {
			_Volley()
					.ok_http_netCodeRequest_POST_JSON(
							"/api/Proposed/AddOrUpdateProposed",
							20872,
							mapParameter(put("With_array", data.toString())),
							this);
		}

		// Reset so that later saves post directly unless the server answers 801 again.
		isRangePerson = 0;
	}
	@Override
	public void onFailure(Object error, int order) {
		// Any failed request, whether load, upload or save, clears the submit guard so the user
		// can retry.
		isSubmit = false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(NewCreatedBudgetEditActivity.this,
				error);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int i;
		// The flow picker and the option pickers count only when they return result 293; any other
		// result leaves the current choice unchanged.
		if (requestCode == 291 && resultCode == 293) {
			processId = data.getIntExtra("processId", 0);
			checkProcess.setText(data.getStringExtra("name"));
		} else if (requestCode == 357
				&& resultCode == 293) {
			budgetTypeId = data.getStringExtra("id");
			getTextView(R.id.budget_type_tx).setText(data.getStringExtra("name"));
		} else if (requestCode == 358
				&& resultCode == 293) {
			pricingId = data.getStringExtra("id");
			getTextView(R.id.pricing_name_et).setText(data.getStringExtra("name"));
		} else if (requestCode == 359
				&& resultCode == 293) {
			templateId = data.getStringExtra("id");
			getTextView(R.id.budget_template_et).setText(
					data.getStringExtra("name"));
		} else if (requestCode == 360
				&& resultCode == 293) {
			quotationFeeId = data.getStringExtra("id");
			getTextView(R.id.quotation_fee_et).setText(
					data.getStringExtra("name"));
		} else if (requestCode == 361
				&& resultCode == 293) {
			costFeeId = data.getStringExtra("id");
			getTextView(R.id.cost_fee_et).setText(data.getStringExtra("name"));
		} else if (requestCode == 368
				&& resultCode == 293) {
			awardingFeeId = data.getStringExtra("id");
			getTextView(R.id.awarding_fee_et).setText(data.getStringExtra("name"));
		}
		else if(requestCode == 732){
			if (resultCode == RESULT_OK) {
				ArrayList<String> urls = data
						.getStringArrayListExtra("selector_results");
				ArrayList<String> url = new ArrayList<String>();
				for (int j = 0; j < gallPics.size(); j++) {
					url.add(gallPics.get(j));
				}

				for (int j = 0; j < urls.size(); j++) {
					url.add(urls.get(j));
				}
				mSelectView.setResults(url);
			}
		}
		else if (requestCode == 1 && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data
					.getSerializableExtra("sendSelectedFiles");
			Iterator<FileInfo> it = selectedFiles.iterator();
			ArrayList<String> uris = new ArrayList<String>();
			for (i = 0; i < mSelectView.getResults().size(); i++) {
				uris.add(mSelectView.getResults().get(i));
			}
	
			while (it.hasNext()) {
				FileInfo next = it.next();
				Uri validUri = Uri.parse("file://" + next.getFilePath());
				String data1 = AboutUsActivity.getPath(this, validUri);
				uris.add(data1);
			}
	
			mSelectView.setResults(uris);
		}
	}
	@Override
	protected void onIntentClick(View view) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear the stored reviewer node id when the screen closes, so that a value from an 801
		// answer does not carry over.
		SharePreferencesUtils.setBasePreferencesInteger(
				NewCreatedBudgetEditActivity.this, "rangePersonnodeId", 0);
	}
}
