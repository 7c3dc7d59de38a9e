/*
 * Binds a list of CopyPeople into rows showing an avatar, a name and an optional company line.
 * getView inflates a row only once and caches its three views in a ViewHolder stored as the row's
 * tag. Each later call just rebinds the list item at that position.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 抄送/接收人员列表：头像、姓名、所属公司
 */
public class CopyPeopleAdapter extends BaseAdapter {
    private Context mContext;
    private List<CopyPeople> mList;
    private LayoutInflater mInflater;

    public CopyPeopleAdapter(Context context, List<CopyPeople> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.copypeopleadapter_item_own, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.company = (TextView) convertView.findViewById(R.id.tv_company);
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the holder that was created when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        CopyPeople people = mList.get(position);
        // The avatar goes through ImagerLoaderUtil, with R.drawable.userhead_portrait passed as
        // its default image.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(people.headUrl, holder.head, R.drawable.userhead_portrait);
        holder.name.setText(people.name);
        // Visibility is set on both branches because a recycled row may still show or hide the
        // company line of an earlier person. An empty or null company name hides it.
        if (TextUtils.isEmpty(people.companyName)) {
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(people.companyName);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView company;
    }
}
