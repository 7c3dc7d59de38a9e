/*
 * Shows a pull-to-refresh list of warning modules. On create, on pull-down and on a
 * "ClientArchives" event, it sends GET request 355 to mRequestUrl. onSuccess routes each response
 * by request code: 355 goes to Bind, which builds a single row carrying the returned count. 357
 * goes to staticBind, which rebuilds the rows from a "rows" array and then sends request 355
 * again. strName is the shared row list that both binders refill and that the adapter and the
 * click handlers read by position; a tap opens ProjectEarlyWarningListActivity, and
 * onItemLongClick offers a dialog that posts a shield or open change.
 */
package com.mobile.cloudcubic.home.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目预警
 * @ClassName:ProjectEarlyWarningActivity
 **/
public class ProjectEarlyWarningActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListView;
	/**
	 * Rows shown by the list. Bind and staticBind clear and refill it, and ClientAdapter holds
	 * this same list object.
	 */
	private List<Client> strName = new ArrayList<Client>();
	/**
	 * A relative path, always sent with request code 355 so that onSuccess routes its response to
	 * Bind.
	 */
	private String mRequestUrl = "/api/ConstructionAcceptanceWarning/GetWarningProgTotalCount";
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
    	
        // Supplies the layout in which onCreate looks up gencenter_list and pullScrollview.
        setContentView(R.layout.home_customer_allclient_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering with EventBus lets onEventMainThread receive posted String events. onDestroy
        // unregisters, so events stop once the activity is destroyed.
        SysApplication.getInstance().addActivity(this);
        //注册event事件
        EventBus.getDefault().register(this);

        // Only a non-empty "title" extra replaces the title; a missing or empty one leaves it
        // unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down and pull-up gestures, which are both handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON(mRequestUrl, 355, ProjectEarlyWarningActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// Pull-up loads nothing more; it only ends the refresh so the indicator does not
            	// keep spinning.
            	mScrollView.onRefreshComplete();
            }
        });
        // Initial load. The loading dialog opened here is closed by either onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON(mRequestUrl, 355, this);
    }
    
    /**
     * 接收Event事件
     * @param result
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(String result) {
        // Only the "ClientArchives" message reloads the count; any other string is ignored.
        if (result.equals("ClientArchives")) {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_GET_JSON(mRequestUrl, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销event事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is ended for every response, including ones not started by a pull.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(result);
        } else if (requestCode == 357) {
            staticBind(result);
            // Bind clears strName when this count response arrives, so the rows built by
            // staticBind are then replaced by the single count row.
            _Volley().ok_http_netCodeRequest_GET_JSON(mRequestUrl, 355, this);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
    
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "项目预警";
    }
    
    //更新
  	public void Bind(String jsonContent) {
  		// The list is cleared even when the status is not 200, and the adapter is set in both
  		// branches so the list view always matches the list.
  		strName.clear();
  		// A status of 200 means success, and "data" is read as an int count, which fastjson gives
  		// as 0 when it is absent. Any other status leaves an empty list and toasts "msg".
  		JSONObject json = Utils.jsonIsTrue(jsonContent);
          if (json.getIntValue("status") == 200) {
          	// pics holds a drawable resource id. icon is left unset, and it is the field the
          	// adapter passes to HomeJudgmentIcon.
          	Client c = new Client();
          	c.name = "施工预警";
          	c.content = "待开工、待验收、待完工等施工预警";
          	c.number = json.getIntValue("data");
          	c.pics = R.mipmap.early_warning1;
          	strName.add(c);
          	// Each call sets a new adapter over the same strName list.
          	mListView.setAdapter(new ClientAdapter(strName));
          }else{
          	mListView.setAdapter(new ClientAdapter(strName));
          	ToastUtils.showShortToast(this, json.getString("msg"));
          }
  	}
  	
  	public void staticBind(String jsonContent) {
  		JSONObject json = Utils.jsonIsTrue(jsonContent);
          if (json.getIntValue("status") == 200) {
          	// "data" is parsed again as an object that holds "rows". When "rows" is absent, the
          	// array is null, so the old rows stay and are rebound.
          	JSONObject json1 = JSON.parseObject(json.getString("data"));
          	JSONArray array = JSON.parseArray(json1.getString("rows"));
          	if (array != null) {
          		strName.clear();
          		for(int i=0 ;i<array.size();i++){
              		// Each element is re-parsed from its JSON text, and null results are skipped.
              		JSONObject mJsonObject= JSON.parseObject(array.get(i).toString());
              		if(mJsonObject!=null){
              			Client c = new Client();
              			c.name = mJsonObject.getString("clienttitle");
              			c.content = mJsonObject.getString("clientremark");
              			c.number = mJsonObject.getIntValue("clientnumber");
              			c.num = mJsonObject.getString("clientType");
              			// clientType "1" tags the row with value "SGYJ"; other types leave value
              			// null.
              			if (c.num.equals("1")) {
              				c.value = "SGYJ";
              			}
              			c.icon = mJsonObject.getString("clientIcon");
                      	strName.add(c);
              		}
              	}
          	}
          	mListView.setAdapter(new ClientAdapter(strName));
          }else{
          	ToastUtils.showShortToast(this, json.getString("msg"));
          }
  	}
  	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// isShield 0 offers the option to shield the module, and any other value offers the option
		// to open it.
		if(strName.get(position).isShield==0){
			showListDialog(position,"屏蔽该模块");
		}else{
			showListDialog(position,"开放该模块");
		}
		return true;
	}

	/**
	 * Shows a one-item list dialog. Choosing the item posts request 732 with treasureId set to the
	 * row id and projectId in the query. strName is read when the item is clicked, not when the
	 * dialog opens. onSuccess has no branch for 732, so the response only closes the loading
	 * dialog and ends the refresh.
	 */
	private void showListDialog(final int position, String str) {
		final String[] items = { str };
		AlertDialog.Builder listDialog =
				new AlertDialog.Builder(this);
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("treasureId", strName.get(position).id+"");
				// Only a shielded row (isShield 1) adds isReach "0". Otherwise the map carries
				// treasureId alone.
				if(strName.get(position).isShield==1){
					hashMap.put("isReach", "0");
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId="+strName.get(position).id, 732, hashMap, ProjectEarlyWarningActivity.this);
				}else{
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId="+strName.get(position).id, 732, hashMap, ProjectEarlyWarningActivity.this);
				}
			}
		});
		listDialog.show();
	}
  	
  	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
  		Client c = null;
		// An out-of-range position is logged and the click is ignored.
		try {
			c = strName.get(position);
		} catch(IndexOutOfBoundsException e) {
			Log.e("Client", e.toString());
		}

		if(c == null) {
			return;
		}
		
		Intent intent = new Intent(this,ProjectEarlyWarningListActivity.class);
		// Only the row name is passed on, as the title of the list screen.
		intent.putExtra("title", c.name);
		startActivity(intent);
	}

  	/**
  	 * Row model. name, content and number fill the three text views, and icon is the key for the
  	 * image. num holds clientType and value its code, pics is a drawable id, and isShield chooses
  	 * the dialog option.
  	 */
  	class Client{
  		public int id;
  		public String name,content,num,value,icon;
  		public int number,pics,isShield;
  	}
  	
  	/**
     * 适配器类，自定义类
     */
    private class ClientAdapter extends BaseAdapter{

    	/**
    	 * This is the caller's list, not a copy, so clearing strName also empties the adapter's
    	 * data.
    	 */
    	private List<Client> material;
    	
    	public ClientAdapter(List<Client> materials){
    		material = materials;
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
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		Client item = (Client) getItem(position);
    		ViewHolder viewHolder = null;
    		
    		if (convertView == null) {
    			// The row is inflated once and its views are cached in the holder set as the tag.
    			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_allclient_item, null);
    			viewHolder = new ViewHolder();

    			viewHolder.client_img = (ImageView) convertView.findViewById(R.id.client_img);
    			viewHolder.strname_client = (TextView) convertView.findViewById(R.id.strname_client);
    			viewHolder.strcontent_client = (TextView) convertView.findViewById(R.id.strcontent_client);
    			viewHolder.strnumber_client = (TextView) convertView.findViewById(R.id.strnumber_client);
    			
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}
    		// The image is chosen by HomeJudgmentIcon from the icon string. That string is null
    		// for rows built by Bind.
    		HomeJudgmentIcon.setClientIcon(viewHolder.client_img.getContext(), item.icon, viewHolder.client_img);

    		viewHolder.strname_client.setText(item.name);
    		viewHolder.strcontent_client.setText(item.content);
    		// The count is shown with two trailing spaces, for example 5 becomes "5  ".
    		viewHolder.strnumber_client.setText(item.number+"  ");
    		
    		return convertView;
    	}
    	
    	class ViewHolder {
    		ImageView client_img; //模块图标
    		TextView strname_client; //模块名称
    		TextView strcontent_client; //模块内容
    		TextView strnumber_client; //模块数量
    	} 
    }

}
