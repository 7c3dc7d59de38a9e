/*
 * Binds a list of auxiliary purchase materials to rows that each show a checkbox, an image and
 * some text, and tracks which rows are ticked. The isChoise flag on the shared row objects decides
 * whether a row is ticked when it is bound or rebound. Ticking or unticking a row, either on the
 * checkbox or by tapping its image, updates isChoise, adds or removes the row id string in goodids
 * and the row object in mSelectList, and reports the id to an optional AuxiliaryLis. getList and
 * getSelectList return the adapter's own lists, so callers see later changes.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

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

/**辅助采购物材列表适配器
 */
public class OptionalMaterialsListAdapter extends BaseAdapter {
    /**
     * Same list object the caller passed in; isChoise is changed on its elements in place, so the
     * caller's list reflects selections.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private Context mContext;
    /**
     * Holds String.valueOf(id) of each ticked row, in the order they were ticked.
     */
    private ArrayList<String> goodids;//勾选辅助采购物材
    private List<Material.AuxiliaryPurchaseMaterialList> mSelectList;//勾选列表
    private AuxiliaryLis auxiliaryLis;//勾选监听
    public OptionalMaterialsListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        goodids = new ArrayList<String>();
        if (mSelectList == null){
            mSelectList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
        }
    }

    /**
     * Returns the adapter's own goodids list rather than a copy, so later ticks and unticks show
     * up in it.
     */
    public ArrayList<String> getList() {
        return goodids;
    }

    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return mSelectList;
    }

    /**
     * Appends every element of _list to mSelectList with no duplicate check, and leaves goodids
     * and isChoise unchanged; a null _list throws NullPointerException.
     */
    public void setSelectList(List<Material.AuxiliaryPurchaseMaterialList> _list) {
        for (int i = 0; i < _list.size(); i++) {
            mSelectList.add(_list.get(i));
        }
    }

    @Override
    public int getCount() {
        return mList.size();//返回数组的长度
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
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // ViewHolder kept as its tag, which is why every field below is set again on each call.
        if (convertView == null) {
            //通过布局导入器导入布局
            convertView = mInflater.inflate(R.layout.home_material_purchase_auxiliarymaterials_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = (CheckBox) convertView.findViewById(R.id.check_material);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.type = (TextView) convertView.findViewById(R.id.material_type_tx);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.brand = (TextView) convertView.findViewById(R.id.material_brand);
            holder.stock = (TextView) convertView.findViewById(R.id.material_stock);
            holder.amount = (TextView) convertView.findViewById(R.id.material_amount);
            holder.remark = (TextView) convertView.findViewById(R.id.material_remark);
            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }
        holder.checkMaterial.setTouchDelegate(new TouchDelegate( new Rect(100,100, 100, 100),holder.checkMaterial));//扩大勾选区域
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("编号：" + mList.get(position).j_number);
        holder.specifications.setText("品牌：" + mList.get(position).brandName);
        holder.brand.setText("规格：" + mList.get(position).spec);
        holder.stock.setText("型号：" + mList.get(position).barCode);
        // These four views are hidden for every row, so the list shows no price, amount, remark or
        // type.
        holder.price.setVisibility(View.GONE);
        holder.amount.setVisibility(View.GONE);
        holder.remark.setVisibility(View.GONE);
        holder.type.setVisibility(View.GONE);
        // The bound state is applied while no listener is attached, so binding a row reports
        // nothing; the setChecked below then finds the state already matching.
        holder.checkMaterial.setOnCheckedChangeListener(null);
        holder.checkMaterial.setChecked(mList.get(position).isChoise == 1);
        // The listener captures position, and each bind installs a fresh one, so a recycled view
        // always acts on the row it currently shows.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state.
                if(b){
                    // If the id is already present, it is removed first and then added again. This
                    // keeps one entry per id in goodids and mSelectList.
                    if (goodids.contains(String.valueOf(mList.get(position).id))) {
                        goodids.remove(String.valueOf(mList.get(position).id));//去除
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList _data = mList.get(position);
                        _data.isChoise = 0;
                        mList.set(position, _data);
                    }
                    goodids.add(String.valueOf(mList.get(position).id));
                    mSelectList.add(mList.get(position));
                    // Setting isChoise to 1 on the row object makes later binds of this position
                    // show it ticked; set stores the same object back.
                    Material.AuxiliaryPurchaseMaterialList _data = mList.get(position);
                    _data.isChoise = 1;
                    mList.set(position, _data);
                    // Fires on every change to checked made after the row is bound.
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setAdd(String.valueOf(mList.get(position).id));
                    }
                }else{
                    if (goodids != null) {
                        goodids.remove(String.valueOf(mList.get(position).id));//去除
                        // remove(Object) drops only the first equal element, and leaves the list
                        // unchanged if nothing matches; the same applies to the id string removed
                        // from goodids above.
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList _data = mList.get(position);
                        _data.isChoise = 0;
                        mList.set(position, _data);
                        if (auxiliaryLis != null) {
                            auxiliaryLis.setRemove(String.valueOf(mList.get(position).id));
                        }
                    }
                }
            }
        });
        final CheckBox finalPush_check = holder.checkMaterial;
        if (mList.get(position).isChoise == 1) {
            finalPush_check.setChecked(true);
        } else {
            finalPush_check.setChecked(false);
        }
        // Flipping the checkbox from the image runs onCheckedChanged, so the lists, isChoise and
        // AuxiliaryLis update exactly as for a tap on the checkbox.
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
        public CheckBox checkMaterial;//勾选
        public ImageActi img;//商品图片
        public TextView title;//商品名称
        public TextView type;//提交、共用标志
        public TextView manumber;//编号
        public TextView specifications;//品牌
        public TextView price;//单价
        public TextView brand;//规格
        public TextView stock;//型号
        public TextView amount;//库存量
        public TextView remark;//备注
    }

    /**
     * Listeners read this field when a change happens, so setting it after rows are bound still
     * takes effect for those rows.
     */
    public void setAuxiliaryLis(AuxiliaryLis auxiliaryLis) {
        this.auxiliaryLis = auxiliaryLis;
    }

    /**
     * Receives the row id as a string: setAdd after a tick and setRemove after an untick.
     */
    public interface AuxiliaryLis {
        void setAdd(String _groodid);

        void setRemove(String _groodid);
    }
}
