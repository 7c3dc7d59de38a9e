/*
 * Shows one company's detail page. onCreate reads pageid and id from the "data" bundle, binds the
 * views and sends one GET request to the company-detail handler with those two values. On success,
 * fianFlowingBind checks the status. For 200 it fills the text views from data.row, collects the
 * newstitle entries into the company list and attaches the list adapter and row click handler. For
 * any other status it shows msg in a dialog. The parsed tel and companycode are kept in fields
 * that onClick later reads, so dialling and the "more" screen use values from the last successful
 * response.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

//公司单位详情
public class CompanyDepositdeActivity extends BaseActivity implements View.OnClickListener{

	private ImageView company_img;// 图片
	private TextView quancname_tx;// 公司
	private TextView address_tx;//简介
	private TextView wangress_tx;//网址
	private TextView zhuyyw_tx;//主要业务
	private TextView ownerphone_text;//客服电话
    private TextView email_tx;//邮箱
	private TextView zannum_tx;//动态
	private RelativeLayout gengdu_rela;//更多
	private RelativeLayout xiangxi_rela;//详细
	private ListViewScroll gencenter_list;//资讯列表
	/**
	 * News title items parsed from the response; the adapter and the row click listener share this
	 * one list, so a list position indexes it directly.
	 */
	private List<Company> company;
	/**
	 * Page type from the caller; sent as pageType and forwarded to InformationActivity.
	 */
	private int pageid;
	/**
	 * Company id from the caller; sent as companyid and forwarded to CompanyScoreActivity.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		// Callers must put both values inside a nested Bundle under the key "data"; getInt yields
		// 0 for a missing key.
		Bundle bundle = intent.getBundleExtra("data");
		pageid = bundle.getInt("pageid");
		id = bundle.getInt("id");
		
		company_img = (ImageView) findViewById(R.id.company_img);
		quancname_tx = (TextView) findViewById(R.id.quancname_tx);
		address_tx = (TextView) findViewById(R.id.address_tx);
		wangress_tx = (TextView) findViewById(R.id.wangress_tx);
		zhuyyw_tx = (TextView) findViewById(R.id.zhuyyw_tx);
		ownerphone_text = (TextView) findViewById(R.id.ownerphone_text);
		email_tx = (TextView)findViewById(R.id.email_tx);
		
		zannum_tx = (TextView) findViewById(R.id.zannum_tx);
		gengdu_rela = (RelativeLayout) findViewById(R.id.gengdu_rela);
		xiangxi_rela = (RelativeLayout) findViewById(R.id.xiangxi_rela);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		//滚动条事件（父层不获取焦点）
		ScrollConstants.setListViewEmpty(gencenter_list, CompanyDepositdeActivity.this);
		
		gengdu_rela.setOnClickListener(this);
		xiangxi_rela.setOnClickListener(this);
		ownerphone_text.setOnClickListener(this);
		
		// Created before the request so that fianFlowingBind can append parsed titles to it.
		company = new ArrayList<CompanyDepositdeActivity.Company>();
		//单位详情
		setLoadingDiaLog(true);
		// 355 is handed back to onSuccess and onFailure as headerid; this activity does not branch
		// on it.
		_Volley().volleyRequest_GET("/mobileHandle/project/companydetail.ashx?action=listnew&companyid="+id+"&pageType="+pageid, 355, this);
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_companydepositde_main);
	}

	@Override
	protected void onBackClick(View v) {
		CompanyDepositdeActivity.this.finish();
		
	}

	@Override
	protected String setTitleString() {
		return "单位详情";
	}

	//资讯标题
	private class Company{
	private int id;
	private String title;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Company(int id, String title) {
		super();
		this.id = id;
		this.title = title;
	}
	
	}
	@Override
	public void onSuccess(String result, int headerid) {
		setLoadingDiaLog(false);
		fianFlowingBind(result, CompanyDepositdeActivity.this);
	}

	/**
	 * Parses the detail response and binds it. The body nests a data object that holds a "row"
	 * object with the company fields and a "newstitle" array with the news titles.
	 */
	private void fianFlowingBind(String result, Context mContext) {
		JSONObject Object =JSON.parseObject(result);
		int status = Object.getIntValue("status");
		if(status==200){
			JSONObject row = JSON.parseObject(Object.getString("data"));
			int page = row.getIntValue("page");
			int count = row.getIntValue("commentrecore");
			JSONObject re = JSON.parseObject(row.getString("row"));
			// hprecords is the count shown in zannum_tx.
			int rpage = re.getIntValue("hprecords");
			int id = re.getIntValue("id");
			String CompanyName = re.getString("companyName");
			String Complaintmobile = re.getString("complaintmobile");
			String website = re.getString("website");
			// Stored in a field because onClick reads it when the "more" row is pressed.
			companycode=re.getString("companycode");
			String cn = re.getString("companyimgurl");
			String pkowner = re.getString("business");
			String servenum=re.getString("email");
			// Stored in a field because onClick dials it when the phone text is tapped.
			tel =re.getString("tel");
			String chillfrom =  re.getString("joinusername");
			String chil_phone = re.getString("joinmobile");
			String Jointype=re.getString("applystate");
			JSONArray newsArray = row.getJSONArray("newstitle");
			// The "more" row is hidden when newstitle is absent, is empty, or has an element that
			// parses to null; valid elements are still added, so an array of three with a null
			// second entry adds two items and hides the row.
			if(newsArray!=null){
				if (newsArray.size()>0) {
					for (int i = 0; i < newsArray.size(); i++) {
					// Each element is turned back into a JSON string and parsed again to get a
					// JSONObject.
					JSONObject news= JSON.parseObject(newsArray.get(i).toString());
					if(news!=null){
					int ids=news.getIntValue("id");
					String head =news.getString("title");
					Company cc=new Company(ids, head);
					company.add(cc);
					}else {
					gengdu_rela.setVisibility(View.GONE);//异常数据下
				    }
				   }
			     }else{
				   gengdu_rela.setVisibility(View.GONE);
			    }
			}else{
			 gengdu_rela.setVisibility(View.GONE);
		}
		ImagerLoaderUtil.getInstance(CompanyDepositdeActivity.this).displayMyImage(cn, company_img,R.drawable.defaultproject);
		// Concatenating with "" turns each value into a String, so a missing field is displayed as
		// the text null.
		quancname_tx.setText(CompanyName+"");
		// The complaintmobile value is shown in the view held by address_tx.
		address_tx.setText(Complaintmobile+"");
		wangress_tx.setText(website+"");
		//添加监听（去除下划线）wangress_tx被点击
		if (website != null) {
		SpannableString ss =new SpannableString(website);
		ss.setSpan(new NoLineClickSpan(website), 0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wangress_tx.setText(ss);
		}
		//添加监听设置点击事件可用
		wangress_tx.setMovementMethod(LinkMovementMethod.getInstance());
		zhuyyw_tx.setText(pkowner+"");
		ownerphone_text.setText(tel+"");
		email_tx.setText(servenum+"");
		zannum_tx.setText(rpage+"");
		
		// The adapter is built only after the list is filled, so the titles show as soon as it is
		// attached.
		gencenter_list.setAdapter(new PettyAdapter(CompanyDepositdeActivity.this, company, R.layout.mine_companydepositde_item));
		gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//通知详情
				Company cote=company.get(position);
				Intent ntio_intent = new Intent(CompanyDepositdeActivity.this, InformationDetailsActivity.class);
				Bundle ntodle = new Bundle();
				ntodle.putInt("id", cote.getId());
				ntio_intent.putExtra("data", ntodle);
				startActivity(ntio_intent);
			}
		});
	
	}else{
		DialogBox.alert(mContext, Object.getString("msg"));
	   }
	}
	
			
	/**
	 * Lists the news titles, putting each Company's title into one TextView per row and reusing
	 * rows through a ViewHolder stored in the view tag.
	 */
	private class PettyAdapter extends BaseAdapter {

			private Context mContext;
			private List<Company> petty;
			private int resourceId;
			private LayoutInflater inflater;

			public PettyAdapter(Context mContext, List<Company> petty,
					int resourceId) {
				super();
				this.mContext = mContext;
				this.petty = petty;
				this.resourceId = resourceId;
				inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return petty.size();
			}

			@Override
			public Object getItem(int position) {
				return petty.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Rows have no separate id, so the position is used as the item id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Company item = (Company) getItem(position);
				ViewHolder viewHolder = null;
				// A row is inflated only when there is no recycled view; the holder kept in the
				// tag lets later calls skip findViewById.
				if (convertView == null) {
					convertView = inflater.inflate(resourceId, null);
					TextView year_tx = (TextView) convertView.findViewById(R.id.startDate_);
					viewHolder = new ViewHolder(year_tx);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Adding "" shows a null title as the text null.
				viewHolder.year_tx.setText(item.getTitle()+"");
				return convertView;
			}

			class ViewHolder {
				TextView year_tx;
				public ViewHolder(TextView year_tx) {
				this.year_tx = year_tx;
			  }
			}
	}
	@Override
	public void onFailure(Object error, int headerid) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(CompanyDepositdeActivity.this, error);
	}
		
	//给文字加上点击事件
	private class NoLineClickSpan extends ClickableSpan {
		/**
		 * Raw website text as it came from the response, without a scheme.
		 */
		String text;
		public NoLineClickSpan(String text) {
			super();	
			this.text = text;	
		}
		
		//重写该方法，该方法是对文本设置样式
		@Override
			public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.wuse37));//设置文件颜色	
			ds.setUnderlineText(false);//去掉下划线
		       }
	
		@Override
			public void onClick(View widget) {
			Intent it =new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://"+text));
			startActivity(it);
		     }
		}
	@Override
	public void onClick(View v) {
		// The "more" and phone cases read companycode and tel, which stay null until
		// fianFlowingBind has handled a status-200 response.
		switch(v.getId()){
		case R.id.gengdu_rela://更多
			Intent gdinitia_intent = new Intent( CompanyDepositdeActivity.this, InformationActivity.class);
			Bundle gddo_data = new Bundle();
			gddo_data.putString("companycode", companycode);
			gddo_data.putInt("pageid", pageid);
			gdinitia_intent.putExtra("data", gddo_data);
			startActivity(gdinitia_intent);
			break;
		case R.id.xiangxi_rela:
			Intent initia_intent = new Intent(CompanyDepositdeActivity.this, CompanyScoreActivity.class);
			Bundle Companydata = new Bundle();
			// This id is the one read from the caller's bundle, not the id parsed from the
			// response.
			Companydata.putInt("id", id);
			initia_intent.putExtra("data", Companydata);
			startActivity(initia_intent);
		break;
		case R.id.ownerphone_text://客服电话
			DialPhoneConstants.getInstance().setDial(CompanyDepositdeActivity.this, tel);//吊起拨号
			break;
		}
	}

	// 用做接受传过来的电话号码
	private String tel;
	/**
	 * Company code from the detail response, forwarded as an extra to InformationActivity.
	 */
	private String companycode;
}
