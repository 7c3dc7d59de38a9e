/*
 * Lists departments as rows with a check mark, a member count and, for unchecked departments that
 * have members, a next-level link. Rows reuse their child views through a ViewHolder kept in the
 * row's tag. The link carries its row position as a tag, and onClick uses it to open
 * SmsAuthorizedEmployeesActivity for that department, passing along the branch-office and
 * remaining-count strings received in the constructor.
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
import com.mobile.cloudcubic.home.sms.activity.SmsAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.home.sms.bean.Department;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class SmsNextLevelDepartAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Department> mList;
    private LayoutInflater mInflater;
    private String branchOfficeInfo;//与员工相关跳转自带分公司等参数
    private String residueDay;//短信剩余量

    public SmsNextLevelDepartAdapter(Context context, List<Department> list, String branchOfficeInfo, String residueDay) {
        mContext = context;
        mList = list;
        this.branchOfficeInfo = branchOfficeInfo;
        this.residueDay = residueDay;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers must read departments from their own list
        // rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_sms_pass_on_people_drpart_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.num = (TextView) convertView.findViewById(R.id.member_num);
            holder.mDownLeverView = convertView.findViewById(R.id.down_lever_view);
            holder.mDownLeverTx = (TextView) convertView.findViewById(R.id.down_lever_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // checkId 1 marks a checked department, and its next-level entry is hidden; the number
        // check below skips checked rows so it stays hidden.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
            holder.mDownLeverTx.setVisibility(View.GONE);
            holder.mDownLeverView.setVisibility(View.GONE);
        } else {
            holder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }

        // The link needs at least one member as well as an unchecked row, e.g. number 0 hides it
        // while number 5 shows it with the position as its tag.
        if (mList.get(position).checkId != 1 && mList.get(position).number > 0) {
            holder.mDownLeverView.setVisibility(View.VISIBLE);
            holder.mDownLeverTx.setVisibility(View.VISIBLE);
            holder.mDownLeverTx.setTag(position);
            holder.mDownLeverTx.setOnClickListener(this);
        } else {
            holder.mDownLeverTx.setVisibility(View.GONE);
            holder.mDownLeverView.setVisibility(View.GONE);
        }
        holder.name.setText(mList.get(position).name);
        // Renders the count with the 人 suffix, e.g. number 5 shows (5人).
        holder.num.setText("(" + mList.get(position).number + "人)");
        return convertView;
    }

    /**
     * 下一层级别点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, so it names the row whose link was
        // tapped.
        int i = (int) v.getTag();
        Intent intent = new Intent(mContext, SmsAuthorizedEmployeesActivity.class);
        intent.putExtra("branchOfficeInfo", branchOfficeInfo);
        // Sends a fixed type of 1 and the department id as a string, so an id of 12 arrives as
        // "12".
        intent.putExtra("type", 1);
        intent.putExtra("departmentId", mList.get(i).id + "");
        intent.putExtra("residueDay", residueDay);
        mContext.startActivity(intent);
    }


    class ViewHolder {
        public TextView name;
        public TextView num;
        public ImageView checkedIv;//是否被选中
        public View mDownLeverView;
        public TextView mDownLeverTx;
    }
}
