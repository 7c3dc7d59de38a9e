/*
 * Lists bill types as checkbox rows. Tapping a row sends that type's id and name, with the shared
 * selectId list, back to the calling activity as its result, then finishes it. selectId,
 * selectName and checkTv belong to the caller. onCheckedChanged keeps the two lists in step and
 * writes the selection count into checkTv.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectBillTypeAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<SignInfo> signInfoList;
    /**
     * Shared with the caller and changed in place; selectName is kept index-paired with it by
     * adding and removing both together.
     */
    private ArrayList<String> selectId;
    private ArrayList<String> selectName;
    private TextView checkTv;

    public SelectBillTypeAdapter(Context context, List<SignInfo> signInfoList, ArrayList<String> selectId, ArrayList<String> selectName, TextView checkTv) {
        this.context = context;
        this.signInfoList = signInfoList;
        this.selectId = selectId;
        this.selectName = selectName;
        this.checkTv = checkTv;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list gives zero rows.
        return signInfoList == null ? 0 : signInfoList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        SignHolder signHolder;
        if (convertView == null) {
            signHolder = new SignHolder();
            convertView = layoutInflater.inflate(R.layout.home_material_purchase_newpurchase_select_bill_type_item, null);
            signHolder.chName = (CheckBox) convertView.findViewById(R.id.check);
            signHolder.mItemView = convertView.findViewById(R.id.item_view);
            // The checkbox is not clickable, so taps fall through to item_view, whose click
            // listener set in getView does the work.
            signHolder.chName.setClickable(false);
            signHolder.mItemView.setVisibility(View.VISIBLE);
            convertView.setTag(signHolder);
        } else {
            signHolder = (SignHolder) convertView.getTag();
        }
        signHolder.chName.setText(signInfoList.get(position).name);
        // The position tag is refreshed on every bind, so a recycled view reports the row it now
        // shows.
        signHolder.mItemView.setTag(position);
        signHolder.mItemView.setOnClickListener(this);
        return convertView;
    }

    private class SignHolder {
        private CheckBox chName;
        private View mItemView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView.
        int position = (int) v.getTag();
        if (v.getId() == R.id.item_view) {
            Intent intent = new Intent();
            intent.putExtra("billIdList", selectId);
            // The result carries the full selectId list alongside the single tapped id and name.
            intent.putExtra("billId", signInfoList.get(position).id);
            intent.putExtra("billName", signInfoList.get(position).name);
            ((Activity) context).setResult(256, intent);
            ((Activity) context).finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Expects an Integer position tag on the checkbox.
        int position = (int) buttonView.getTag();
        if (isChecked) {
            // An id already present is removed before being added again, so it is kept only once;
            // re-checking a selected type leaves the count unchanged.
            if (selectId.contains(signInfoList.get(position).id)) {
                selectId.remove(signInfoList.get(position).id);
                selectName.remove(signInfoList.get(position).name);
            }
            selectId.add(signInfoList.get(position).id);
            selectName.add(signInfoList.get(position).name);
        } else {  //发票类型取消勾选
            // Unchecking removes the first matching id and name from the lists.
            selectId.remove(signInfoList.get(position).id);
            selectName.remove(signInfoList.get(position).name);
        }
        // The count reflects selectId, e.g. two selected types show "确定(2)".
        checkTv.setText("确定(" + selectId.size() + ")");
    }
}
