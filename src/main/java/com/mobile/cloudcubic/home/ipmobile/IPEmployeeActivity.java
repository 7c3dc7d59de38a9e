/*
 * Shows colleagues fetched from the server in a list grouped by the pinyin first letter, with a
 * side letter bar, and calls a colleague when their row is tapped. onCreate wires the views, then
 * getData posts request 355 with the current keyword. The reply reaches Bind through onSuccess,
 * which refills plans and letterIndexes and then refreshes the adapter built from them. A search,
 * or an "Employee" string posted on the event bus, runs the same load again. Replies with code
 * 5481 show a toast and a temporary animated overlay.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.EmployeeAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IP Mobile 内部点拨同事列表
 */
public class IPEmployeeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context  context = IPEmployeeActivity.this;

	private ListView mListView;
	private CopyLetterBar mLetterBar;
	/**
	 * Filled in place by Bind and never reassigned, because the adapter was constructed with this
	 * list.
	 */
	private List<DepartmentMember> plans = new ArrayList<>();

	/**
	 * Maps a first letter to the position of the row where that letter starts. Bind rebuilds it
	 * and the letter bar reads it through the adapter.
	 */
	private HashMap<String, Integer> letterIndexes = new HashMap<>();
	private EmployeeAdapter adapter;

	private SearchView searchView;
	private View seeOrganization;
	private TextView mFindTx;
	/**
	 * Sent as the keyWord field. It starts empty, so the first load sends an empty keyword.
	 */
	private String mSearchEdit = "";
	/**
	 * Only ever set to 1 here. Bind clears old rows only when it is 1, and pageSize 10000 asks for
	 * every row in one page.
	 */
	private int page_Index=1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Paired with the unregister in onDestroy. Without it, "Employee" posts would never reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		initData();
		getData();
	}

	/**
	 * Receives String events from the bus. Only "Employee" triggers a reload, and any other string
	 * is ignored.
	 */
	public void onEventMainThread(String str) {
		if(str.equals("Employee")){
			getData();
		}
	}

	private void initData(){
		searchView = (SearchView)findViewById(R.id.search_view);
		mFindTx = (TextView)findViewById(R.id.find_tx);
		mListView = (ListView) findViewById(R.id.id_list_view);
		ScrollConstants.setListViewEmpty(mListView,this);
		seeOrganization = findViewById(R.id.id_see_organization);
		seeOrganization.setVisibility(View.GONE);
		adapter = new EmployeeAdapter(context, plans, letterIndexes);
		mListView.setAdapter(adapter);

		TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
		mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(overlay);
		mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Jumps the list to the row where the touched letter's group begins.
				int position = adapter.getLetterPosition(letter);
				mListView.setSelection(position);
			}
		});
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String searchEdit) {
				// Strips every "&keyword=" marker from the search view's text, so only the typed
				// words go into keyWord.
				mSearchEdit = searchEdit.replace("&keyword=","");
				// Resetting to 1 makes Bind clear the previous results rather than append to them.
				page_Index=1;
				getData();
			}
		});
		searchView.setHint("请输入姓名/手机号/工号来查询");
		mListView.setOnItemClickListener(this);
	}



	private void getData(){
		// The dialog is closed again in onSuccess or onFailure.
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyWord", mSearchEdit);
		// Id 355 routes the reply to Bind in onSuccess.
		_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=10000",355,map,this);
	}

	/**
	 * Created during construction, so it posts to the looper of the thread building the activity,
	 * normally the main thread.
	 */
	private android.os.Handler handler=new android.os.Handler(Looper.myLooper());

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_staff_employee_activity);
	}

	@Override
	protected String setTitleString() {
		return "在职员工";
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onSuccess(String res, int whichInt) {
		setLoadingDiaLog(false);
		// The request id decides the handling: 355 is the list load, and 5481 is the call reply.
		if(whichInt == 355){
			Bind(res);
		}else if(whichInt==5481){
			final JSONObject jsonMap = Utils.jsonIsTrue(res);
			LayoutInflater inflater = LayoutInflater.from(this);
			// Passing the decor view as root attaches the overlay layout to the window on the
			// first 5481 reply. Later callbacks reuse that same overlay.
			ViewGroup decor = (ViewGroup)getWindow().getDecorView();
			if(decor.findViewById(R.id.all_ipmobile_drawview) == null){
				inflater.inflate(R.layout.all_ipmobile_loading_view,decor);
			}
			View view = decor;
			// The listener is set again on each reply. A tap hides the overlay at once.
			final SimpleDraweeView mDrawee = (SimpleDraweeView)view.findViewById(R.id.all_ipmobile_drawview);
			mDrawee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawee.setVisibility(View.GONE);
				}
			});
			Uri uri = Uri.parse("res://"+ProjectDisUtils.getPackName()+"/" +R.raw.ip);
			DraweeController ipdraweeController = Fresco.newDraweeControllerBuilder()
					.setAutoPlayAnimations(true)
					.setUri(uri)
					.build();
			mDrawee.setController(ipdraweeController);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// On status 200, the toast shows the server message with "success" replaced,
					// and the overlay is shown and then hidden after 10 seconds. Any other status
					// only shows the message.
					if(jsonMap.getIntValue("status")==200){
						ToastUtils.showShortCenterToast(IPEmployeeActivity.this,jsonMap.getString("msg").replace("success","回拨成功"));
						mDrawee.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// A tap may already have hidden the overlay before the 10 seconds
								// pass.
								if(mDrawee.getVisibility()==View.VISIBLE){
									mDrawee.setVisibility(View.GONE);
								}
							}
						},10*1000);
					}else{
						ToastUtils.showShortCenterToast(IPEmployeeActivity.this,jsonMap.getString("msg"));
					}
				}
			});
		}
	}

	@Override
	public void onFailure(Object error, int whichInt) {
		setLoadingDiaLog(false);
		// Call failures get a generic toast, and every other request goes to
		// Config.setRequestFailure.
		if(whichInt==5481){
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShortToast(IPEmployeeActivity.this, Config.RequestFailure);
				}
			});
		}else{
			Config.setRequestFailure(this, error);
		}
	}

	/**
	 * Expects status 200 with data.rows. Each row becomes a DepartmentMember with state 1, then
	 * the letter starts are recomputed over the whole list. Any other status shows the msg in a
	 * dialog.
	 */
	protected void Bind(String result) {

		JSONObject myJo_ = Utils.jsonIsTrue(result);
		if (myJo_.getIntValue("status") == 200) {
			if (page_Index == 1) {
				plans.clear();
				letterIndexes.clear();
			}
			// data and rows arrive as JSON text fields and are parsed a second time.
			JSONObject data =  JSON.parseObject(myJo_.getString("data"));
			JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
			if(jsonArray != null && jsonArray.size() > 0){

				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
					if(jsonObj != null){
						DepartmentMember plan = new DepartmentMember();
						plan.id = jsonObj.getIntValue("id");
						plan.name = jsonObj.getString("personnelName");
						plan.img = jsonObj.getString("avatar");
						plan.company = jsonObj.getString("departmentName");
						plan.positionStr = jsonObj.getString("roleName");
						plan.pinyin = jsonObj.getString("pinyin");
						plan.mobile = jsonObj.getString("mobile");
						plan.colorR = jsonObj.getIntValue("r");
						plan.colorG = jsonObj.getIntValue("g");
						plan.colorB = jsonObj.getIntValue("b");
						plan.state = 1;
						plans.add(plan);
					}
				}
			}

			// A row is recorded when its letter differs from the row before it. For letters A, A,
			// B this gives A→0 and B→2. A letter that appears again later overwrites the earlier
			// entry, so A, B, A gives A→2.
			for (int i = 0; i < plans.size(); i++) {
				String sort = PinyinUtils.getCopyLetter(plans.get(i).pinyin);
				String lastSort = i >= 1 ? PinyinUtils.getCopyLetter(plans.get(i - 1).pinyin) : "";
				if (!TextUtils.equals(sort, lastSort)) {
					letterIndexes.put(sort, i);
				}
			}
			adapter.notifyDataSetChanged();
		}else{
			DialogBox.alertFins(this,myJo_.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the stored "boolean_params_card" flag is 1, the number goes to MobileConstants.call
		// together with the user name, with the loading dialog shown. Otherwise it is dialled
		// through DialPhoneConstants.
		if(Utils.getIPMobile((Activity) context, "boolean_params_card")==1){
			setLoadingDiaLog(true);
			MobileConstants.getInstance().call(this,Utils.getUsername(this),plans.get(position).mobile);
		}else {
			DialPhoneConstants.getInstance().setDial(context, plans.get(position).mobile);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
