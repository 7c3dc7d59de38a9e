/*
 * Builds a form for recording a standard follow-up. It fetches a template of groups, items and
 * custom fields. Through the nested adapters and picker screens, the user sets results, remarks,
 * attachments and custom values, then validates and submits. Submission runs in stages:
 * onIntentClick validates, submitUpload and postPic upload attachments one item at a time through
 * a cursor that onSuccess advances, and submit posts the collected data. followDetailList is the
 * shared model; it is re-read from the adapter before edits, and _GetViewContent copies values
 * from on-screen views back into it. Results from picker screens arrive in onActivityResult, keyed
 * by request and result codes.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新建标准跟进
 */

public class AddFollowNewsActivity extends BaseActivity implements View.OnClickListener{
	public final String TAG="AddFollowActivity";
	/**
	 * Ids from the launching Intent, each 0 when absent; cspid and typeid go into both the
	 * template URL and the submit URL.
	 */
	private int projectId;
	private int cspid;
	private int typeid;
	private int isNodeStart;//是否更改进度类型  0：否  1：是
	private RecyclerView recyv;
	private AddFollowAdapter addFollowAdapter;
	private View clickView;
	/**
	 * Template groups, each holding its items; reassigned from addFollowAdapter.getList() before
	 * validation and before most result handling.
	 */
	private List<FollowDetails> followDetailList = new ArrayList<>();
	/**
	 * Item list saved by clickGroupView for the person and project pickers, together with
	 * chosePosition and pickId, so onActivityResult can find the Process to fill when the picker
	 * returns.
	 */
	private List<FollowDetailInfo> choseList =new ArrayList<>();
	/**
	 * Upload cursor made of the group index and the item index whose attachments are being
	 * uploaded; onSuccess advances it and resets both to 0 before submit.
	 */
	private int postPic=0;
	private int postPicItem=0;
	/**
	 * Value returned by UploadPicsUtils.getIsWifi in submitUpload; 1 starts the upload chain, and
	 * 2 submits without uploading.
	 */
	private int isUploadValue;
	private LinearLayout mNoCustomerconfirmUp;
	private View mNoCustomerconfirmView;
	//是否仅内部人员可见  0:否  1:是
	private LinearLayout mNoCustomerVisibleUp;
	private View mNoCustomerVisibleView;
	///是否需要信息共享至客户  0否  1是
	private int isconfirm;
	///仅内部可见  0否 1是
	private int noCustomerVisual;
	/**
	 * Selected copy recipients, passed back to PersonSelectorActivity as the preselection;
	 * joinusers holds their id string, sent as shairuser.
	 */
	private ArrayList<Plan> isPlans= new ArrayList<>();
	private int pickId ;
	private int chosePosition;
	private LinearLayout line_standard_view;
	private int isOnlyNbSee;		//是否仅内部可见
	private String joinusers="";

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_add_flollows);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity list, then reads the launch extras before
		// initViews, which depends on isOnlyNbSee.
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		cspid = getIntent().getIntExtra("cspid", 0);
		typeid = getIntent().getIntExtra("typeid", 0);
		isOnlyNbSee=getIntent().getIntExtra("isOnlyNbSee", 0);
		isNodeStart=getIntent().getIntExtra("isNodeStart", 0);
		initViews();
		// Sets the ProjectModule preference to 9273 while this screen exists; onDestroy sets it
		// back to 0.
		try {
			SharePreferencesUtils.setBasePreferencesInteger(AddFollowNewsActivity.this,
					"ProjectModule", 9273);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Template load; its reply comes back to onSuccess with code 732.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid="
				+ cspid + "&typeid=" + typeid, 732, this);
	}

	private void initViews() {
		// Text of the title-bar action; a tap on it arrives in onIntentClick.
		setOperationContent("提交");

		mNoCustomerconfirmUp = findViewById(R.id.no_customer_confirm_up);
		mNoCustomerconfirmUp.setOnClickListener(this);
		mNoCustomerVisibleUp = findViewById(R.id.no_customer_visible_up);
		mNoCustomerVisibleUp.setOnClickListener(this);
		// This local value shadows the isconfirm field. It only hides the share-to-client row when
		// 0; the field itself starts at 0 either way.
		int isconfirm = getIntent().getIntExtra("isConfirm",0);
		if (isconfirm == 0) {
			mNoCustomerconfirmUp.setVisibility(View.GONE);
		}
		mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
		mNoCustomerVisibleView = findViewById(R.id.no_customer_visible_view);
		// When the launcher asks for internal-only, the flag and its checkbox start selected;
		// onClick can still toggle the row.
		if (isOnlyNbSee == 1) {
			noCustomerVisual = 1;
			mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
		}
		line_standard_view=findViewById(R.id.line_standard_view);
		// 添加抄送人
		findViewById(R.id.copy_personnel_linear).setOnClickListener(this);

		recyv = (RecyclerView) findViewById(R.id.recyv);
		addFollowAdapter = new AddFollowAdapter(this,followDetailList,projectId);
		recyv.setLayoutManager(new MyLayouManager(this,LinearLayoutManager.VERTICAL,false));
		recyv.setAdapter(addFollowAdapter);
	}

	/**
	 * Vertical layout manager that reports it cannot scroll vertically, so the outer list never
	 * scrolls on its own.
	 */
	private class MyLayouManager extends LinearLayoutManager{
		public MyLayouManager(Context context, int i, boolean b) {
			super(context, i, b);
		}

		@Override
		public boolean canScrollVertically() {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			SharePreferencesUtils.setBasePreferencesInteger(AddFollowNewsActivity.this,
					"ProjectModule", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String strings,int what) {
		// Upload reply: the returned string is saved as stringsPath of the item at the cursor.
		if(what == 20840){
			// When isUploadValue is 0 and UploadPicsUtils.getIsUploadValue() returns 2, the cursor
			// is reset and submission goes ahead directly.
			if (isUploadValue==0 && UploadPicsUtils.getIsUploadValue()==2) {
				setLoadingDiaLog(false);
				postPic=0;
				postPicItem=0;
				submit();
				return;
			}
			Log.e(TAG, "onSuccess: " + strings);
			FollowDetailInfo infos = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
			infos.stringsPath = strings;
			followDetailList.get(postPic).followDetailInfoList.set(postPicItem, infos);
			// Advances to the next item, then to the first item of the next group. With groups of
			// 2 and 1 items, the cursor moves (0,0), (0,1), (1,0), then submits. Every later item
			// is visited, and an item with no attachments still gets an upload call with an empty
			// list.
			postPicItem++;
			if (postPicItem < followDetailList.get(postPic).followDetailInfoList.size()) {
				postPic(postPic, postPicItem);
			} else {
				if (postPic < followDetailList.size() - 1) {
					postPic++;
					postPicItem = 0;
					postPic(postPic, postPicItem);
				} else {
					// Last item done: the cursor is reset so a later submission starts from the
					// first group.
					setLoadingDiaLog(false);
					postPic=0;
					postPicItem=0;

					setLoadingContent("数据提交中");
					submit();
				}
			}
		}else{
			setLoadingDiaLog(false);
			JSONObject json = Utils.jsonIsTrue(strings);
			if (what == 732) {
				//获取模版
				if (json.getIntValue("status") != 200) {
					DialogBox.alertFins(AddFollowNewsActivity.this,json.getString("msg"));
					return;
				}
				// Rebuilds the whole tree: rows become groups, chilRows become their items, and
				// imageRows become each item's template pictures.
				followDetailList.clear();
				JSONObject jsonObject = json.getJSONObject("data");
				JSONArray rowsObj = jsonObject.getJSONArray("rows");
				if (rowsObj != null) {
					for (int i = 0; i < rowsObj.size(); i++) {
						JSONObject object = rowsObj.getJSONObject(i);
						FollowDetails followDetails = new FollowDetails();
						followDetails.id = object.getIntValue("id");
						followDetails.title = object.getString("title");
						followDetails.followDetailInfoList = new ArrayList<>();
						JSONArray chilRows = object.getJSONArray("chilRows");
						if (chilRows != null) {
							for (int j = 0; j < chilRows.size(); j++) {
								JSONObject object2 = chilRows.getJSONObject(j);
								JSONArray imageRows = object2.getJSONArray("imageRows");
								// imageRows is read twice: once for plain URLs in picList and once
								// for PicsItems carrying panorama data.
								ArrayList<String> picList = new ArrayList<>();
								for (int k = 0; k < imageRows.size(); k++) {
									JSONObject object1 = imageRows.getJSONObject(k);
									picList.add(Utils.getImageFileUrl(object1.getString("path")));
								}
								FollowDetailInfo info = new FollowDetailInfo();
								for (int k = 0; k < imageRows.size(); k++) {
									JSONObject object1 = imageRows.getJSONObject(k);
									PicsItems picsItems = new PicsItems();
									// A non-empty isVR string marks the picture as a panorama.
									picsItems.isPanorama = !TextUtils.isEmpty(object1.getString("isVR")) ? 1 : 0;
									picsItems.panoramaStr = object1.getString("isVR");
									picsItems.shareTitle = object1.getString("title");
									picsItems.setImg_url(Utils.getImageFileUrl(object1.getString("path")));
									picsItems.setTitle(object1.getString("title"));
									info.pics.add(picsItems);
								}
								info.id = object2.getIntValue("id");
								info.cspId = cspid;
								info.projectId = projectId;
								// These four settings come from the top-level data object, so
								// every item gets the same values.
								info.actureIsNull = jsonObject.getIntValue("actureIsNull");//实际值是否必填
								info.remarkIsNull = jsonObject.getIntValue("remarkIsNull");//备注是否必填
								info.actualValueHint =jsonObject.getString("acturePlaceholder");//实际值输入框提示内容
								info.remarkHint =jsonObject.getString("remarkPlaceholder");//备注输入框提示内容
								info.title = object2.getString("title");
								info.remark = object2.getString("remark");
								info.mustFile = object2.getIntValue("mustFile");//是否必须上传附件
								// Joins trackArray entries with spaces removed, each followed by a
								// space and separated by newlines; entries "a b" and "c" give "ab
								// " then a newline then "c ".
								info.tracking = "";
								JSONArray trac = JSON.parseArray(object2.getString("trackArray"));
								for (int k = 0; k < trac.size(); k++) {
									if (k == 0) {
										info.tracking = info.tracking + trac.getString(k).replace(" ", "") + " ";
									} else {
										info.tracking = info.tracking + "\n" + trac.getString(k).replace(" ", "") + " ";
									}
								}
								// result is copied to checkStatus. Later validation treats -1 as
								// nothing chosen and 0 as needing a remark; 2 skips required
								// custom fields and attachments.
								info.checkStatus = (object2.getIntValue("result"));
								// A missing value becomes "".
								info.reality = object2.getString("actureValue") == null ? "" : object2.getString("actureValue");
								info.picList = picList;
								info.mProcess = new ArrayList<>();
								JSONArray array = JSON.parseArray(object2.getString("customLableRows"));
								if(array != null) {
									for (int k = 0; k < array.size(); k++) {
										JSONObject mobj = JSON.parseObject(array.get(k).toString());
										Process process = new Process();
										process.id = mobj.getIntValue("id");
										process.name = mobj.getString("name");
										process.type = mobj.getIntValue("type");
										process.checkNull = mobj.getIntValue("checkNull");
										process.typeStr = mobj.getString("typeStr");
										process.choiseId = "";
										process.contentStr = "";
										// Each control gets its own generated id. The same id is
										// used as the view id in findViewById and matched in
										// onClick and onActivityResult.
										process.controlId = View.generateViewId();
										// Offset by the group index i, so labelId 7 in group 2
										// gives 30041. onClick acts only when a tapped view's id
										// equals this value, and _GetViewContent looks up each
										// field's container by it.
										process.labelId = mobj.getIntValue("labelId") + i + 30032;
										ArrayList<Process.Children> dayList = new ArrayList<>();
										// children are the options for choice controls;
										// clickGroupView builds its dialogs from them.
										JSONArray daydate = JSON.parseArray(mobj.getString("children"));
										if (daydate != null) {
											for (int m = 0; m < daydate.size(); m++) {
												JSONObject mobj1 = JSON.parseObject(daydate.get(m).toString());
												Process.Children children = new Process.Children();
												children.chilId = (mobj1.getIntValue("chilId"));
												children.type = (mobj1.getIntValue("leaveUnit"));
												children.dayconvert = (mobj1.getString("dateConvert"));
												children.calctype = (mobj1.getString("calcType"));
												children.chilName = (mobj1.getString("chilName"));
												dayList.add(children);
											}
										}
										process.children = dayList;
										info.mProcess.add(process);
									}
								}
								followDetails.followDetailInfoList.add(info);
							}
						}
						followDetailList.add(followDetails);
					}
				}
				addFollowAdapter.notifyDataSetChanged();
			} else if (what == 20872) {
				// Submit reply: each returned row names a template item (tempId) and an addUrl,
				// and that item's attachments are handed to UploadPicsUtils.setImageTerm with the
				// addUrl.
				if (json.getIntValue("status") == 200) {
					try {
						//上传图片
						JSONArray rows = json.getJSONArray("rows");
						if (rows != null) {
							for (int i = 0; i < rows.size(); i++) {
								JSONObject object = rows.getJSONObject(i);
								for (int j = 0; j < followDetailList.size(); j++) {
									for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
										if (object.getIntValue("tempId") == followDetailList.get(j).followDetailInfoList.get(k).id) {
											ArrayList<String> list = new ArrayList<>();
											List<String> l = followDetailList.get(j).followDetailInfoList.get(k).addPicList;
											for (int l1 = 0; l1 < l.size(); l1++) {
												list.add(l.get(l1));
											}
											if (list.size() > 0) {
												UploadPicsUtils.setImageTerm(AddFollowNewsActivity.this, list,
														object.getString("addUrl"), "标准跟进",object.getString("name"));
											}
											// Stops at the first matching item within a group;
											// other groups are still searched.
											break;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after any 200 reply, even if attachment handling threw, and tells the
					// detail screens to refresh.
					BRConstants.sendBroadcastActivity(AddFollowNewsActivity.this, new String[]{
							"SinglePlanOrNodeDetailsActivity", "project_node_follow_refresh"}, true);
					DialogBox.alertFins(AddFollowNewsActivity.this, json.getString("msg"));
				} else {
					ToastUtils.showShortToast(AddFollowNewsActivity.this, json.getString("msg"));
				}
			}
		}
	}


	private void submit() {
		// Default endpoint; app pack type 13 uses a different handler with the same cspid and
		// typeid.
		String url = "/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv3&cspid=" +
				cspid + "&typeid=" + typeid;
		if (ProjectDisUtils.getAppPackType() == 13 ){
			url = String.format( "/haier/work_site.ashx?action=addcspremarknew&cspid=%s&typeid=%s", cspid ,typeid);
		}
		Map<String, String> params = new HashMap<>();
		// Builds the mark parameter: for each item id|checkStatus|explainStr|stringsPath|actual
		// value, items joined by ^, with an empty actual value sent as 0. Take ids 5 and 6 with
		// statuses 1 and 2, remarks "ok" and "x", paths "a" and "b", and no actual values: the
		// result is 5|1|ok|a|0^6|2|x|b|0.
		String str = "";
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
				FollowDetailInfo _info = followDetailList.get(j).followDetailInfoList.get(k);
				// An unchosen result stops the whole submit with an alert, and no request is sent.
				if (_info.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
				if (str.equals("")) {
					str = _info.id + "|" + _info.checkStatus + "|" + _info.explainStr + "|" + _info.stringsPath + "|"
							+ (_info.reality.equals("") ? 0 : _info.reality);
				} else {
					str += "^" + _info.id + "|" + _info.checkStatus + "|" + _info.explainStr + "|" + _info.stringsPath
							+ "|" + (_info.reality.equals("") ? 0 : _info.reality);
				}
			}
		}
		Log.e(TAG, "onIntentClick: " + str);
		params.put("mark", str);
		params.put("isconfirm",""+isconfirm);
		params.put("noCustomerVisual",""+noCustomerVisual);
		// Builds datajson, one object per item in the same order, with the same values plus
		// panorama and custom-field arrays.
		JSONArray array = new JSONArray();
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
				FollowDetailInfo _info = followDetailList.get(j).followDetailInfoList.get(k);
				if (_info.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}

				JSONObject object = new JSONObject();
				object.put("id", _info.id);
				object.put("isHG", _info.checkStatus);
				object.put("actureValue", _info.reality.equals("") ? 0 : _info.reality);
				object.put("remark", _info.explainStr);
				object.put("imagepath", _info.stringsPath);

				JSONArray array2 = new JSONArray();
				try {
					// Panorama entries are the strings built in onActivityResult for request 4691,
					// split on the |p|a|n|o|r|a| separator into marker, thumbnail, VR path and
					// title. Only entries that pass Utils.mIncluteDomainUrl and split into exactly
					// four parts are sent, with _thum removed from the image path and the VR path
					// Base64-encoded.
					for (int k1 = 0; k1 < _info.addPicList.size(); k1++) {
						if (Utils.mIncluteDomainUrl(_info.addPicList.get(k1))) {
							String[] parts = _info.addPicList.get(k1).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
							if (parts.length == 4) {
								JSONObject ob2 = new JSONObject();
								ob2.put("ImgPath",Utils.getImageFileUrl(parts[1].replace("_thum", "")));
								ob2.put("VrPath", Base64.encodeToString(parts[2].getBytes(),0));
								ob2.put("Title", parts[3]);
								array2.add(ob2);
							}
						}
					}
					object.put("vrenccode", array2);
				} catch (Exception e){
					e.printStackTrace();
				}

				// Custom fields: customLableItemInfo gets the picked id for types 3, 5 and 11, and
				// 0 when it is empty or for any other type. remark holds choiseId for types 4 and
				// 6, and the typed text otherwise.
				array2 = new JSONArray();
				try {
					for (int k1 = 0; k1 < followDetailList.get(j).followDetailInfoList.get(k).mProcess.size(); k1++) {
						Process p = followDetailList.get(j).followDetailInfoList.get(k).mProcess.get(k1);
						JSONObject ob2 = new JSONObject();
						ob2.put("number", 14);
						ob2.put("customLableInfo", p.id);
						if (p.type == 3 || p.type == 5 || p.type == 11) {
							ob2.put("customLableItemInfo", TextUtils.isEmpty(p.choiseId) ? 0 : p.choiseId);
						} else {
							ob2.put("customLableItemInfo", 0);
						}
						ob2.put("type", p.type);
						ob2.put("title", p.name);
						if (p.type == 4 || p.type == 6) {
							ob2.put("remark", p.choiseId);
						} else {
							ob2.put("remark", p.contentStr);
						}
						array2.add(ob2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				object.put("custom", array2);
				array.add(object);
			}
		}
		// Sends both forms plus the copy recipients; the reply returns with code 20872.
		params.put("datajson", array.toJSONString());
		params.put("shairuser", joinusers);
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST(url, 20872, params, this);
	}

	@Override
	public void onFailure(Object strings,int what) {
		// Any failed request closes the loading dialog and passes the failure to
		// Config.setRequestFailure.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,strings);
	}

	@Override
	protected String setTitleString() {
		return "新增跟进";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Takes the adapter's current list, then checks items in order and stops at the first
		// problem. The problems are: no result, a required actual value missing, a result of 0
		// with no remark, or no attachments where mustFile is 1 and the result is not 2.
		followDetailList = addFollowAdapter.getList();
		for (int i = 0; i < followDetailList.size() ; i++){
			for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++){
				FollowDetailInfo info = followDetailList.get(i).followDetailInfoList.get(j);
				if(info.checkStatus==-1){
					DialogBox.alert(AddFollowNewsActivity.this, "请选择是否合格");
					return;
				}if(info.actureIsNull==1 && TextUtils.isEmpty(info.reality)){//实际值是否必填  1:必填
					DialogBox.alert(AddFollowNewsActivity.this, "请输入" + info.actualValueHint);
					return;
				}if(info.checkStatus==0 && TextUtils.isEmpty(info.explainStr)){
					// The 请输入 prefix is removed from the hint before a fresh 请输入 is put in front,
					// so the prefix is not doubled.
					DialogBox.alert(AddFollowNewsActivity.this, "请输入" + info.remarkHint.replace("请输入",""));
					return;
				}if (info.checkStatus!=2) {
					if (info.mustFile == 1) {
						if (info.addPicList.size() == 0) {
							DialogBox.alert(AddFollowNewsActivity.this, info.title + "标准跟进必须上传附件");
							return;

						}
					}
				}
			}
		}
		// Copies custom field values from the views into the model; true means a required custom
		// field is empty.
		if(_GetViewContent()){
			ToastUtils.showShortCenterToast(this,"必填项不能为空");
			return;
		}
		// With isNodeStart 1, the user is asked whether to also start the schedule. Yes fires the
		// start request (code 20) and begins the upload without waiting for it; No only uploads.
		if(isNodeStart==1){
			new AlertDialog(this).builder().setTitle(
					"[" + getResources().getString(R.string.activity_name) + "]")
					.setMsg("是否同时将进度启动为开工？").setCancelable(false)
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id="+cspid+"&type=0", 20, AddFollowNewsActivity.this);
							submitUpload();
						}
					}).setNegativeButton("否", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitUpload();
				}
			}).show();
		}else {
			submitUpload();
		}

	}

	private void submitUpload() {
		// Finds the first item, in group then item order, that has attachments, and points the
		// cursor at it; pPath then holds only that item's paths.
		setLoadingDiaLog(true);
		setLoadingContent("上传图片中");
		ArrayList<String> pPath = new ArrayList<>();
		boolean ad = false;
		for(int i=0; i<followDetailList.size(); i++){
			for(int j=0; j<followDetailList.get(i).followDetailInfoList.size(); j++){
				List<String> addPicList =followDetailList.get(i).followDetailInfoList.get(j).addPicList;
				for(int k=0; k<addPicList.size(); k++){
					pPath.add(addPicList.get(k));
				}
				if(pPath.size() > 0){
					postPic = i;
					postPicItem = j;
					ad = true;
					break;
				}
			}
			if(ad){
				break;
			}
		}
		// UploadPicsUtils.getIsWifi decides from those paths: 1 uploads starting at the cursor, 2
		// submits straight away, and any other value starts neither.
		isUploadValue=UploadPicsUtils.getIsWifi(this, pPath);
		if(isUploadValue ==1 ){
			postPic(postPic, postPicItem);
		}else if(isUploadValue ==2){
			setLoadingDiaLog(false);
			submit();
		}
	}


	/**
	 * 异步上传图片
	 * */
	private void postPic(int position, int positionItem) {
		// Uploads all attachments of one item as a single request, whose reply returns to
		// onSuccess as code 20840. The size checks guard only an empty group list or a group
		// without items.
		ArrayList<String> peoplePath = new ArrayList<>();
		if (followDetailList.size() > 0 && followDetailList.get(position).followDetailInfoList.size() > 0) {
			List<String> addPicList = followDetailList.get(position).followDetailInfoList.get(positionItem).addPicList;
			for (int k = 0; k < addPicList.size(); k++) {
				peoplePath.add(addPicList.get(k));
			}
		}
		_Volley().volleyUpload(peoplePath, 20840, this);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File picker result: paths from the returned FileInfo set are appended to the attachments
		// of the item that the adapter reports as current.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
			Iterator<FileInfo> iterator = selectedFiles.iterator();
			ArrayList<String> list = new ArrayList<>();
			for (int j = 0; j < followDetailInfo.addPicList.size(); j++) {
				list.add(followDetailInfo.addPicList.get(j));
			}
			while (iterator.hasNext()) {
				FileInfo fileInfo = iterator.next();
				Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
				list.add(AboutUsActivity.getPath(this, uri));
			}
			followDetailInfo.addPicList = list;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
			return;
		}
		// Any other request returning RESULT_OK is treated as an image selector, and
		// selector_results replaces the current item's attachments instead of adding to them.
		if (resultCode == Activity.RESULT_OK) {
			ArrayList<String> list = data.getStringArrayListExtra("selector_results");
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			try{
				followDetailList = addFollowAdapter.getList();
				FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
				followDetailInfo.addPicList = list;
				followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
				addFollowAdapter.notifyItemChanged(position, 100);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if (resultCode == 5411){
			ArrayList<Integer> resultIdList =data.getIntegerArrayListExtra("resultIdList");
			ArrayList<ArrayList<String>> resultPathList = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
			followDetailList = addFollowAdapter.getList();
			for (int i = 0;i<resultIdList.size(); i++){
				for(int j = 0; j < followDetailList.size(); j++) {
					for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
						FollowDetailInfo info = followDetailList.get(j).followDetailInfoList.get(k);
						if(resultIdList.get(i).intValue() == followDetailList.get(j).followDetailInfoList.get(k).id){
							info.addPicList = resultPathList.get(i);
							followDetailList.get(j).followDetailInfoList.set(k, info);
							break;
						}
					}
				}
			}
			addFollowAdapter.notifyDataSetChanged();
		}else if (requestCode == 4691 && resultCode == 5682) {	//全景图片参数
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			ArrayList<String> list = new ArrayList<>();
			for (int j = 0; j < followDetailInfo.addPicList.size(); j++) {
				list.add(followDetailInfo.addPicList.get(j));
			}
			list.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath")
					+ "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath")
					+ "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
			followDetailInfo.addPicList = list;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
		}else if (requestCode == 10001 && resultCode == 256) {
			ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
			isPlans.clear();
			isPlans.addAll(plans);
			joinusers = data.getStringExtra("partyId");
			try {
				TextView textView = (TextView) findViewById(R.id.copy_personnel);
				textView.setText(data.getStringExtra("partyName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Text picked under request 291 is appended to the current item's remark.
			if (requestCode == 291 && resultCode == 293){
				int position = addFollowAdapter.getPosition();
				int positionItem = addFollowAdapter.getCurrentPosition();
				followDetailList = addFollowAdapter.getList();
				FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
				followDetailInfo.explainStr =followDetailInfo.explainStr+ data.getStringExtra("name");
				followDetailList.get(position).followDetailInfoList.set(positionItem,followDetailInfo);
				addFollowAdapter.notifyItemChanged(position);
			}
		}
		// Person and project pickers are handled apart from the chain above. The Process in
		// choseList at chosePosition whose controlId equals pickId gets the returned id and name,
		// and the adapter stored on the tapped view refreshes that row.
		if (requestCode == 1000 && resultCode == 10001) {
			for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
					Process process =choseList.get(chosePosition).mProcess.get(i);
					process.choiseId = data.getStringExtra("addId");
					process.contentStr = data.getStringExtra("addName");
					choseList.get(chosePosition).mProcess.set(i, process);
					try{
						if(clickView != null){
							AddFollowItemAdapter addAdapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
							addAdapter.notifyItemChanged(chosePosition);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				}
			}
		} else if (requestCode == 14424 && resultCode == 5414){
			// The project id is stored in choiseId as a string, and is 0 if the extra is missing.
			int camid = data.getIntExtra("projectId", 0);
			for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
					Process process =choseList.get(chosePosition).mProcess.get(i);
					process.choiseId = camid+"";
					process.contentStr = data.getStringExtra("projectName");
					choseList.get(chosePosition).mProcess.set(i, process);
					try{
						if(clickView != null){
							AddFollowItemAdapter addAdapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
							addAdapter.notifyItemChanged(chosePosition);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Custom controls carry their Process in tag_first, the item adapter in tag_second and the
		// row position in tag_tenth; a tap counts only when the view's id equals the Process's
		// labelId.
		if(v.getTag(R.id.tag_first) != null){
			clickView = v;
			Process process = (Process) v.getTag(R.id.tag_first);
			if(process != null && v.getId() == process.labelId){
				clickGroupView(process.type,process,(AddFollowItemAdapter) v.getTag(R.id.tag_second),(int)v.getTag(R.id.tag_tenth));
			}
		}else if (v.getId() == R.id.copy_personnel_linear) {
			// Opens the person selector with the current recipients; the result returns with
			// request 10001 and result 256.
			startActivityForResult(new Intent(this, PersonSelectorActivity.class)
					.putExtra("projectId", projectId).putExtra("type", 7)
					.putExtra("noCheckTab", 1).putExtra("isCopy", 2)
					.putExtra("fromType", 4)
					.putExtra("isMultiple", true)
					.putExtra("noCheckGYS", 0)
					.putExtra("isCopyUser", 0)
					.putExtra("isCopy", 1)
					.putExtra("mSelectedList", isPlans), 10001);
		}else if (v.getId() == R.id.no_customer_confirm_up){
			// Toggles between 0 and 1, mirrored in the checkbox image; submit sends the value as
			// isconfirm.
			if (isconfirm == 0) {
				isconfirm = 1;
				mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
			} else {
				isconfirm = 0;
				mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
			}
		}else if (v.getId() == R.id.no_customer_visible_up){
			if (noCustomerVisual == 0) {
				noCustomerVisual = 1;
				mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
			} else {
				noCustomerVisual = 0;
				mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
			}
		}
	}


	/**
	 * Opens the editor for a custom control by type. Types 3 and 5 get a single-choice dialog, 4 a
	 * multiple-choice one and 8 a date and time dialog, each through FollowNewControlGroupUtils on
	 * the Process found by controlId across all groups. Type 6 opens AddCopyActivity and 11 opens
	 * ChoseProjectActivity, after the picker state is saved for onActivityResult.
	 */
	private void clickGroupView(int type,Process process, AddFollowItemAdapter adapter,int pistion) {
		// Copies what is typed in the visible fields into each Process before any dialog or picker
		// opens.
		_GetViewContent();
		if(type== 3){
			for (int i = 0; i < followDetailList.size(); i++) {//大项
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if(process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId){
							String[] item = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] id = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] bool = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							for(int r = 0;r < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); r++){
								item[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilName;
								id[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilId;
								bool[r] = false;
							}
							FollowNewControlGroupUtils.showSingleChoiceDialog(this, item,id,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,pistion);
							return;
						}
					}
				}
			}
		}else if(type==4){//多选框
			for (int i = 0; i < followDetailList.size(); i++) {//大项
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if(process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId){
							String[] item = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] id2 = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] bool = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							// With choiseId "3,12", child 12 is preselected and child 2 is not,
							// since ",3,12," holds ",12," but not ",2,".
							for(int r = 0;r < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); r++){
								item[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilName;
								id2[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilId;
								// Preselection matches whole ids within the stored comma list.
								if(("," + process.choiseId + ",").contains(","+id2[r]+",")){
									bool[r] = true;
								}else{
									bool[r] = false;
								}
							}
							FollowNewControlGroupUtils.showMultiselectDialog(this, item,bool,id2,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,pistion);
							return;
						}
					}
				}
			}
		}else if(type==5){
			for (int i = 0; i < followDetailList.size(); i++) {//大项
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if(process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId){
							String[] item = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] id2 = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] bool = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							for(int r = 0;r < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); r++){
								item[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilName;
								id2[r] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(r).chilId;
								bool[r] = false;
							}
							FollowNewControlGroupUtils.showSingleChoiceDialog(this, item,id2,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,pistion);
							return;
						}
					}
				}
			}
		}else if(type == 6){//人员
			pickId = process.controlId;
			chosePosition = pistion;
			choseList = adapter.getList();
			Intent intent = new Intent(this, AddCopyActivity.class);
			Bundle bundle = new Bundle();
			// num is 1 when nothing is chosen yet and 3 otherwise. The current name is read from
			// the view whose id is the control id, and is empty if no such view is found.
			if(TextUtils.isEmpty(process.choiseId)){
				bundle.putInt("num", 1);
			}else{
				bundle.putInt("num", 3);
			}
			bundle.putString("addAvtar", "");
			bundle.putString("addId", process.choiseId==null ? "" : process.choiseId);
			TextView textView = (TextView) findViewById(pickId);
			bundle.putString("addName", textView!=null ? textView.getText().toString() : "");
			intent.putExtra("data", bundle);
			intent.putExtra("istitle", 1);
			startActivityForResult(intent, 1000);
		}else if(type==8){
			for (int i = 0; i < followDetailList.size(); i++) {//大项
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if(process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId){
							FollowNewControlGroupUtils.showDataTimeDialog(this,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,pistion);
							return;
						}
					}
				}
			}
		}else if(type == 11){//关联项目
			pickId = process.controlId;
			chosePosition = pistion;
			choseList = adapter.getList();
			Intent intent = new Intent(this,ChoseProjectActivity.class);
			intent.putExtra("isSign",1);
			startActivityForResult(intent, 14424);
		}
	}

	/**
	 * Walks the rows, taking group i as child i of recyv and reading the item list inside it. Text
	 * inputs (types 1, 9 and 2) and text views (6, 7 and 8) are copied into each Process, looked
	 * up by labelId then controlId. A group is read only when its inner list shows as many
	 * children as it has items. For types 3 to 5, a required empty choice sets the flag and skips
	 * the read; otherwise they fall through to the text-view read. Required checks are skipped
	 * when checkStatus is 2, and the outer loop stops once the flag is true.
	 */
	private boolean _GetViewContent() {
		boolean flag = false;
		for (int i = 0; i < followDetailList.size() && !flag; i++) {
			LinearLayout parent = (LinearLayout) recyv.getChildAt(i);
			LinearLayout layout = (LinearLayout) parent.getChildAt(0);
			RelativeLayout byv= (RelativeLayout) layout.getChildAt(1);
			RecyclerView recyvChility = byv.findViewById(R.id.recyv);
			for (int j = 0; j < recyvChility.getChildCount(); j++) {
				if(followDetailList.get(i).followDetailInfoList.size()==recyvChility.getChildCount()){
					LinearLayout byvche = (LinearLayout) recyvChility.getChildAt(j);
					LinearLayout pocessl = (LinearLayout) byvche.findViewById(R.id.process_lienar);

				FollowDetailInfo followDetailInfo = followDetailList.get(i).followDetailInfoList.get(j);
				for (int k = 0; k < followDetailInfo.mProcess.size(); k++) {
					Process process = followDetailInfo.mProcess.get(k);
					switch (process.type) {
						case 1:
						case 9:
							RelativeLayout contorl = (RelativeLayout) pocessl.findViewById(process.labelId);
							if(contorl == null) break;
							EditText editText = (EditText) contorl.findViewById(process.controlId);
							if(editText == null) break;
							process.contentStr = editText.getText().toString();
							if (followDetailInfo.checkStatus != 2) {//非正常
								if (process.checkNull == 1) {//必填
									if (TextUtils.isEmpty(process.contentStr)) {
										flag = true;
									}
								}
							}
							break;
						case 2:
							LinearLayout controll = (LinearLayout) pocessl.findViewById(process.labelId);
							if(controll == null) break;
							EditText veditText = (EditText) controll.findViewById(process.controlId);
							if(veditText == null) break;
							process.contentStr = veditText.getText().toString();
							if (followDetailInfo.checkStatus != 2) {//非正常
								if (process.checkNull == 1) {//必填
									if (TextUtils.isEmpty(process.contentStr)) {
										flag = true;
									}
								}
							}
							break;
						case 3:
						case 4:
						case 5:
							if (followDetailInfo.checkStatus != 2) {//非正常
								if (process.checkNull == 1) {//必填
									if (TextUtils.isEmpty(process.choiseId)) {
										flag = true;
										break;
									}
								}
							}
						case 6:
						case 7:
						case 8:
							RelativeLayout controlls = (RelativeLayout) pocessl.findViewById(process.labelId);
							if(controlls == null) break;
							TextView textView = (TextView) controlls.findViewById(process.controlId);
							if(textView == null) break;
							process.contentStr = textView.getText().toString();
							break;
					}
					followDetailInfo.mProcess.set(k, process);
				}
			}
			}
		}
    	return flag;
    }

}
