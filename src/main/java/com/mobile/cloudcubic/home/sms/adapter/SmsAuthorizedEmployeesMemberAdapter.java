/*
 * Fills a ListView with DepartmentMember rows. Each row shows a checked or unchecked image from
 * checkId, an avatar loaded through ImagerLoaderUtil with a default portrait resource, the name,
 * the company, and an optional position tag. The tag's background colour comes from the member's
 * RGB values. No click handling is set up here.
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
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class SmsAuthorizedEmployeesMemberAdapter  extends BaseAdapter {
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    public SmsAuthorizedEmployeesMemberAdapter(Context context, List<DepartmentMember> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_authorizedemployees_member_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView)convertView.findViewById(R.id.checked_selected_item);
            holder.memberHead =  (ImageActi)convertView.findViewById(R.id.member_head);
            holder.name = (TextView)convertView.findViewById(R.id.member_name);
            holder.company = (TextView)convertView.findViewById(R.id.company_tx);
            holder.posi = (TextView)convertView.findViewById(R.id.position_tx);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only a checkId of 1 counts as checked. Any other value shows the unchecked image.
        if(mList.get(position).checkId==1){
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
        }else{
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.memberHead, R.drawable.userhead_portrait);
        holder.name.setText(mList.get(position).name);
        holder.company.setText(mList.get(position).company);
        // positionStr must not be null, and an empty string hides the tag.
        if(!mList.get(position).positionStr.equals("")) {
            holder.posi.setVisibility(View.VISIBLE);
            holder.posi.setText(mList.get(position).positionStr);
            // The shape resource is reapplied for each bind, and mutate() gives it its own state.
            // This way setColor does not recolour other views that use the same drawable. For
            // example, colorR 0, colorG 128, colorB 0 gives a green tag.
            holder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable tagColor = (GradientDrawable)holder.posi.getBackground().mutate();//得到背景色，并设置
            tagColor.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));//动态设置颜色
        }else{
            // The tag is hidden explicitly because a recycled row may still show the previous
            // member's tag.
            holder.posi.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        public ImageView checkedIv;
        public ImageActi memberHead;
        public TextView name;
        public TextView company;
        public TextView posi;
    }

}
