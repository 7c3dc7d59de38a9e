/*
 * Shows RoleEntity items as role badges with a check mark for choosing roles. An entry with id 0
 * is drawn as an "add role" image with no text and no check mark. Every other entry gets an oval
 * outlined and text-colored in its own RGB color, plus a selected or unselected icon chosen by
 * checkId. getItem always returns null, so callers read choices from the list they passed in.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.RoleEntity;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class RoleAuthorizeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RoleEntity> mList;
    public RoleAuthorizeAdapter(Context ctx, List<RoleEntity> lst) {
        this.mContext = ctx;
        this.mList = lst;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return mList.size();
    }
    @Override
    public Object getItem(int arg0) { return null; }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.free_roles_checkroleauthorize_item,null);
            holder = new ViewHolder();
            holder.checkView = convertView.findViewById(R.id.check_view);
            holder.name=convertView.findViewById(R.id.role_name_tx);
            holder.num=convertView.findViewById(R.id.role_names_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The oval is reset on every bind, so a recycled row that last showed the add image gets
        // the shape back before it is mutated below.
        holder.name.setBackgroundResource(R.drawable.shape_free_role_oval);
        if(mList.get(position).id==0){
            holder.name.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_add_role_nor)));
            holder.name.setText("");
            holder.checkView.setVisibility(View.GONE);
        }else{
            holder.checkView.setVisibility(View.VISIBLE);
            // checkId 1 means selected; any other value shows the unselected icon.
            if(mList.get(position).checkId==1){
                holder.checkView.setImageBitmap(Utils.readBitMap(mContext, R.mipmap.icon_selected_sel));
            } else {
                holder.checkView.setImageBitmap(Utils.readBitMap(mContext, R.mipmap.icon_not_selected_nor));

            }
            try{
                // mutate gives this row its own drawable, so changing the stroke does not recolor
                // other rows sharing the same resource. Example: colorR 255, colorG 0, colorB 0
                // gives a 5-pixel red outline and red text. If the background is not a
                // GradientDrawable, the exception is caught and the stroke and text color are left
                // unchanged.
                GradientDrawable bgShape = (GradientDrawable) holder.name.getBackground().mutate();
                bgShape.setStroke(5, Color.rgb(mList.get(position).colorR,mList.get(position).colorG,mList.get(position).colorB));
                holder.name.setTextColor(Color.rgb(mList.get(position).colorR,mList.get(position).colorG,mList.get(position).colorB));
            }catch (Exception ex){}
            holder.name.setText(mList.get(position).name);
        }
        // The second text view shows the name on every row, including the id 0 row.
        holder.num.setText(mList.get(position).name);

        return convertView;
    }

    class ViewHolder{
        public ImageView checkView;
        public TextView name;
        public TextView num;
    }
}
