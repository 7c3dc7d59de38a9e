/*
 * Fetches a page of picture items from a URL on a background thread and feeds them to a staggered
 * list adapter. doInBackground calls parseNewsJSON, which runs a blocking Volley request carrying
 * the stored cookie, builds PicsItems from data.items and attaches filter categories built by
 * getpt. onPostExecute then replaces or appends the adapter data according to mType, stops the
 * list's refresh or load-more indicator, and posts a result message to the handler.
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
import com.mobile.cloudcubic.information.MapImageActivity;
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

	public class ContentTask extends AsyncTask<String, Integer, List<PicsItems>> {

		private XListView mListView;
		private MapImageActivity.StaggeredAdapter mAdapter;
		private Context mContext;
		private Handler mHandler;
		private int mType;
		public ContentTask(Context context, int type, XListView listView, MapImageActivity.StaggeredAdapter adapter, Handler handler) {
			mContext = context;
			mType = type;
			mListView = listView;
			mAdapter = adapter;
			mHandler = handler;
		}

		@Override
		protected List<PicsItems> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<PicsItems> result) {

			// mType chooses the update mode: 1 and 2 replace the data, 3 and 4 append it (a null
			// result changes nothing). 1 and 3 end a pull-to-refresh; 2 and 4 end a load-more.
			if (mType == 1) {
				if (result != null) mAdapter.setdatas(result);
				// The adapter is notified even when result is null, so the list redraws with
				// unchanged data.
				mAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}else if (mType == 2) {
				mListView.stopLoadMore();
				if (result != null) mAdapter.setdatas(result);
				mAdapter.notifyDataSetChanged();
			}else if (mType == 3) {
				if (result != null) mAdapter.adddatas(result);
				mAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}else if (mType == 4) {
				mListView.stopLoadMore();
				if (result != null) mAdapter.adddatas(result);
				mAdapter.notifyDataSetChanged();
			}
			// obtainMessage takes a Message from the pool with this handler already set as its
			// target.
			Message msg = mHandler.obtainMessage();
			// A null result means the request failed or the background step threw IOException;
			// 1383 reports success with the list attached, and 308 reports failure, which leaves
			// the adapter's rows as they were.
			if (result != null) {
				msg.what = 1383;
				msg.obj = result;
			}else {
				msg.what = 308;
			}
			mHandler.sendMessage(msg);
		}

		/**
		 * Returns null only when the request is interrupted, fails or times out. Otherwise it
		 * returns a list, which is empty when offline or on a non-200 status, and holds the items
		 * parsed so far if a JSON error occurs partway.
		 */
		public List<PicsItems> parseNewsJSON(String url) throws IOException {
			List<PicsItems> picsItems = new ArrayList<PicsItems>();
			String result = "";
			if(Helper.checkConnection(mContext)) {
				// A new queue is created for each call and stopped in finally, so its worker
				// threads do not outlive this request.
				RequestQueue requestQueue = Volley.newRequestQueue(MyApp.getContextObject());
				RequestFuture<String> future = RequestFuture.newFuture();
				//设置请求头，带上Cookie
				StringRequest s = new StringRequest(url, future, future) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						// Sends the value stored under the "cookies" setting as the Cookie header.
						String cookie = HttpClientManager.getInstance().getSettingNote("cookies");
						headers.put("Cookie", cookie);
						return headers;
					}
				};
				//加入请求队列
				requestQueue.add(s);
				try {
					// The wait allows up to 3000 ms. The second get() returns the result that is
					// already complete.
					future.get(3000, TimeUnit.MILLISECONDS); // Use this for blocking
					result = future.get();
					Log.e("------------>", "同步"+result);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				} catch (ExecutionException e) {
					e.printStackTrace();
					return null;
				} catch (TimeoutException e) {
					e.printStackTrace();
					return null;
				} finally {
					// Runs on every path, including the early returns from the catch blocks.
					requestQueue.stop();
				}
			}

			// result stays "" when there is no connection. new JSONObject("")
			// then throws JSONException, so the method returns an empty list rather than null.
			if (result != null) {
				try {
					JSONObject datajson = new JSONObject(result);
					int status = datajson.getInt("status");
					// Any other status leaves the list empty without raising an error.
					if (status == 200) {
						JSONArray jArray = datajson.getJSONObject("data").getJSONArray("items");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.getJSONObject(i);
							PicsItems picsItem = new PicsItems();
							picsItem.setId(json.getInt("id"));
							picsItem.setTitle(json.isNull("title") ? "" : json.getString("title"));
							picsItem.setZhaiyao(json.isNull("zhaiyao") ? "" : json.getString("zhaiyao"));
							// Removes "thumbN_" wherever it appears in the path; for example
							// ".../thumbN_a.jpg" becomes ".../a.jpg".
							picsItem.setImg_url(json.isNull("img_url") ? "" : json.getString("img_url").replace("thumbN_", ""));
							picsItem.setAdd_time(json.isNull("add_time") ? "" : json.getString("add_time"));
							// w and h are kept as strings, and a missing or null value becomes "".
							picsItem.setW(json.isNull("w") ? "" : json.getString("w"));
							picsItem.setH(json.isNull("h") ? "" : json.getString("h"));
							// getpt re-reads the whole response for each item, so every item gets
							// its own, identical filter model.
							picsItem.setpictypeModel(getpt(datajson));
							picsItems.add(picsItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return picsItems;
		}

		/**
		 * Builds a PictypeModel of id and name pairs from data.color, style, local and space. If
		 * any array, id or name is missing, the JSONException skips all four add calls, and m is
		 * returned with nothing added.
		 */
		public PictypeModel getpt(JSONObject datajson) {
			PictypeModel m = new PictypeModel();
			try {
				datajson.getJSONObject("data").getJSONArray("items");
				JSONArray jArray1 = datajson.getJSONObject("data").getJSONArray("color");
				JSONArray jArray2 = datajson.getJSONObject("data").getJSONArray("style");
				JSONArray jArray3 = datajson.getJSONObject("data").getJSONArray("local");
				JSONArray jArray4 = datajson.getJSONObject("data").getJSONArray("space");

				// Each id array has a name array of the same length, and index j in one matches
				// index j in the other.
				String[] style = new String[jArray2.length()];
				String[] style_name = new String[jArray2.length()];
				String[] color = new String[jArray1.length()];
				String[] color_name = new String[jArray1.length()];
				String[] local = new String[jArray3.length()];
				String[] local_name = new String[jArray3.length()];
				String[] space = new String[jArray4.length()];
				String[] space_name = new String[jArray4.length()];

				// The fill order of the loops does not matter, because all four add calls happen
				// only after every loop has finished.
				for (int j = 0; j < jArray1.length(); j++) {
					color[j] = jArray1.getJSONObject(j).getString("id");
					color_name[j] = jArray1.getJSONObject(j).getString("name");
				}
				for (int j = 0; j < jArray2.length(); j++) {
					style[j] = jArray2.getJSONObject(j).getString("id");
					style_name[j] = jArray2.getJSONObject(j).getString("name");
				}
				for (int j = 0; j < jArray4.length(); j++) {
					space[j] = jArray4.getJSONObject(j).getString("id");
					space_name[j] = jArray4.getJSONObject(j).getString("name");
				}
				for (int j = 0; j < jArray3.length(); j++) {
					local[j] = jArray3.getJSONObject(j).getString("id");
					local_name[j] = jArray3.getJSONObject(j).getString("name");
				}
				m.addstyles(style,style_name);
				m.addlocal(local,local_name);
				m.addcolors(color,color_name);
				m.addspace(space,space_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return m;
		}
	}
