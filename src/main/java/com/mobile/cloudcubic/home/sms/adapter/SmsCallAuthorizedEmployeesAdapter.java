/*
 * Fills a ListView with Department rows. Each row shows a checked or unchecked image, the name,
 * and the member count as "(N人)". A drill-down link appears only for unselected departments that
 * have members. Tapping it opens SmsCallAuthorizedEmployeesActivity again for that department with
 * type 1. It passes on the branchOfficeInfo and residueDay given to the constructor, so each
 * screen goes down one department level.
 */
package com.mobile.cloudcubic.home.sms.adapter;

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
import com.mobile.cloudcubic.home.sms.activity.SmsCallAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class SmsCallAuthorizedEmployeesAdapter extends BaseAdapter implements View.OnClickListener{
    private List<Department> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Passed unchanged into every drill-down intent.
     */
    private String branchOfficeInfo;
    private String residueDay;

    public SmsCallAuthorizedEmployeesAdapter(Context context, List<Department> list, String branchOfficeInfo, String residueDay) {
        mContext = context;
        mList = list;
        this.branchOfficeInfo = branchOfficeInfo;
        this.residueDay = residueDay;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_ipmobile_callauthrizedemployees_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView)convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView)convertView.findViewById(R.id.name_member);
            holder.num = (TextView)convertView.findViewById(R.id.member_num);
            holder.mDownLeverView = convertView.findViewById(R.id.down_lever_view);
            holder.mDownLeverTx = (TextView)convertView.findViewById(R.id.down_lever_tx);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A selected department hides its drill-down link; the number check below skips
        // selected rows so it stays hidden.
        if(mList.get(position).checkId==1){
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
            holder.mDownLeverTx.setVisibility(View.GONE);
            holder.mDownLeverView.setVisibility(View.GONE);

        }else{
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }

        // For example, checkId 0 with number 3 shows the link, checkId 0 with number 0 hides it,
        // and checkId 1 hides it whatever the count.
        if(mList.get(position).checkId!=1 && mList.get(position).number>0){
            holder.mDownLeverView.setVisibility(View.VISIBLE);
            holder.mDownLeverTx.setVisibility(View.VISIBLE);
            // The shared listener finds the department through this row position. The position is
            // set on each bind because views are recycled.
            holder.mDownLeverTx.setTag(position);
            holder.mDownLeverTx.setOnClickListener(this);

        }else{
            holder.mDownLeverTx.setVisibility(View.GONE);
            holder.mDownLeverView.setVisibility(View.GONE);
        }

        holder.name.setText(mList.get(position).name);
        // For example, number 12 shows as "(12人)".
        holder.num.setText("("+mList.get(position).number+"人)");

        return convertView;
    }
    class ViewHolder{
        public ImageView checkedIv;
        public TextView name;
        public TextView num;
        public View mDownLeverView;
        public TextView mDownLeverTx;
    }
    @Override
    public void onClick(View view) {
        // Uses the position tagged at the last bind, so mList must not have been reordered since
        // then.
        Intent intent =new  Intent(mContext, SmsCallAuthorizedEmployeesActivity.class);
        intent.putExtra("branchOfficeInfo",branchOfficeInfo);
        intent.putExtra("type",1);
        // The department id is sent as a String made by concatenating it with an empty string.
        intent.putExtra("departmentId",""+mList.get((Integer)view.getTag()).id);
        intent.putExtra("residueDay",residueDay);
        mContext.startActivity(intent);
    }
}
