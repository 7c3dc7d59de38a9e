/*
 * Shows a checkable list of auxiliary materials (image, name, model, brand, category) and keeps
 * the selection in three places: each item's isChoise flag, the caller's goodids list of id
 * strings, and mSelectList of the chosen items. Each check or uncheck updates all three and, if an
 * AuxiliaryLis is set, reports the id through setAdd or setRemove. Tapping the image toggles the
 * checkbox, so it follows the same path. Callers seed earlier choices with setSelectList and read
 * the results back through getList and getSelectList.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

public class AuxiliaryEquipmentListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private AuxiliaryLis auxiliaryLis;
    /**
     * The caller's list, changed in place, so the caller sees every add and remove without asking.
     */
    private ArrayList<String> goodids;
    private List<Material.AuxiliaryPurchaseMaterialList> mSelectList;

    public AuxiliaryEquipmentListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> list, ArrayList<String> goodids) {
        this.mContext = mContext;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        this.goodids = goodids;
        // The field is always null at this point, so every adapter starts with its own empty
        // selection list.
        if (mSelectList == null) mSelectList = new ArrayList<>();
    }

    public ArrayList<String> getList() {
        return this.goodids;
    }

    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return this.mSelectList;
    }

    /**
     * Appends rather than replaces, and touches neither goodids nor the isChoise flags; calling it
     * twice with the same list adds each item twice.
     */
    public void setSelectList(List<Material.AuxiliaryPurchaseMaterialList> list) {
        for (int i = 0; i < list.size(); i++) {
            mSelectList.add(list.get(i));
        }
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
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_equipment_purchase_auxiliary_generate_equipment_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = (CheckBox) convertView.findViewById(R.id.check_material);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.type = (TextView) convertView.findViewById(R.id.material_type);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        holder.checkMaterial.setTouchDelegate(new TouchDelegate(new Rect(100, 100, 100, 100), holder.checkMaterial));

        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img,
                R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.model.setText(("型号：" + mList.get(position).barCode));
        holder.specifications.setText("品牌：" + mList.get(position).brandName);
        holder.type.setText("类别：" + mList.get(position).categoryName);

        // A recycled checkbox still holds the listener bound to its previous position; clearing it
        // first keeps the next setChecked from changing that other item's selection.
        holder.checkMaterial.setOnCheckedChangeListener(null);
        holder.checkMaterial.setChecked(mList.get(position).isChoise == 1);
        // The check state is restored before the listener is attached, so binding does not run
        // this code; only later toggles update goodids, mSelectList and the callback.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If the id is already in goodids it is first removed together with the item and
                // its flag, so the add below leaves one copy of the id.
                if (isChecked) {
                    if (goodids.contains(String.valueOf(mList.get(position).id))) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList m1 = mList.get(position);
                        m1.isChoise = 0;
                        mList.set(position, m1);
                    }
                    goodids.add(String.valueOf(mList.get(position).id));
                    Material.AuxiliaryPurchaseMaterialList m2 = mList.get(position);
                    mSelectList.add(mList.get(position));
                    Material.AuxiliaryPurchaseMaterialList m3 = mList.get(position);
                    m3.isChoise = 1;
                    mList.set(position, m3);
                    // The callback is optional; without it only the lists and the flag change.
                    if (auxiliaryLis != null)
                        auxiliaryLis.setAdd(String.valueOf(mList.get(position).id));
                } else {
                    // All of the uncheck work, including the setRemove callback, happens only when
                    // goodids is not null.
                    if (goodids != null) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList m4 = mList.get(position);
                        m4.isChoise = 0;
                        mList.set(position, m4);
                        if (auxiliaryLis != null)
                            auxiliaryLis.setRemove(String.valueOf(mList.get(position).id));
                    }
                }
            }
        });
        // The state was already set to the item's isChoise above, so this setChecked does not
        // change it and the listener does not fire during binding; the final local lets the click
        // handler below reach the checkbox.
        final CheckBox finalPush_check = holder.checkMaterial;
        if (mList.get(position).isChoise == 1) finalPush_check.setChecked(true);
        else finalPush_check.setChecked(false);

        // Toggling the checkbox from an image tap fires the listener attached above, so image taps
        // update goodids, mSelectList and the flag the same way a direct tap does.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalPush_check.isChecked()) {
                    finalPush_check.setChecked(false);
                } else {
                    finalPush_check.setChecked(true);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageActi img;
        public TextView title;
        public TextView model;
        public TextView specifications;
        public TextView type;
        public CheckBox checkMaterial;
    }

    /**
     * Can be set at any time; rows bound earlier see the new listener because they read the field
     * when a check changes.
     */
    public void setAuxiliaryLis(AuxiliaryLis auxiliaryLis) {
        this.auxiliaryLis = auxiliaryLis;
    }

    /**
     * Both methods receive the item id as a string, the same form stored in goodids.
     */
    public interface AuxiliaryLis {
        void setAdd(String shopId);

        void setRemove(String shopId);
    }
}
