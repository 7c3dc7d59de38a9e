/*
 * Shows a project's acceptance records and their child items in one pinned list. From here the
 * user can open a child's details, create a new acceptance, or open the node page or the
 * all-acceptance page. onCreate reads projectId, typeId and cspId from the intent, then init wires
 * the views and sends the list request with code 355. onSuccess passes that response to Bind,
 * which appends header entries (type 0), each followed by its child entries (type 1), to the
 * shared acceptanceChild list that the adapter reads. String events received through EventBus
 * clear the list and repeat the same request; the EventBus registration made in onCreate is
 * removed in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceProjectChildAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.AcceptanceProjectChild;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PinnedListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceProjectChildActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private Context context = this;
	
	/** 项目ID **/
	private int projectId;
	/**
	 * Passed to the adapter, to the list request and to every screen started from here.
	 */
	private int cspId;
	/** 节点ID或者计划ID **/
	private int typeId;
	/** 是否需要上传附件 **/
	private int isMustUploadFile;
	/** 验收子项列表 **/
	private PinnedListView mListView;
	
	/**
	 * Opens SinglePlanOrNodeDetailsActivity with type 1.
	 */
	private RelativeLayout mFindNodedetailsRela;
	
	/** 验收子项适配器 **/
	private AcceptanceProjectChildAdapter adapter;
	/** 验收子项数据 **/
	private List<AcceptanceProjectChild> acceptanceChild;
	/** 创建验收**/
	private View createBt;
	/** 无内容页面*/
	private View noContentView;
	/** 查全部验收 **/
	private LinearLayout acceptanceFindLinear;
	/** 生成办理报告*/
	private TextView generateReportTx;
	/**
	 * Result of the last scan for an unsubmitted acceptance; the loops in onIntentClick and
	 * onClick set it.
	 */
	private boolean isSubmit;
	/** 是否完成整改*/
	private int remouldIsEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		typeId = getIntent().getIntExtra("typeId", 0);
		cspId = getIntent().getIntExtra("cspId", 0);
		// The list must exist before init, because the adapter is given this same instance and
		// Bind later fills it in place.
		acceptanceChild = new ArrayList<AcceptanceProjectChild>();
		init();
	}

	private void init(){
		mFindNodedetailsRela = (RelativeLayout)findViewById(R.id.find_nodedetails_tx);
		mFindNodedetailsRela.setOnClickListener(this);

		mListView = (PinnedListView)findViewById(R.id.id_list_acceptance_project_child);
		adapter = new AcceptanceProjectChildAdapter(context, acceptanceChild,  cspId, projectId);//添加数据
		noContentView = findViewById(R.id.id_nocontent);
		createBt = findViewById(R.id.id_create_acceptance_bt);
		acceptanceFindLinear = (LinearLayout) findViewById(R.id.acceptance_find);
		generateReportTx = (TextView) findViewById(R.id.generate_report);
        // When getHaierCondition returns 1, the create button is hidden and no title-bar operation
        // image is set; onIntentClick also does nothing in that mode.
        if(ProjectDisUtils.getHaierCondition()==1){
            createBt.setVisibility(View.GONE);
        }else {
            setOperationImage(R.mipmap.icon_all_add);
        }
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		createBt.setOnClickListener(this);
		acceptanceFindLinear.setOnClickListener(this);
        setLoadingDiaLog(true);
		// onSuccess checks request code 355 to route this response to Bind.
		_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=chillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
	}

	/**
	 * Only the four listed event strings trigger a reload; any other string is ignored.
	 */
	public void onEventMainThread(String isRefr) {
		if(isRefr.equals("allSubmit")||isRefr.equals("singleSubmit")||isRefr.equals("createSubmit")||isRefr.equals("acceptanceSubmit2")){
			// Bind appends without clearing, so the list must be emptied first or every entry
			// would appear twice after a reload. Notifying right away stops the list from showing
			// stale rows while the request runs.
			acceptanceChild.clear();
			adapter.notifyDataSetChanged();
            setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=chillistv1&typeId=" + typeId + "&cspId=" + cspId, 355, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_acceptance_project_child_activity);
	}

	@Override
	protected String setTitleString() {
		return "验收子项";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// This is the same create-acceptance check as the create-button case in onClick, reached
		// from the title-bar operation button.
		if(ProjectDisUtils.getHaierCondition()!=1){
			for(int i =0;i<acceptanceChild.size();i++){
				// Only rows that the adapter reports as view type 0 are checked. The loop stops at
				// the first one whose submitStateStr is "未提交".
				if(adapter.getItemViewType(i) == 0){
					if(acceptanceChild.get(i).submitStateStr.equals("未提交")){
						isSubmit = true;
						break;
					}else{
						isSubmit = false;
					}
				}
			}
			if(isSubmit){
				DialogBox.alert(this,"暂不能创建验收，请先提交上一次验收后再创建验收");
			}else{
				// remouldIsEnd comes from the last Bind. A value of 0 refuses creation even when
				// every acceptance has been submitted.
				if(remouldIsEnd==0){
					ToastUtils.showShortToast(this,"验收整改未完成，不得再次进行验收，整改完成后方可验收。");
					return;
				}
				Intent intent = new Intent(context, CreateAcceptanceProjectNews.class);
				intent.putExtra("typeId", typeId);
				intent.putExtra("cspId", cspId);
				intent.putExtra("isMustUploadFile", isMustUploadFile);
				intent.putExtra("projectId", projectId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

    @Override
    public void onSuccess(String result, int code) {
	    // The loading dialog is closed for every request code before the response is routed.
	    setLoadingDiaLog(false);
        if(code==355){
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
	    setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
	
	
	/**
	 * 底下列表的赋值数据
	 *
	 * @param json
	 */
	public void Bind(String json) {
		// Header entries take name, acceptId (stored in num), submitState and submitStateStr. Each
		// child also copies its parent's submitStateStr, and its parent's name into acceptacnStr,
		// so a child row carries the status of its acceptance. For example, one row holding two
		// chilrows adds three entries: the header at position 0 and its children at positions 1
		// and 2.
		JSONObject jsonobj = JSON.parseObject(json);
		// On a non-200 status the list is left unchanged and the server's msg is shown.
		if (jsonobj.getIntValue("status") == 200) {
			JSONObject data = JSON.parseObject(jsonobj.getString("data"));
			isMustUploadFile = data.getIntValue("isMustUploadFile");//是否需要上传附件
			remouldIsEnd= data.getIntValue("remouldIsEnd");//是否完成整改
			JSONArray rows = JSON.parseArray(data.getString("row"));
			// A missing "row" or "chilrows" array is skipped, which gives an empty list or a
			// header with no children.
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if (obj != null) {
						AcceptanceProjectChild entity = new AcceptanceProjectChild();
                        entity.name = obj.getString("name");//验收名字
                        entity.num = obj.getString("acceptId");//验收ID
                        entity.submitState = obj.getIntValue("submitState");//是否提交
                        entity.submitStateStr = obj.getString("submitStateStr");//是否提交状态
						entity.type = 0;
						acceptanceChild.add(entity);
						JSONArray chilrows = JSON.parseArray(obj.getString("chilrows"));
						if (chilrows != null) {
							for (int j = 0; j < chilrows.size(); j++) {
								JSONObject objchild = JSON.parseObject(chilrows.get(j).toString());
								if (objchild != null) {
									AcceptanceProjectChild child = new AcceptanceProjectChild();
                                    child.id = objchild.getIntValue("id");
									child.childname = objchild.getString("name");//子项名字
									child.remarkId = objchild.getIntValue("remarkId");//描述ID
									child.time = objchild.getString("time");//验收时间
									child.state = objchild.getIntValue("state");//状态
                                    child.remouldRemark = objchild.getString("remouldRemark");//验收意见
                                    child.submitStateStr = obj.getString("submitStateStr");//是否提交
                                    child.stateStr = objchild.getString("stateStr");//是否合格
                                    child.acceptacnStr = obj.getString("name");//所属验收名字
									child.type = 1;
									acceptanceChild.add(child);
								}
							}
						}
					}
				}
			}
			// An empty result hides the list and shows the no-content view instead.
			if (acceptanceChild.size() == 0) {
				mListView.setVisibility(View.GONE);//控制列表是否显示,底下无内容页面是否显示
				noContentView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);//控制列表是否显示,底下无内容页面是否显示
				noContentView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}else{
			DialogBox.alert(this,jsonobj.getString("msg"));
		}
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows (view type 0) do nothing when tapped; a child row opens
        // SingleAcceptanceDetails with that child's id and remarkId.
        if (adapter.getItemViewType(position) != 0) {
            Intent intent = new Intent(context, SingleAcceptanceDetails.class);
            intent.putExtra("typeId", typeId);
            intent.putExtra("cspId", cspId);
            intent.putExtra("id", acceptanceChild.get(position).id);
            intent.putExtra("remarkId", acceptanceChild.get(position).remarkId);
            intent.putExtra("acceptacnStr", acceptanceChild.get(position).submitStateStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.find_nodedetails_tx:
				Intent intentNode = new Intent();
				intentNode.setClass(context,SinglePlanOrNodeDetailsActivity.class);
				intentNode.putExtra("projectId", projectId);
				intentNode.putExtra("cspId",cspId);
				intentNode.putExtra("type",1);
				context.startActivity(intentNode);
				overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
				break;
			// The create button runs the same unsubmitted and remouldIsEnd checks as onIntentClick
			// before starting CreateAcceptanceProjectNews.
			case R.id.id_create_acceptance_bt:
				for(int i =0;i<acceptanceChild.size();i++){
					if(adapter.getItemViewType(i) == 0){
						if(acceptanceChild.get(i).submitStateStr.equals("未提交")){
							isSubmit = true;
							break;
						}else{
							isSubmit = false;
						}
					}
				}
				if(isSubmit){
					DialogBox.alert(this,"暂不能创建验收，请先提交上一次验收后再创建验收");
				}else{
					if(remouldIsEnd==0){
						ToastUtils.showShortToast(this,"验收整改未完成，不得再次进行验收，整改完成后方可验收。");
						return;
					}
					intent = new Intent(context, CreateAcceptanceProjectNews.class);
					intent.putExtra("typeId", typeId);
					intent.putExtra("cspId", cspId);
					intent.putExtra("isMustUploadFile", isMustUploadFile);
					intent.putExtra("projectId", projectId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case R.id.acceptance_find:
				// Only cspId is passed to the all-acceptance screen.
				Intent inten = new Intent(context, AllAcceptanceDetailsActivity.class);
				inten.putExtra("cspId", cspId);
				inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(inten);
				break;
		}
	}
}
