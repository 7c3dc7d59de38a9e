/*
 * Lists field-visit sign records. Each row shows a fixed signed-in state text, the sign time, a
 * device text, the address, a customer name and labels. The address and customer sections are
 * shown only when their strings are non-empty. Clicks are handled by the adapter itself through
 * position tags set in getView. A click on the go-field button is passed on as a row position to a
 * SignOnclick callback, registered through setSignOnClick; with no callback registered, that click
 * does nothing.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 外勤拜访打卡列表
 */
public class PunchTheClockFieldAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private List<SignRecord> mList;
    private LayoutInflater inflater;
    /**
     * Null until setSignOnClick is called, and onClick checks for null before using it.
     */
    private SignOnclick mOnclick;

    public PunchTheClockFieldAdapter(Activity context, List<SignRecord> list) {
        this.mList = list;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its children cached only when no recycled view is given;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fragmentpunchtheclockfield_item, null);
            holder = new ViewHolder();
            holder.mWorkStageTx= (TextView) convertView.findViewById(R.id.sign_state_tx);
            holder.mWorkTimeTx=(TextView)convertView.findViewById(R.id.sign_time_tx);
            holder.mSignPhoneTx=(TextView)convertView.findViewById(R.id.from_phone_tx);
            holder.mWorkAddressTx=(TextView)convertView.findViewById(R.id.work_address_tx);
            holder.mSignCustomerTx=(TextView)convertView.findViewById(R.id.sign_customer_tx);
            holder.mSignGoFieldTx=(TextView)convertView.findViewById(R.id.sign_go_field_tx);
            holder.mWorkAddressIconView=  convertView.findViewById(R.id.work_address_icon_view);
            holder.mWorkSignRemarkLinear=(LinearLayout)convertView.findViewById(R.id.work_sign_remark_linear);
            holder.lableLinear = (FlowLayout)convertView.findViewById(R.id.lable_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // lables is read with size() and no null check, so each SignRecord must carry a non-null
        // label list.
        if (mList.get(position).lables.size()==0){
            holder.lableLinear.setVisibility(View.GONE);
        }else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);
        }
        //签到地址判断
        if (TextUtils.isEmpty(mList.get(position).signAddress)){
            holder.mWorkAddressTx.setVisibility(View.GONE);
            holder.mWorkAddressIconView.setVisibility(View.GONE);
        }else {
            holder.mWorkAddressIconView.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setText(mList.get(position).signAddress);
        }
        // Every row shows the same state text whatever the record holds.
        holder.mWorkStageTx.setText("已签到，拜访中...");
        // The device text is built from signStateStr with a fixed prefix.
        holder.mSignPhoneTx.setText("来自" + mList.get(position).signStateStr);
        holder.mWorkTimeTx.setText(mList.get(position).signDate);
        holder.mSignCustomerTx.setText(mList.get(position).userName);
        // The customer block is hidden when userName is empty, which also removes it as a click
        // target.
        if (TextUtils.isEmpty(mList.get(position).userName)){
            holder.mWorkSignRemarkLinear.setVisibility(View.GONE);
        }else {
            holder.mWorkSignRemarkLinear.setVisibility(View.VISIBLE);
        }

        // Tags are reset on every bind, so a recycled row reports its current position to onClick.
        holder.mWorkSignRemarkLinear.setOnClickListener(this);
        holder.mWorkSignRemarkLinear.setTag(position);
        holder.mSignGoFieldTx.setOnClickListener(this);
        holder.mSignGoFieldTx.setTag(position);


        return convertView;
    }

    class ViewHolder {
        TextView mWorkStageTx;//工作状态
        TextView mWorkTimeTx;//工作时间
        TextView mSignPhoneTx;//手机系统
        TextView mWorkAddressTx;//工作地址
        View mWorkAddressIconView;//工作地址的图标;
        TextView mSignCustomerTx;//签到的客户
        TextView mSignGoFieldTx;// 外勤拜访
        LinearLayout mWorkSignRemarkLinear;//客户的内容的容器
        FlowLayout lableLinear;//标签的容器
    }

    @Override
    public void onClick(View v) {
        int item = (int) v.getTag();
        // Only the go-field button's id is acted on. The tag from any other clicked view is read,
        // and then no case matches.
        switch (v.getId()) {
            case R.id.sign_go_field_tx:
                if (mOnclick != null) {
                    mOnclick.refresh(item);
                }
                break;
        }
    }

    /**
     * Callback for row actions, keyed by position. Within this adapter only refresh is invoked.
     */
    public interface SignOnclick {
        void refresh(int item);
        void carsh(int item);
        void findDetails(int item);
    }

    /**
     * Replaces any earlier callback; later clicks go to the new one.
     */
    public void setSignOnClick(SignOnclick mSignOnclick) {
        this.mOnclick= mSignOnclick;
    }
}
