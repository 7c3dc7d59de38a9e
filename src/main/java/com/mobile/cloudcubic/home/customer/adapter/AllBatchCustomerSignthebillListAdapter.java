/*
 * Binds customer entries into recycled rows for a batch-signing list, caching each row's child
 * views in a holder kept in the view's tag. Each row shows a selection marker from isSelect, the
 * project, customer and times, and an n/total counter. When custTypeInt is 1 it shows one creator
 * line. Otherwise it shows position, role and label groups. A store badge is chosen from
 * treasureId, isExpired and isReach. The adapter keeps the caller's list itself, not a copy, and
 * reads it by position on every bind.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/** 
 * 批量操作-批量签单列表适配器
 */
public class AllBatchCustomerSignthebillListAdapter extends BaseAdapter {
    /**
     * Rows come straight from this list by index in getCount and getView, so it must be non-null;
     * an empty list yields no rows.
     */
    private List<AllCustomerList> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public AllBatchCustomerSignthebillListAdapter(Context mContext, List<AllCustomerList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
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
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; findViewById then runs once
        // per view, and later binds reuse the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_customer_allbatch_signthebill_customerlist_item,null);
            holder = new ViewHolder();
            holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
            holder.slipTime =(TextView)convertView.findViewById(R.id.sliptime_tx);
            holder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
            holder.business = (TextView) convertView.findViewById(R.id.business_tx);
            holder.design = (TextView) convertView.findViewById(R.id.design_tx);
            holder.service = (TextView) convertView.findViewById(R.id.service_tx);
            holder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
            holder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
            holder.ex = (TextView) convertView.findViewById(R.id.ex_tx);
            holder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            holder.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
            holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            holder.dataRecordTx =(TextView)convertView.findViewById(R.id.dataRecord_tx);
            holder.mStoreView =convertView.findViewById(R.id.store_view);
            holder.mSelectView =convertView.findViewById(R.id.select_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllCustomerList mData =mList.get(position);
        // Both branches set a background, so a recycled row never keeps the previous entry's
        // selection marker; any value other than 1 counts as unselected.
        if(mData.isSelect==1){
            holder.mSelectView.setBackgroundResource(R.drawable.selected_work);
        }
        else{
            holder.mSelectView.setBackgroundResource(R.drawable.select_check_nor);
        }
        holder.projectName.setText(mList.get(position).projectName);
        holder.custName.setText("客户:"+mList.get(position).customerName);
        holder.custTime.setText(mList.get(position).time);
        holder.slipTime.setText(mList.get(position).letterTime);
        // With custTypeInt 1 the label and role groups are hidden, and the creator name is shown
        // in the business TextView while design and service are hidden.
        if(mData.custTypeInt == 1){
            holder.lableLinear.setVisibility(View.GONE);
            holder.roleLinear.setVisibility(View.GONE);
            if(TextUtils.isEmpty(mList.get(position).createName)){
                holder.positionLinear.setVisibility(View.GONE);
            }else{
                holder.positionLinear.setVisibility(View.VISIBLE);
                holder.design.setVisibility(View.GONE);
                holder.service.setVisibility(View.GONE);
                // The empty prefix makes isTextContent show the name alone and mark the view
                // visible.
                isTextContent("", mList.get(position).createName, holder.business);
            }
        }else{
            // Design and service are shown again here because a recycled row may have hidden them
            // in the custTypeInt 1 branch.
            holder.design.setVisibility(View.VISIBLE);
            holder.service.setVisibility(View.VISIBLE);
            //职位
            if(TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design)&& TextUtils.isEmpty(mList.get(position).service)){
                holder.positionLinear.setVisibility(View.GONE);
            }else{
                holder.positionLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).business, holder.business);
                isTextContent("", mList.get(position).design, holder.design);
                isTextContent("", mList.get(position).service, holder.service);
            }
            //岗位 角色
            if(TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName)&& TextUtils.isEmpty(mList.get(position).exName)){
                holder.roleLinear.setVisibility(View.GONE);
            }else{
                holder.roleLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).gcName, holder.gc);
                isTextContent("", mList.get(position).jlName, holder.jl);
                isTextContent("", mList.get(position).exName, holder.ex);
            }
            //标签
            if (mList.get(position).lables.size() == 0) {
                holder.lableLinear.setVisibility(View.GONE);
            } else {
                holder.lableLinear.setVisibility(View.VISIBLE);
                holder.lableLinear.setLables(mList.get(position).lables);
            }
        }
        // position+1 is added as numbers before the string joins, so position 0 with custSum 25
        // shows "1/25".
        holder.dataRecordTx.setText(position+1+"/"+mList.get(position).custSum);
        // The badge needs treasureId above 0; then isExpired 1 wins, else isReach 1 or 2 picks its
        // icon, and every other case clears and hides it.
        if(mList.get(position).treasureId >0){
            if(mList.get(position).isExpired==1){
                holder.mStoreView.setVisibility(View.VISIBLE);
                holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_store_not_expired)));
            }
            else{
                if(mList.get(position).isReach==1){
                    holder.mStoreView.setVisibility(View.VISIBLE);
                    holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_store)));
                }
                else if( mList.get(position).isReach==2){
                    holder.mStoreView.setVisibility(View.VISIBLE);
                    holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_cancel_reporting)));
                }
                else{
                    // Clearing the background with 0 keeps a recycled row from showing the last
                    // entry's badge bitmap.
                    holder.mStoreView.setBackgroundResource(0);
                    holder.mStoreView.setVisibility(View.GONE);
                }
            }
        }
        else{
            holder.mStoreView.setBackgroundResource(0);
            holder.mStoreView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so binding skips repeated lookups.
     */
    class ViewHolder { 
          public TextView projectName, custName, slipTime,custTime, business, design, service,gc,jl,ex;
          public TextView dataRecordTx;/*数据记录*/
          public  LinearLayout  positionLinear;/*职位是否显示*/
         public  LinearLayout  roleLinear;/*角色是否显示*/
          public  FlowLayout lableLinear;
          public  View mStoreView;
          public  View mSelectView; 
    } 
    
    /**
     * Sets text to info+isText. When info is "客服：", visibility is left unchanged. Otherwise the
     * view is shown for a non-empty value and hidden for null or "". Every call in this file
     * passes "", so visibility always follows the value.
     */
    private void isTextContent(String info, String isText, TextView textInfor) {
        if (!TextUtils.isEmpty(isText)) {
            textInfor.setText(info+isText);
            if(info.equals("客服：")){
                return;
            }
            textInfor.setVisibility(View.VISIBLE);
        } else {
            textInfor.setText("");
            if(info.equals("客服：")){
                return;
            }
            textInfor.setVisibility(View.GONE);
        }
    }
}
