/*
 * Binds a list of ReplyRows to rows that show the replier's avatar, nickname, reply text and time.
 * The caller owns the list, so changes to it appear only after notifyDataSetChanged. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.mobile.cloudcubic.home.push.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.push.house.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class ChildRowAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount and getItem read its current contents on every call.
     */
    private List<ReplyRows> material;//数据集合
    private LayoutInflater inflater;//用于加载布局，及获取系统服务
    private int resourceId;//加载布局的ID

    public ChildRowAdapter(Activity con, List<ReplyRows> material, int resourceId) {
        this.material = material;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return material.size();
    }

    @Override
    public Object getItem(int position) {
        return material.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates only when no recycled view is given and looks up the four views once per inflation.
     * Every field is rewritten on each bind, so a recycled row shows its new reply rather than the
     * old one.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReplyRows entity = (ReplyRows) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.img_circle = view.findViewById(R.id.img_circle);
            holder.text_mname = view.findViewById(R.id.text_mname);
            holder.text_time = view.findViewById(R.id.text_time);
            holder.text_conten = view.findViewById(R.id.text_conten);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The loader is obtained from the image view's own context, and the userhead_portrait
        // drawable is passed as the default avatar.
        ImagerLoaderUtil.getInstance(holder.img_circle.getContext()).displayMyImage(entity.getAvatar(), holder.img_circle, R.drawable.userhead_portrait);
        holder.text_mname.setText(entity.getNickname());
        holder.text_conten.setText(entity.getReplycontent());
        holder.text_time.setText(entity.getCreatetime());

        return view;
    }

    // ViewHolder
    class ViewHolder {
        CircleImageView img_circle;
        TextView text_mname;
        TextView text_time;
        TextView text_conten;
    }
}
