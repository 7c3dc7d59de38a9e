/*
 * Fills one row per ClockInPeopleInfo with head image, name, department and either a time text or
 * a quantity-with-unit block. The choice depends on columnStr: text present shows it, while empty
 * or null shows quantity and unit instead. Rows reuse an InfoViewHolder stored in the view tag.
 * Because both views are toggled on every bind, a recycled row never keeps the previous person's
 * mode.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 出勤打卡详情的人适配器
 */
public class PeopleInfoAdapter extends BaseAdapter {

    private Context context;
    private List<ClockInPeopleInfo> peopleInfoList;
    private LayoutInflater layoutInflater;

    public PeopleInfoAdapter(Context context, List<ClockInPeopleInfo> peopleInfoList) {
        this.context = context;
        this.peopleInfoList = peopleInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return peopleInfoList == null ? 0 : peopleInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InfoViewHolder infoViewHolder = null;
        // Views are looked up only when a row is first inflated; reused rows take their holder
        // from the tag.
        if (convertView == null) {
            infoViewHolder = new InfoViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_peopleinfo_item, null);
            infoViewHolder.headIv = convertView.findViewById(R.id.iv_head);
            infoViewHolder.nameTv = convertView.findViewById(R.id.tv_name);
            infoViewHolder.departMentTV = convertView.findViewById(R.id.tv_department);
            infoViewHolder.timesTv = convertView.findViewById(R.id.tv_times);
            infoViewHolder.workSignRecyv = convertView.findViewById(R.id.recyv_work_sign);
            infoViewHolder.line_couont = convertView.findViewById(R.id.line_couont);
            infoViewHolder.tv_count = convertView.findViewById(R.id.tv_count);
            infoViewHolder.unit_tx = convertView.findViewById(R.id.unit_tx);
            convertView.setTag(infoViewHolder);
        } else {
            infoViewHolder = (InfoViewHolder) convertView.getTag();
        }
        infoViewHolder.nameTv.setText(peopleInfoList.get(position).name);
        infoViewHolder.departMentTV.setText(peopleInfoList.get(position).depatrment);
        // The text is set even when it will be hidden below; only the visibility check decides
        // what the user sees.
        infoViewHolder.timesTv.setText(peopleInfoList.get(position).columnStr);
        ImagerLoaderUtil.getInstance(context).displayMyImage(peopleInfoList.get(position).headUrl, infoViewHolder.headIv, R.drawable.userhead_portrait);

        // TextUtils.isEmpty treats null and "" alike. For example, columnStr "08:55" shows
        // timesTv, while columnStr null shows line_couont with quantity and unit.
        if (TextUtils.isEmpty(peopleInfoList.get(position).columnStr)) {
            infoViewHolder.line_couont.setVisibility(View.VISIBLE);
            infoViewHolder.timesTv.setVisibility(View.GONE);
        } else {
            infoViewHolder.line_couont.setVisibility(View.GONE);
            infoViewHolder.timesTv.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" turns the value into text; passing an int straight to setText
        // would be read as a string resource id.
        infoViewHolder.tv_count.setText(peopleInfoList.get(position).quantity + "");
        infoViewHolder.unit_tx.setText(peopleInfoList.get(position).unit + "");
        return convertView;
    }

    private class InfoViewHolder {
        /**
         * 头像
         */
        CircleImageView headIv;
        /**
         * 名称
         */
        TextView nameTv;
        /**
         * 部门
         */
        TextView departMentTV;
        /**
         * 时间
         */
        TextView timesTv;

        /**
         * 打卡记录
         */
        RecyclerView workSignRecyv;


        LinearLayout line_couont;

        TextView tv_count;

        TextView unit_tx;

    }

}
