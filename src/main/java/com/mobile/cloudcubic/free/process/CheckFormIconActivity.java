/*
 * Shows a grid of 45 drawable icons named icon01 to icon45. When one is tapped, it returns that
 * name under "iconStr" with result code 0x738 and closes. FormIconAdapter resolves each name to a
 * drawable in the package given by ProjectDisUtils.getPackName and falls back to ic_launcher.
 */
package com.mobile.cloudcubic.free.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckFormIconActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Built in onCreate and shared with the adapter, so grid positions index it directly. It is
     * cleared and set to null in onDestroy.
     */
    private ArrayList<String> mIconList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        GridView formIconList = findViewById(R.id.formicon_list);
        if (mIconList == null) {
            mIconList = new ArrayList<>();
        }
        // Numbers below 10 get a leading zero: i = 8 gives icon09, i = 9 gives icon10, and i = 44
        // gives icon45.
        for (int i = 0; i < 45; i++) {
            if (i < 9) {
                mIconList.add("icon0" + (i + 1));
            } else {
                mIconList.add("icon" + (i + 1));
            }
        }
        FormIconAdapter mAdapter = new FormIconAdapter(this, mIconList);
        formIconList.setAdapter(mAdapter);
        formIconList.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIconList.clear();
        mIconList = null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkformicon_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * No action; an icon is chosen by tapping it in the grid.
     */
    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "表单图标";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(CheckFormIconActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position is the grid index, which matches the list index because the adapter wraps the
        // same list.
        intent.putExtra("iconStr", mIconList.get(position));
        setResult(0x738, intent);
        finish();
    }

    /**
     * Adapter over the icon names, with each item id equal to its position. Each drawable is
     * looked up when its cell is bound.
     */
    private class FormIconAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public FormIconAdapter(Activity c, List<String> names) {
            mContext = c;
            general = names;
        }

        public int getCount() {
            return general.size();
        }

        public Object getItem(int position) {
            return general.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // 创建一个View来显示每一项
        public View getView(int position, View convertView, ViewGroup parent) {
            // Sizes are set only when a view is inflated: the cell gets Utils.getUISize with
            // factor 0.2 and the image with factor 0.15. Recycled views keep those sizes.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.free_process_checkformicon_item, null);
                ViewHolder holder = new ViewHolder();
                holder.iconRela = convertView.findViewById(R.id.icon_rela);
                holder.icon = convertView.findViewById(R.id.form_icon_img);
                DynamicView.dynamicSizeLinear(Utils.getUISize(mContext, 0.2), Utils.getUISize(mContext, 0.2), holder.iconRela);
                DynamicView.dynamicSizeRela(Utils.getUISize(mContext, 0.15), Utils.getUISize(mContext, 0.15), holder.icon);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 按名称在Resources中获取图标，失败时使用ic_launcher
            Drawable icon;
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
            // Resources.NotFoundException, which sends control to the ic_launcher fallback.
            try {
                int resourceId = mContext.getResources().getIdentifier(general.get(position), "drawable", ProjectDisUtils.getPackName());
                icon = mContext.getResources().getDrawable(resourceId);
            } catch (Exception e) {
                int resourceId = mContext.getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
                icon = mContext.getResources().getDrawable(resourceId);
            }
            holder.icon.setImageDrawable(icon);
            return convertView;
        }

        /**
         * Stored in the view's tag so that a recycled view skips findViewById.
         */
        class ViewHolder {
            public RelativeLayout iconRela;
            public ImageView icon;
        }
    }

}
