/*
 * Shows one material purchase request, or a return when the Intent's requestType is 1, as loaded
 * from the server. onCreate reads the ids from the Intent, binds the views and sends a GET request
 * tagged 355. onSuccess passes a status-200 reply to matelistBind, which fills the text views,
 * builds the image grid and stores the image-access flag and the workflow id. Tapping an image
 * opens the file viewer over all paths unless notViewImage is 1. Tapping the procedure row opens
 * the approval screen with the stored workflow id.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 申购详情
 */
public class PurchaseMaterialsDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private TextView title_nameroom_tx,sum_money_tx,sumnum_sum_tx,
			         shengtime_tx,jiaohtime_tx,num_tx,purchzt_tx,
			         lingld_tx,zhidren_tx,shenheren_tx,purchase_material_member_tx,beizhuxinx_tx,memberName,memberMobile;
	private String url;
	private int projectId,djId;
	/**
	 * One slot per element of the reply's imgList, filled in matelistBind; slots for null elements
	 * stay null. Both the grid adapter and onItemClick read this same array.
	 */
	private String[] pathimg; 
	private LinearLayout pics_img_linear;
	private GridViewScroll pingsum_grid;
	/**
	 * Gets one PicsItems per image path, each with the full URL built by Utils.getImageFileUrl.
	 */
	private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
	/**
	 * A value of 1 stops onItemClick from opening images and shows notViewImageErrorMsg instead;
	 * any other value lets the viewer open.
	 */
	private int notViewImage;
	private String notViewImageErrorMsg;
	/**
	 * Taken from the reply's myWorkFlow field; 0 hides the procedure row, any other value is sent
	 * as "id" to ApprovalDetailsNewActivity.
	 */
	private int myWorkFlowId;
	private RelativeLayout procedureRela;
	private TextView procedureNameTx;
	
	@Override
	protected String setTitleString() {
		return "申购详情";
	}

	@Override
	protected void onCreateView(Bundle bundle) {
		setContentView(R.layout.home_material_purchase_purchase_materials_details_main);
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId",0);
		// The order id is read under the key "oderId" and defaults to 0 when absent; 0 is still
		// put into the request URL.
		djId = getIntent().getIntExtra("oderId",0);
		//申购详情
		title_nameroom_tx =(TextView) findViewById(R.id.title_nameroom_tx);
		sum_money_tx =(TextView) findViewById(R.id.sum_money_tx);
		sumnum_sum_tx =(TextView) findViewById(R.id.sumnum_sum_tx);
		shengtime_tx = (TextView) findViewById(R.id.shengtime_tx);
		jiaohtime_tx =(TextView) findViewById(R.id.jiaohtime_tx);
		num_tx =(TextView) findViewById(R.id.num_tx);
		purchzt_tx =(TextView) findViewById(R.id.purchzt_tx);
		lingld_tx =(TextView) findViewById(R.id.lingld_tx);
		zhidren_tx =(TextView) findViewById(R.id.zhidren_tx);
		shenheren_tx=(TextView) findViewById(R.id.shenheren_tx);
		purchase_material_member_tx=(TextView) findViewById(R.id.purchase_material_member_tx);
		beizhuxinx_tx=(TextView) findViewById(R.id.beizhuxinx_tx);
		memberName=(TextView) findViewById(R.id.purchase_material_member_name_tx);
		memberMobile=(TextView) findViewById(R.id.purchase_material_member_mobile_tx);
		pics_img_linear=(LinearLayout) findViewById(R.id.pics_img_linear);
		pingsum_grid=(GridViewScroll) findViewById(R.id.pingsum_grid);
		procedureRela=(RelativeLayout) findViewById(R.id.procedure_rela);
		procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
		procedureRela.setOnClickListener(this);
		// requestType 1 only changes the title here; the same value is also appended to the URL so
		// the server returns the matching kind of record.
		if(getIntent().getIntExtra("requestType",0) == 1) 
		setTitleContent("退货详情");
		// The same djId fills both the djId and orderId parameters, while the other filter
		// parameters are sent empty.
		url = "/newmobilehandle/newRequestOrder.ashx?action=getorderdetail&bId=&bIds=&cId=&cIds=&clName=&djId="+djId+"&n=1&orderId="+djId+"&requestType="+ getIntent().getIntExtra("requestType",0);
		setLoadingDiaLog(true);
		// 355 is the request tag that onSuccess checks; this activity receives the callback.
		_Volley().volleyRequest_GET(url,355,PurchaseMaterialsDetailsActivity.this);//申购详情
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		// The loading dialog is closed before the tag is checked, so it closes on every successful
		// reply.
		setLoadingDiaLog(false);
		if(id==355){//申购详情
			// The status is checked here and then again inside matelistBind on the raw result.
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200) {
				matelistBind(result);
			}else {
				DialogBox.alert(PurchaseMaterialsDetailsActivity.this, object.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(PurchaseMaterialsDetailsActivity.this, Config.RequestFailure);
		}
	
	/**
	 * @Title（标题）: matelistBind
	 * @Description（描述）:申购详情
	 * @param result
	 */
	public void matelistBind(String result){
		JSONObject object = JSON.parseObject(result); 
		if(object.getIntValue("status")==200){
			// The data object is parsed again from its string form, not taken directly as a nested
			// object.
			JSONObject data = JSON.parseObject(object.getString("data"));
				notViewImage=data.getIntValue("notViewImage");
				notViewImageErrorMsg=data.getString("notViewImageErrorMsg");
				myWorkFlowId = data.getIntValue("myWorkFlow");
				// 0 means no workflow, so the row is hidden; the node name is set in either case.
				if(data.getIntValue("myWorkFlow")==0){
					procedureRela.setVisibility(View.GONE);
				}else {
					procedureRela.setVisibility(View.VISIBLE);
				}
				procedureNameTx.setText(data.getString("nodeName"));
				String billNo = data.getString("billNo");       // 单据号
				String djId = data.getString("djId");		//申购单据ID
				String createBy =  data.getString("createBy");   //制单人
				String auditUser = data.getString("auditUser");    //审核人
				String totalAmount = data.getString("totalAmount");   //总金额
				String count = data.getString("count");     //总数
				String description = data.getString("description");   //备注
				String status = data.getString("status");      //申购状态
				String billStatusName = data.getString("billStatusName");      //单据状态
				String materialsStatusName = data.getString("materialsStatusName");   //领料状态
				String date = data.getString("date");       //生成日期
				String deliveryDate = data.getString("deliveryDate");     //交货日期
				title_nameroom_tx.setText("单据("+billNo+")");
				sum_money_tx.setText("¥ "+totalAmount);
				sumnum_sum_tx.setText(data.getString("countStr"));
				// Concatenating with "" turns a missing field into the text "null" rather than
				// passing null to setText.
				shengtime_tx.setText(""+date);
				jiaohtime_tx.setText(""+deliveryDate);
				purchzt_tx.setText(""+status);
				lingld_tx.setText(""+materialsStatusName);
				zhidren_tx.setText(""+createBy);
				shenheren_tx.setText(""+auditUser);
				purchase_material_member_tx.setText(data.getString("stuffUserName"));
				beizhuxinx_tx.setText(""+description);
				getTextView(R.id.purchase_bill_type_tx).setText(data.getString("billTypeName"));
				memberName.setText(data.getString("consigneeUser"));
				memberMobile.setText(data.getString("consigneeIphone"));

				JSONArray array = JSON.parseArray(data.getString("imgList"));
				// The array takes the list's size, so a three-element imgList gives three slots
				// even if some elements are null.
				pathimg=new String[array.size()];
				 if(array.size()>0){
					  for(int i=0;i<array.size();i++){
							JSONObject obj = array.get(i) == null ? null : JSON.parseObject(array.get(i).toString());
							if(obj!=null){
								String path = obj.getString("path");
								pathimg[i]=path;
							}else {
								// A null element hides the whole picture section, but the loop
								// keeps going and leaves that slot null.
								pics_img_linear.setVisibility(View.GONE);
							}
						}
						// The adapter holds this same array, so the grid shows one cell per slot.
						PingFenAdapter pingadapter=new PingFenAdapter(PurchaseMaterialsDetailsActivity.this,pathimg, R.layout.home_material_matecollectiondetails_picsimg_item);
						pingsum_grid.setAdapter(pingadapter);
						
						for (int i = 0; i < pathimg.length; i++) {
							PicsItems items = new PicsItems();
							items.setImg_url(Utils.getImageFileUrl(pathimg[i]));
							datas.add(items);
						}
						// The click listener is attached only when imgList has at least one
						// element.
						pingsum_grid.setOnItemClickListener(this);
				 }else{//没有
					pics_img_linear.setVisibility(View.GONE);
				 }
				 
				
		}else {
			DialogBox.alert(PurchaseMaterialsDetailsActivity.this,object.getString("msg"));
		}
	} 
	
	/**
	 * Grid adapter that shows one image for each entry of a path array; getItem and getItemId both
	 * return the position itself.
	 */
	private class PingFenAdapter extends BaseAdapter {
		/** 上下文 */
		private Context mContext;
		/** 数据 */
		private String[] path;
		/** 布局ID */
		private int resourceId;
		/** 列表加载 */
		private LayoutInflater inflater;

		public PingFenAdapter(Context mContext, String[] path, int resourceId) {
			super();
			this.mContext = mContext;
			this.path = path;
			this.resourceId = resourceId;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return path.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
				ViewHolder holder;
				// A new cell is inflated once and its ImageView stored in a holder tag; a recycled
				// cell gets its ImageView back from that holder.
				if (convertView == null) {
					convertView = inflater.inflate(resourceId, null);
					imageView = (ImageView) convertView.findViewById(R.id.pingfen_img);
					holder = new ViewHolder(imageView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					imageView = holder.coherent_img;
				}
				// The image for this position is loaded every time, so a recycled cell never keeps
				// the previous picture.
				ImageFileIconUtils.mImageViewMainIcon(mContext, path[position],imageView);
			return convertView;
		}

		class ViewHolder {
			ImageView coherent_img;
			public ViewHolder(ImageView coherent_img) {
				super();
				this.coherent_img = coherent_img;
			}
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// notViewImage comes from the last bound reply and stays 0 until matelistBind sets it.
		if(notViewImage==1){
			ToastUtils.showShortCenterToast(PurchaseMaterialsDetailsActivity.this, notViewImageErrorMsg);
		}else {
			ArrayList<FileProjectDynamic> data = new ArrayList<FileProjectDynamic>();
			// Every path is wrapped, not just the tapped one, and the list is passed to the viewer
			// together with the tapped position.
			for (int i = 0; i < pathimg.length; i++) {
				FileProjectDynamic  file = new FileProjectDynamic();
				file.url= pathimg[i];	
				data.add(file);
			}
			FileLoaderUtil.getInstance(PurchaseMaterialsDetailsActivity.this).mFindFile(data, position, "申购详情");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.procedure_rela:
			// Along with the workflow id, intentType 1 is passed to the approval screen.
			startActivity(new Intent(PurchaseMaterialsDetailsActivity.this,ApprovalDetailsNewActivity.class).putExtra("id",myWorkFlowId).putExtra("intentType", 1));
			break;
		}
	}

}
