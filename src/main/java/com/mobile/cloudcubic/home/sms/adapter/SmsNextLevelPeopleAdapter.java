/*
 * Lists department members as rows with a check mark, avatar, name, company and an optional
 * coloured position badge. Views are recycled through a ViewHolder stored in each row's tag, so
 * every bind sets each child's state explicitly instead of keeping what a previous row left
 * behind. The adapter holds the caller's list directly and has no click handling of its own.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.DepartmentMember;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class SmsNextLevelPeopleAdapter extends BaseAdapter {
    private Context mContext;
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;

    public SmsNextLevelPeopleAdapter(Context context, List<DepartmentMember> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_sms_pass_on_people_people_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.memberHead = (ImageActi) convertView.findViewById(R.id.member_head);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.company = (TextView) convertView.findViewById(R.id.company_tx);
            holder.posi = (TextView) convertView.findViewById(R.id.position_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // checkId 1 means selected; any other value shows the unchecked image.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
        } else {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.memberHead,
                R.drawable.userhead_portrait);
        holder.name.setText(mList.get(position).name);
        holder.company.setText(mList.get(position).company);
        // A non-empty positionStr shows the badge and an empty one hides it, so a recycled row
        // never keeps another member's badge.
        if (!mList.get(position).positionStr.equals("")) {
            holder.posi.setVisibility(View.VISIBLE);
            holder.posi.setText(mList.get(position).positionStr);
            // Resetting the background on each bind gives the cast below a fresh
            // shape_depart_green drawable to recolour.
            holder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            // mutate() gives this view its own drawable state, so setting the colour does not
            // change other views that use the same resource.
            GradientDrawable myGrad = (GradientDrawable) holder.posi.getBackground().mutate();
            // The badge colour comes from colorR, colorG and colorB, each in 0 to 255, e.g. 0, 150
            // and 136 give a teal fill.
            myGrad.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
        } else {
            holder.posi.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public ImageActi memberHead;
        public TextView name;
        public TextView company;
        public TextView posi;
    }
}
