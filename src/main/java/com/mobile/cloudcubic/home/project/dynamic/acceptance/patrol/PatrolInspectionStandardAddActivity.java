/*
 * Loads an acceptance inspection template for one project, lets the user fill in each item,
 * uploads the item pictures and submits the results to the server. onCreate requests the template
 * with code 732, and onSuccess turns the reply into followDetailList, which the adapter and this
 * activity share. Clicking the add button validates every item and the required label controls,
 * then submitUpload and postPic upload each item's pictures one item at a time under code 20840.
 * After the last upload, submit posts the payload with code 20872, hands the local pictures to
 * UploadPicsUtils by returned tempId and closes. onActivityResult and clickGroupView fill pictures
 * and label values through dialogs and chooser activities.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter.PatrolInspectionStandardAddAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 新建巡检验收页面
 */
public class PatrolInspectionStandardAddActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Taken from the launching intent (0 when absent). Both go into the template GET, into every
	 * FollowDetailInfo built from the reply and into the submitted JSON.
	 */
	private int projectId;
	private int templateTypeId;
	public final String TAG = "AddFollowActivity";
	private RecyclerView recyv;
	private PatrolInspectionStandardAddAdapter addFollowAdapter;
	/**
	 * Template rows, each holding its items. The adapter gets this same list at construction, and
	 * several handlers reassign the field from adapter.getList() before reading it, so both work
	 * on the adapter's data.
	 */
	private List<FollowDetails> followDetailList = new ArrayList<>();
	/**
	 * Saved before a chooser activity is opened for a label control of type 6 or 11. It holds the
	 * inner adapter's list, the clicked view whose tag_second holds that adapter, the item
	 * position inside it and the label's controlId. onActivityResult needs all four to place the
	 * chosen value.
	 */
	private List<FollowDetailInfo> choseList = new ArrayList<>();
	private View clickView;
	private int chosePosition;
	private int pickId;
	/**
	 * Result of UploadPicsUtils.getIsWifi in submitUpload. The value 1 starts the picture uploads,
	 * 2 submits at once, and onSuccess checks for 0.
	 */
	private int isUploadValue;
	/**
	 * Upload cursor: the row index and the item index within that row whose pictures are being
	 * uploaded. onSuccess advances it after each reply and resets both to 0 before submitting.
	 */
	private int postPic = 0;
	private int postPicItem = 0;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_acceptance_patrol_add_standard_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		templateTypeId = getIntent().getIntExtra("templateTypeId", 0);
		setTitleContent(getIntent().getStringExtra("title"));
		initViews();
		findViewById(R.id.complement_added_follow_up).setOnClickListener(this);
        try {
            // Sets the "ProjectModule" preference while this screen is open; onDestroy puts it
            // back to 0.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule",9325);
        }catch (Exception e){
            e.printStackTrace();
        }
		setLoadingDiaLog(true);
		// The reply comes back to onSuccess with code 732 and rebuilds followDetailList.
		_Volley().ok_http_netCodeRequest_GET_JSON("/api/ConstructionAccept/GetTemplateItem?templateTypeId="+templateTypeId+"&projectId="+projectId,732,this);
	}

	private void initViews() {
		recyv = (RecyclerView)findViewById(R.id.recyv);

		// The adapter receives the same list instance that onSuccess later clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		addFollowAdapter = new PatrolInspectionStandardAddAdapter(this, followDetailList,projectId);
		recyv.setLayoutManager(new MyLayouManager(this, LinearLayoutManager.VERTICAL,false));
		recyv.setAdapter(addFollowAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule",0);
        }catch (Exception e){
            e.printStackTrace();
        }
	}
	
	@Override
	public void onSuccess(String resultContent, int requestCode) {
		// Code 20840 is the reply to one postPic upload for the item at the cursor; its text is
		// kept as that item's image path.
		if (requestCode==20840){
			// When getIsWifi gave 0 and UploadPicsUtils now reports 2, the cursor is reset and the
			// form is submitted without storing this reply.
			if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
				setLoadingDiaLog(false);
				postPic = 0;
				postPicItem = 0;
				submit();
				return;
			}
			Log.e(TAG, "onSuccess: "+resultContent );
			// The reply becomes the item's stringsPath, which submit sends as "imagepath".
			FollowDetailInfo followDetailInfo = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
			followDetailInfo.stringsPath = resultContent;
			followDetailList.get(postPic).followDetailInfoList.set(postPicItem,followDetailInfo);
			// Advances to the next item in the row, else to the first item of the next row, else
			// submits. Example with rows of 2 and 1 items: (0,0) → (0,1) → (1,0) → submit.
			postPicItem++;
			if (postPicItem<followDetailList.get(postPic).followDetailInfoList.size()) {
				postPic(postPic,postPicItem);
			}else {
				if (postPic < followDetailList.size()-1){
					postPic ++;
					postPicItem = 0;
					postPic(postPic,postPicItem);
				}else {
					setLoadingDiaLog(false);
					postPic = 0;
					postPicItem = 0;
					setLoadingContent("数据提交中");
					submit();
				}
			}
		}else {
			// Every other code: the loader is hidden and a non-200 status shows the server's msg
			// instead of handling the reply.
			setLoadingDiaLog(false);
			JSONObject job = Utils.jsonIsTrue(resultContent);
			if (job.getIntValue("status") != 200) {
				DialogBox.alertFins(this, job.getString("msg"));
			} else {
				if (requestCode==732){
					// Rebuilds the whole list from data.rows: each row becomes a FollowDetails and
					// each entry of its chilRows a FollowDetailInfo.
					followDetailList.clear();
					JSONObject object = job.getJSONObject("data");
					JSONArray rowArray = object.getJSONArray("rows");
					if (rowArray!=null){
						for (int j = 0; j < rowArray.size(); j++) {
							JSONObject rowJson = rowArray.getJSONObject(j);
							FollowDetails list = new FollowDetails();
							list.id = rowJson.getIntValue("id");
							list.title = rowJson.getString("title");
							list.followDetailInfoList = new ArrayList<>();
							JSONArray array = rowJson.getJSONArray("chilRows");
							if (array!=null){
								for (int i=0;i<array.size();i++){
									JSONObject object1 = array.getJSONObject(i);
									// imageRows feeds two structures: plain image URLs into
									// picList and PicsItems with panorama data into pics.
									JSONArray images = object1.getJSONArray("imageRows");
									ArrayList<String> picList = new ArrayList<>();
									for (int k = 0; k < images.size(); k++) {
										JSONObject image = images.getJSONObject(k);
										picList.add(Utils.getImageFileUrl(image.getString("path")));
									}

									FollowDetailInfo followDetailInfo = new FollowDetailInfo();
									for (int ii =0;ii< images.size();ii++){
										JSONObject jsonObjectA = images.getJSONObject(ii);
										PicsItems picsItems = new PicsItems();
										// isPanorama is 1 whenever isVR is non-empty, and the raw
										// isVR text is kept as panoramaStr.
										picsItems.isPanorama = TextUtils.isEmpty(jsonObjectA.getString("isVR")) ? 0 : 1;
										picsItems.panoramaStr = jsonObjectA.getString("isVR");
										picsItems.shareTitle = jsonObjectA.getString("title");
										picsItems.setImg_url(Utils.getImageFileUrl(jsonObjectA.getString("path")));
										picsItems.setTitle(jsonObjectA.getString("title"));
										followDetailInfo.pics.add(picsItems);
									}
									followDetailInfo.id = object1.getIntValue("id");
									followDetailInfo.cspId = templateTypeId;
									followDetailInfo.projectId = projectId;
									// These two flags and the two placeholders below are read from
									// the top-level data object, not from the item, so every item
									// gets the same required flags and hints.
									followDetailInfo.actureIsNull = object.getIntValue("actureIsNull");
									followDetailInfo.remarkIsNull = object.getIntValue("remarkIsNull");
									followDetailInfo.title = object1.getString("title");
									followDetailInfo.remark = object1.getString("remark");
									followDetailInfo.actualValueHint = object.getString("acturePlaceholder");
									followDetailInfo.remarkHint = object.getString("remarkPlaceholder");
									// Each trackArray entry loses its spaces and gets one trailing
									// space; entries after the first are put on a new line.
									// Example: ["a b","c"] gives "ab \nc ".
									followDetailInfo.tracking = "";
									JSONArray array1 = JSON.parseArray(object1.getString("trackArray"));
									for (int k=0;k<array1.size();k++){
										if (k == 0){
											followDetailInfo.tracking += array1.getString(k).replace(" ","")+" ";
										}else {
											followDetailInfo.tracking += "\n"+array1.getString(k).replace(" ","")+" ";
										}
									}
									// checkStatus comes from "result"; the value -1 blocks both
									// validation in onClick and submit.
									followDetailInfo.checkStatus = object1.getIntValue("result");
									// A missing actureValue becomes an empty string.
									followDetailInfo.reality = object1.getString("actureValue") == null ? "" : object1.getString("actureValue");
									followDetailInfo.picList = picList;
									followDetailInfo.mProcess = new ArrayList<>();
									// Each customLableRows entry becomes a Process control.
									// choiseId and contentStr start empty and are filled later by
									// dialogs, chooser results or _GetViewContent.
									JSONArray array2 = JSON.parseArray(object1.getString("customLableRows"));
									if (array2 != null) {
										for (int k = 0; k < array2.size(); k++) {
											JSONObject tpl = JSON.parseObject(array2.get(k).toString());
											Process map = new Process();
											map.id = tpl.getIntValue("id");
											map.name = tpl.getString("name");
											map.type = tpl.getIntValue("type");
											map.checkNull = tpl.getIntValue("checkNull");
											map.typeStr = tpl.getString("typeStr");
											map.choiseId = "";
											map.contentStr = "";
											// Each label gets its own generated control id.
											map.controlId = View.generateViewId();
											// The server labelId is offset by the row index j plus
											// 30032; onClick only acts when a view's id equals
											// this value. Example: labelId 5 in row 2 gives 30039.
											map.labelId = tpl.getIntValue("labelId") + j + 30032;
											ArrayList<Process.Children> day_list = new ArrayList<>();
											JSONArray day_array = JSON.parseArray(tpl.getString("children"));
											if (day_array != null) {
												for (int l = 0; l < day_array.size(); l++) {
													JSONObject dayTpl = JSON.parseObject(day_array.get(l).toString());
													Process.Children day_map = new Process.Children();
													day_map.chilId = dayTpl.getIntValue("chilId");
													// The child's leaveUnit is stored in its type field.
													day_map.type = dayTpl.getIntValue("leaveUnit");
													day_map.dayconvert = dayTpl.getString("dateConvert");
													day_map.calctype = dayTpl.getString("calcType");
													day_map.chilName = dayTpl.getString("chilName");
													day_list.add(day_map);
												}
											}
											map.children = day_list;
											followDetailInfo.mProcess.add(map);
										}
									}
									list.followDetailInfoList.add(followDetailInfo);
								}
							}
							followDetailList.add(list);
						}
					}

					addFollowAdapter.notifyDataSetChanged();
				} else if (requestCode == 20872) {
					if (job.getIntValue("status") == 200) {
						try {
							// For each returned row, finds the item whose id equals tempId and
							// hands a copy of its local pictures to UploadPicsUtils.setImageTerm
							// with addUrl, the title and the row name. Items without pictures are
							// skipped. The break only leaves the item loop, so later rows are
							// still searched.
							JSONArray array = job.getJSONArray("rows");
							if (array != null) {
								for (int i = 0; i < array.size(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									for (int j = 0; j < followDetailList.size(); j++) {
										for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
											if (jsonObject.getIntValue("tempId") == followDetailList.get(j).followDetailInfoList.get(k).id) {
												ArrayList<String> picList = new ArrayList<>();
												List<String> list = followDetailList.get(j).followDetailInfoList.get(k).addPicList;
												for (int l = 0; l < list.size(); l++) {
													picList.add(list.get(l));
												}
												if (picList.size() > 0) {
													UploadPicsUtils.setImageTerm(this, picList, jsonObject.getString("addUrl"), getTitleContent(), jsonObject.getString("name"));
												}
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Whether or not the picture handoff threw, it shows the msg, broadcasts
					// "project_acceptance", returns result 293 and closes.
					ToastUtils.showShortToast(this, job.getString("msg"));
					BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance"}, true);
					setResult(293, new Intent());
					finish();
				}
			}
		}
	}

	/**
	 * Builds one itemList entry per item, in row-then-item order, plus projectId and
	 * templateTypeId, and posts it. If any item still has checkStatus -1 it shows an alert and
	 * returns without posting.
	 */
	private void submit() {
		JSONObject json = new JSONObject();
		JSONArray itemList = new JSONArray();
		// Sent as 0 whenever an item's actual value or a choice id is empty, and as the item info
		// of labels that are not choices.
		Integer flag = 0;

		// Joins each item as id|checkStatus|explainStr|stringsPath|actual, with "^" between items,
		// and is only logged. Example: "7|1|ok|/p.jpg|0^8|0|bad|/q.jpg|3.2".
		String acceptanceFrom = "";
		for (int i = 0; i < followDetailList.size(); i++) {
			for (int k = 0; k < followDetailList.get(i).followDetailInfoList.size(); k++) {
				FollowDetailInfo followDetailInfo = followDetailList.get(i).followDetailInfoList.get(k);
				if (followDetailInfo.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
				if (acceptanceFrom.equals("")) {
					acceptanceFrom = followDetailInfo.id + "|" + followDetailInfo.checkStatus + "|" + followDetailInfo.explainStr + "|" + followDetailInfo.stringsPath + "|" + (followDetailInfo.reality.equals("") ? flag : followDetailInfo.reality);
				} else {
					acceptanceFrom += "^" + followDetailInfo.id + "|" + followDetailInfo.checkStatus + "|" + followDetailInfo.explainStr + "|" + followDetailInfo.stringsPath + "|" + (followDetailInfo.reality.equals("") ? flag : followDetailInfo.reality);
				}
			}
		}
		Log.e(TAG, "onIntentClick: " + acceptanceFrom);
		// A second pass builds the JSON entries and repeats the unanswered-item check.
		for (int i = 0; i < followDetailList.size(); i++) {
			for (int k = 0; k < followDetailList.get(i).followDetailInfoList.size(); k++) {
				FollowDetailInfo followDetailInfo = followDetailList.get(i).followDetailInfoList.get(k);
				if (followDetailInfo.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", followDetailInfo.id);
				jsonObject.put("isHG", followDetailInfo.checkStatus);
				jsonObject.put("remark", followDetailInfo.explainStr);
				jsonObject.put("imagepath", followDetailInfo.stringsPath);
				jsonObject.put("actureValue", followDetailInfo.reality.equals("") ? flag : followDetailInfo.reality);
				JSONArray jsonArray1 = new JSONArray();
				try {
					// vrencode collects the picture entries that Utils.mIncluteDomainUrl accepts
					// and that split on the literal "|p|a|n|o|r|a|" into exactly 4 parts. That is
					// the shape of a panorama entry: marker, thumbnail path, VR path, name.
					for (int j = 0; j < followDetailList.get(i).followDetailInfoList.get(k).addPicList.size(); j++) {
						if (Utils.mIncluteDomainUrl(followDetailList.get(i).followDetailInfoList.get(k).addPicList.get(j))) {
							String[] panoramaParts = followDetailList.get(i).followDetailInfoList.get(k).addPicList.get(j).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
							if (panoramaParts.length == 4) {
								JSONObject record = new JSONObject();
								// imgPath is the thumbnail path with "_thum" removed, vrPath is
								// the VR path in Base64 and title is the panorama name.
								record.put("imgPath", Utils.getImageFileUrl(panoramaParts[1].replace("_thum", "")));
								record.put("vrPath", Base64.encodeToString(panoramaParts[2].getBytes(), Base64.DEFAULT));
								record.put("title", panoramaParts[3]);
								jsonArray1.add(record);
							}
						}
					}
					jsonObject.put("vrencode", jsonArray1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				JSONArray rowList = new JSONArray();
				try {
					// Each label control becomes one "custom" object, with number fixed at 14.
					for (int j = 0; j < followDetailList.get(i).followDetailInfoList.get(k).mProcess.size(); j++) {
						Process process = followDetailList.get(i).followDetailInfoList.get(k).mProcess.get(j);
						JSONObject object = new JSONObject();
						object.put("number", 14);
						object.put("customLableInfo", process.id);
						// For types 3, 5 and 11 the choiseId is sent as the item info (0 when
						// empty); every other type sends 0.
						if (process.type == 3 || process.type == 5 || process.type == 11) {
							object.put("customLableItemInfo", TextUtils.isEmpty(process.choiseId) ? flag : process.choiseId);
						} else {
							object.put("customLableItemInfo", flag);
						}

						object.put("type", process.type);
						object.put("title", process.name);
						// Types 4 and 6 send their choiseId as remark; all other types send the
						// text held in contentStr.
						if (process.type == 4 || process.type == 6) {
							object.put("remark", process.choiseId);
						} else {
							object.put("remark", process.contentStr);
						}
						rowList.add(object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				jsonObject.put("custom", rowList);
				itemList.add(jsonObject);
			}
		}
		json.put("itemList", itemList);
		json.put("projectId", projectId);
		json.put("templateTypeId", templateTypeId);
		setLoadingDiaLog(true);
		// The whole payload goes as one JSON string in the "With_array" parameter; onSuccess
		// handles the reply under 20872.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionAccept/Add",20872,mapParameter(put("With_array",json.toString())), this);
	}

	@Override
	public void onFailure(Object resultObject, int requestCode) {
		// Hides the loader and leaves the failure handling to Config.setRequestFailure.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,resultObject);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "";
	}
	/**
	 * Points the upload cursor at the first item, in row-then-item order, that has local pictures.
	 * The loops stop there, so picList holds only that item's pictures. If no item has any, the
	 * cursor keeps its current value and picList stays empty.
	 */
	private void submitUpload(){
		setLoadingDiaLog(true);
		setLoadingContent("上传图片中");
		ArrayList<String> picList = new ArrayList<>();
		for (int i=0;i< followDetailList.size();i++){
			boolean canBreak = false;
			for (int k=0;k< followDetailList.get(i).followDetailInfoList.size();k++){
                List<String> list = followDetailList.get(i).followDetailInfoList.get(k).addPicList;
				for (int l=0;l<list.size();l++){
					picList.add(list.get(l));
				}
				if (picList.size() > 0){
					postPic = i;
					postPicItem = k;
					canBreak = true;
					break;
				}
			}
			if (canBreak){
				break;
			}
		}

		// 1 uploads from the cursor onward, 2 submits with no uploads; any other value leaves the
		// loading dialog up and does nothing more here.
		isUploadValue = UploadPicsUtils.getIsWifi(this, picList);
		if (isUploadValue == 1){
			postPic(postPic,postPicItem);
		}else if (isUploadValue == 2) {
			setLoadingDiaLog(false);
			submit();
		}
	}
	/**
	 * Sends every local picture of the given item in one volleyUpload call with code 20840. For an
	 * item without pictures it is still called with an empty list, so the walk in onSuccess passes
	 * over every item.
	 */
	private void postPic(int postPic,int postPicItem){
		ArrayList<String> picList = new ArrayList<>();
		if (followDetailList.size() > 0 && followDetailList.get(postPic).followDetailInfoList.size() > 0) {
			List<String> list = followDetailList.get(postPic).followDetailInfoList.get(postPicItem).addPicList;
			for (int i=0 ; i < list.size(); i++){
				picList.add(list.get(i));
			}
		}
		_Volley().volleyUpload(picList, 20840, this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns files picked as FileInfo objects. Their paths are appended to the
		// pictures of the item the adapter last recorded as position and currentPosition.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int position = addFollowAdapter.getPosition();
			int currentPosition = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(currentPosition);
			HashSet<FileInfo> mSelectedFiles = (HashSet) data.getSerializableExtra("sendSelectedFiles");
			Iterator it = mSelectedFiles.iterator();
			ArrayList<String> list = new ArrayList<>();
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				list.add(followDetailInfo.addPicList.get(i));
			}
			while (it.hasNext()) {
				FileInfo item = (FileInfo) it.next();
				Uri mUri = Uri.parse("file://" + item.getFilePath());
				list.add(AboutUsActivity.getPath(this, mUri));
			}
			followDetailInfo.addPicList = list;
			followDetailList.get(position).followDetailInfoList.set(currentPosition,followDetailInfo);
			// The payload 100 asks the adapter for a partial rebind of that row.
			addFollowAdapter.notifyItemChanged(position,100);
		} else if (resultCode == RESULT_OK) {
			ArrayList<String> result = data.getStringArrayListExtra("selector_results");
			int position = addFollowAdapter.getPosition();
			int currentPosition = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(currentPosition);
			followDetailInfo.addPicList = result;
			followDetailList.get(position).followDetailInfoList.set(currentPosition,followDetailInfo);
			addFollowAdapter.notifyItemChanged(position,100);
		}else if (resultCode == 5411){//多图
			ArrayList<Integer> mapIdList = data.getIntegerArrayListExtra("resultIdList");//取出返回的id列表
			ArrayList<ArrayList<String>> pathLists = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");//取出返回的数据列表
			followDetailList = addFollowAdapter.getList();
			for (int i=0;i<mapIdList.size();i++){
				for (int j=0;j<followDetailList.size();j++){
					for (int k=0;k<followDetailList.get(j).followDetailInfoList.size();k++){
						if (mapIdList.get(i) == followDetailList.get(j).followDetailInfoList.get(k).id){
							FollowDetailInfo followDetailInfo = followDetailList.get(j).followDetailInfoList.get(k);
							// The path list is taken by i, the position of the matched id in
							// mapIdList.
							followDetailInfo.addPicList = pathLists.get(i);
							followDetailList.get(j).followDetailInfoList.set(k,followDetailInfo);
							break;
						}
					}
				}
			}
			addFollowAdapter.notifyDataSetChanged();
		}else if (requestCode == 4691 && resultCode == 5682){
			int position = addFollowAdapter.getPosition();
			int currentPosition = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(currentPosition);
			ArrayList<String> list = new ArrayList<>();
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				list.add(followDetailInfo.addPicList.get(i));
			}
			list.add(0,"isPanorama"+ "|p|a|n|o|r|a|"+data.getStringExtra("_thumPath")+"|p|a|n|o|r|a|"+data.getStringExtra("_VRPath")+"|p|a|n|o|r|a|"+data.getStringExtra("panoramaName"));
			followDetailInfo.addPicList = list;
			followDetailList.get(position).followDetailInfoList.set(currentPosition,followDetailInfo);
			addFollowAdapter.notifyItemChanged(position,100);
		}
		// A second, independent chain handles the label choosers and the remark append, so it is
		// checked even after a picture branch ran.
		if (requestCode == 1000 && resultCode == 10001) {
			// Finds the Process in the saved inner list whose controlId equals pickId, stores the
			// returned ids and names, then refreshes the inner adapter kept in clickView's tag.
			for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
					Process process = choseList.get(chosePosition).mProcess.get(i);
					process.choiseId = data.getStringExtra("addId");
					process.contentStr = data.getStringExtra("addName");
					choseList.get(chosePosition).mProcess.set(i, process);
					try {
						if (clickView != null) {
							AddFollowItemAdapter adapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
							adapter.notifyItemChanged(chosePosition);//通知更新
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		} else if (requestCode == 14424 && resultCode == 5414) {
			// The local projectId shadows the field; it holds the chosen project, kept as text in
			// choiseId.
			int projectId = data.getIntExtra("projectId", 0);
			for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
					Process process = choseList.get(chosePosition).mProcess.get(i);
					process.choiseId = "" + projectId;
					process.contentStr = data.getStringExtra("projectName");
					choseList.get(chosePosition).mProcess.set(i, process);
					try {
						if (clickView != null) {
							AddFollowItemAdapter adapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
							adapter.notifyItemChanged(chosePosition);//通知更新
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		} else if (requestCode == 291 && resultCode == 293) {
			// The returned name is appended to the current item's explainStr rather than replacing
			// it.
			int position = addFollowAdapter.getPosition();
			int currentPosition = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(currentPosition);
			followDetailInfo.explainStr += data.getStringExtra("name");
			followDetailList.get(position).followDetailInfoList.set(currentPosition,followDetailInfo);
			addFollowAdapter.notifyItemChanged(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Views carrying a Process under tag_first are label controls. Any other view, such as the
		// add button registered in onCreate, runs validation and submission.
		if (v.getTag(R.id.tag_first) != null) {
			clickView = v;
			Process process = (Process) v.getTag(R.id.tag_first);
			if (process != null) {
				// Acts only when the view id equals the Process labelId; chosePosition comes from
				// tag_tenth and the inner adapter from tag_second.
				if (v.getId() == process.labelId) {
					int chosePosition = (Integer)v.getTag(R.id.tag_tenth);
					AddFollowItemAdapter adapter = (AddFollowItemAdapter) v.getTag(R.id.tag_second);
					clickGroupView(process.type, process,adapter,chosePosition);
				}
			}
		}else {
			// For each item, in order, it checks that a result was chosen, that an actual value is
			// given when actureIsNull is 1, and that an explanation is given when checkStatus is
			// 0. The first failure alerts and stops.
			followDetailList = addFollowAdapter.getList();
			for (int i = 0; i < followDetailList.size(); i++) {
				for (int k = 0; k < followDetailList.get(i).followDetailInfoList.size(); k++) {
					FollowDetailInfo followDetailInfo = followDetailList.get(i).followDetailInfoList.get(k);
					if (followDetailInfo.checkStatus == -1) {
						DialogBox.alert(this, "请选择是否合格");
						return;
					}
					if (followDetailInfo.actureIsNull == 1 && TextUtils.isEmpty(followDetailInfo.reality)) {
					    DialogBox.alert(this, "请输入" + followDetailInfo.actualValueHint);
					    return;
					}
					if (followDetailInfo.checkStatus == 0 && TextUtils.isEmpty(followDetailInfo.explainStr)){
					    // "请输入" is stripped from remarkHint so the prefix is not doubled in the
					    // message.
					    DialogBox.alert(this, "请输入" + followDetailInfo.remarkHint.replace("请输入",""));
					    return;
					}
				}
			}
			// Required labels are checked last, through _GetViewContent, which also copies typed
			// text into the models before the uploads start.
			if (_GetViewContent()) {
				ToastUtils.showShortCenterToast(this, "必填项不能为空");
				return;
			}
			submitUpload();
		}
	}
	/**
	 * Opens the editor for a label control according to its type. It first runs _GetViewContent so
	 * text already typed into every control is saved into its Process before a dialog or chooser
	 * changes the views.
	 */
	private void clickGroupView(int type, Process process,AddFollowItemAdapter adapter,int chosePosition) {
		_GetViewContent();
		if (type == 3) {
			// Finds the Process by controlId across all rows and items, and passes it with its
			// index k, its item, the inner adapter and the position to the single-choice dialog.
			// Type 5 works the same way.
			for (int i = 0; i < followDetailList.size(); i++) {
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
							String[] names = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] ids = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] childData = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
								names[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
								ids[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
								childData[l] = false;
							}
							FollowNewControlGroupUtils.showSingleChoiceDialog(this, names, ids,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,chosePosition);
							return;
						}
					}
				}
			}
		} else if (type == 4) {
			for (int i = 0; i < followDetailList.size(); i++) {
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
							String[] names = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] ids = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] childData = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
								names[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
								ids[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
								// Example: with choiseId "3,15", id 15 is pre-checked and id 5 is
								// not, since the id needs a non-digit or the string's end on both
								// sides.
								String str = process.choiseId;
								// A child is pre-checked when its id appears as a whole
								// number in choiseId.
								if (str.matches("(.*\\D)?" + ids[l] + "(\\D.*)?")) {
									childData[l] = true;
								} else {
									childData[l] = false;
								}
							}
							FollowNewControlGroupUtils.showMultiselectDialog(this, names,childData, ids,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,chosePosition);
							return;
						}
					}
				}
			}
		} else if (type == 5) {
			for (int i = 0; i < followDetailList.size(); i++) {
				for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
					for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
						if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
							String[] names = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							int[] ids = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							boolean[] childData = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
							for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
								names[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
								ids[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
								childData[l] = false;
							}
							FollowNewControlGroupUtils.showSingleChoiceDialog(this, names, ids,followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,chosePosition);
							return;
						}
					}
				}
			}
		} else if (type == 6) {
			// Type 6 saves the chooser state and opens AddCopyActivity with num 1 when nothing is
			// chosen yet and 3 otherwise. It passes the current ids and the name shown in the view
			// found by findViewById(pickId); the reply arrives as 1000.
			pickId = process.controlId;
			this.chosePosition = chosePosition;
			choseList = adapter.getList();
            Intent intent = new Intent(this, AddCopyActivity.class);
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(process.choiseId)){
                bundle.putInt("num",1);
            }else {
                bundle.putInt("num",3);
            }
            bundle.putString("addAvtar","");
            bundle.putString("addId",process.choiseId == null?"":process.choiseId);
            TextView textView = (TextView) findViewById(pickId);
            bundle.putString("addName",textView!= null?textView.getText().toString():"");
            intent.putExtra("data", bundle);
            intent.putExtra("istitle", 1);
            startActivityForResult(intent, 1000);
		} else if (type == 8) {
            // Type 8 opens the date-time dialog for the matching Process.
            for (int i = 0; i < followDetailList.size(); i++) {
                for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                    for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                        if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
                            FollowNewControlGroupUtils.showDataTimeDialog(this, followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k),k,adapter,chosePosition);
                            return;
                        }
                    }
                }
            }
		} else if (type == 11) {
			// Type 11 saves the chooser state and opens ChoseProjectActivity with isSign 1; the
			// reply arrives as 14424.
			pickId = process.controlId;
			this.chosePosition = chosePosition;
			choseList = adapter.getList();
			Intent intent = new Intent(this, ChoseProjectActivity.class);
			intent.putExtra("isSign", 1);
			startActivityForResult(intent, 14424);
		}
	}

	/**
	 * Walks the laid-out views to copy each label control's shown text into its
	 * Process.contentStr. It returns true when a label with checkNull 1 is empty and its item's
	 * checkStatus is not 2; no further rows are scanned once that happens.
	 */
	private boolean _GetViewContent() {
		boolean isNull = false;
		for (int k = 0; k < followDetailList.size() && !isNull; k++) {
			// Assumes outer child k is row k, and that its child 0, then that view's child 1,
			// holds the inner list.
			LinearLayout linearLayout = (LinearLayout) recyv.getChildAt(k);
			linearLayout = (LinearLayout) linearLayout.getChildAt(0);
			RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
			RecyclerView recyv = relativeLayout.findViewById(R.id.recyv);
			// Runs only when the inner list has one child per item, so child i maps to item i;
			// otherwise the row is skipped.
			for (int i = 0; i < recyv.getChildCount() && followDetailList.get(k).followDetailInfoList.size() == recyv.getChildCount(); i++) {
				LinearLayout relativeLayout1 = (LinearLayout) recyv.getChildAt(i);
				relativeLayout1 = (LinearLayout) relativeLayout1.findViewById(R.id.process_lienar);
				FollowDetailInfo followDetailInfo = followDetailList.get(k).followDetailInfoList.get(i);
				for (int j = 0; j < followDetailInfo.mProcess.size(); j++) {
					Process process = followDetailInfo.mProcess.get(j);
					switch (process.type) {
						case 1:
						case 9: {
							// The label container is found by labelId and the input by controlId;
							// if either view is missing, that label is skipped.
							RelativeLayout relativeLayout2 = relativeLayout1.findViewById(process.labelId);
							if (relativeLayout2 == null) break;
							EditText editText = relativeLayout2.findViewById(process.controlId);
							if (editText == null) break;
							process.contentStr = editText.getText().toString();
							if (followDetailInfo.checkStatus!= 2 && process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
								isNull = true;
							}
							break;
						}
						case 2: {
							LinearLayout relativeLayout2 = relativeLayout1.findViewById(process.labelId);
							if (relativeLayout2 == null) break;
							EditText editText = relativeLayout2.findViewById(process.controlId);
							if (editText == null) break;
							process.contentStr = editText.getText().toString();
							if (followDetailInfo.checkStatus!= 2 && process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
								isNull = true;
							}
							break;
						}
						case 3:
						case 4:
						case 5:
							// For choice types the required check uses choiseId. When the check
							// passes or the item is exempt, control falls through to the cases
							// below and the shown text is copied as well.
							if (followDetailInfo.checkStatus != 2) {
								if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
									isNull = true;
									break;
								}
							}
						case 6:
						case 7:
						case 8: {
							RelativeLayout relativeLayout2 = relativeLayout1.findViewById(process.labelId);
							if (relativeLayout2 == null) break;
							TextView textView = relativeLayout2.findViewById(process.controlId);
							if (textView == null) break;
							process.contentStr = textView.getText().toString();
							break;
						}
					}
					// Writes the updated Process back into its item.
					followDetailInfo.mProcess.set(j, process);
				}
			}
		}
		return isNull;
	}

	/**
	 * Outer list layout manager that reports no vertical scrolling, so the outer RecyclerView
	 * never scrolls by itself.
	 */
	private class MyLayouManager extends LinearLayoutManager {
		public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}
		@Override
		public boolean canScrollVertically() {
			return false;
		}
	}
}
