/*
 * Loads one page of picture items in the background and appends them to a list shared with the
 * caller. onPreExecute turns on the refresh indicator. doInBackground then calls parseNewsJSON
 * with the first URL argument, which blocks on a Volley request and turns the JSON reply into
 * PicsItems. onPostExecute adds the results to the caller's list, ends the refresh and hands
 * message 291 to the handler. The caller's list is changed only on the main thread in
 * onPostExecute; parseNewsJSON builds a separate local list.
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
import com.mobile.cloudcubic.information.view.dowaterfall.Helper;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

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

public class StaggeredTask extends AsyncTask<String, Integer, List<PicsItems>> {
    private Context mContext;
    /**
     * Holds the caller's own list from the constructor, so items appended in onPostExecute are
     * seen by whoever owns it; the initial ArrayList is replaced at construction.
     */
    private List<PicsItems> picsItemses = new ArrayList<PicsItems>();
    private RecyclerViewLayout swipeRefreshLayout;
    private Handler handler;

    public StaggeredTask(Context mContext, List<PicsItems> picsItemses, RecyclerViewLayout swipeRefreshLayout, Handler handler) {
        this.mContext = mContext;
        this.picsItemses = picsItemses;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the indicator shows before the request
        // starts.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected List<PicsItems> doInBackground(String... params) {
        try {
            // Only params[0] is used; any further arguments are ignored.
            return parseNewsJSON(params[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<PicsItems> newses) {
        super.onPostExecute(newses);
        // Appends in order after items already in the shared list, so successive tasks add page
        // after page.
        for (int i = 0; i < newses.size(); i++) {
            picsItemses.add(newses.get(i));
        }
        swipeRefreshLayout.onStaggRefreshFinish();
        Message message = new Message();
        message.what = 291;
        // handleMessage is called directly rather than posted, so the handler's code runs
        // synchronously on the main thread before onPostExecute returns.
        handler.handleMessage(message);
    }

    public List<PicsItems> parseNewsJSON(String url)
            throws IOException {
        List<PicsItems> picsItemses = new ArrayList<PicsItems>();

        // Stays empty when there is no connection or the request fails. An empty string then fails
        // JSON parsing below, which is caught, so the method returns an empty list.
        String str = "";
        if (Helper.checkConnection(mContext)) {
            // A new queue is made for each call, and the finally block stops it whatever the
            // outcome.
            RequestQueue mRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());//制定一个请求队列
            RequestFuture<String> future = RequestFuture.newFuture(); //获取Future对象用于阻塞直到接收到response
            StringRequest request = new StringRequest(url, future, future) {//创建一个request请求，并设置相应的接口监听
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // Sends the stored session cookie value with every request.
                    headers.put("Cookie", HttpClientManager.getInstance().getSettingNote("cookies")); //处理cookies会话保持
                    return headers;
                }
            };

            mRequestQueue.add(request);//加入一个请求到请求队列就执行请求
            try {
                // Waits at most 3000 ms, and a timeout is caught so str keeps its previous value.
                // If a reply did arrive, the next get returns at once with the same result.
                future.get(3000, TimeUnit.MILLISECONDS);//设置3秒超时时间
                str = future.get(); //获取响应对应，如果没请求到将进入阻塞等待状态
                Log.e("------------>", "同步" + str);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } finally {
                mRequestQueue.stop();
            }
        }

        if (str != null) {
            try {
                JSONObject objects = new JSONObject(str);
                int status = objects.getInt("status");
                JSONArray array;
                // Only status 200 yields items; any other status returns the empty list.
                if (status == 200) {
                    JSONObject object = objects.getJSONObject("data");
                    array = object.getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject itemJson = array.getJSONObject(i);
                        PicsItems pi = new PicsItems();
                        pi.setId(itemJson.getInt("id"));

                        // org.json's isNull is true for both a missing key and a JSON null, so
                        // absent text fields become empty strings rather than nulls.
                        if (itemJson.isNull("title")) {
                            pi.setTitle("");
                        } else {
                            pi.setTitle(itemJson.getString("title"));
                        }

                        if (itemJson.isNull("zhaiyao")) {
                            pi.setZhaiyao("");
                        } else {
                            pi.setZhaiyao(itemJson.getString("zhaiyao"));
                        }

                        if (itemJson.isNull("img_url")) {
                            pi.setImg_url("");
                        } else {
                            // Removes every occurrence of thumbN_, e.g. a/thumbN_1.jpg becomes
                            // a/1.jpg.
                            String urlTemp = itemJson.getString("img_url").replace("thumbN_", "");
                            pi.setImg_url(urlTemp);
                        }

                        if (itemJson.isNull("add_time")) {
                            pi.setAdd_time("");
                        } else {
                            pi.setAdd_time(itemJson.getString("add_time"));
                        }

                        if (itemJson.isNull("w")) {
                            pi.setW("");
                        } else {
                            pi.setW(itemJson.getString("w"));
                        }

                        if (itemJson.isNull("h")) {
                            pi.setH("");
                        } else {
                            pi.setH(itemJson.getString("h"));
                        }

                        // Each item gets its own PictypeModel built from the same data-level
                        // arrays, so all items on a page carry identical filter lists.
                        pi.setpictypeModel(getpt(objects));


                        picsItemses.add(pi);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return picsItemses;
    }

    //获取风格 色彩 空间 局部的获取
    public PictypeModel getpt(JSONObject objects) {
        // Builds four filter groups (color, style, local, space) from the data object, pairing
        // each entry's id and name at the same index of two parallel arrays.
        PictypeModel ptmodel = new PictypeModel();
        try {
            JSONArray arr1;
            JSONArray arr2;
            JSONArray arr3;
            JSONArray arr4;

            arr1 = objects.getJSONObject("data").getJSONArray("color");
            arr2 = (objects.getJSONObject("data").getJSONArray("style"));
            arr3 = (objects.getJSONObject("data").getJSONArray("local"));
            arr4 = (objects.getJSONObject("data").getJSONArray("space"));

            String[] strs = new String[arr2.length()];
            String[] strnames = new String[arr2.length()];
            String[] colors = new String[arr1.length()];
            String[] colornames = new String[arr1.length()];
            String[] locals = new String[arr3.length()];
            String[] localnames = new String[arr3.length()];
            String[] spaces = new String[arr4.length()];
            String[] spacenames = new String[arr4.length()];

            for (int i = 0; i < arr1.length(); i++) {
                colors[i] = arr1.getJSONObject(i).getString("id");
                colornames[i] = arr1.getJSONObject(i).getString("name");
            }
            for (int i = 0; i < arr2.length(); i++) {
                strs[i] = arr2.getJSONObject(i).getString("id");
                strnames[i] = arr2.getJSONObject(i).getString("name");
            }
            for (int i = 0; i < arr4.length(); i++) {
                spaces[i] = arr4.getJSONObject(i).getString("id");
                spacenames[i] = arr4.getJSONObject(i).getString("name");
            }
            for (int i = 0; i < arr3.length(); i++) {
                locals[i] = arr3.getJSONObject(i).getString("id");
                localnames[i] = arr3.getJSONObject(i).getString("name");
            }

            // Groups are passed in style, local, color, space order, and each id array has the
            // same length as its name array by construction.
            ptmodel.addstyles(strs, strnames);
            ptmodel.addlocal(locals, localnames);
            ptmodel.addcolors(colors, colornames);
            ptmodel.addspace(spaces, spacenames);


        } catch (JSONException e) {
            // A missing array, id or name skips the remaining steps, and the model is returned as
            // it stands, possibly with no groups added.
            e.printStackTrace();
        }
        return ptmodel;
    }


}
