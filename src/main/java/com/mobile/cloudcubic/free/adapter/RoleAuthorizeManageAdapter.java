/*
 * Shows RoleEntity items as role badges in the same row layout as role picking, without a
 * selection state: binding never changes the check view. An entry with id 0 shows the add-role
 * image with empty text. Other entries show the name inside an oval whose outline and text take
 * the entity's RGB color. The second text view repeats the name on every row.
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

public class RoleAuthorizeManageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RoleEntity> mList;



    public RoleAuthorizeManageAdapter(Context ctx, List<RoleEntity> lst) {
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
        // id 0 marks the add-role entry rather than a real role.
        if(mList.get(position).id==0){
            holder.name.setText("");
            holder.name.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_add_role_nor)));
        }else{
            holder.name.setText(mList.get(position).name);
            // The oval resource is reapplied first so a recycled row that showed the add image
            // regains the shape. The cast below is unguarded, so this resource must be a shape
            // drawable.
            holder.name.setBackgroundResource(R.drawable.shape_free_role_oval);
            // mutate keeps the stroke change on this row's drawable only. Example: RGB 0, 128, 255
            // gives a 5-pixel outline and text in that blue.
            GradientDrawable bgShape = (GradientDrawable) holder.name.getBackground().mutate();
            bgShape.setStroke(5, Color.rgb(mList.get(position).colorR,mList.get(position).colorG,mList.get(position).colorB));
            holder.name.setTextColor(Color.rgb(mList.get(position).colorR,mList.get(position).colorG,mList.get(position).colorB));
        }
        holder.num.setText(mList.get(position).name);

        return convertView;
    }

    class ViewHolder{
        public ImageView checkView;
        public TextView name;
        public TextView num;
    }
}
