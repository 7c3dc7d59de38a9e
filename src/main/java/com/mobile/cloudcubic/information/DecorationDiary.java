/*
 * Pages through decoration diaries in a pull-to-refresh scroll view and opens one in DiaryActivity
 * when tapped. Opened with a "data" bundle, it loads the user's diary favourites; otherwise it
 * loads the general list and keeps only rows of type 0. Pulling down reloads page 1 and pulling up
 * asks for the next page. onSuccess clears the shared list on page 1 and appends the parsed rows.
 * If a later page fails, both callbacks roll the page back so the same page is requested again.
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
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.fragment.FragmentNews;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修日记列表：带 "data" 包打开时为日记收藏（collect.ashx），否则为资讯里的全部日记（diaryhandler 的 getAllList 中 type 为 0 的项）；
 * 点击进入 DiaryActivity
 */
public class DecorationDiary extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged. Replacing the field would leave the adapter on the old list.
     */
    private List<InformationModel> mList = new ArrayList<>();
    private DiaryListAdapter mAdapter;
    /**
     * Fixed in onCreate by whether the "data" bundle is present. It picks the endpoint and the
     * title, and decides whether rows are filtered.
     */
    private boolean isCollect;
    /**
     * The 1-based page last requested. It moves before the request is sent and is undone on
     * failure.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Only the bundle's existence matters; its contents are not read here.
        isCollect = getIntent().getBundleExtra("data") != null;
        if (isCollect) {
            setTitleContent("日记收藏");
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        mListView = (ListViewScroll) findViewById(R.id.diary_list);
        // Mode.BOTH enables both the pull-down refresh and the pull-up paging handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListView, this);
        mAdapter = new DiaryListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so getData sends the next page; onSuccess or
                // onFailure rolls it back if that page fails.
                pageIndex++;
                getData();
            }
        });
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        // Both endpoints share the same paging and request code 355, so one onSuccess parses
        // either reply.
        String url = isCollect ? "/mobileHandle/users/collect.ashx?action=diaryList"
                : "/mobileHandle/users/diaryhandler.ashx?action=getAllList";
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.decorationdiary_own);
    }

    @Override
    protected String setTitleString() {
        return "装修日记";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped model travels as a Serializable under FragmentNews.SER_KEY, the key
        // DiaryActivity reads it back with.
        bundle.putSerializable(FragmentNews.SER_KEY, mList.get(position));
        Intent intent = new Intent(this, DiaryActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status on a later page undoes the increment. A failing page 3 leaves pageIndex
        // at 2, so the next pull-up asks for page 3 again, and the list is left untouched.
        if (json.getIntValue("status") != 200) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Clearing only after a good page-1 reply keeps the old rows on screen when a refresh
        // fails.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // 与资讯首页（Informationresult）同样：data.rows.question 为本页的项
        JSONObject page = data == null ? null : data.getJSONObject("rows");
        JSONArray rows = page == null ? null : page.getJSONArray("question");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each element is parsed again from its text; null results are skipped.
                JSONObject row = JSON.parseObject(rows.get(i).toString());
                if (row == null) {
                    continue;
                }
                // 全部资讯里只取日记（type 0）；收藏列表都是日记
                if (!isCollect && row.getIntValue("type") != 0) {
                    continue;
                }
                InformationModel model = new InformationModel();
                model.id = row.getIntValue("id");
                // Set to 0 for every kept row, whatever the server sent.
                model.type = 0;
                model.title = row.getString("title");
                model.content = row.getString("content");
                model.count = row.getIntValue("count");
                model.ImagePath = row.getString("ImagePath");
                model.username = row.getString("username");
                model.userimages = row.getString("userimages");
                model.timeStr = row.getString("timeStr");
                model.typeStr = row.getString("typeStr");
                mList.add(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Network failures roll back the page the same way a bad status does; page 1 stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * 日记行：封面、标题、摘要、作者与时间
     */
    private static class DiaryListAdapter extends BaseAdapter {
        private Context mContext;
        private List<InformationModel> mList;
        private LayoutInflater mInflater;

        DiaryListAdapter(Context context, List<InformationModel> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.decorationdiary_item_own, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.diary_image_iv);
                holder.title = (TextView) convertView.findViewById(R.id.diary_title_tx);
                holder.content = (TextView) convertView.findViewById(R.id.diary_content_tx);
                holder.user = (TextView) convertView.findViewById(R.id.diary_user_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InformationModel model = mList.get(position);
            holder.title.setText(model.title == null ? "" : model.title);
            holder.content.setText(model.content == null ? "" : model.content);
            // Author and time share one line, separated by two spaces. Nulls become empty strings,
            // so the line never shows "null".
            holder.user.setText((model.username == null ? "" : model.username) + "  " + (model.timeStr == null ? "" : model.timeStr));
            // A null cover path is passed to Utils.getImageFileUrl as an empty string before
            // loading.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.getImageFileUrl(model.ImagePath == null ? "" : model.ImagePath), holder.image);
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView title;
            TextView content;
            TextView user;
        }
    }
}
