/*
 * Lets the user pick people from a project-related list fetched from the server, then returns the
 * choice to the caller with result code 256. The "data" Bundle extra supplies num (mode 1–6, which
 * picks the title, endpoint and result format) and projectId. onCreate runs initView, then
 * initData, then a GET with request code 355, whose reply reaches Bind through onSuccess. Bind
 * fills the isPlans, letterIndexes and isSelected collections that initData gave the adapter.
 * Adapter callbacks keep planMaps, the copy arrays and getPlans in step, and the submit button
 * joins them into id and name strings.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//指定人
public class NotifyPartyActivity  extends BaseActivity implements View.OnClickListener{

	private CopyLetterBar mLetterBar;
	private ListView mListView;
	private PersonSelectorListAdapter mCopyAdapter;

	private HashMap<String, Integer> letterIndexes;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母

	private EditText searchBox;
	private ListView mResultListView;
	private ViewGroup emptyView;
	private ImageView clearBtn;
	
	private View selectView;
	private TextView allSelectTx;
	private TextView submitMoreTx;
	
	/**
	 * Rows shown in the list, in server order; Bind appends to it and initData replaces it.
	 */
	private List<Plan> isPlans;
	/**
	 * Check state keyed by row position in isPlans, seeded from each row's isCheked flag.
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * People picked through adapter callbacks, keyed by the string the adapter passes; insertion
	 * order makes pullBase's arrays follow pick order.
	 */
	private LinkedHashMap<String,Plan> planMaps;
	/**
	 * Parallel arrays rebuilt by pullBase; null until the first pick, which submit uses in modes 1
	 * and 2 to detect that nothing was chosen.
	 */
	private int[] copyId = null;
	private String[] copyName = null;
	private String[] copyAvtars = null;
	private int num;
	private int projectId;

	/**
	 * Selection list read at submit in modes 4–6; modes 4 and 6 seed it from the "plans" intent
	 * extra.
	 */
	private ArrayList<Plan> getPlans = new ArrayList<Plan>();

	/**
	 * Result strings built up at submit; they are never cleared, so they only start empty on the
	 * first press.
	 */
	private String addId = "";
	private String addName = "";
	private String addAvtar="";
	private Bundle data = null;
	
	/**
	 * Sent as the type query parameter in mode 1; nothing in this class changes it from 0.
	 */
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		data = getIntent().getBundleExtra("data");
		// Without the bundle, the method returns before initView and initData, so the screen stays
		// open with no list and no listeners.
		if(data==null){
			ToastUtils.showShortCenterToast(NotifyPartyActivity.this, "参数错误");
			return;
		}
		num = data.getInt("num");
		projectId = data.getInt("projectId");
		initView();
		initData();
		setLoadingDiaLog(true);
		if (num == 1) {
			// 抄送
			_Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=copyusers&projectid="+projectId+"&type="+type, 355, this);
		}else if (num==2) {
			//整改
			_Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + projectId + "&cspId=" +data.getInt("cspId"), 355, this);
		}else if (num==3) {
			// 责任人
			_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=" + projectId, 355, this);
		}else if (num==4) {
			// 参与人
			getPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
			// A missing extra becomes an empty list, so Bind's matching loop and the submit loop
			// can iterate without null checks.
			if (getPlans==null) {
				getPlans = new ArrayList<Plan>();
			}
			_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=" + projectId + "&notgr=1", 355, this);
		}else if (num==5) {
			// 项目关系人
			_Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=getUser&projectId="+projectId, 355, this);
		}else if (num==6) {
			getPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
			if (getPlans==null) {
				getPlans = new ArrayList<Plan>();
			}
			// 日程指定提醒人
			_Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + projectId, 355, this);
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject jsonObject = null;
		switch (requestCode) {
		case 355:
			// Every mode, including searches, uses request code 355, so each reply goes through
			// the same status check and Bind.
			jsonObject = Utils.jsonIsTrue(result);// 验证信息
			if (jsonObject.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alert(NotifyPartyActivity.this, jsonObject.getString("msg"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(NotifyPartyActivity.this, result);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_workplan_addcopy_list);
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return null;
	}
	/**
	 * Parses data.rows into Plan rows, marks rows that match preselected plans, builds the letter
	 * index, then sets the select-all header from how many rows matched.
	 */
	public void Bind(String data){
		int count = 0;
		JSONObject parseObject = JSON.parseObject(data);
		JSONObject object =  JSON.parseObject(parseObject.getString("data"));
		JSONArray parseArray = JSON.parseArray(object.getString("rows"));
		if (parseArray!=null) {
			for (int i = 0; i < parseArray.size(); i++) {
				JSONObject jSONObject = JSON.parseObject(parseArray.get(i).toString());
				if (jSONObject != null) {
					// Mode 4 counts a row as preselected only when both its id and type match a
					// passed plan, so equal ids of different types stay separate.
					if (num==4) {
						int isCheked = jSONObject.getIntValue("isCheked");
						for (int j = 0; j < getPlans.size(); j++) {
							if (jSONObject.getIntValue("id")==getPlans.get(j).getId()&&jSONObject.getString("type").equals(getPlans.get(j).getType())) {
								isCheked = 1;
								count++;
								break;
							}
						}
						isPlans.add(new Plan(jSONObject.getIntValue("id"), jSONObject.getString("name"), isCheked, jSONObject.getString("pinyin"), jSONObject.getString("avatars"), jSONObject.getString("type")));
					}else if (num==6) {
						int isCheked = jSONObject.getIntValue("isCheked");
						for (int j = 0; j < getPlans.size(); j++) {
							// Mode 6 matches on id alone.
							if (jSONObject.getIntValue("id")==getPlans.get(j).getId()) {
								isCheked = 1;
								count++;
								break;
							}
						}
						isPlans.add(new Plan(jSONObject.getIntValue("id"), jSONObject.getString("name"), isCheked, jSONObject.getString("pinyin"), jSONObject.getString("avatars"), jSONObject.getString("type")));
					}else {
						if (num==5) {	//项目关系人
							// Mode 5 passes the row's mobile field where other modes pass type, so
							// getType returns it later in submit.
							isPlans.add(new Plan(jSONObject.getIntValue("id"), jSONObject.getString("name"), jSONObject.getIntValue("isCheked"),jSONObject.getString("pinyin"), jSONObject.getString("avatars"), jSONObject.getString("mobile")));
						}else {
							isPlans.add(new Plan(jSONObject.getIntValue("id"), jSONObject.getString("name"), jSONObject.getIntValue("isCheked"), jSONObject.getString("pinyin"), jSONObject.getString("avatars"), jSONObject.getString("type")));
						}
					}
				}
			}
		}
		// sections gets a letter only where the first letter changes from the previous row, and
		// null elsewhere. For example, letters A, A, B give sections [A, null, B] and
		// letterIndexes {A:0, B:2}.
		sections = new String[isPlans.size()];
		for (int i = 0; i < isPlans.size(); i++) {
			String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
			String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";

			if (!TextUtils.equals(currentStr, previewStr)) {
				// If the rows are not grouped by pinyin, a letter seen again overwrites its
				// earlier start position.
				letterIndexes.put(currentStr, i);
				sections[i] = currentStr;
			}
		}
		// Positions match isPlans indexes, so a later rebuild of isPlans needs isSelected rebuilt
		// in the same order.
		for (int i = 0; i < isPlans.size(); i++) {
			if (isPlans.get(i).getIsCheked() == 1) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
		}
		// count is only incremented for modes 4 and 6, where a row matches a plan passed in
		// through the intent; in every other mode it stays 0, so the header starts as "全选".
		if (count>0&&isPlans.size()==count) {
			selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
			allSelectTx.setText("取消全选");
		}else {
			selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
			allSelectTx.setText("全选");
		}
		// Rows preselected through isCheked are not added to planMaps here, so the count reflects
		// only picks made through the callbacks.
		submitMoreTx.setText("确定 (" + planMaps.size() + ")");
		mCopyAdapter.notifyDataSetChanged();
	}
	/**
	 * Called again before every search; it replaces all list collections and the adapter, which
	 * drops planMaps picks but leaves getPlans and the copy arrays as they were.
	 */
	private void initData() {
		isPlans = new ArrayList<Plan>();
		letterIndexes = new HashMap<String, Integer>();
		isSelected = new HashMap<Integer, Boolean>();
		planMaps = new LinkedHashMap<String, Plan>();

		sections = new String[isPlans.size()];

		mCopyAdapter = new PersonSelectorListAdapter(this, isPlans, letterIndexes, sections, isSelected);
		mListView.setAdapter(mCopyAdapter);
		mCopyAdapter.setOnCityClickListener(new PersonSelectorListAdapter.OnCopyClickListener() {

			@Override
			public void onCopyClick(String copyName, Plan plan) {
				// Records the pick and refreshes the parallel arrays before the count label reads
				// planMaps.
				planMaps.put(copyName, plan);// 存入数据集合
				pullBase();
				getPlans.add(plan);
				submitMoreTx.setText("确定 (" + planMaps.size() + ")");
			}

			@Override
			public void onRemoveClick(String copyName) {
				// The key is parsed as an integer below, so it must be a decimal id; a non-numeric
				// key throws NumberFormatException.
				planMaps.remove(copyName);
				pullBase();
				for (int i = 0; i < getPlans.size(); i++) {
					if (getPlans.get(i).getId() == Integer.valueOf(copyName)) {
						getPlans.remove(i);
					}
				}
				submitMoreTx.setText("确定 (" + planMaps.size() + ")");
			}

			@Override
			public void onLongClick(View view, int position) {

			}

		});
	}

	/**
	 * Rebuilds copyId, copyName and copyAvtars from planMaps in insertion order; copyAvtars
	 * receives each plan's type, which submit uses as the id prefix.
	 */
	void pullBase() {
		copyId = new int[planMaps.size()];
		copyName = new String[planMaps.size()];
		copyAvtars = new String[planMaps.size()];
		int i = 0;
		for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
			Plan plan = entry.getValue();
			copyId[i] = plan.getId();
			copyName[i] = plan.getName();
			copyAvtars[i] = plan.getType();
			i++;
		}
	}

	/**
	 * Sets the title by mode, wires the letter bar, the search box, clear button, select-all
	 * header and submit button to this activity.
	 */
	private void initView() {
		if (num == 1) {
			setTitleContent("添加抄送人员");
		} else if (num == 2) {
			setTitleContent("添加抄送人员");
		} else if (num == 3) {
			setTitleContent("添加责任人");
		} else if (num == 4) {
			setTitleContent("添加参与人");
		}else if (num == 5) {
			setTitleContent("项目相关人");
		}else if (num == 6) {
			setTitleContent("指定提醒人");
		} else {
			setTitleContent("");
		}
		mListView = (ListView) findViewById(R.id.listview_all_city);
		// 设置右侧[A-Z]快速导航栏触摸监听
		TextView mDialogText = (TextView) findViewById(R.id.tv_letter_overlay);
		mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(mDialogText);
		// Jumps the list to the adapter's first position for the touched letter.
		mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = mCopyAdapter.getLetterPosition(letter);
				mListView.setSelection(position);
			}
		});

		searchBox = (EditText) findViewById(R.id.et_search);
		SpannableString ss = new SpannableString("请输入名字查询");
		// 新建一个属性对象,设置文字的大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		// 附加属性到文本
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置hint
		searchBox.setHint(new SpannedString(ss));
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query; other editor actions fall
				// through to return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && searchBox.getText().toString() != null) {
					// The keyword is URL-encoded so spaces and non-ASCII names survive in the
					// query string.
					String keyword = "&keyword="+Uri.encode(searchBox.getText().toString());
					// 搜索功能
					searchBox.setFocusable(false);
					searchBox.setFocusableInTouchMode(false);
					initData();// 清空这个ListView，初始化
					setLoadingDiaLog(true);
					// The search endpoints mostly mirror onCreate's, but modes 3 and 4 call the
					// personliablev1 action instead of personliable.
					if (num == 1) {
						// 抄送
						_Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=copyusers&projectid="+projectId+"&type="+type+keyword, 355, NotifyPartyActivity.this);
					}else if (num==2) {
						//整改
						_Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + projectId + "&cspId=" +data.getInt("cspId")+keyword, 355, NotifyPartyActivity.this);
					}else if (num==3) {
						// 责任人
						_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId+keyword, 355, NotifyPartyActivity.this);
					}else if (num==4) {
						// 参与人
						_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId + "&notgr=1"+keyword, 355, NotifyPartyActivity.this);
					}else if (num==5) {
						// 项目关系人
						Map<String, String> params = new HashMap<String, String>();
						// Mode 5 sends the keyword twice, as the keyWord POST field and in the
						// encoded query string.
						params.put("keyWord", searchBox.getText().toString());
						_Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=getUser&projectId="+projectId+keyword, 355, params, NotifyPartyActivity.this);
					}else if (num==6) {
						// 查询日程指定提醒人
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyWord", searchBox.getText().toString());
						// Mode 6 sends the keyword only in the POST body.
						_Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId="+projectId, 355, params, NotifyPartyActivity.this);
					}
					searchBox.setFocusable(true);
					searchBox.setFocusableInTouchMode(true);
				}

				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

		// Hides the keyboard when the screen opens; it does nothing if no keyboard is showing.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);// 隐藏键盘，若未弹出键盘，则不做任何操作

		emptyView = (ViewGroup) findViewById(R.id.empty_view);
		mResultListView = (ListView) findViewById(R.id.listview_search_result);

		clearBtn = (ImageView)findViewById(R.id.iv_search_clear);
		clearBtn.setOnClickListener(this);
		
		//--全选
		selectView = findViewById(R.id.select_view);
		allSelectTx = (TextView)findViewById(R.id.all_select_tx);
		selectView.setOnClickListener(this);
		allSelectTx.setOnClickListener(this);
		//----
		findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
		submitMoreTx = (TextView)findViewById(R.id.submit_more_tx);
		submitMoreTx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The select-all header, clear button and submit button all route through this switch.
		switch (v.getId()) {
		case R.id.select_view://全选
		case R.id.all_select_tx://全选
			// The header's label text is the only select-all state, so changing those strings here
			// must match Bind.
			if (allSelectTx.getText().toString().equals("全选")) {
				mCopyAdapter.setChecked(true);//全选
				selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
				allSelectTx.setText("取消全选");
				submitMoreTx.setText("确定 (" + planMaps.size() + ")");
			}else {
				mCopyAdapter.setChecked(false);//全不选
				selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
				allSelectTx.setText("全选");
				// Deselecting shows 0 directly instead of reading planMaps.
				submitMoreTx.setText("确定 (" + 0 + ")");
			}
			break;
		case R.id.iv_search_clear:
			// Clears the search text and hides the clear button, empty view and result list; the
			// main list is not reloaded.
			searchBox.setText("");
			clearBtn.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			mResultListView.setVisibility(View.GONE);
			break;
		case R.id.submit_more_tx://多选确定按钮
			// Modes 1–3 build the result from the pullBase arrays. Mode 3 may submit with nothing
			// picked, while modes 1 and 2 require a selection.
			if (num==1||num==2||num==3) {
				if (num!=3&&copyId==null) {
					DialogBox.alert(NotifyPartyActivity.this, "请选择人员");
					return;
				}
				// 责任人可不选择人员直接提交
				if (copyId != null) {
					// Each entry becomes type|id, joined with commas; types 1 and 2 with ids 5 and
					// 7 give "1|5,2|7". Names are joined with a full-width comma.
					for (int i = 0; i < copyId.length; i++) {
						if (addId.equals("")) {
							addId = copyAvtars[i]+"|"+String.valueOf(copyId[i]);
						} else {
							addId = addId + "," + copyAvtars[i]+"|"+String.valueOf(copyId[i]);
						}
					}
					for (int i = 0; i < copyName.length; i++) {
						if (addName.equals("")) {
							addName = copyName[i];
						} else {
							addName = addName + "，" + copyName[i];
						}
					}
					for (int i = 0; i < copyAvtars.length; i++) {
						if (addAvtar.equals("")) {
							addAvtar = copyAvtars[i];
						}else {
							addAvtar = addAvtar + "," + copyAvtars[i];
						}
					}
				}
				// Catches modes 1 and 2 when copyId exists but is empty, because an empty array
				// leaves addId blank.
				if (num!=3) {
					if (addId == null || addId.equals("")) {
						DialogBox.alert(NotifyPartyActivity.this, "人员不能为空！");
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("partyId", addId);
				intent.putExtra("partyName", addName);
				// The caller reads partyId and partyName from the result; modes 4–6 also return
				// the plans list.
				setResult(256, intent);
				finish();
			}else if (num==4) {//参与人
				// Mode 4 builds type|id entries from getPlans, so preselected plans passed in
				// count even if they were not clicked.
				for (int i = 0; i < getPlans.size(); i++) {
					if (addId.equals("")) {
						addId = getPlans.get(i).getType()+"|"+String.valueOf(getPlans.get(i).getId());
						addName = getPlans.get(i).getName();
					}else {
						addId = addId + ","+getPlans.get(i).getType()+"|"+String.valueOf(getPlans.get(i).getId());
						addName = addName + "，"+getPlans.get(i).getName();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("partyId", addId);
				intent.putExtra("partyName", addName);
				intent.putExtra("plans", getPlans);
				setResult(256, intent);
				finish();
			}else if (num==5) {//项目关系人
				// Mode 5 uses getType alone as the id part, which for this mode holds the row's
				// mobile value.
				for (int i = 0; i < getPlans.size(); i++) {
					if (addId.equals("")) {
						addId = getPlans.get(i).getType();
						addName = getPlans.get(i).getName();
					}else {
						addId = addId + ","+getPlans.get(i).getType();
						addName = addName + "，"+getPlans.get(i).getName();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("partyId", addId);
				intent.putExtra("partyName", addName);
				intent.putExtra("plans", getPlans);
				setResult(256, intent);
				finish();
			}else if (num==6) {//指定提醒人
				// Mode 6 joins plain ids without a type prefix.
				for (int i = 0; i < getPlans.size(); i++) {
					if (addId.equals("")) {
						addId = getPlans.get(i).getId()+"";
						addName = getPlans.get(i).getName();
					}else {
						addId = addId + ","+getPlans.get(i).getId();
						addName = addName + "，"+getPlans.get(i).getName();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("partyId", addId);
				intent.putExtra("partyName", addName);
				intent.putExtra("plans", getPlans);
				setResult(256, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}
}
