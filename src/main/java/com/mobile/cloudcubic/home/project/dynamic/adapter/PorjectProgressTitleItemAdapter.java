/*
 * Fills a grid of title cells, each showing a ChangeScreen's count and name. The number of cells
 * comes from the heightCount argument, not from the list size. Cells past the end of the list are
 * blank padding, and the divider line is hidden on every fourth cell to close off a row. The
 * layout resource is supplied by the caller and must contain the ids looked up in getView.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.io.Serializable;
import java.util.ArrayList;

public class PorjectProgressTitleItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ChangeScreen> modulars;
    private int count = 0;
    private int resourceId = 0;

    public PorjectProgressTitleItemAdapter(Context context, int resourceId, ArrayList<ChangeScreen> modulars, int heightCount) {
        this.resourceId = resourceId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modulars = modulars;
        // If heightCount exceeds modulars.size() the extra cells are padding; if it is smaller,
        // the trailing items are never shown.
        this.count = heightCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ChangeScreen, so callers look up modulars themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            mViewHolder = new ViewHolder();
            mViewHolder.homerela = (RelativeLayout) convertView.findViewById(R.id.home_item_rela);
            mViewHolder.count = (TextView) convertView.findViewById(R.id.text_titlecount);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.text_titlename);
            mViewHolder.line_view = convertView.findViewById(R.id.line_view);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Padding cells clear their count and name text, so a recycled view stays blank there.
        if (position < modulars.size()) {
            ChangeScreen module = modulars.get(position);
            mViewHolder.count.setText(module.count);
            mViewHolder.name.setText(module.name);
            //每行只显示4个图标
            if ((position + 1) % 4 == 0) {
                mViewHolder.line_view.setVisibility(View.GONE);
            } else {
                mViewHolder.line_view.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.count.setText("");
            mViewHolder.name.setText("");
            // Padding cells hide the divider too, so the blank area shows no lines.
            mViewHolder.line_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder implements Serializable {
        RelativeLayout homerela;
        TextView count;
        TextView name;
        View line_view;
    }

}
