/*
 * Lists department members for authorization, each with a check mark, an avatar, a name, a company
 * and an optional coloured position badge. The check mark follows checkId. The avatar is loaded
 * through ImagerLoaderUtil with a default head image. The badge appears only when positionStr is
 * non-empty, and it is tinted with the member's RGB components.
 */
package com.mobile.cloudcubic.free.adapter;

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

public class AuthorizedEmployeesMemberAdapter extends BaseAdapter {

    private List<DepartmentMember> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public AuthorizedEmployeesMemberAdapter(Context context, List<DepartmentMember> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_authorizedemployees_member_item, null);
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
        // Only checkId == 1 shows the selected image. Every other value shows the unchecked image.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
        } else {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.memberHead, R.drawable.userhead_portrait);
        holder.name.setText(mList.get(position).name);
        holder.company.setText(mList.get(position).company);
        // positionStr must not be null, because equals is called on it directly.
        if (!mList.get(position).positionStr.equals("")) {
            holder.posi.setVisibility(View.VISIBLE);
            holder.posi.setText(mList.get(position).positionStr);
            // The background is reset on every bind before it is tinted, so a recycled row starts
            // again from the original shape.
            holder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            // mutate() gives this view its own drawable state, so setting the colour does not tint
            // other badges that share the same resource.
            GradientDrawable myGrad = (GradientDrawable) holder.posi.getBackground().mutate();
            // Components are expected in 0–255. For example, rgb(255, 0, 0) gives an opaque red
            // badge.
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

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

}
