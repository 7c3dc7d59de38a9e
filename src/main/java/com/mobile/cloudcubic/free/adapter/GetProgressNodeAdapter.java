/*
 * Lists template nodes in a ListView, showing each node's name with a selected or unselected icon
 * driven by its checkId. Every row has a view for entering the next level, and the adapter handles
 * that view's click itself. The click reads the row position back from the view's tag and starts a
 * child-node screen, passing the node id as parentId, the template id and the node name. isDesign
 * picks which screen opens: 1 opens the design variant, and any other value opens the regular one.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.free.template.GetProgressNodeActivity;
import com.mobile.cloudcubic.free.template.design.GeDesigntProgressNodeActivity;

import java.util.List;

/**
 *  获取节点
 * @Description
 */
public class GetProgressNodeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TemplateNode> mList;
    //模板id
    private int tempateId;
    /**
     * Left at 0 by the three-argument constructor, so clicks from that adapter always open the
     * regular node screen.
     */
    private int isDesign;
    public GetProgressNodeAdapter(Context context, List<TemplateNode> list,int tempateId) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.tempateId = tempateId;
    }
    public GetProgressNodeAdapter(Context context, List<TemplateNode> list,int tempateId,int isDesign) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.tempateId = tempateId;
        this.isDesign=isDesign;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            // Inflating with a null parent means the item layout's root layout params are not
            // applied.
            convertView = mInflater.inflate(R.layout.free_template_getprogressnode_item,null);
            holder = new ViewHolder();
            holder.checkedIv =(ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only checkId 1 shows the selected icon; any other value, including 0, shows the
        // unchecked one. Setting an icon in both branches also resets recycled rows.
        if (mList.get(position).checkId==1){
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        }else {
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        holder.name.setText(mList.get(position).name);
        // The position is re-tagged on every bind because a recycled row now stands for a
        // different node, and onClick indexes mList with this tag.
        holder.freeSubordinateView.setTag(position);
        holder.freeSubordinateView.setOnClickListener(this);

        return convertView;
    }


    /**
     * Cached on the convertView tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        public ImageView checkedIv; /*选框*/
        public TextView name; /*名称*/
        public View freeSubordinateView; /*进入下级阶段*/
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.free_subordinate_view:
                int position=(int)view.getTag();
                Intent intent = new Intent(mContext, GetProgressNodeActivity.class);
                // When isDesign is 1, the first intent is replaced before any extras are added, so
                // only the design screen receives them.
                if (isDesign==1){
                    intent = new Intent(mContext, GeDesigntProgressNodeActivity.class);
                }
                intent.putExtra("parentId",mList.get(position).id);
                intent.putExtra("tempateId",tempateId);
                intent.putExtra("name",mList.get(position).name);
                mContext.startActivity(intent);
                break;
        }
    }
}
