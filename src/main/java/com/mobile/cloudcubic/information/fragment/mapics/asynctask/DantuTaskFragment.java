/*
 * Loads a page of picture items for MapImageFragment's staggered adapter on a background thread.
 * doInBackground passes the URL to parseNewsJSON. That method makes a blocking Volley GET with the
 * stored cookie, waits up to three seconds, and maps data.items to PicsItems, with no filter model
 * attached. onPostExecute, on the UI thread, replaces or appends the adapter data by type and
 * stops the list's refresh or load-more state. It then sends 291 with the list, or 292 on failure,
 * to the handler.
 */
package com.mobile.cloudcubic.information.fragment.mapics.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.fragment.MapImageFragment;
import com.mobile.cloudcubic.information.view.XListView;
import com.mobile.cloudcubic.information.view.dowaterfall.Helper;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片串
 *
 */
public class DantuTaskFragment extends AsyncTask<String, Integer, List<PicsItems>> {
	private Context mContext;
	private int mType;
	private com.mobile.cloudcubic.fragment.MapImageFragment.StaggeredAdapter mDanAdapter;
	private XListView mListdan;
	/**
	 * Receives 291 or 292 once the list has been updated.
	 */
	private Handler  mH;
	

	public DantuTaskFragment(Context mContext, int mType,XListView mListdan,
			   MapImageFragment.StaggeredAdapter mDanAdapter,Handler  mH) {
		this.mContext = mContext;
		this.mType = mType;
		this.mDanAdapter = mDanAdapter;
		this.mListdan = mListdan;
		this.mH =  mH;
		
	}

	/**
	 * No work is done before the background step.
	 */
	protected void onPreExecute() {

	}

	@Override
	protected List<PicsItems> doInBackground(String... params) {

		// Only params[0] is used, as the request URL.
		try {
			// Runs on the worker thread. A null result means the network request failed or an
			// IOException was thrown; otherwise parseNewsJSON returns a list.
			return parseNewsJSON(params[0]);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<PicsItems> newsList) {
				// Types 1 and 2 replace the adapter data and types 3 and 4 append, unless the list
				// is null. Types 1 and 3 stop the refresh and 2 and 4 stop the load-more. Other
				// types only send the message.
				if (mType == 1) {
					if (newsList != null) mDanAdapter.setdatas(newsList);
					// The adapter is notified even on a null result, so observers refresh against
					// the existing data.
					mDanAdapter.notifyDataSetChanged();
					mListdan.stopRefresh();
				} else if (mType == 2) {
					// Load-more ends its footer before the data changes; refresh ends afterwards.
					mListdan.stopLoadMore();
					if (newsList != null) mDanAdapter.setdatas(newsList);
					mDanAdapter.notifyDataSetChanged();
				} else if (mType == 3) {
					if (newsList != null) mDanAdapter.adddatas(newsList);
					mDanAdapter.notifyDataSetChanged();
					mListdan.stopRefresh();
				} else if (mType == 4) {
					mListdan.stopLoadMore();
					if (newsList != null) mDanAdapter.adddatas(newsList);
					mDanAdapter.notifyDataSetChanged();
				}
				    Message mMag = mH.obtainMessage();
				    if(newsList!=null){
						// 291 carries the parsed list as obj, even when it is empty.
						mMag.what = 291;
						mMag.obj = newsList;
				    }else{
				    	// 292 has no obj and follows a failed, interrupted or timed-out request.
				    	mMag.what = 292;
				    }
				    mH.sendMessage(mMag);
	}
	
	
	/**
	 * 串
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public List<PicsItems> parseNewsJSON(String url) throws IOException {
		List<PicsItems> mpics = new ArrayList<PicsItems>();
		// Left empty when Helper.checkConnection is false; parsing "" throws a caught
		// JSONException, so an empty list returns and is reported as 291.
		String json = "";
		if (Helper.checkConnection(mContext)) {
		    // A new queue per call, stopped in finally whichever way the try block exits.
		    RequestQueue mRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());
		    
		    RequestFuture<String> future = RequestFuture.newFuture();  
		    // The future is both listeners: a response completes it and an error makes get throw
		    // ExecutionException.
		    StringRequest request = new StringRequest(url, future, future){  
	            //设置header  
	            @Override  
	            public Map<String, String> getHeaders() throws AuthFailureError {  
	                Map<String,String> map=new HashMap<String, String>();  
	                // The value stored under "cookies" is sent as the Cookie header.
	                map.put("Cookie", HttpClientManager.getInstance().getSettingNote("cookies"));  
	                return map;  
	            }  
	        };
	        mRequestQueue.add(request);
	    	
	        try {  
	            // Waits no more than 3000 ms; the next get reads the already completed future
	            // without blocking.
	            future.get(3000, TimeUnit.MILLISECONDS);//请求超时
	            json=future.get(); 
	            Log.e("------------>", "同步"+json);
	          
	        } catch (InterruptedException e) {  
	            e.printStackTrace();  
	            // Returning null here makes onPostExecute send 292.
	            return null;
	        } catch (ExecutionException e) {  
	            e.printStackTrace();  
	            return null;
	        }  catch (TimeoutException e) {  
	            e.printStackTrace();  
	            return null;
	        }  finally {
	            mRequestQueue.stop();
	        }
		}
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A body lacking data or items throws, giving an empty list.
				JSONArray datasArray = jsonObj.getJSONObject("data").getJSONArray("items");
				for (int i = 0; i < datasArray.length(); i++) {
					JSONObject itemJson = datasArray.getJSONObject(i);
					PicsItems mpicsItems = new PicsItems();
					// id is mandatory: a missing id throws and ends parsing, but earlier items
					// stay in the list.
					mpicsItems.setId(itemJson.getInt("id"));
					// Absent or JSON-null text fields are stored as "".
					mpicsItems.setTitle(itemJson.isNull("title") ? "" :itemJson.getString("title"));
					mpicsItems.setZhaiyao(itemJson.isNull("zhaiyao") ? "" :itemJson.getString("zhaiyao"));
					// All occurrences of thumbN_ are removed, turning p/thumbN_q.png into p/q.png.
					mpicsItems.setImg_url(itemJson.isNull("img_url") ? "" :itemJson.getString("img_url").replace("thumbN_", ""));
					mpicsItems.setAdd_time(itemJson.isNull("add_time") ? "" :itemJson.getString("add_time"));
					mpicsItems.setW(itemJson.isNull("w") ? "" :itemJson.getString("w"));
					mpicsItems.setH(itemJson.isNull("h") ? "" :itemJson.getString("h"));
					mpics.add(mpicsItems);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mpics;
	}


}
