/*
 * Lists departments with a check icon, name and member count, and offers a link that opens the
 * next level for a department that is unchecked and has members. getView binds each row from the
 * Department at its position, reusing views through a ViewHolder kept in the tag, and records the
 * row position on the link text. onClick, shared by every row's link, reads that position back to
 * choose the department. The office info, remaining-day and select-type values passed to the
 * constructor are used only as extras on the intent it starts.
 */
package com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.activity.ReportAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.home.sms.bean.Department;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 人员部门列表
 */
public class ReportNextLevelDepartAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held only to be copied into each drill-down intent.
     */
    private String branchOfficeInfo,residueDay;
    private int selectType;

    private Context mContext;
    private List<Department> mList;
    private LayoutInflater mInflater;

    public ReportNextLevelDepartAdapter(Context context, List<Department> list, String branchOfficeInfo, String residueDay, int selectType){
        this.mContext = context;
        this.mList = list;
        this.branchOfficeInfo = branchOfficeInfo;
        this.residueDay = residueDay;
        mInflater = LayoutInflater.from(context);
        this.selectType = selectType;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Recycled rows skip this inflate and the lookups, taking their holder from the tag.
            convertView = mInflater.inflate(R.layout.home_sms_pass_on_people_drpart_item,null);
            viewHolder = new ViewHolder();
            /*选择框*/
            viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_member);
            viewHolder.num = (TextView) convertView.findViewById(R.id.member_num);
            viewHolder.mDownLeverView = convertView.findViewById(R.id.down_lever_view);
            viewHolder.mDownLeverTx = (TextView) convertView.findViewById(R.id.down_lever_tx);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only checkId 1 marks a department as selected; other values show the unchecked icon.
        if (mList.get(position).checkId == 1) {
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext,R.drawable.selected_work));
            // A checked department hides its drill-down link, and the number check below keeps
            // it hidden whatever the number is.
            viewHolder.mDownLeverTx.setVisibility(View.GONE);
            viewHolder.mDownLeverView.setVisibility(View.GONE);
        }else{
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext,R.drawable.uncheck_work));
        }

        // The link appears only when the department is unchecked and number is above 0: checkId 0
        // with number 5 shows it, while checkId 1 or number 0 hides it. Both branches set
        // visibility so a reused row does not carry over another department's link.
        if (mList.get(position).checkId != 1 && mList.get(position).number > 0) {
            viewHolder.mDownLeverView.setVisibility(View.VISIBLE);
            viewHolder.mDownLeverTx.setVisibility(View.VISIBLE);
            // Rewritten on every bind so a recycled view reports its current position when
            // clicked.
            viewHolder.mDownLeverTx.setTag(Integer.valueOf(position));
            viewHolder.mDownLeverTx.setOnClickListener(this);
        }else{
            viewHolder.mDownLeverTx.setVisibility(View.GONE);
            viewHolder.mDownLeverView.setVisibility(View.GONE);
        }
        viewHolder.name.setText(mList.get(position).name);
        // Prints the count in brackets with a unit suffix, so number 8 becomes "(8人)".
        viewHolder.num.setText("(" + mList.get(position).number +"人)");
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // type is fixed at 1, and the three constructor values are forwarded so the opened screen
        // gets the same values this list was built with.
        Intent intent = new Intent(mContext, ReportAuthorizedEmployeesActivity.class);
        intent.putExtra("branchOfficeInfo", branchOfficeInfo);
        intent.putExtra("type",1);
        intent.putExtra("selectType",selectType);
        // The tag is the Integer position set in getView; the department id is sent as a string
        // built from its int value.
        intent.putExtra("departmentId",""+ mList.get(((Integer)v.getTag()).intValue()).id);
        intent.putExtra("residueDay", residueDay);
        mContext.startActivity(intent);
    }

    class ViewHolder{
        public ImageView checkedIv;
        public TextView name;
        public TextView num;
        public TextView mDownLeverTx;
        public View mDownLeverView;
    }
}
