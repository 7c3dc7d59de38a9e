/*
 * Shows the user's points or data-traffic balance and a grid of prizes to exchange, choosing which
 * one from the "num" int in the "data" bundle: 1 for points, 2 for traffic. Each onResume and each
 * pull-down sends the same GET with flag 355. onSuccess clears cashList, then parseCash refills
 * it, writes the balance and sets a new CashAdapter over that same list. The adapter compares each
 * prize's price with the matching balance to decide whether its button is active. Taps on a
 * picture or an active button open PrizesActivity or ExchangeDetailsActivity with the balance and
 * price in a "data" bundle.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.entity.CashPrizes;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.RecyclableImageView;

import java.util.ArrayList;
import java.util.List;

//积分银行
public class JiiBankaActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshScrollView mScrollView; 
	private TextView sum_num_tx, jiinum_text;// 总积分/流量
	private ImageView yuni;
	private Button fndxii_tex, duij_text;
	private GridViewScroll exchange_grid;// 奖品
	private CashAdapter mAdapter;
	private List<CashPrizes> cashList = new ArrayList<>();
	/**
	 * 1 selects points and 2 selects traffic. Any other value, including the 0 that getInt returns
	 * for a missing key, leaves url null and the labels at their layout text.
	 */
	private int num;
	/**
	 * Relative request path chosen in onCreate. The num 2 path differs only by the extra
	 * classify=1 parameter.
	 */
	private String url;
	private LinearLayout line_lin;// 分界线
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The "data" bundle must be present, because getInt is called on it directly.
		Bundle bundle = getIntent().getBundleExtra("data");
		num = bundle.getInt("num");

		sum_num_tx = (TextView) findViewById(R.id.sum_num_tx);
		fndxii_tex = (Button) findViewById(R.id.fndxii_text);
		duij_text = (Button) findViewById(R.id.duij_text);
		yuni = (ImageView) findViewById(R.id.yuni);
		jiinum_text = (TextView) findViewById(R.id.jiinum_text);
		exchange_grid = (GridViewScroll) findViewById(R.id.exchange_grid);
		line_lin = (LinearLayout) findViewById(R.id.line_lin);
		if (num==1) {
			url = "/mobileHandle/users/exchange.ashx?action=getexchangeinfo";
			setTitleContent("积分商城");
			sum_num_tx.setText("总积分");
		}else if (num==2) {
			url = "/mobileHandle/users/exchange.ashx?action=getexchangeinfo&classify=1";
			setTitleContent("我的流量");
			sum_num_tx.setText("总流量");
			// The divider is hidden only in traffic mode.
			line_lin.setVisibility(View.GONE);
		}
		// Width is the value Utils.getUISize computes for 0.7. Height -2 is
		// ViewGroup.LayoutParams.WRAP_CONTENT.
		DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.7), -2,yuni);
		fndxii_tex.setOnClickListener(this);
		duij_text.setOnClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setGridViewEmpty(exchange_grid, this);
		// Both pull directions are enabled, but only pull-down loads data. Pull-up just completes
		// the gesture.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Sends the same request and flag as onResume, so both paths land in onSuccess,
				// which does not check the flag.
				_Volley().volleyRequest_GET(url, 355,JiiBankaActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging, so pull-up only dismisses the indicator.
				mScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_jii);
	}

	@Override
	public void onSuccess(String Json, int flag) {
		setLoadingDiaLog(false);
		// Ends the refresh before parsing, so the indicator stops even when the status is not 200.
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(Json);
		if (jsonIsTrue.getIntValue("status") == 200) {// 成功
			// onDestroy sets cashList to null, so a response that arrives after the screen is
			// destroyed stops here.
			if (cashList == null) {
				return;
			}
			// Clearing first makes a refresh replace the rows rather than append to them.
			// parseCash adds into this same list instance.
			cashList.clear();
			parseCash(Json);
		}else {// 失败
			// On a non-200 status the server's msg is shown and the previous rows stay as they
			// are.
			DialogBox.alert(this, jsonIsTrue.getString("msg"));
		} 
	}

	@Override
	public void onFailure(Object Json, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(JiiBankaActivity.this, Config.RequestFailure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fndxii_text:// 积分明细
			// Passes the fixed title 积分明细 in both points and traffic mode.
			Intent intent=new Intent(this, GeneralDetailedActivity.class);//普通明细
			Bundle bundle = new Bundle();
			bundle.putString("title", "积分明细");
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;

		case R.id.duij_text:// 兑换记录
			startActivity(new Intent(this, ExchangeRecordActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected String setTitleString() {
		// Returns null because the title is set in onCreate through setTitleContent, based on num.
		return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on each return to this screen, so the first load
		// happens here and balances reload after the screens started below close.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355,this);

	}

	// 解析积分/流量及奖品列表
	private void parseCash(String Json) {
		JSONObject parseObject = JSON.parseObject(Json);
		// The "data" value is read as a string and parsed again into an object holding garade,
		// flow and rows.
		JSONObject data_object = JSON.parseObject(parseObject.getString("data"));
		data_object.getString("userName");
		String garade = data_object.getString("garade");// 积分
		String flow = data_object.getString("flow");// 流量

		JSONArray rows = data_object.getJSONArray("rows");
		if (rows != null && rows.size() > 0) {
			for (int i = 0; i < rows.size(); i++) {
				// Each row is re-serialised and parsed, and null rows are skipped. Missing int
				// keys become 0 through getIntValue.
				JSONObject rowobj = JSON.parseObject(rows.get(i).toString());
				if (rowobj != null) {
					int prizesid = rowobj.getIntValue("prizesid");
					String prizesname = rowobj.getString("prizesname");
					String money = rowobj.getString("money");
					String type = rowobj.getString("type");
					String classify = rowobj.getString("classify");
					int articletype = rowobj.getIntValue("articletype");
					String prizesimg = rowobj.getString("prizesimg");
					String exchangestate = rowobj.getString("exchangestate");

					CashPrizes cashPrizes = new CashPrizes(prizesid, prizesname, money, type, classify, articletype, prizesimg, exchangestate);
					cashList.add(cashPrizes);
				}
			}
		}

		// Only the balance for the current mode is displayed. Both balances still go to the
		// adapter, because each row's type picks which one it is compared with.
		if (num==2) {
			jiinum_text.setText(""+flow);// 流量
		}else if (num==1) {
			jiinum_text.setText(""+garade);// 积分
		}

		// A new adapter is built on every response, wrapping the same cashList instance.
		mAdapter = new CashAdapter(this, cashList, R.layout.mine_jii_item,garade,flow);
		exchange_grid.setAdapter(mAdapter);
	}

	/**
	 * Grid adapter that recycles cells through ViewHolder. It keeps both balances as strings and
	 * parses them to int for each row it binds.
	 */
	private class CashAdapter extends BaseAdapter implements View.OnClickListener {
		private String jifen_sum,flow;// 积分总和, 流量总和
		private Context mContext;
		private List<CashPrizes> general;
		private int resourceId;
		private Resources resources;
		private LayoutInflater inflater;

		public CashAdapter(Context mContext, List<CashPrizes> general, int resourceId,String jifen_sum,String flow) {
			super();
			this.mContext = mContext;
			this.general = general;
			this.resourceId = resourceId;
			this.resources = mContext.getResources();
			this.jifen_sum = jifen_sum;
			this.flow = flow;
			inflater=(LayoutInflater)  mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return general.size();
		}
		@Override
		public Object getItem(int position) {
			return general.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			public RecyclableImageView img_sudo_item;// 图片
			public TextView text_name;// 名称
			public TextView text_num;// 兑换积分
			public TextView text_type;// 积分/流量
			public Button cash_btn;// 是否兑换
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This local is a single CashPrizes and shadows the activity's list field of the same
			// name.
			CashPrizes cashList = (CashPrizes) getItem(position);
			ViewHolder holder = null;
			// Views are inflated and looked up only for a new cell. Reused cells get their holder
			// back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.img_sudo_item = (RecyclableImageView) convertView.findViewById(R.id.img_sudo_item);
				holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
				holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
				holder.cash_btn = (Button) convertView.findViewById(R.id.cash_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 赋值
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(cashList.getPrizesimg(),holder.img_sudo_item, R.drawable.ic_launcher);
			holder.text_name.setText(cashList.getPrizesname());
			holder.text_num.setText(cashList.getMoney());
			holder.text_type.setText(" "+cashList.getType());

			// All three strings are parsed on each bind and must be integer text. For example,
			// jifen_sum "500" becomes 500 and a price of "300" becomes 300.
			int integer = Integer.valueOf(jifen_sum);// 最大积分
			int money = Integer.valueOf(cashList.getMoney());// 兑换价格
			int flow_int = Integer.valueOf(flow);// 最大流量
			
			// Type "积分" is compared with the points balance. Every other type takes the traffic
			// branch.
			if (cashList.getType().equals("积分")) {//积分商品  
				// The cell is first reset to grey "积分不足" with no listener, because a recycled
				// convertView may still show another row's state.
				holder.cash_btn.setBackgroundResource(R.drawable.jiigraybk);
				holder.cash_btn.setTextColor(resources.getColor(R.color.wuse1));
				holder.cash_btn.setText("积分不足");
				holder.cash_btn.setOnClickListener(null);
				// While a prize is "兑换中", the button stays grey and shows that state, whatever the
				// balance.
				if (cashList.getExchangestate().equals("兑换中")) {
					holder.cash_btn.setBackgroundResource(R.drawable.jiigraybk);
					holder.cash_btn.setTextColor(resources.getColor(R.color.wuse1));
					holder.cash_btn.setText(cashList.getExchangestate());
				} else {
					// With 500 points, a 300 prize turns orange, shows its exchangestate and
					// becomes clickable. A 600 prize keeps the grey "积分不足" text.
					if (integer >= money) {
						holder.cash_btn.setBackgroundResource(R.drawable.jiiorangebk);
						holder.cash_btn.setTextColor(resources.getColor(R.color.wuse11));
						holder.cash_btn.setText(cashList.getExchangestate());
						// The click listener is only set in the affordable branch; the grey default
						// above clears it on a reused row.
						holder.cash_btn.setTag(position);// tag
						holder.cash_btn.setOnClickListener(this);
					}
				}
				// The button's final text is stored on the item's toString field. onClick later
				// passes it to PrizesActivity as "ischeck".
				cashList.toString = holder.cash_btn.getText().toString();
				holder.img_sudo_item.setTag(position);// tag
				// Unlike the button, the picture is clickable for every row. Its position tag
				// locates the item in onClick.
				holder.img_sudo_item.setOnClickListener(this);
				
			}else {//流量商品  
				// The same grey reset as the points branch, with "流量不足" as the text.
				holder.cash_btn.setBackgroundResource(R.drawable.jiigraybk);
				holder.cash_btn.setTextColor(resources.getColor(R.color.wuse1));
				holder.cash_btn.setText("流量不足");
				holder.cash_btn.setOnClickListener(null);
				if (cashList.getExchangestate().equals("兑换中")) {
					holder.cash_btn.setBackgroundResource(R.drawable.jiigraybk);
					holder.cash_btn.setTextColor(resources.getColor(R.color.wuse1));
					holder.cash_btn.setText(cashList.getExchangestate());
				} else {
					// Same rule against the traffic balance. For example, flow "1024" against a
					// price of "2048" leaves "流量不足".
					if (flow_int >= money) {
						holder.cash_btn.setBackgroundResource(R.drawable.jiiorangebk);
						holder.cash_btn.setTextColor(resources.getColor(R.color.wuse11));
						holder.cash_btn.setText(cashList.getExchangestate());
						holder.cash_btn.setTag(position);// tag
						holder.cash_btn.setOnClickListener(this);
					}
				}
				cashList.toString = holder.cash_btn.getText().toString();
				holder.img_sudo_item.setTag(position);// tag
				holder.img_sudo_item.setOnClickListener(this);
			}
			
			
			return convertView;
		}
		@Override
		public void onClick(View v) {
			// The picture and the active button both carry their row position as a tag, and it
			// indexes general directly.
			CashPrizes cashPrizes = general.get((Integer) v.getTag());

			switch (v.getId()) {
			case R.id.img_sudo_item:// 点击图片
				if (cashPrizes.getType().equals("积分")) {//积分商品  
					Intent intent = new Intent(JiiBankaActivity.this, PrizesActivity.class);
					Bundle bundle = new Bundle();
					// num is 1 for points and 3 for traffic, and "jifen" carries whichever balance
					// applies. articletype is always sent as 1, not the row's own articletype.
					bundle.putInt("num", 1);
					bundle.putInt("jifen", Integer.valueOf(jifen_sum));
					bundle.putInt("money", Integer.valueOf(cashPrizes.getMoney()));
					bundle.putInt("articletype", 1);
					bundle.putString("ischeck", cashPrizes.toString);// 是否兑换
					bundle.putInt("prizesid", cashPrizes.getPrizesid());// 奖品id
					intent.putExtra("data", bundle);
					startActivity(intent);
				}else {//流量商品  
					Intent intent = new Intent(JiiBankaActivity.this, PrizesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 3);
					bundle.putInt("jifen", Integer.valueOf(flow));
					bundle.putInt("money", Integer.valueOf(cashPrizes.getMoney()));
					bundle.putInt("articletype", 1);
					bundle.putString("ischeck", cashPrizes.toString);// 是否兑换
					bundle.putInt("prizesid", cashPrizes.getPrizesid());// 奖品id
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
				break;
			case R.id.cash_btn:// 是否兑换
				if (cashPrizes.getType().equals("积分")) {//积分商品  
					// Reached only from an active button, because getView attaches this listener
					// only when the balance covers the price.
					Intent intent = new Intent(mContext, ExchangeDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 1);
					bundle.putInt("jifen", Integer.valueOf(jifen_sum));
					bundle.putInt("money", Integer.valueOf(cashPrizes.getMoney()));
					bundle.putInt("prizesid", cashPrizes.getPrizesid());// 奖品id
					intent.putExtra("data", bundle);
					startActivity(intent);
				}else {//流量商品  
					Intent intent = new Intent(mContext, ExchangeDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 3);
					bundle.putInt("jifen", Integer.valueOf(flow));
					bundle.putInt("money", Integer.valueOf(cashPrizes.getMoney()));
					// Only the traffic exchange also passes the prize name.
					bundle.putString("prizesname", cashPrizes.getPrizesname());// 商品名称
					bundle.putInt("prizesid", cashPrizes.getPrizesid());// 奖品id
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
				break;

			default:
				break;
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the header image's drawable as the screen is destroyed.
		Utils.ImageViewRecycle(new ImageView[]{yuni});
		cashList.clear();
		// With the list null, a late response returns early in onSuccess before parseCash can
		// touch the views cleared below.
		cashList = null;
		mAdapter = null;
		exchange_grid.destroyDrawingCache();
		exchange_grid = null;
	}

}
