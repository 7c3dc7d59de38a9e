/*
 * Lets the user search decoration companies by keyword within a given city and district, and keeps
 * a local search history. onCreate reads the location from the "data" bundle, sizes views from the
 * screen width, then wires the text box, the history list and the result list. A search starts
 * either from the keyboard's search action or from a tapped history item. Each saves the keyword
 * to shared preferences and sends a GET through HttpClientManager with this activity as callback.
 * onSuccess hands the JSON to Bind, which builds mDecoCom rows with star icons and shows them
 * through the inner DecoComAdapter; failures and empty results show a placeholder image instead.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.push.decoration.adapter.SearchProjectAdapter;
import com.mobile.cloudcubic.home.push.decoration.entity.mDecoCom;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchProjectActivity extends BottomActivity implements OnClickListener,HttpManagerIn {

	private EditText search_ed;
	/**
	 * Screen width in pixels, the base for every size and padding fraction set in onCreate.
	 */
	private int mScreenWidth;
	private RelativeLayout home_search_rela;
	private TextView cancel_btn;
	private ImageView deleteText;
	private TextView samllarch_tx,eliminate_tx;
	private ListViewScroll gencenter_list;
	private ListViewScroll gencen_list;
	private SearchProjectAdapter mSearchAutoAdapter;//  搜索的EditText自动提示控件
	/**
	 * Used both as the preferences file name and as the key of the single comma-joined history
	 * string inside it.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private LinearLayout Historyrecord_linear;
	/**
	 * keyWord is the last searched text and is passed to DecoComAdapter for highlighting; area and
	 * city come from the launching bundle and go into every query.
	 */
	private String keyWord,area,city;
	private double latitude,longitude;
	/**
	 * Filled by Bind and read by the result-list click listener, so a click position indexes the
	 * same list the adapter shows.
	 */
	private ArrayList<mDecoCom> setStrat;
	private ImageView nocontent_img;
	/**
	 * Scratch values for the current row's rating in Bind, overwritten for each row.
	 */
	private int  isRathingIndex;
	private float  isRathingSum, isRathing;
	/**
	 * Base path of the company list query; the keyword and location parameters are appended per
	 * request.
	 */
	private String url;
	/**
	 * Icon resource ids for five stars; Bind makes a fresh array per row, so each mDecoCom keeps
	 * its own.
	 */
	private int [] ratingBar=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_push_decoration_company_search_main);
		// The launcher must pass a bundle under "data" holding city and area; absent latitude or
		// longitude read as 0.0.
		Bundle data = getIntent().getBundleExtra("data");
		city = data.getString("city");
		area = data.getString("area");
		latitude = data.getDouble("latitude");
		longitude = data.getDouble("longitude");
		mScreenWidth = DynamicView.dynamicWidth(SearchProjectActivity.this);
		home_search_rela = (RelativeLayout) findViewById(R.id.home_search_rela);
		samllarch_tx = (TextView) findViewById(R.id.samllarch_tx2);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		eliminate_tx=(TextView) findViewById(R.id.eliminate_tx);
		search_ed = (EditText) findViewById(R.id.search_ed);
		deleteText = (ImageView) findViewById(R.id.deleteText);
		Historyrecord_linear=(LinearLayout) findViewById(R.id.Historyrecord_linear);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		gencen_list=(ListViewScroll) findViewById(R.id.gencen_list);
		nocontent_img=(ImageView)findViewById(R.id.nocontent_img);
		deleteText.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		eliminate_tx.setOnClickListener(this);
		// Sizes scale with screen width: on a 1080 px screen the search bar is 102 px tall (1080 ×
		// 0.095 = 102.6, cut by the int cast).
		DynamicView.dynamicSizeRela(LayoutParams.MATCH_PARENT,(int) (mScreenWidth * 0.095f),home_search_rela);
		DynamicView.dynamicPadding((int) (mScreenWidth * 0.045f), (int) (mScreenWidth * 0.01f), (int) (mScreenWidth * 0.05f), (int) (mScreenWidth * 0.01f),home_search_rela);
		DynamicView.dynamicPadding(0, 0, (int)(mScreenWidth*0.035f), 0, cancel_btn);
		DynamicView.dynamicSizeRela((int)(mScreenWidth*0.055f), (int)(mScreenWidth*0.055f),samllarch_tx);
		// Adding 0.5 before the cast rounds to nearest: 1080 × 0.64 + 0.5 = 691.7, giving 691.
		DynamicView.dynamicSizeRela(mScreenWidth,(int)(mScreenWidth*0.64f+0.5f),nocontent_img);
		nocontent_img.setImageResource(R.drawable.no_search);
		url ="/mobileHandle/company/company.ashx?action=list&keyword=";
		// Opens the company details screen with the tapped row's id and its x/y coordinates as
		// strings.
		gencen_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				mDecoCom hd = setStrat.get(position);
				Intent compan=new Intent(SearchProjectActivity.this,CompanyDetailsActivity.class);
				Bundle data = new Bundle();
				data.putInt("id", hd.getId());
				data.putString("x", hd.getX());
				data.putString("y", hd.getY());
				compan.putExtra("data", data);
				startActivity(compan);
			}
			
		});
		initEdit();
		init();
		select();
	}
	
	private void init() {
		mSearchAutoAdapter = new SearchProjectAdapter(SearchProjectActivity.this, 11);
        gencenter_list.setAdapter(mSearchAutoAdapter);
        SharedPreferences sharedPreferences = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        String searchString = sharedPreferences.getString(SEARCH_HISTORY, "");
	    // History is stored as "a,b,"; String.split drops the trailing empty piece, giving [a, b].
	    // With no history the stored string is "" and split yields one empty element.
	    String[] search_array = searchString.split(",");
        String lastItem = "";
		// Leaves lastItem holding the last entry; it stays empty only when nothing is saved, e.g.
		// "" gives [""].
		for (int i = 0; i < search_array.length; i++) {
			lastItem = search_array[i];
			
		} 
		// With no history, the history block is hidden and the empty placeholder shown instead.
		if (lastItem.equals("")) {
			Historyrecord_linear.setVisibility(View.GONE);
			nocontent_img.setVisibility(View.VISIBLE);
		}
        
        gencenter_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter items are history strings; the tapped one becomes both the box text
				// and keyWord before saving, so saveSearchHistory moves it to the front.
				String item = (String) mSearchAutoAdapter.getItem(position);
				search_ed.setText(item);
				keyWord=item;
				saveSearchHistory();
				Historyrecord_linear.setVisibility(view.GONE);	
				// Reloads the history after saving and refilters the suggestions against the new
				// box text.
				mSearchAutoAdapter.initSearchHistory();
			    mSearchAutoAdapter.performFiltering();
			    // The tapped history item is encoded; the city, district and coordinates are put
			    // straight into the query. The "其他" placeholder in the district is removed
			    // so that it is not sent as a filter. Request code 355 is not checked in
			    // onSuccess.
			    HttpClientManager.getInstance().volleyRequest_GET(url+Uri.encode(item)+isArea(city)+"&dist="+ area.replace("其他", "")+"&x="+longitude+"&y="+latitude+"&pageSize=100", 355, SearchProjectActivity.this);
			}
        	
        });
	}

	@Override
	public void onSuccess(String result, int reqcode) {
		// Only status 200 leads to parsing rows; any other status shows the company placeholder
		// and the server's msg in a dialog.
		JSONObject object = Utils.jsonIsTrue(result);
		int status = object.getIntValue("status");
		if (status== 200) {
			gencen_list.setVisibility(View.VISIBLE);
			Bind(result);
		}else{
			gencen_list.setVisibility(View.GONE);
			nocontent_img.setImageResource(R.drawable.no_company);
			nocontent_img.setVisibility(View.VISIBLE);
			DialogBox.alert(this, object.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int reqcode) {
		// A network failure shows the same placeholder as an error status, but without a dialog.
		gencen_list.setVisibility(View.GONE);
		nocontent_img.setImageResource(R.drawable.no_company);
		nocontent_img.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * edit事件
	 */
    private void initEdit() {
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Every keystroke refilters the history suggestions.
            	mSearchAutoAdapter.performFiltering();
            	
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {//空输入，隐藏清除按钮
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        
       

    }
    
  //软键盘搜索
  	public void select() {

  		search_ed.setOnEditorActionListener(new OnEditorActionListener() {

  			@Override
  			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
  				// Only the IME search action with non-empty text runs a search; other actions fall
  				// through untouched.
  				if (actionId == EditorInfo.IME_ACTION_SEARCH
  						&& search_ed.getText().toString() != null&& !search_ed.getText().toString().equals("")) {
  					// Order: the keyboard is closed, the text saved to history, the panels hidden,
  					// and then the request is sent.
  					closeInputMethod();
  					saveSearchHistory();
  					Historyrecord_linear.setVisibility(View.GONE);
  					nocontent_img.setVisibility(View.GONE);
  					mSearchAutoAdapter.initSearchHistory();
  					mSearchAutoAdapter.performFiltering();
  					// keyWord must be set before the response arrives, because Bind passes it to
  					// the adapter for highlighting.
  					keyWord = search_ed.getText().toString();
  					HttpClientManager.getInstance().volleyRequest_GET(url+Uri.encode(search_ed.getText().toString())+isArea(city)+"&dist="+ area.replace("其他", "")+"&x="+longitude+"&y="+latitude+"&pageSize=100", 355, SearchProjectActivity.this);
  				} 
  				// Returning false lets the framework also handle the editor action.
  				return false;
  			}
  		});
  	}
    
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps from the results back to the history; a second Back, with the results
        // hidden, finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (gencen_list.getVisibility()==View.VISIBLE) {
        		gencen_list.setVisibility(View.GONE);
        		Historyrecord_linear.setVisibility(View.VISIBLE);
			}else {
				finish();
			}
        	
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    /**
     * Strips "全" from the city name, then sends 北京, 天津, 上海 and 重庆 as a province and every other
     * name as a city: "全上海" gives "&prov=上海", "杭州" gives "&city=杭州".
     */
    private String isArea(String name) {
    	String str = null;
    	if (name.replace("全", "").equals("北京")||name.replace("全", "").equals("天津")||name.replace("全", "").equals("上海")||name.replace("全", "").equals("重庆")) {
    		str = "&prov="+name.replace("全", "");
		}else {
			str = "&city="+name.replace("全", "");
		}
    	return str;
	}

	/*
	* 解析数据并刷新显示
	* */
	public void Bind(final String result) {
		// Expected response shape: data.rows, an array of company objects; each row is reparsed
		// from its string form.
		JSONObject object = JSON.parseObject(result);
		JSONObject d = JSON.parseObject(object.getString("data"));
		JSONArray rows = JSON.parseArray(d.getString("rows"));
		// A new list on each call, so the click listener and the new adapter see only this
		// response.
		setStrat = new ArrayList<mDecoCom>();
		if (rows!=null && rows.size()>0){
			for (int i = 0; i < rows.size(); i++) {
				JSONObject jo = JSON.parseObject(rows.get(i).toString());
				if (jo != null) {
					int id = jo.getIntValue("id");
					String companyName = jo.getString("companyName");
					String logo = jo.getString("logo");
					int user_level = jo.getIntValue("user_level");
					int isopencloudserver = jo.getIntValue("isopencloudserver");
					String x = jo.getString("x");
					String y = jo.getString("y");
					String distance = jo.getString("distance");
					String complaintmobile = jo.getString("complaintmobile");
					String tc = jo.getString("tc");
					isRathingSum = jo.getIntValue("avgscore");
					// The cast binds before the division: avgscore 7 gives 7 / 2 = 3 full stars,
					// and isRathing = 3.5 − 3 = 0.5.
					isRathingIndex=(int) isRathingSum/2;
					isRathing=isRathingSum/2-isRathingIndex;
					ratingBar = new int[5];
					// For 7: stars 0–2 full, star 3 half and star 4 empty; isRathing is zeroed
					// after the half star so only one half is drawn. For 8: four full and one
					// empty.
					for (int j = 0; j < 5; j++) {
						if (j < isRathingIndex) {
							ratingBar[j] = R.drawable.icon_comment_sel;
						} else if(isRathing != 0){//画半颗星
							isRathing = 0;
							ratingBar[j] = R.drawable.icon_comment_sel2;
						}
						else {
							ratingBar[j] = R.drawable.icon_comment_nor;
						}
					}
					int commentCount = jo.getIntValue("commentCount");
					// The full-star count is stored along with the icon array and the comment
					// count.
					mDecoCom mDecoCom=  new mDecoCom(id,companyName,logo,user_level,isopencloudserver,x,y,distance,complaintmobile,tc,isRathingIndex,commentCount,ratingBar);
					setStrat.add(mDecoCom);
				}
			}
		}
		// Empty rows show the placeholder; otherwise the list is shown and the placeholder hidden.
		if (setStrat.size()==0) {
			gencen_list.setVisibility(View.GONE);
			nocontent_img.setImageResource(R.drawable.no_company);
			nocontent_img.setVisibility(View.VISIBLE);
		}else {
			gencen_list.setVisibility(View.VISIBLE);
			nocontent_img.setVisibility(View.GONE);
		}
  		// A new adapter is made for each response, with keyWord as the text to highlight.
  		gencen_list.setAdapter(new DecoComAdapter(SearchProjectActivity.this, setStrat, R.layout.home_push_decorationmpany_item, keyWord));
	}
	
	

	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// isActive reports whether the input method is active at all; the keyboard is hidden only
		// then.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

		/*保存搜索记录*/
		private void saveSearchHistory() {
			// Whitespace-only text trims to empty and is not saved.
			String text = search_ed.getText().toString().trim();
			if (text.length() < 1 || text.equals("")) {
				return;
			}
			SharedPreferences sharedPreferences = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			String searchString = sharedPreferences.getString(SEARCH_HISTORY, "");
			String[] search_array = searchString.split(",");
			ArrayList<String> search_lsit_new = new ArrayList<String>(Arrays.asList(search_array));
			
			// An existing equal entry is moved to the front rather than duplicated: stored "a,b,"
			// with text "b" gives [b, a], written back as "b,a,".
			if (search_lsit_new.size() > 0) {
				for (int i = 0; i < search_lsit_new.size(); i++) {
					if (text.equals(search_lsit_new.get(i))) {
						search_lsit_new.remove(i);
						break;
					}
				}
				search_lsit_new.add(0, text);
			}
			if (search_lsit_new.size() > 0) {
				StringBuilder searchStringNew = new StringBuilder();
				for (int i = 0; i < search_lsit_new.size(); i++) {
					searchStringNew.append(search_lsit_new.get(i) + ",");
				}
				// Every entry gets a trailing comma, which split drops again when reading.
				sharedPreferences.edit().putString(SEARCH_HISTORY, searchStringNew.toString()).commit();
			} else {
				sharedPreferences.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}
	}
		/**
		 * 清空历史记录
		 */
		public void cleanHistory() {
			SharedPreferences sharedPreferences = this.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.clear();
			edit.commit();
			// This clears the whole history preference file and then reloads the history list;
			// nothing here ends the activity.
			mSearchAutoAdapter.initSearchHistory();
		}
		@Override
		public void onClick(View v) {
			// Cancel closes the screen; the delete icon empties the box, after which the watcher
			// hides it; the clear link wipes the history and shows the placeholder.
			switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.deleteText:
				search_ed.setText("");
				break;
			case R.id.eliminate_tx:
				Historyrecord_linear.setVisibility(View.GONE);
				nocontent_img.setVisibility(View.VISIBLE);
				cleanHistory();
				break;
			}
		}
	
	
	/**
	 * Shows one company per row: logo, name with the keyword highlighted, commission text, star
	 * grid, comment count, distance and level badges.
	 */
	private class DecoComAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<mDecoCom> material;
		private int resourceId;
		private Context mContext;
		private String keyword;
		
		//构造函数
		public DecoComAdapter(Context context,List<mDecoCom> material,int resourceId,String metericlist) {
			this.mContext=context;
			this.material=material;
			this.keyword = metericlist;
			this.resourceId=resourceId;
			inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		class  ViewHolder{
			ImageActi deco;
			TextView companychang;
			View memberde,bondde,pcendde;
			TextView commission;
			GridView imeco;
			TextView imco;
			TextView distance;
		}
		
		@Override
		public int getCount() {
			return material.size();
		}
		@Override
		public Object getItem(int position) {
			return material.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mDecoCom cal = (mDecoCom) getItem(position);
			ViewHolder holder =null;
			// New rows are inflated and tagged with a holder, while recycled rows reuse theirs, so
			// each field below is set again for every position.
			if (convertView ==null) {
				convertView= inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.deco=(ImageActi) convertView.findViewById(R.id.deco_img);
				holder.companychang=(TextView) convertView.findViewById(R.id.companychang_tx);
				holder.memberde=convertView.findViewById(R.id.memberde);
				holder.bondde=convertView.findViewById(R.id.bondde);
				holder.pcendde=convertView.findViewById(R.id.pcendde);
				holder.commission=(TextView) convertView.findViewById(R.id.commission_tx);
				holder.imeco=(GridView) convertView.findViewById(R.id.imeco_rat);
				// The star grid takes no touch, so a finger on the stars reaches the row.
				holder.imeco.setClickable(false);
				holder.imeco.setEnabled(false);
				holder.imco=(TextView) convertView.findViewById(R.id.imco_tx);
				holder.distance=(TextView) convertView.findViewById(R.id.distance_km);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(cal.getLogo(), holder.deco,
					R.drawable.ic_launcher);
			holder.companychang.setText(cal.getCompanyName());
			// Only the first occurrence of the keyword is coloured; the span runs from indexOf to
			// indexOf plus the keyword length.
			if (holder.companychang.getText().toString().indexOf(keyword)>-1) {
				SpannableStringBuilder style=new SpannableStringBuilder(holder.companychang.getText().toString());  
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuse37)),holder.companychang.getText().toString().indexOf(keyword), holder.companychang.getText().toString().indexOf(keyword)+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.companychang.setText(style);
			}
			// A commission range is shown only when isopencloudserver is 0 and tc is not empty;
			// otherwise the "not set" text appears.
			if (cal.getIsopencloudserver()==0) {
				if (cal.getTc().equals("")) {
					holder.commission.setText("提成区间：暂未设定");
				}else {
					holder.commission.setText("提成区间："+cal.getTc());
				}
			}else {
				holder.commission.setText("提成区间：暂未设定");
			}
			// A new RathingAdapter per row feeds the star grid from that row's data.
			holder.imeco.setAdapter(new RathingAdapter(mContext,cal.getIsavg(), R.layout.all_rathing_item));
			holder.imco.setText(cal.getCommentCount()+"人评价");
			// A missing distance shows "0km". If the formatted number starts with a dot, such as
			// ".5", a 0 is put in front to give "0.5km".
			if (cal.getDistance()!=null) {
				holder.distance.setText(Utils.df.format(Double.valueOf(cal.getDistance()))+"km");	
				if (String.valueOf(Utils.df.format(Double.valueOf(cal.getDistance()))).substring(0, 1).equals(".")) {
					holder.distance.setText("0"+Utils.df.format(Double.valueOf(cal.getDistance()))+"km");	
				}
			}else {
				holder.distance.setText("0km");
			}
			// Level 0 hides all badges, 1 shows one badge, 2 and 3 show a medal with the bond
			// icon, and 4 and 5 add a third icon.
			switch (cal.getUser_level()) {
			case 1:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_software_nor);
				holder.bondde.setVisibility(View.GONE);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 2:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_bronzemedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 3:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_goldmedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 4:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.pcendde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_silvemedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setBackgroundResource(R.drawable.icon_software_nor);
				break;
			case 5 :
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.pcendde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_diamonds_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setBackgroundResource(R.drawable.icon_software_nor);
				
				break;
			case 0:
				holder.memberde.setVisibility(View.GONE);
				holder.bondde.setVisibility(View.GONE);
				holder.pcendde.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}
		
	}
	
}
