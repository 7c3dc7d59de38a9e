/*
 * Shows one material settlement document as three parts: a header of labelled fields, a grid of
 * attached images and a paged list of material lines. onCreate reads the id extra, attaches each
 * view to its adapter and requests the document. Pull-down resets pageIndex to 1 and pull-up
 * increments it before requesting again. Bind rebuilds the header and the images from every reply
 * but clears the material lines only on page 1, so later pages append to them. Tapping a material
 * line opens MaterialDetailsActivity for that line, and a failed or non-200 reply closes the
 * screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.adapter.MaterialPaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料付款详情
 */
public class MaterialPaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListViewScroll gencenter_list;//付款详情列表
	private ListViewScroll material_list;//材料列表

	private PullToRefreshScrollView mScrollView;
	private PaymentDetailsAdapter mAdapter;
	private MaterialPaymentDetailsAdapter mPaymentAdapter;
	private FinanceImgItemAdapter mGridAdapter;
	
	private List<PaymentDetails> mList = new ArrayList<>();//列表数据
	private List<ProjectPayment> mPaymentList = new ArrayList<>();//列表数据
	
	private String url = "";

	private int id = 0;//单据Id
	private int projectId;//项目id
	/**
	 * Page sent by initData; at 1, Bind replaces the material lines, and at higher values it
	 * appends the reply's lines to them.
	 */
	private int pageIndex = 1;//页码

	private TextView mTitleTx;//标题

	private RecyclerView mRecyclerGird;
	/**
	 * Attached image paths taken from the reply's imageRows array, shown three to a row in
	 * mRecyclerGird.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
	private LinearLayout pics_img_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		mTitleTx = (TextView) findViewById(R.id.title_tx);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		material_list = (ListViewScroll) findViewById(R.id.material_list);
		pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
		mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);//附件图片
		mAdapter = new PaymentDetailsAdapter(this,mList);
		gencenter_list.setAdapter(mAdapter);
		mTitleTx.setText("材料列表");
		mPaymentAdapter = new MaterialPaymentDetailsAdapter(this,mPaymentList);
		material_list.setAdapter(mPaymentAdapter);
		material_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(material_list, this);

		// Only the document id goes into the path; the page number and Config.pageSize are passed
		// beside it to the paged GET in initData.
		url = "/newmobilehandle/Finance.ashx?action=getcljsdetail&id=" + id;

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down starts over from page 1, so Bind clears the material lines before
				// adding the reply's rows.
				pageIndex = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// After the first load, a pull-up sends page 2, whose rows Bind appends below
				// those of page 1.
				pageIndex++;
				initData();
			}
		});

		initData();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_contractor_projectpayment_materialpaymentdetails_activity);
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
		return "付款详情";
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		setLoadingDiaLog(true);
		// Paged GET with tag 355, passing this activity whose onSuccess and onFailure close the
		// loading dialog and end the pull animation.
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}

	@Override
	public void onSuccess(String result,int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		// Only status 200 is bound; any other status shows the reply's msg and closes the screen.
		if(json.getIntValue("status") == 200){
			Bind(result);
		}else{
			ToastUtils.showShortCenterToast(this,json.getString("msg"));
			finish();
		}
	}
	@Override
	public void onFailure(Object error,int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
		finish();
	}
	public void Bind(String result) {
		// The reply's data object holds the header fields together with the imageRows and rows
		// arrays, so one reply fills all three views.
		JSONObject jsonarrey = JSON.parseObject(JSON.parseObject(result).getString("data"));

		// Three columns, with vertical scrolling turned off so the grid does not scroll on its own
		// inside the pull-to-refresh scroll view.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRecyclerGird.setLayoutManager(gridLayoutManager);
		JSONArray imgUrls2 = JSON.parseArray(jsonarrey.getString("imageRows"));
		if (imgUrls2 != null) {
			imageRows.clear();
			for (int i = 0; i < imgUrls2.size(); i++) {
				JSONObject job = imgUrls2.getJSONObject(i);
				FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
				fileProjectDynamic.url = job.getString("path");  //文件地址
				imageRows.add(fileProjectDynamic);
			}
		}
		// A new adapter is made on each Bind and set on the grid, so the grid shows the current
		// imageRows.
		mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
		// The whole attachment section is hidden when there are no images and shown when there is
		// at least one.
		if(imageRows.size() == 0){
			pics_img_linear.setVisibility(View.GONE);
		}else{
			pics_img_linear.setVisibility(View.VISIBLE);
		}

		// The header is cleared on every reply, whatever the page, so it always holds the eleven
		// fields of the latest reply and never doubles up on page 2.
		mList.clear();
		// Unlike the other rows, the first row uses the longer constructor that also carries
		// statusStr and valueColor, and passes 1 where the others pass 0.
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "单据编号",jsonarrey.getString("number"),"#565656",0,1,jsonarrey.getString("statusStr"),jsonarrey.getString("valueColor")));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "单据时间",jsonarrey.getString("date"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "金额",jsonarrey.getString("totalAmunt"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "价税合计",jsonarrey.getString("totalTaxAmount"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "数量",jsonarrey.getString("totalCont"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "领料员",jsonarrey.getString("saleUserName"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "材料代购",jsonarrey.getString("agentUserName"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "材料售后",jsonarrey.getString("serviceUserName"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "制单人",jsonarrey.getString("createByUserName"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "审核人",jsonarrey.getString("auditUserName"),"#565656",0,0,""));
		mList.add( new PaymentDetails(jsonarrey.getString("id"), "备注",jsonarrey.getString("remark"),"#565656",0,0,""));
		mAdapter.notifyDataSetChanged();//适配器更新

		// Page 1, from the first load or a pull-down, starts the material lines afresh; for
		// example, pages 1 and 2 of ten rows each leave twenty lines.
		if(pageIndex == 1){
			mPaymentList.clear();//初始化
		}

		JSONArray json = JSON.parseArray(jsonarrey.getString("rows"));
		if (json != null) {
			for (int i = 0; i < json.size(); i++) {
				JSONObject job = JSON.parseObject(json.get(i).toString());
				if (job != null) {
					ProjectPayment projectPayment = new ProjectPayment();
					projectPayment.id = job.getIntValue("id");
					projectPayment.name = job.getString("j_name");
					projectPayment.contentStr = "类别：";
					projectPayment.content = job.getString("cName");
					projectPayment.money1Str = "单位：";
					projectPayment.money1 = job.getString("unitName");
					projectPayment.money2Str = "单价：";
					projectPayment.money2 = job.getString("unitPrice");
					// The count is shown with an x in front, so a count of 5 reads "x5".
					projectPayment.statusStr = "x"+job.getString("count");
					mPaymentList.add(projectPayment);
				}
			}
		}
		mPaymentAdapter.notifyDataSetChanged();//适配器更新
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MaterialDetailsActivity.class);
		intent.putExtra("id", this.id);
		intent.putExtra("repid", mPaymentList.get(position).id);
		startActivity(intent);
	}
}
