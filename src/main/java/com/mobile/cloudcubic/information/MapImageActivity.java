/*
 * Hosts MapImageFragment in a container built in code, passing the launching intent's "data"
 * bundle to it unchanged as its arguments. StaggeredAdapter is a separate list adapter for picture
 * items. Callers fill it with setdatas or adddatas, and each row is a vertical LinearLayout built
 * in code, holding a ScaleImageView sized from the item's width and height strings with a title
 * below it.
 */
package com.mobile.cloudcubic.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.fragment.MapImageFragment;
import com.mobile.cloudcubic.information.view.XListView;
import com.mobile.cloudcubic.information.view.dowaterfall.widget.ScaleImageView;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 美图（装修图库）页：承载 MapImageFragment（瀑布流、单图列表、筛选），"data" Bundle 原样交给 Fragment；
 * StaggeredAdapter 为图片列表适配器（ContentTask / DantuTask 用）
 */
public class MapImageActivity extends FragmentActivity {

    /**
     * The fragment transaction targets this id, so the FrameLayout must carry it before the
     * fragment is added.
     */
    private static final int CONTAINER_ID = 0x7f0e1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // After a recreation the FragmentManager restores the fragment itself. Adding one only on
        // first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            MapImageFragment fragment = new MapImageFragment();
            // This bundle is null when the intent has no "data" extra.
            fragment.setArguments(getIntent().getBundleExtra("data"));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }

    public static class StaggeredAdapter extends BaseAdapter {
        /**
         * Backing list for every adapter query, while datas refers only to the last batch passed
         * in.
         */
        public LinkedList<PicsItems> mInfos = new LinkedList<PicsItems>();
        private Context mContext;
        private XListView mListView;
        public List<PicsItems> datas;

        public StaggeredAdapter(Context context, XListView xListView) {
            mContext = context;
            mListView = xListView;
        }

        /**
         * Replaces all rows, and a null list leaves the adapter empty. Neither this method nor
         * adddatas calls notifyDataSetChanged, so the list redraws only when the caller notifies
         * it.
         */
        public void setdatas(List<PicsItems> datals) {
            this.datas = datals;
            mInfos.clear();
            if (datas != null) mInfos.addAll(datas);
        }

        /**
         * Appends a batch after the existing rows. A null batch adds nothing, but datas still
         * becomes null.
         */
        public void adddatas(List<PicsItems> datals) {
            this.datas = datals;
            if (datas != null) mInfos.addAll(datas);
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicsItems information = mInfos.get(position);
            LinearLayout layout;
            ScaleImageView imageView;
            TextView title;
            // Any recycled LinearLayout is taken to be a row built below, with the image at child
            // 0 and the title at child 1.
            if (convertView instanceof LinearLayout) {
                layout = (LinearLayout) convertView;
                imageView = (ScaleImageView) layout.getChildAt(0);
                title = (TextView) layout.getChildAt(1);
            } else {
                layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                imageView = new ScaleImageView(mContext);
                layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                title = new TextView(mContext);
                // Padding values are in pixels, not dp.
                title.setPadding(12, 8, 12, 8);
                layout.addView(title);
            }
            // Width and height arrive as strings, so "600" and "400" give 600 by 400. A
            // non-numeric value throws NumberFormatException, which is printed, and any setter
            // after the failing parse is skipped.
            try {
                imageView.setImageWidth(Integer.valueOf(information.getW()));
                imageView.setImageHeight(Integer.valueOf(information.getH()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            title.setText(information.getTitle());
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(information.getImg_url(), imageView, R.drawable.loadin);
            return layout;
        }
    }
}
