/*
 * Binds a list of DepartmentMember rows to a list widget, one row per member with a check icon,
 * avatar, name, company and an optional coloured position tag. getView inflates a row once and
 * afterwards reuses it through a ViewHolder kept in the view's tag, then refreshes every child
 * from the member at that position. The list is held by reference, so edits the caller makes to it
 * (such as flipping checkId) show only after the adapter is notified.
 */
package com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter;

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

public class ReportAuthorizedEmployeesMemberAdapter extends BaseAdapter  {
    private Context mContext;
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;

    public ReportAuthorizedEmployeesMemberAdapter(Context context, List<DepartmentMember> list){
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a slot rather than a particular member once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the child views are looked up
        // once here; recycled rows read the holder back from the tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_authorizedemployees_member_item,null);
            viewHolder = new ViewHolder();
            /*选择框*/
            viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            viewHolder.memberHead = (ImageActi) convertView.findViewById(R.id.member_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.member_name);
            viewHolder.company = (TextView) convertView.findViewById(R.id.company_tx);
            viewHolder.posi = (TextView) convertView.findViewById(R.id.position_tx);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only checkId 1 counts as selected, and any other value shows the unchecked icon. Both
        // branches set the image so a recycled row never keeps the previous member's state.
        if (mList.get(position).checkId == 1) {
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext,R.drawable.selected_work));
        }else{
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext,R.drawable.uncheck_work));
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img,viewHolder.memberHead,R.drawable.userhead_portrait);
        viewHolder.name.setText(mList.get(position).name);
        viewHolder.company.setText(mList.get(position).company);
        // positionStr must not be null, since equals is called on it; an empty string hides the
        // tag with GONE so it takes no space in the row.
        if(!mList.get(position).positionStr.equals(""))
        {
            viewHolder.posi.setVisibility(View.VISIBLE);
            viewHolder.posi.setText(mList.get(position).positionStr);
            // The background is reset and mutated before tinting so each row gets its own drawable
            // rather than recolouring one shared by other rows.
            viewHolder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable myGrad = (GradientDrawable)viewHolder.posi.getBackground().mutate();
            // Color.rgb takes each component in 0–255 and makes the colour fully opaque; colorR 0,
            // colorG 128, colorB 0 gives a mid green tag.
            myGrad.setColor(Color.rgb(mList.get(position).colorR,mList.get(position).colorG,mList.get(position).colorB));
        }else{
            viewHolder.posi.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each bind only updates them.
     */
    class ViewHolder{
        public ImageView checkedIv;
        public ImageActi memberHead;
        public TextView name;
        public TextView company;
        public TextView posi;
    }
}
