/*
 * Lists Department entries as rows with a check icon and a name, and opens CheckMemberTypeActivity
 * for the department whose subordinate area is tapped. It uses the same row layout as the
 * department picker. A ViewHolder in each row's tag avoids repeated view lookups. The row position
 * stored on the tapped view links a click back to its entry in mList.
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
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.staff.CheckMemberTypeActivity;

import java.util.List;

public class CheckMemberTypeAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<Department> mList ;
    private Context mContext;
    //构造器
    public CheckMemberTypeAdapter(Context context, List<Department> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every index; callers needing a department must go to mList directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_department_checkdepartment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedIv =  convertView.findViewById(R.id.checked_selected_item);
            viewHolder.name =  convertView.findViewById(R.id.name_member);
            viewHolder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //已选中
        if(1 == mList.get(position).checkId){
            viewHolder.checkedIv.setImageResource(R.drawable.selected_work);
        }else {
            viewHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        viewHolder.name.setText(mList.get(position).name);
        // The tag must be set on each bind, not only at inflation, or a reused row would open the
        // department it showed earlier.
        viewHolder.freeSubordinateView.setTag(position);
        viewHolder.freeSubordinateView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The position tag set in getView selects the entry whose id and name are passed as
        // "departmentId" and "name".
        int position = (int) view.getTag();
        Intent intent = new Intent(mContext, CheckMemberTypeActivity.class);
        intent.putExtra("departmentId", mList.get(position).id);
        intent.putExtra("name", mList.get(position).name);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public View freeSubordinateView;
    }
}
