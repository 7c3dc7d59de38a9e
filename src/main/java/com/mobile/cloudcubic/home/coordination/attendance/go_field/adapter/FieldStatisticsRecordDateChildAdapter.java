/*
 * Renders field sign records. Each row has a sign-in part, taken from the FieldSignRecordChild
 * fields, and a sign-out part, taken from its entity field. Photo grids, labels, addresses,
 * remarks and the customer block appear only when their data is present. The adapter is its own
 * click listener: getView tags each clickable view with its row position, and onClick reads that
 * tag back to find the record. Tapping the deviation-time bar expands or collapses the sign-out
 * part, the go-field button sends an in-app broadcast, the address texts open GeocoderActivity,
 * and the customer block opens the customer details screen.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.GeocoderActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayoutFieldSign;

import java.util.List;

/**
 * 外勤打卡子类
 */
public class FieldStatisticsRecordDateChildAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private List<FieldSignRecordChild> mList;
    private LayoutInflater inflater;

    public FieldStatisticsRecordDateChildAdapter(Activity mContext, List<FieldSignRecordChild> list) {
        this.mList = list;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The row layout is inflated only when no recycled view is passed in. All child lookups
        // happen here, once per row view, and the holder is kept as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsminechild_item, null);
            holder = new ViewHolder();
            holder.boardImg = (CircleImageView) view.findViewById(R.id.board_img);
            holder.name_tx = (TextView) view.findViewById(R.id.name_tx);
            holder.remark_tx = (TextView) view.findViewById(R.id.remark_tx);
            holder.mGridView = (RecyclerView) view.findViewById(R.id.gridview_comment_message);
            holder.mSignOutGridView = (RecyclerView) view.findViewById(R.id.signout_gridview_comment_message);
            holder.mWorkStageTx = (TextView) view.findViewById(R.id.sign_state_tx);
            holder.mWorkTimeTx = (TextView) view.findViewById(R.id.sign_time_tx);
            holder.mSignPhoneTx = (TextView) view.findViewById(R.id.from_phone_tx);
            holder.mWorkAddressTx = (TextView) view.findViewById(R.id.work_address_tx);
            holder.mSignCustomerTx = (TextView) view.findViewById(R.id.sign_customer_tx);
            holder.mSignGoFieldTx = (TextView) view.findViewById(R.id.sign_go_field_tx);
            holder.mWorkAddressIconView = view.findViewById(R.id.work_address_icon_view);
            holder.mWorkSignRemarkLinear = (LinearLayout) view.findViewById(R.id.work_sign_remark_linear);
            holder.lableLinear = (FlowLayoutFieldSign) view.findViewById(R.id.lable_linear);
            holder.deviation_tx = (TextView) view.findViewById(R.id.deviation_tx);
            holder.sign_deviationtime_linear = (LinearLayout) view.findViewById(R.id.sign_deviationtime_linear);
            holder.sign_deviationtime_tx = (TextView) view.findViewById(R.id.sign_deviationtime_tx);
            holder.signout_linear = (LinearLayout) view.findViewById(R.id.signout_linear);
            holder.signout_time_tx = (TextView) view.findViewById(R.id.signout_time_tx);
            holder.signout_state_tx = (TextView) view.findViewById(R.id.signout_state_tx);
            holder.signoutnext_time_tx = (TextView) view.findViewById(R.id.signoutnext_time_tx);
            holder.signoutremark_tx = (TextView) view.findViewById(R.id.signoutremark_tx);
            holder.signout_from_phone_tx = (TextView) view.findViewById(R.id.signout_from_phone_tx);
            holder.signout_work_address_tx = (TextView) view.findViewById(R.id.signout_work_address_tx);
            holder.sign_deviationtime_view = view.findViewById(R.id.sign_deviationtime_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(i).img, holder.boardImg, R.drawable.userhead_portrait);

        // Sign-in photos show in a three-column grid. A new layout manager and adapter are
        // attached on every bind, so a recycled row never shows another record's photos. A null or
        // empty imageRows hides the grid.
        if (mList.get(i).imageRows != null && mList.get(i).imageRows.size() > 0) {//签到动态组建显示
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager mgr = new GridLayoutManager(mContext, 3);
            holder.mGridView.setLayoutManager(mgr);
            DynamicImgItemAdapter signImagePhotoAdapter = new DynamicImgItemAdapter(mContext, mList.get(i).imageRows);
            holder.mGridView.setAdapter(signImagePhotoAdapter);
            holder.mGridView.setTag(i);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        // lables is read with size() and no null check, so each record must carry a non-null
        // (possibly empty) label list.
        if (mList.get(i).lables.size()==0){
            holder.lableLinear.setVisibility(View.GONE);
        }else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(i).lables);
        }

        //签到地址判断
        if (TextUtils.isEmpty(mList.get(i).address)) {
            holder.mWorkAddressTx.setVisibility(View.GONE);
            holder.mWorkAddressIconView.setVisibility(View.GONE);
        } else {
            holder.mWorkAddressIconView.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setText(mList.get(i).address);
        }
        holder.name_tx.setText(mList.get(i).userName);
        holder.remark_tx.setText(mList.get(i).remark);
        // The text is set before the visibility check, so an empty remark leaves the view hidden
        // with empty text.
        if (TextUtils.isEmpty(mList.get(i).remark)) {
            holder.remark_tx.setVisibility(View.GONE);
        } else {
            holder.remark_tx.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mList.get(i).deviation)) {
            holder.deviation_tx.setVisibility(View.GONE);
        } else {
            holder.deviation_tx.setVisibility(View.VISIBLE);
            holder.deviation_tx.setText(mList.get(i).deviation);
        }
        holder.mWorkStageTx.setText(mList.get(i).signState);
        // The device text is shown with a fixed prefix put in front of iphoneType.
        holder.mSignPhoneTx.setText("来自" + mList.get(i).iphoneType);
        holder.mWorkTimeTx.setText(mList.get(i).signTime);
        holder.mSignCustomerTx.setText(mList.get(i).clientName);
        // The customer block, which is also the click target for the customer details screen, is
        // hidden when clientName is empty. Hiding it also means it cannot be tapped.
        if (TextUtils.isEmpty(mList.get(i).clientName)) {
            holder.mWorkSignRemarkLinear.setVisibility(View.GONE);
        } else {
            holder.mWorkSignRemarkLinear.setVisibility(View.VISIBLE);
        }
        // When isSignOutGone is 0, the sign-out part is collapsed and the indicator view is left
        // unrotated. Any other value expands it and turns the indicator 180 degrees. onClick flips
        // the value between 0 and 1.
        if (mList.get(i).isSignOutGone == 0) {
            holder.signout_linear.setVisibility(View.GONE);
            holder.sign_deviationtime_view.setRotation(0);
        } else {
            holder.signout_linear.setVisibility(View.VISIBLE);
            holder.sign_deviationtime_view.setRotation(180);

        }
        // When isSignOut is 0, the go-field button is hidden, so only records with a nonzero value
        // can send the sign-out broadcast.
        if (mList.get(i).isSignOut == 0) {
            holder.mSignGoFieldTx.setVisibility(View.GONE);
        } else {
            holder.mSignGoFieldTx.setVisibility(View.VISIBLE);
        }
        holder.sign_deviationtime_tx.setText(mList.get(i).visitStr);
        if (TextUtils.isEmpty(mList.get(i).visitStr)) {
            holder.sign_deviationtime_linear.setVisibility(View.GONE);
        } else {
            holder.sign_deviationtime_linear.setVisibility(View.VISIBLE);
        }
        // The listeners and position tags are reset on every bind. A recycled view therefore
        // always reports the position it currently shows, and onClick casts that tag straight to
        // int.
        holder.mSignGoFieldTx.setOnClickListener(this);
        holder.mSignGoFieldTx.setTag(i);
        holder.sign_deviationtime_linear.setOnClickListener(this);
        holder.sign_deviationtime_linear.setTag(i);
        holder.mWorkAddressTx.setOnClickListener(this);
        holder.mWorkAddressTx.setTag(i);
        holder.signout_work_address_tx.setOnClickListener(this);
        holder.signout_work_address_tx.setTag(i);
        holder.mWorkSignRemarkLinear.setOnClickListener(this);
        holder.mWorkSignRemarkLinear.setTag(i);


        // entity is read here with no null check, so every record must carry a sign-out entity
        // even when the sign-out part is collapsed.
        if (mList.get(i).entity.imageRows != null && mList.get(i).entity.imageRows.size() > 0) {//签退动态组建显示
            holder.mSignOutGridView.setVisibility(View.VISIBLE);
            GridLayoutManager mgr = new GridLayoutManager(mContext, 3);
            holder.mSignOutGridView.setLayoutManager(mgr);
            DynamicImgItemAdapter signImagePhotoAdapter = new DynamicImgItemAdapter(mContext, mList.get(i).entity.imageRows);
            holder.mSignOutGridView.setAdapter(signImagePhotoAdapter);
            holder.mSignOutGridView.setTag(i);
        } else {
            holder.mSignOutGridView.setVisibility(View.GONE);
        }
        holder.signout_time_tx.setText(mList.get(i).entity.signTime);
        holder.signout_state_tx.setText(mList.get(i).entity.signState);
        // Only the visibility depends on trackingTime. The prefixed text is set either way, so an
        // empty value is hidden rather than shown as a bare prefix.
        if (TextUtils.isEmpty(mList.get(i).entity.trackingTime)) {
            holder.signoutnext_time_tx.setVisibility(View.GONE);
        } else {
            holder.signoutnext_time_tx.setVisibility(View.VISIBLE);
        }
        holder.signoutnext_time_tx.setText("下次跟单日期：" + mList.get(i).entity.trackingTime);
        if (TextUtils.isEmpty(mList.get(i).entity.remark)) {
            holder.signoutremark_tx.setVisibility(View.GONE);
        } else {
            holder.signoutremark_tx.setVisibility(View.VISIBLE);
        }
        holder.signoutremark_tx.setText(mList.get(i).entity.remark);
        holder.signout_from_phone_tx.setText("来自" + mList.get(i).entity.iphoneType);
        holder.signout_work_address_tx.setText(mList.get(i).entity.address);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in getView to the row position. It is used both to find the record and,
        // for the toggle case, to write it back.
        int item = (int) view.getTag();
        FieldSignRecordChild child = mList.get(item);
        Intent intent;
        Bundle data;
        switch (view.getId()) {
            case R.id.sign_deviationtime_linear:
                // Flips between 0 and 1. For example, 0 becomes 1, and the next getView shows the
                // sign-out part with the indicator rotated.
                if (child.isSignOutGone == 0) {
                    child.isSignOutGone = 1;
                } else {
                    child.isSignOutGone = 0;
                }
                // This writes the same object back to the same index. notifyDataSetChanged is what
                // makes the list call getView again with the new flag.
                mList.set(item, child);
                notifyDataSetChanged();
                break;
            case R.id.sign_go_field_tx:
                intent = new Intent();
                // The receiver gets the sign-in coordinates, the record id and the sign date as
                // plain extras on the broadcast intent.
                intent.putExtra("SigninLatitude", child.SigninLatitude);
                intent.putExtra("SigninLongitude", child.SigninLongitude);
                intent.putExtra("signId", child.id);
                intent.putExtra("time", child.signDate);
                // Sign-out is handed off through a broadcast with action "SignOut"; only a
                // receiver in this app registered for that action acts on it.
                intent.setAction("SignOut");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                break;
            // The sign-out address opens the geocoder with the entity's sign-out coordinates.
            // Those coordinates are turned into strings by concatenating with an empty string, and
            // everything goes into a Bundle under the "data" extra.
            case R.id.signout_work_address_tx:
                intent = new Intent(mContext, GeocoderActivity.class);
                data = new Bundle();
                data.putInt("num", 1);
                data.putString("addressId", child.entity.address);
                data.putString("longitude", child.entity.SignoutLongitude + "");
                data.putString("latitude", child.entity.SignoutLatitude + "");
                intent.putExtra("data", data);
                mContext.startActivity(intent);
                break;
            // Same hand-off as the sign-out address, but with the sign-in address and sign-in
            // coordinates of the record itself.
            case R.id.work_address_tx:
                intent = new Intent(mContext, GeocoderActivity.class);
                data = new Bundle();
                data.putInt("num", 1);
                data.putString("addressId", child.address);
                data.putString("longitude", child.SigninLongitude + "");
                data.putString("latitude", child.SigninLatitude + "");
                intent.putExtra("data", data);
                mContext.startActivity(intent);
                break;
            case R.id.work_sign_remark_linear:
                intent = new Intent(mContext, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("id", child.ClientID);
                // isFree is read from the integer preference "permission_params_companyisfree" at
                // the moment of the click.
                intent.putExtra("isFree",
                        SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_companyisfree"));
                // custType is derived from projectType: 2 gives 1, 6 gives 2, and any other value
                // gives 3. For 6, the first check takes the else branch and writes 3, then the
                // second check overwrites it with 2.
                if (child.projectType == 2) {
                    intent.putExtra("custType", 1);
                } else {
                    intent.putExtra("custType", 3);
                }
                if (child.projectType == 6) {
                    intent.putExtra("custType", 2);
                }
                // number and custlistType both carry projectType, turned into a string.
                intent.putExtra("number",  "" + child.projectType);
                intent.putExtra("custlistType",  "" + child.projectType);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Caches the row's child views so getView can skip repeated findViewById calls on recycled
     * rows. Both RecyclerViews get fresh adapters on every bind.
     */
    class ViewHolder {
        CircleImageView boardImg;
        RecyclerView mGridView;
        RecyclerView mSignOutGridView;
        TextView name_tx;
        TextView mWorkStageTx;
        TextView remark_tx;
        TextView deviation_tx;
        TextView mWorkTimeTx;
        TextView mSignPhoneTx;
        TextView mWorkAddressTx;
        View mWorkAddressIconView;
        TextView mSignCustomerTx;
        TextView mSignGoFieldTx;
        TextView sign_deviationtime_tx;
        LinearLayout sign_deviationtime_linear;
        FlowLayoutFieldSign lableLinear;
        LinearLayout mWorkSignRemarkLinear;
        LinearLayout signout_linear;
        TextView signout_time_tx;
        TextView signout_state_tx;
        TextView signoutnext_time_tx;
        TextView signoutremark_tx;
        TextView signout_from_phone_tx;
        TextView signout_work_address_tx;
        View sign_deviationtime_view;

    }
}
