/*
 * Shows a read-only diary book. onCreate takes a serialized list of diary entries and a project
 * and company name from the launching intent, fills a header with the project name, entry count
 * and company, and hands the list to DiaryEntryAdapter, which renders one row per entry. The
 * activity makes no network requests, so its request callbacks and click hook stay empty. The
 * adapter holds the same list object as the activity, so both see the same entries.
 */
package com.mobile.cloudcubic.information;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.information.entity.DiaryItemEntity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记簿：按 "data" 包里的 itemEntities（项目日记条目）、projectName、companyname 逐篇显示日记
 */
public class DiaryBookActivity extends BaseActivity {

    /**
     * Never null once onCreate has run: a missing "itemEntities" extra becomes an empty list, so
     * the header shows 共0篇 and the list stays empty.
     */
    private ArrayList<DiaryItemEntity> itemEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Extras come from the nested "data" bundle first. When that is absent, the top-level
        // extras are used, and with no extras at all an empty Bundle, so the lookups below return
        // null instead of failing.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle == null) {
            bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        // getSerializable returns whatever object was stored, so anything other than an ArrayList
        // under this key makes the cast throw ClassCastException.
        itemEntities = (ArrayList<DiaryItemEntity>) bundle.getSerializable("itemEntities");
        if (itemEntities == null) {
            itemEntities = new ArrayList<>();
        }
        String projectName = bundle.getString("projectName");
        String companyname = bundle.getString("companyname");

        TextView titleTx = (TextView) findViewById(R.id.diary_title_tx);
        TextView infoTx = (TextView) findViewById(R.id.diary_info_tx);
        TextView companyTx = (TextView) findViewById(R.id.diary_company_tx);
        // A null name is shown as empty text rather than the word "null".
        titleTx.setText(projectName == null ? "" : projectName);
        // The count comes straight from the list size, for example 4 entries give 共4篇.
        infoTx.setText("共" + itemEntities.size() + "篇");
        companyTx.setText(companyname == null ? "" : companyname);

        ListView listView = (ListView) findViewById(R.id.diary_list);
        listView.setAdapter(new DiaryEntryAdapter(this, itemEntities));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout set here must contain the diary_title_tx, diary_info_tx, diary_company_tx and
        // diary_list ids that onCreate looks up.
        setContentView(R.layout.diaryactivity_own);
    }

    @Override
    protected String setTitleString() {
        return "日记簿";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }

    /**
     * 日记条目：时间、阶段、内容、第一张图和图片/评论数
     */
    static class DiaryEntryAdapter extends BaseAdapter {
        private Context mContext;
        private List<DiaryItemEntity> mList;
        private LayoutInflater mInflater;

        DiaryEntryAdapter(Context context, List<DiaryItemEntity> list) {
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
            // The row position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. Its child views are cached
            // in a ViewHolder tag so that reused rows skip repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.diaryentry_item_own, parent, false);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.entry_time_tx);
                holder.type = (TextView) convertView.findViewById(R.id.entry_type_tx);
                holder.content = (TextView) convertView.findViewById(R.id.entry_content_tx);
                holder.image = (ImageView) convertView.findViewById(R.id.entry_image_iv);
                holder.count = (TextView) convertView.findViewById(R.id.entry_count_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DiaryItemEntity item = mList.get(position);
            holder.time.setText(item.getaddtime());
            holder.type.setText(item.gettypeName());
            holder.content.setText(item.getdiaryContent());
            ArrayList<String> urls = item.getImageUrls();
            // A null image list counts as zero images, the same as an empty one.
            int imageCount = urls == null ? 0 : urls.size();
            // Visibility is set in both branches because a recycled row may still show the
            // previous entry's picture. Only the first URL is displayed, after it passes through
            // Utils.getImageFileUrl.
            if (imageCount > 0) {
                holder.image.setVisibility(View.VISIBLE);
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.getImageFileUrl(urls.get(0)), holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // For example, three image URLs and a comment count of 5 give "3张图片  5条评论".
            holder.count.setText(imageCount + "张图片  " + item.getcommentcount() + "条评论");
            return convertView;
        }

        class ViewHolder {
            TextView time;
            TextView type;
            TextView content;
            ImageView image;
            TextView count;
        }
    }
}
