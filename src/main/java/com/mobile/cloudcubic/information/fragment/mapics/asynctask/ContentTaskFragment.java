/*
 * Fetches one page of picture items from a URL on a background thread and puts them into a
 * staggered list adapter. doInBackground hands the URL to parseNewsJSON. That method sends a
 * Volley GET carrying the stored cookie on a fresh queue and blocks for up to three seconds. It
 * then turns data.items into PicsItems, and getpt attaches to each one a PictypeModel built from
 * the response's color, style, local and space arrays. onPostExecute replaces or appends the
 * adapter data according to the constructor's type, ends the list's refresh or load-more state,
 * and reports success with the list or failure through the supplied Handler.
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
import com.mobile.cloudcubic.entity.PictypeModel;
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
 * 新闻task
 *
 */
public class ContentTaskFragment extends AsyncTask<String, Integer, List<PicsItems>> {
	private Context mContext;
	private int mType;// 1为下拉刷新,2上拉加载
	private MapImageFragment.StaggeredAdapter mAdapter;
	private XListView mListView;
	/**
	 * Receives the result message once onPostExecute has updated the list.
	 */
	private Handler mHandler ;

	/**
	 * Only stores the collaborators; nothing is fetched until the task is executed with the URL.
	 */
	public ContentTaskFragment(Context context, int type, XListView listView,MapImageFragment.StaggeredAdapter adapter, Handler mHandler) {
		this.mContext = context;
		this.mType = type;
		this.mListView = listView;
		this.mAdapter = adapter;
		this.mHandler = mHandler;
	}

	/**
	 * No setup is needed before the background work starts.
	 */
	protected void onPreExecute() {

	}

	@Override
	protected List<PicsItems> doInBackground(String... params) {

		// Only the first parameter is used, as the request URL.
		try {
			// Runs on the worker thread. A null result means the network request failed or an
			// IOException was thrown; otherwise parseNewsJSON returns a list.
			return parseNewsJSON(params[0]);
		}catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<PicsItems> newsList) {
		// Types 1 and 2 replace the adapter data and types 3 and 4 append to it, unless the list
		// is null. Types 1 and 3 end a pull-to-refresh and 2 and 4 end a load-more. Any other
		// type leaves the list untouched and only sends the message below.
		if (mType == 1) {
			if (newsList != null) mAdapter.setdatas(newsList);
			// Observers are notified even when the list is null, so they refresh against the
			// unchanged data.
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		} else if (mType == 2) {
			// For load-more the footer is stopped before the data changes, whereas refresh is
			// stopped after it.
			mListView.stopLoadMore();
			if (newsList != null) mAdapter.setdatas(newsList);
			mAdapter.notifyDataSetChanged();
		} else if (mType == 3) {
			if (newsList != null) mAdapter.adddatas(newsList);
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		} else if (mType == 4) {
			mListView.stopLoadMore();
			if (newsList != null) mAdapter.adddatas(newsList);
			mAdapter.notifyDataSetChanged();
		}
		// Sent after the adapter update, so whatever handles the message runs after the list has
		// already changed.
		Message mMag = mHandler.obtainMessage();
		if(newsList!=null){
			// Success code with the parsed list as obj; an empty list still counts as success.
			mMag.what = 1383;
			mMag.obj = newsList;
		}else{
			// Failure code with no obj, reached when parseNewsJSON returned null after a failed,
			// interrupted or timed-out request.
			mMag.what = 308;
		}
		mHandler.sendMessage(mMag);
	}
	
	
	/**
	 * 灵感网络数据
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public List<PicsItems> parseNewsJSON(String url) throws IOException {
		// Filled item by item, so a JSON error midway still returns the items parsed before it.
		List<PicsItems> mpics = new ArrayList<PicsItems>();
		String json = "";
		if (Helper.checkConnection(mContext)) {
				
		    // A new queue is created for each call and stopped in the finally block on every exit
		    // path, so its dispatcher threads do not outlive this request.
		    RequestQueue mRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());
		    // The future is both the success and the error listener: a response completes it, and
		    // an error makes get throw ExecutionException.
		    RequestFuture<String> future = RequestFuture.newFuture();  
		    StringRequest request = new StringRequest(url, future, future){  
	            //设置header  
	            @Override  
	            public Map<String, String> getHeaders() throws AuthFailureError {  
	                Map<String,String> map=new HashMap<String, String>();  
	                // Each request carries the value stored under "cookies" in HttpClientManager
	                // as its Cookie header.
	                map.put("Cookie", HttpClientManager.getInstance().getSettingNote("cookies"));  
	                return map;  
	            }  
	        };
	        mRequestQueue.add(request);  
	          
	        try {  
	            // Waits at most 3000 ms and discards the value; the second get then returns at
	            // once because the future is already complete.
	            future.get(3000, TimeUnit.MILLISECONDS);//请求超时
	            json=future.get(); 
	            Log.e("------------>", "同步"+json);
	          
	        } catch (InterruptedException e) {  
	            e.printStackTrace();  
	            // Returning null here, after finally has stopped the queue, makes onPostExecute
	            // send the failure code.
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
		// When there is no connection, json stays "". Parsing it then throws
		// a JSONException, which is caught, so an empty list is returned.
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A response without data or data.items throws here, so the result is an empty
				// list.
				JSONArray datasArray = jsonObj.getJSONObject("data").getJSONArray("items");
				for (int i = 0; i < datasArray.length(); i++) {
					JSONObject itemJson = datasArray.getJSONObject(i);
					PicsItems mpicsItems = new PicsItems();
					
					// id is required: an item without it throws, which ends the loop but keeps the
					// earlier items.
					mpicsItems.setId(itemJson.getInt("id"));
					// Optional fields that are absent or JSON null become empty strings.
					mpicsItems.setTitle(itemJson.isNull("title") ? "" :itemJson.getString("title"));
					mpicsItems.setZhaiyao(itemJson.isNull("zhaiyao") ? "" :itemJson.getString("zhaiyao"));
					// Every occurrence of thumbN_ is removed from the image URL, so a/thumbN_b.jpg
					// becomes a/b.jpg.
					mpicsItems.setImg_url(itemJson.isNull("img_url") ? "" :itemJson.getString("img_url").replace("thumbN_", ""));
					mpicsItems.setAdd_time(itemJson.isNull("add_time") ? "" :itemJson.getString("add_time"));
					mpicsItems.setW(itemJson.isNull("w") ? "" :itemJson.getString("w"));
					mpicsItems.setH(itemJson.isNull("h") ? "" :itemJson.getString("h"));
					// getpt rebuilds the model from the whole response for every item, so each
					// item gets its own model built from the same arrays.
					mpicsItems.setpictypeModel(getpt(jsonObj));
					mpics.add(mpicsItems);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mpics;
	}
	
	/**
	 * Reads id and name from each entry of data.color, data.style, data.local and data.space into
	 * parallel arrays sized to the source array. The four add calls run only after every array has
	 * parsed, so any missing array or field returns an empty model rather than a partial one.
	 */
	public PictypeModel getpt(JSONObject  mjsonobject) {
		PictypeModel mpAPictypeModel = new PictypeModel();
		try {
	            // fails early when the items array is missing
	            mjsonobject.getJSONObject("data").getJSONArray("items");
	            
	            JSONArray colorarr = mjsonobject.getJSONObject("data").getJSONArray("color");
	            JSONArray stylearr = mjsonobject.getJSONObject("data").getJSONArray("style");
	            JSONArray localarr = mjsonobject.getJSONObject("data").getJSONArray("local");
	            JSONArray spacearr = mjsonobject.getJSONObject("data").getJSONArray("space");
	            String[] stylenid = new String[stylearr.length()];
	            String[] stylename = new String[stylearr.length()];
	            String[] colornid = new String[colorarr.length()];
	            String[] colorname = new String[colorarr.length()];
	            String[] localnid = new String[localarr.length()];
	            String[] localname = new String[localarr.length()];
	            String[] spacenid = new String[spacearr.length()];
	            String[] spacename = new String[spacearr.length()];
	            // Index i in each id array pairs with index i in the matching name array.
	            for (int i = 0; i < colorarr.length(); i++) {
					colornid[i]  =  colorarr.getJSONObject(i).getString("id");
					colorname[i]  =  colorarr.getJSONObject(i).getString("name");
				}
	            for (int i = 0; i < stylearr.length(); i++) {
					stylenid[i]  =  stylearr.getJSONObject(i).getString("id");
					stylename[i]  =  stylearr.getJSONObject(i).getString("name");
				}
	            for (int i = 0; i < spacearr.length(); i++) {
					spacenid[i]  =  spacearr.getJSONObject(i).getString("id");
					spacename[i]  =  spacearr.getJSONObject(i).getString("name");
				}
	            for (int i = 0; i < localarr.length(); i++) {
					localnid[i]  =  localarr.getJSONObject(i).getString("id");
					localname[i]  =  localarr.getJSONObject(i).getString("name");
				}
	            mpAPictypeModel.addstyles( stylenid,  stylename);
				mpAPictypeModel.addlocal(localnid,  localname);
				 mpAPictypeModel.addcolors(colornid,  colorname);
				 mpAPictypeModel.addspace(spacenid,  spacename);
			return  mpAPictypeModel;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mpAPictypeModel;
    }
}
