/*
 * Loads one purchase request bill, chosen by the djId in the "data" bundle, with a single GET
 * under code 355 sent from onCreate, then fills fixed text views and an image grid. matelistBind
 * writes every entry of data.items into the same text views, so if there are several entries the
 * last one's values stay on screen. Paths from data.imgList go to PingFenAdapter as they are. The
 * same paths, turned into full URLs by Utils.getImageFileUrl, go into datas, which the photo
 * viewer receives together with the tapped position. No refresh exists, so the screen loads once.
 */
package com.mobile.cloudcubic.home.material;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 申购详情
 *
 */
public class PurchaseDetailsActivity extends BaseActivity{
	
	/**
	 * Single-value fields filled from the bill; num_tx and sumnum_sum_tx both show totalQty.
	 */
	private TextView title_nameroom_tx,sum_money_tx,name_gs_tx,sumnum_sum_tx,shengtime_tx,jiaohtime_tx,num_tx,//总数量
	purchzt_tx,lingld_tx,zhidren_tx,shenheren_tx,beizhuxinx_tx;
	private LinearLayout pics_img_linear;
	private GridViewScroll pingsum_grid;
	private String url;
	private String djId;
	/**图片集合*/
	private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("data");
		djId = bundle.getString("djId");
		
		title_nameroom_tx = (TextView) findViewById(R.id.title_nameroom_tx);
		sum_money_tx = (TextView) findViewById(R.id.sum_money_tx);
		name_gs_tx = (TextView) findViewById(R.id.name_gs_tx);
		sumnum_sum_tx = (TextView) findViewById(R.id.sumnum_sum_tx);
		shengtime_tx = (TextView) findViewById(R.id.shengtime_tx);
		jiaohtime_tx = (TextView) findViewById(R.id.jiaohtime_tx);
		num_tx = (TextView) findViewById(R.id.num_tx);
		purchzt_tx = (TextView) findViewById(R.id.purchzt_tx);
		lingld_tx = (TextView) findViewById(R.id.lingld_tx);
		zhidren_tx = (TextView) findViewById(R.id.zhidren_tx);
		shenheren_tx = (TextView) findViewById(R.id.shenheren_tx);
		beizhuxinx_tx = (TextView) findViewById(R.id.beizhuxinx_tx);
		pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
		pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);
		
		// Only djId and n carry values; the other query keys are sent empty.
		url = "/mobileHandle/materialapply/requestOrderList.ashx?action=detail&bId=&bIds=&cId=&cIds=&clName=&djId="+djId+"&n=1";
		
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}
	
	@Override
	protected void onIntentClick(View v) { }
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if (requestCode == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				matelistBind(result);
			} else{
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}
	/**
	 * Failures dismiss the loading dialog raised in onCreate and show why the load failed.
	 */
	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, result);
	}
	@Override
	protected void onBackClick(View v) {
		this.finish();
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_purchase_details_main);
	}
	@Override
	protected String setTitleString() {
		return "申购详情";
	}
	
	/***
	 * 申报材料明细绑定值
	 * @param result
	 */
	public void matelistBind(String result){
		JSONObject json = JSON.parseObject(result);
		if(json.getIntValue("status") == 200){
			JSONObject item = JSON.parseObject(json.getString("data"));
			JSONArray array = JSON.parseArray(item.getString("items"));
			if(array != null && array.size() > 0){
				for (int i = 0; i < array.size(); i++) {
					JSONObject object = JSON.parseObject(array.get(i).toString());
					if(object != null){

						String billNo =object.getString("billNo");
						String djId =object.getString("djId");
						String createBy =object.getString("createBy");
						String auditUser =object.getString("auditUser");
						String totalAmount =object.getString("totalAmount");
						String count =object.getString("count");
						String description =object.getString("description");
						String status =object.getString("status");
						String billStatusName =object.getString("billStatusName");
						String materialsStatusName =object.getString("materialsStatusName");
						String date =object.getString("date");
						String deliveryDate =object.getString("deliveryDate");
						// getIntValue gives 0 when totalQty is absent, so both quantity fields
						// then show 0.
						int totalQty =object.getIntValue("totalQty");
					
						title_nameroom_tx.setText("单据("+billNo+")");
						sum_money_tx.setText("");
						// totalAmount must be a numeric string, since BigDecimal throws on null or
						// on text that is not a number. For "1234.5", rounding half up to scale 0
						// gives 1235, shown as "总金额:1235.0" because the float is concatenated.
						BigDecimal bg = new BigDecimal(totalAmount);
						float f1 = bg.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
						name_gs_tx.setText("总金额:"+f1);
						sumnum_sum_tx.setText("总数量:"+totalQty);
						// Plain concatenation turns a missing value into the text "null" rather
						// than an empty field.
						shengtime_tx.setText(""+date);
						jiaohtime_tx.setText(""+deliveryDate);
						num_tx.setText(""+totalQty);
						purchzt_tx.setText(""+status);
						lingld_tx.setText(""+materialsStatusName);
						zhidren_tx.setText(""+createBy);
						shenheren_tx.setText(""+auditUser);
						beizhuxinx_tx.setText(""+description);
					}
				}
			}
			/**图片列表*/
			JSONArray imgList = JSON.parseArray(item.getString("imgList"));
			// Sized to imgList, or to zero when the reply has no imgList, so the loops below never
			// index past the end.
			String[] str_img = new String[imgList == null ? 0 : imgList.size()];
			if(imgList != null){
				if(imgList.size() > 0){
					for (int i = 0; i < imgList.size(); i++) {
						JSONObject object = JSON.parseObject(imgList.get(i).toString());
						if(object != null){
							str_img[i] = object.getString("path");
						}else{
							// A null entry hides the whole image block, but the loop goes on and
							// that slot in str_img stays null.
							pics_img_linear.setVisibility(View.GONE);
						}
					}
					PingFenAdapter adapter = new PingFenAdapter(this, str_img, R.layout.home_material_matecollectiondetails_picsimg_item);
					pingsum_grid.setAdapter(adapter);
					
					// Built after the grid adapter from the same array, so index i in datas and in
					// the grid refer to the same path.
					for (int i = 0; i < str_img.length; i++) {
						PicsItems imgItems = new PicsItems();
						imgItems.setImg_url(Utils.getImageFileUrl(str_img[i]));
						datas.add(imgItems);
					}
					pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putString("title", "申购详情");
							intent.putExtra("data", bundle);
							intent.putExtra("img_data", datas);
							intent.setClass(PurchaseDetailsActivity.this, PhotoViewActivity.class);
							startActivity(intent);
						}
					});
				}else{
					// Only an empty imgList hides the block; when imgList is missing altogether
					// the block stays visible with no adapter set.
					pics_img_linear.setVisibility(View.GONE);
				}
			}
		}else{
			DialogBox.alert(this, json.getString("msg"));
		}
	}
	
	/**
	 * Shows one ImageView per path in the array given at construction; getItem returns the
	 * position itself, not the path.
	 */
	private class PingFenAdapter extends BaseAdapter{
		private Context mContext;
		private String[] path;
		private int resourceId;
		private LayoutInflater inflater;
		public PingFenAdapter(Context context,String[] path,int resourceId){
			this.mContext = context;
			this.path = path;
			this.resourceId = resourceId;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return path.length;
		}
		
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			ViewHolder viewHolder;
			
			ImageView coherent_img;
			// New cells inflate the layout and cache their ImageView in a ViewHolder tag; recycled
			// cells read it back from the tag.
			if(arg1 == null){
				view = inflater.inflate(resourceId, null);
				coherent_img = (ImageView) view.findViewById(R.id.pingfen_img);
				viewHolder = new ViewHolder(coherent_img);
				view.setTag(viewHolder);
			}else{
				view = arg1;
				viewHolder = (ViewHolder) view.getTag();
				coherent_img = viewHolder.coherent_img;
			}
			// Passes the raw path from imgList, not the full URL kept in datas, with ic_launcher
			// as the drawable argument.
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[arg0], coherent_img, R.drawable.ic_launcher);
			return view;
		}
		
		class ViewHolder{
			ImageView coherent_img;
			public ViewHolder(ImageView coherent_img) {
				this.coherent_img = coherent_img;
			}
		}
	}
}
