/*
 * Shows auxiliary purchase materials as list rows, each with image, name, spec, model, brand,
 * price, stock, budget and a type label, and lets the user tick rows in stock through a check box
 * or by tapping the image. Selection is kept in three places that the check-box listener updates
 * together: the item's isChoise flag, the id strings in goodids and the items in mSelectList.
 * After each change it passes the id to an optional AuxiliaryLis. Callers read the result through
 * getList and getSelectList, and can preload items with setSelectList.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅材下单，辅材列表
 *
 */
public class AuxiliaryPickingMaterialsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor keeps the list passed in, so the isChoise flags written below are on the
     * caller's own items.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private LayoutInflater mInflater;

    /**
     * Ids of the items ticked through this adapter, as decimal strings, with at most one copy per
     * id from the check-box logic.
     */
    private ArrayList<String> goodids;
    /**
     * Selected items: those ticked here plus any added through setSelectList.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mSelectList;

    public AuxiliaryPickingMaterialsListAdapter(Context context, List<Material.AuxiliaryPurchaseMaterialList> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        goodids = new ArrayList<>();
        // The field has no initializer, so a fresh empty list is created for every adapter.
        if (mSelectList == null)
            mSelectList = new ArrayList<>();
    }

    public ArrayList<String> getList() {
        // Returns the adapter's own list, so later ticks and unticks show up in what the caller
        // holds.
        return goodids;
    }

    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return mSelectList;
    }

    /**
     * Appends without clearing or checking for duplicates and leaves goodids and isChoise
     * untouched, so calling it twice with the same two items gives four entries; a null list
     * throws on size().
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

    /**
     * Holds the row's child views, found once at inflation and kept as the row's tag for recycled
     * rows.
     */
    class ViewHolder {
        public CheckBox checkMaterial;
        public ImageActi img;//产品图
        public TextView title;//标题
        public TextView type;//类型
        public TextView manumber;//规格
        public TextView specifications;//型号
        public TextView price;//价格
        public TextView brand;//品牌
        public TextView stock;//库存
        public TextView amount;//预算量
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_auxiliarymaterials_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = convertView.findViewById(R.id.check_material);
            holder.img = convertView.findViewById(R.id.img_material_list_item);
            holder.title = convertView.findViewById(R.id.material_title);
            holder.type = convertView.findViewById(R.id.material_type_tx);
            holder.manumber = convertView.findViewById(R.id.material_j_number);
            holder.specifications = convertView.findViewById(R.id.material_Specifications);
            holder.price = convertView.findViewById(R.id.material_price);
            holder.brand = convertView.findViewById(R.id.material_brand);
            holder.stock = convertView.findViewById(R.id.material_stock);
            holder.amount = convertView.findViewById(R.id.material_amount);
            // this list takes no quantity (a ticked material is added once), so the row's quantity input stays hidden
            convertView.findViewById(R.id.count_linear).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkMaterial.setTouchDelegate(new TouchDelegate(new Rect(100, 100, 100, 100), holder.checkMaterial));
        // Loads the item's image path into the row, with icon_material_img as the placeholder.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);

        // An empty or null spec hides the spec line; otherwise it is shown with its label.
        if (TextUtils.isEmpty(mList.get(position).spec))
            holder.manumber.setVisibility(View.GONE);
        else {
            holder.manumber.setVisibility(View.VISIBLE);
            holder.manumber.setText("规格：" + mList.get(position).spec);
        }

        // Model and brand are joined to their labels without an empty check, so a null field shows
        // as the text "null".
        holder.specifications.setText("型号：" + mList.get(position).barCode);
        holder.brand.setText("品牌：" + mList.get(position).brandName);
        // The price line is hidden when j_salePrice is empty and otherwise shown after a currency
        // sign.
        if (TextUtils.isEmpty(mList.get(position).j_salePrice))
            holder.price.setVisibility(View.GONE);
        else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("￥" + mList.get(position).j_salePrice);
        }
        // Stock and budget texts are only set when non-empty; an empty value clears the stock text
        // and hides the budget text.
        if (!TextUtils.isEmpty(mList.get(position).stock))
            holder.stock.setText("库存：" + mList.get(position).stock);
        else
            holder.stock.setText("");
        if (!TextUtils.isEmpty(mList.get(position).amount)) {
            holder.amount.setVisibility(View.VISIBLE);
            holder.amount.setText("预算量：" + mList.get(position).amount);
        } else
            holder.amount.setVisibility(View.GONE);
        // Type 2 hides the label, 0 shows 材料 on an orange border, and any other value, for example
        // 1, shows 设备 on a blue border.
        if (mList.get(position).type == 2)
            holder.type.setVisibility(View.GONE);
        else {
            holder.type.setVisibility(View.VISIBLE);
            if (mList.get(position).type == 0) {
                holder.type.setText("材料");
                holder.type.setBackgroundResource(R.drawable.shape_materials_border_orange_white);
            } else {
                holder.type.setText("设备");
                holder.type.setBackgroundResource(R.drawable.shape_materials_border_blue_white);
            }
        }
        // The listener is set before setChecked below, so restoring the checked state of a
        // recycled row also runs this callback for the current position; it returns early when
        // the new state already matches isChoise.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: binding an item with isChoise 1 calls setChecked(true), which arrives
                // here as true == true and returns, so the id is not added a second time.
                if (isChecked == (mList.get(position).isChoise == 1))
                    return;

                if (isChecked) {
                    // If the id is somehow already listed, it and its item are removed and the
                    // flag cleared first, so goodids ["7"] ticked for item 7 still ends as ["7"].
                    if (goodids.contains(String.valueOf(mList.get(position).id))) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList model = mList.get(position);
                        model.isChoise = 0;
                        mList.set(position, model);
                    }
                    // Records the id and the item, marks the item chosen, then tells the listener,
                    // so the listener sees state that is already updated.
                    goodids.add(String.valueOf(mList.get(position).id));
                    Material.AuxiliaryPurchaseMaterialList model = mList.get(position);
                    mSelectList.add(mList.get(position));
                    model = mList.get(position);
                    model.isChoise = 1;
                    mList.set(position, model);
                    if (auxiliaryLis != null)
                        auxiliaryLis.setAdd(String.valueOf(mList.get(position).id));
                } else {
                    // Unticking removes the id and the item, clears isChoise, and then reports the
                    // id through setRemove.
                    if (goodids != null) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList model = mList.get(position);
                        model.isChoise = 0;
                        mList.set(position, model);
                        if (auxiliaryLis != null)
                            auxiliaryLis.setRemove(String.valueOf(mList.get(position).id));
                    }
                }
            }
        });
        // Only items with repertoryBlance above zero can be selected; for others the check box is
        // INVISIBLE and the image click only shows the zero-stock toast.
        if (isSelectable(mList.get(position))) {
            holder.checkMaterial.setVisibility(View.VISIBLE);
            final CheckBox checkBox = holder.checkMaterial;
            // Restores the item's own state on a recycled box; setChecked reaches the listener
            // only when the state actually changes.
            if (mList.get(position).isChoise == 1)
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
            // A tap on the image flips the box, so the change goes through the same listener as a
            // direct tick; selectability is checked again at tap time.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectable(mList.get(position))) {
                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        else
                            checkBox.setChecked(true);
                    } else
                        ToastUtils.showShortCenterToast(mContext, "材料库存为0不能选择");
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same width as rows with a check
            // box.
            holder.checkMaterial.setVisibility(View.INVISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShortCenterToast(mContext, "材料库存为0不能选择");
                }
            });
        }
        return convertView;
    }

    /** 能否勾选：辅材下单只可选库存大于0的材料 */
    protected boolean isSelectable(Material.AuxiliaryPurchaseMaterialList item) {
        // A balance of zero or below, for example 0 or -3, makes the item unselectable; subclasses
        // may override this rule.
        return item.repertoryBlance > 0;
    }

    /**
     * Optional; while it is null, selection changes are kept only inside the adapter.
     */
    private AuxiliaryLis auxiliaryLis;

    public void setAuxiliaryLis(AuxiliaryLis auxiliaryLis) {
        this.auxiliaryLis = auxiliaryLis;
    }

    public interface AuxiliaryLis {
        /**
         * Receives the item's id as a decimal string after the item has been marked chosen.
         */
        void setAdd(String good);

        /**
         * Receives the item's id as a decimal string after it has been removed from both selection
         * lists.
         */
        void setRemove(String good);
    }
}
