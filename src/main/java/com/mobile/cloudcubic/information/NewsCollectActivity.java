/*
 * Shows the user's collected news as a pull-to-refresh list and opens a detail screen when a row
 * is tapped. onResume, pull-down and pull-up each clear newlist and call initData, which sends one
 * GET with flag 355 and this activity as the callback. On status 200, onSuccess hands the raw
 * reply to NewsBind. NewsBind turns the items array into NewsCollect rows, appends them to newlist
 * and sets a new NewsCollectAdapter that shares that same list. A tap starts
 * NewsCollectDetialsActivity with the row's id and iscollect 1, packed in a Bundle under the
 * "data" extra.
 */
package com.mobile.cloudcubic.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description
 * 新闻收藏
 */
public class NewsCollectActivity extends BaseActivity {

    /**
     * Holds every row fetched so far. A pull-down or pull-up refresh and onResume clear it before
     * the next request.
     */
    private ArrayList<NewsCollect> newlist;
    /**
     * The pull-to-refresh container. Both onSuccess and onFailure call onRefreshComplete on it, so
     * the refresh indicator stops whether the request succeeds or fails.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * Sits inside the scroll view. A new adapter is set on it after every successful load rather
     * than the old one being notified.
     */
    private ListViewScroll prlistview;//上下拉

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_could_news_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        newlist = new ArrayList<NewsCollect>();
        prlistview = (ListViewScroll) this.findViewById(R.id.could_news_mainlist);
        /***初始化上拉 下拉***/
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both the pull-down and the pull-up gesture, and each is routed to the
        // matching method of the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(prlistview, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // NewsBind only appends, so the list must be emptied before the request or the
                // reply would duplicate every row already shown.
                newlist.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The same request is sent with no page or offset, so the list is cleared first
                // and the whole list is loaded again.
                newlist.clear();
                initData();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here. Returning from
        // the detail screen reloads the list from the server, so it reflects any collect change
        // made there.
        newlist.clear();
        initData();
    }

    @Override
    protected void onBackClick(View v) {

    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "新闻收藏";
    }


    @Override
    public void onSuccess(String result, int flag) {
        // The dialog and the refresh indicator are stopped before the status check, so they also
        // end when the server answers with a status other than 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // The raw text is passed rather than json; NewsBind parses it again and repeats the
            // status check.
            NewsBind(result);
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /***新闻绑定*/
    private void NewsBind(String result) {
        JSONObject json = JSON.parseObject(result);
        if (json.getIntValue("status") == 200) {
            // "data" is read as a string and parsed again, so it must hold a JSON object. If items
            // is missing or empty, no rows are added, but the adapter is still set and shows the
            // already cleared list.
            JSONObject dataJSON = JSON.parseObject(json.getString("data"));
            JSONArray listJSONArray = dataJSON.getJSONArray("items");
            if (listJSONArray != null && listJSONArray.size() > 0) {
                for (int i = 0; i < listJSONArray.size(); i++) {
                    // Each element is turned into text and parsed on its own; entries that parse
                    // to null are skipped, so row positions follow only the kept entries.
                    JSONObject obj = JSON.parseObject(listJSONArray.get(i).toString());
                    if (obj != null) {
                        // getIntValue yields 0 when "id" is absent, and that 0 is what a tap on
                        // the row would pass to the detail screen.
                        int id = obj.getIntValue("id");
                        String title = obj.getString("title");
                        String zhaiyao = obj.getString("zhaiyao");
                        String img_url = obj.getString("img_url");
                        String add_time = obj.getString("add_time");
                        String w = obj.getString("w");
                        String h = obj.getString("h");
                        NewsCollect news = new NewsCollect(id, title, zhaiyao, img_url, add_time, w, h);
                        newlist.add(news);
                    }
                }
            }
            // The adapter holds the same newlist reference, not a copy, so the clear() calls in
            // this activity also empty the adapter's data.
            prlistview.setAdapter(new NewsCollectAdapter(this, newlist, R.layout.mation_could_news_listcont));
            prlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // position indexes newlist directly; this matches the rows because the adapter
                    // reads the same list in the same order.
                    NewsCollect news = newlist.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", news.getId());
                    // iscollect 1 makes the detail screen start in the collected state, so its
                    // first button tap sends the request without type=add.
                    bundle.putInt("iscollect", 1);
                    intent.putExtra("data", bundle);
                    intent.setClass(NewsCollectActivity.this, NewsCollectDetialsActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    private void initData() {
        // The reply comes back through onSuccess or onFailure with flag 355. This activity sends
        // no other request, so neither callback checks the flag.
        _Volley().volleyRequest_GET("/mobileHandle/users/collect.ashx?" + "action=" + "newsList", 355, this);
    }


    /***新闻收藏列表实体*/
    @SuppressWarnings("serial")
    private class NewsCollect implements Serializable {
        private int id;
        private String title;
        private String zhaiyao;
        private String img_url;
        private String add_time;
        private String w;
        private String h;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getZhaiyao() {
            return zhaiyao;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getW() {
            return w;
        }

        public String getH() {
            return h;
        }

        public NewsCollect(int id, String title, String zhaiyao, String img_url, String add_time,
                           String w, String h) {
            this.id = id;
            this.title = title;
            this.zhaiyao = zhaiyao;
            this.img_url = img_url;
            this.add_time = add_time;
            this.w = w;
            this.h = h;
        }
    }

    /****新闻收藏列表适配器*/
    private class NewsCollectAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<NewsCollect> newlist;
        private int resourceId;

        public NewsCollectAdapter(Context context, ArrayList<NewsCollect> newlist,
                                  int resourceId) {
            super();
            mContext = context;
            // The caller's list is kept as is, so getCount and getItem follow every later change
            // to the activity's newlist.
            this.newlist = newlist;
            this.resourceId = resourceId;
            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return newlist.size();
        }

        @Override
        public Object getItem(int position) {
            return newlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, not the news id; the click handler reads the news
            // id from the row object instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when convertView is null. Its child views are cached in a
            // ViewHolder stored as the tag, so a recycled row skips the findViewById lookups.
            ViewHolder holder = null;
            NewsCollect data = (NewsCollect) getItem(position);
            if (convertView == null) {
                // Inflating with a null parent means the layout params of the row layout's root
                // are not resolved against the list.
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.leftnewsimg = (ImageActi) convertView.findViewById(R.id.left_news_img);
                holder.txtnewsconttitle = (TextView) convertView.findViewById(R.id.txt_news_conttitle);
                holder.txtnewscont = (TextView) convertView.findViewById(R.id.txt_news_cont);
                holder.txtnewsdate = (TextView) convertView.findViewById(R.id.txt_news_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All four views are set on every bind, so a recycled row never keeps text or an image
            // request from the item it showed before.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(data.getImg_url(), holder.leftnewsimg);
            holder.txtnewsconttitle.setText(data.getTitle());
            holder.txtnewscont.setText(data.getZhaiyao());
            holder.txtnewsdate.setText(data.getAdd_time());
            return convertView;
        }

        class ViewHolder {
            TextView txtnewsconttitle;
            TextView txtnewscont;
            TextView txtnewsdate;
            ImageView leftnewsimg;
        }

    }
}
