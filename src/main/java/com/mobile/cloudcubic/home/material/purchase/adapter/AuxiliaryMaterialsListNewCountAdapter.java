/*
 * Binds a list of purchase material rows (image, name, spec, model, brand, price, stock, budget,
 * remark, quantity stepper and checkbox) and tracks which rows the user has picked. Selection is
 * held in two structures that the checkbox listener keeps together: goodids, keyed by
 * "id,proposedId,currentPosition", and mSelectList, holding the chosen items; each item's isChoise
 * flag restores the checkbox when a row is rebound, and AuxiliaryLis hears every add and remove.
 * The plus and minus buttons change item.count, refresh the list and notify
 * AuxiliaryLisPurchaseCount, while typed text reaches that same callback through AttTextWatcher.
 * Focus changes on the quantity field reset its text from the model and report keyboard state
 * through edit(), which is worked out by isSoftShowing and the navigation bar helpers. Row
 * positions travel between views and handlers as Integer view tags.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxiliaryMaterialsListNewCountAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Must be an Activity: getView, isSoftShowing and its helpers all cast it, so any other
     * Context throws ClassCastException on the first bind.
     */
    private Context mContext;
    private AuxiliaryLis auxiliaryLis;
    /**
     * Items the user has checked, in check order; it can hold two items with the same key when
     * their remark differs.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mSelectList;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;// 购物明细
    private LayoutInflater mInflater;
    /**
     * Selection keys such as "12,3,0" (id 12, proposedId 3, currentPosition 0) mapped to the id as
     * a string ("12"); getList hands out this live map.
     */
    private Map<String, String> goodids;

    /**
     * Receives quantity and keyboard events, each with the row position as its Id: operation after
     * a plus tap, subtract after a minus tap, input and end from the text watcher, itemIntent when
     * the item block is tapped, and edit with 1, 2 or 3 from onFocusChange.
     */
    public interface AuxiliaryLisPurchaseCount {
        void operation(int Id);

        void subtract(int Id);

        void input(int Id, String name);

        void end(int Id, String name);

        void itemIntent(int Id);

        /**
         * 键盘状态变化时
         */
        void edit(int type);
    }

    /**
     * Callback contract carrying the same quantity events as AuxiliaryLisPurchaseCount, plus
     * clickInput and delete.
     */
    public interface PurchaseCount {
        void clickInput(int Id);

        void operation(int Id);

        void delete(int Id);

        void subtract(int Id);

        void input(int Id, String name);

        void end(int Id, String name);

        void itemIntent(int Id);

        void edit(int type);
    }

    /**
     * Told when a row is checked or unchecked; the third argument is the same
     * "id,proposedId,currentPosition" key used in goodids.
     */
    public interface AuxiliaryLis {
        void setAdd(String id, String proposedId, String currentPosition);

        void setRemove(String id, String proposedId, String currentPosition);
    }


    /**
     * Null until setPurchaseCountListener is called; every use checks for null first.
     */
    private AuxiliaryLisPurchaseCount iCallBack = null;

    public AuxiliaryMaterialsListNewCountAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
        // The adapter starts with an empty key map and an empty selection list; neither is filled
        // from mList's isChoise flags.
        goodids = new HashMap<String, String>();
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
    }

    public Map<String, String> getList() {
        return goodids;
    }

    /**
     * Returns the live list, so changes the caller makes show up in later add and remove matching.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return mSelectList;
    }

    /**
     * Adds each given item after the current selection rather than replacing it; goodids and the
     * items' isChoise flags are left as they are.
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
        // The position is the id, so ids are not stable when mList is reordered or shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AuxiliaryMaterialsListNewCountAdapter.ViewHolder holder;
        // The text watcher and focus listener are attached only when a row view is first inflated;
        // recycled views reuse them, which works because they read the row position from the
        // EditText tag rather than capturing it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_auxiliarymaterials_item, null);
            holder = new AuxiliaryMaterialsListNewCountAdapter.ViewHolder();
            holder.checkMaterial = (CheckBox) convertView.findViewById(R.id.check_material);
            holder.count_linear = convertView.findViewById(R.id.count_linear);
            holder.img = convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);

            holder.type = (TextView) convertView.findViewById(R.id.material_type_tx);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);// 规格
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);// 型号

            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.brand = (TextView) convertView.findViewById(R.id.material_brand);// 品牌
            holder.stock = (TextView) convertView.findViewById(R.id.material_stock);// 库存
            holder.amount = (TextView) convertView.findViewById(R.id.material_amount);// 预算
            holder.remark = (TextView) convertView.findViewById(R.id.material_remark);// 备注
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertView.findViewById(R.id.material_number);// 数量
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
            convertView.setTag(holder);

            holder.number.addTextChangedListener(new AuxiliaryMaterialsListNewCountAdapter.AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (AuxiliaryMaterialsListNewCountAdapter.ViewHolder) convertView.getTag();
        }
        // Set before setText at the number field below, so the watcher fired by that setText
        // already reports this row's position and not the recycled view's old one.
        holder.number.setTag(position);//传入EditText位置
        holder.checkMaterial.setTouchDelegate(
                new TouchDelegate(new Rect(100, 100, 100, 100), holder.checkMaterial));
        // Loads the row image, showing the material icon as the placeholder.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        if (TextUtils.isEmpty(mList.get(position).spec)) {
            holder.manumber.setVisibility(View.GONE);
        } else {
            holder.manumber.setVisibility(View.VISIBLE);
            holder.manumber.setText("规格：" + mList.get(position).spec);
        }
        holder.specifications.setText("型号：" + mList.get(position).barCode);
        holder.brand.setText("品牌：" + mList.get(position).brandName);
        if (TextUtils.isEmpty(mList.get(position).j_salePrice)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("￥" + mList.get(position).j_salePrice);
        }
        if (!TextUtils.isEmpty(mList.get(position).stock)) {
            holder.stock.setText("库存：" + mList.get(position).stock);
        }
        if (!TextUtils.isEmpty(mList.get(position).amountHint)) {
            holder.amount.setText("预算量：" + mList.get(position).amountHint);
        }

        // This setText fires AttTextWatcher, so binding a row calls iCallBack.input and end with
        // the formatted count for this position.
        holder.number.setText(Utils.setExcludeZero(mList.get(position).count));
        holder.number.setOnClickListener(this);

        // Each clickable view carries its position as a tag, because the shared onClick handler
        // reads it to find the item.
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        holder.count_linear.setOnClickListener(this);
        holder.count_linear.setTag(position);

        if (!TextUtils.isEmpty(mList.get(position).desc)) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(mList.get(position).desc);
            // The remark turns red when the parsed amount is below zero, for example amount "-2"
            // gives red and "3" gives gray.
            if (Utils.setDouble(mList.get(position).amount) < 0) {
                holder.remark.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_red_color_ff3d3e));
            } else {
                holder.remark.setTextColor(ContextCompat.getColor(mContext, R.color.Gray_Auxiliary_Label_Prompt));
            }
        } else {
            holder.remark.setVisibility(View.GONE);
        }
        // Type 2 hides the badge but keeps the stepper; type 0 shows an orange "材料" badge with the
        // stepper; any other type shows a blue "设备" badge and hides the stepper, so such rows
        // cannot change quantity here.
        if (mList.get(position).type == 2) {
            holder.type.setVisibility(View.GONE);
            holder.count_linear.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.VISIBLE);
            if (mList.get(position).type == 0) {//材料
                holder.type.setText("材料");
                holder.type.setBackgroundResource(R.drawable.shape_materials_border_orange_white);
                holder.count_linear.setVisibility(View.VISIBLE);
            } else {//设备
                holder.type.setText("设备");
                holder.type.setBackgroundResource(R.drawable.shape_materials_border_blue_white);
                holder.count_linear.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind, capturing this position, so it replaces the
        // one left by the row this view showed before.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = mList.get(position).id;
                int proposedId = mList.get(position).proposedId;
                int currentPosition = mList.get(position).currentPosition;
                if (isChecked) {//选中状态
                    // Checking a key that is already tracked first drops the selection with the
                    // same key and remark, so the item is added back once below instead of twice.
                    if (goodids.containsKey(id + "," + proposedId + "," + currentPosition)) {
                        goodids.remove(id + "," + proposedId + "," + currentPosition);
                        for (int i = 0, len2 = mSelectList.size(); i < len2; i++) {
                            if ((mSelectList.get(i).id + "," + mSelectList.get(i).proposedId + "," +
                                    mSelectList.get(i).currentPosition).
                                    equals(id + "," + proposedId + "," + currentPosition)
                                    && mSelectList.get(i).remark.equals(mList.get(position).remark)) {
                                mSelectList.remove(i);
                                break;
                            }
                        }
                        Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                        item.isChoise = 0;
                        mList.set(position, item);
                    }
                    // The map keeps one entry per key even when several selections share it with
                    // different remarks.
                    goodids.put(id + "," + proposedId + "," + currentPosition, id + "");
                    boolean addFalse = false;
                    Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                    // 只看第一个同键的已选项：备注相同则不再重复添加
                    for (int i = 0, len = mSelectList.size(); i < len; i++) {
                        if ((mSelectList.get(i).id + "," + mSelectList.get(i).proposedId + "," +
                                mSelectList.get(i).currentPosition).
                                equals(id + "," + proposedId + "," + currentPosition)) {
                            if (mSelectList.get(i).remark.equals(mList.get(position).remark)) {
                                addFalse = true;
                            }
                            break;
                        }
                    }
                    if (!addFalse) {
                        mSelectList.add(mList.get(position));
                    }
                    item = mList.get(position);
                    item.isChoise = 1;
                    // Only a toast is shown here; the count itself is not changed in this method.
                    if (item.isKeepInt == 1) {
                        ToastUtils.showShortCenterToast(mContext, "材料[" + item.name + "]" + "的数量已自动进位取整");
                    }
                    mList.set(position, item);
                    // The id argument comes from the captured id, the other two from the item, so
                    // all three describe this position's row.
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setAdd(String.valueOf(id),
                                String.valueOf(mList.get(position).proposedId), mList.get(position).id + "," +
                                        mList.get(position).proposedId + "," +
                                        mList.get(position).currentPosition);
                    }
                } else {
                    // Unchecking drops the key and the first selection with the same key and
                    // remark, clears isChoise and then tells AuxiliaryLis.
                    if (goodids != null) {
                        goodids.remove(id + "," + proposedId + "," + currentPosition);
                        for (int i = 0, len2 = mSelectList.size(); i < len2; i++) {
                            if ((mSelectList.get(i).id + "," + mSelectList.get(i).proposedId + "," +
                                    mSelectList.get(i).currentPosition).
                                    equals(id + "," + proposedId + "," + currentPosition)
                                    && mSelectList.get(i).remark.equals(mList.get(position).remark)) {
                                mSelectList.remove(i);
                                break;
                            }
                        }
                        Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                        item.isChoise = 0;
                        mList.set(position, item);
                        if (auxiliaryLis != null) {
                            auxiliaryLis.setRemove(String.valueOf(id),
                                    String.valueOf(mList.get(position).proposedId), mList.get(position).id + "," +
                                            mList.get(position).proposedId + "," +
                                            mList.get(position).currentPosition);
                        }
                    }
                }
            }
        });

        // The checked listener is attached before this, so restoring the state runs it whenever
        // the recycled checkbox held the other state, which adds or removes this row and calls
        // AuxiliaryLis during binding.
        final CheckBox finalPush_check = holder.checkMaterial;
        if (mList.get(position).isChoise == 1) {
            finalPush_check.setChecked(true);
        } else {
            finalPush_check.setChecked(false);
        }

        // Tapping the image flips the checkbox, which goes through the same checked listener as a
        // direct tap.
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


        // Sizes the clickable item block to the width Utils.getUISize gives for 0.3 and a height
        // of 78dp.
        int width = Utils.getUISize((Activity) mContext, 0.3);
        DynamicView.dynamicSizeRela(width, Utils.dip2px(mContext, 78), holder.mMaterialsListItemRelative);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries an Integer position tag; clicks on the quantity field and
        // on count_linear reach no case below, so they only read the tag and item.
        int position = (int) v.getTag();
        Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
        switch (v.getId()) {
            // All three branches subtract one through DoubleArithUtil.sub, write the item back,
            // refresh the list and send subtract with the position; the count is not held at any
            // lower limit here.
            case R.id.material_count_reduce:
                if (item.count == 1) {
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position, item);// 减少数量，重新赋值
                    notifyDataSetChanged();
                    if (iCallBack != null) {
                        iCallBack.subtract(position);
                    }
                } else if (DoubleArithUtil.sub(item.count, 1) < 0.1) {
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position, item);// 减少数量，重新赋值
                    notifyDataSetChanged();
                    if (iCallBack != null) {
                        iCallBack.subtract(position);
                    }
                } else {
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position, item);// 减少数量，重新赋值
                    notifyDataSetChanged();
                    if (iCallBack != null) {
                        iCallBack.subtract(position);
                    }
                }
                break;
            // Both branches add one through DoubleArithUtil.add, refresh the list and send
            // operation with the position.
            case R.id.material_count_add:
                if (item.count == -1) {
                    item.count = DoubleArithUtil.add(item.count, 1);
                    mList.set(position, item);// 添加数量，重新赋值
                    notifyDataSetChanged();
                    if (iCallBack != null) {
                        iCallBack.operation(position);
                    }
                } else {
                    item.count = DoubleArithUtil.add(item.count, 1);
                    mList.set(position, item);// 添加数量，重新赋值
                    notifyDataSetChanged();
                    if (iCallBack != null) {
                        iCallBack.operation(position);
                    }
                }
                break;
            // Tapping the item block only forwards the position; the adapter does nothing else
            // with it.
            case R.id.materials_list_item_relative:
                if (iCallBack != null) {
                    iCallBack.itemIntent(position);
                }
                break;

        }
    }

    /**
     * Forwards every edit of a row's quantity field, reading the row position from the EditText
     * tag each time so it stays right after the view is recycled.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends the text after the change to input.
            if (iCallBack != null) {
                int id = (int) holder.number.getTag();
                iCallBack.input(id, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Also sends input, but with the text as it was before the change, so one keystroke
            // yields two input calls followed by one end call.
            if (iCallBack != null) {
                int id = (int) holder.number.getTag();
                iCallBack.input(id, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end receives the final text; the adapter itself never writes typed text back into
            // item.count.
            if (iCallBack != null) {
                int id = (int) holder.number.getTag();
                iCallBack.end(id, s.toString());
            }
        }
    }

    /**
     * Holds one row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public CheckBox checkMaterial;
        public ImageActi img;
        public TextView title;
        public TextView type;
        public TextView manumber;// 规格
        public TextView specifications;// 型号
        public TextView price;
        public TextView brand;// 品牌
        public TextView stock;// 库存
        public TextView amount;// 预算
        public TextView remark;
        public TextView reduce;
        public TextView add;
        public EditText number;
        public View count_linear;
        public View mMaterialsListItemRelative;
    }

    public void setPurchaseCountListener(AuxiliaryLisPurchaseCount iCallBack) {
        this.iCallBack = iCallBack;
        // Writes an empty log entry.
        Log.i("", "");
    }

    public void setAuxiliaryLis(AuxiliaryLis auxiliaryLis) {
        this.auxiliaryLis = auxiliaryLis;
    }

    /**
     * Keeps the quantity field showing the model's count whenever it gains or loses focus, and
     * reports keyboard state through edit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        /** 数量   */
        if (v.getId() == R.id.material_number) {
            // An empty list has nothing to sync.
            if (mList.size() == 0) {
                return;
            }
            EditText editText = (EditText) v;
            String str = editText.getText().toString();
            // 选取组索引
            int id = (int) editText.getTag();
            // The tag may point past a list that has since shrunk; edit(3) asks the listener to
            // reset its stored position and no text is touched.
            if (mList.size() <= id) {
                //因为重新添加了数据有可能角标变小了所以这个回调要清空角标重置下
                if (iCallBack != null) {
                    iCallBack.edit(3);
                }
                return;
            }
            if (hasFocus) {
                try {
                    // These setText calls fire AttTextWatcher, so the listener receives input and
                    // end with the model's count before edit is called.
                    editText.setText(Utils.setExcludeZero(mList.get(id).count));
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();//获取焦点内容选中
                } catch (Exception e) {
                }
                // edit(1) means the keyboard was found open; edit(2) is sent when it was not, and
                // also on every focus loss.
                if (isSoftShowing()) {
                    if (iCallBack != null) {
                        iCallBack.edit(1);
                    }
                } else {
                    editText.setText(Utils.setExcludeZero(mList.get(id).count));
                    if (iCallBack != null) {
                        iCallBack.edit(2);
                    }
                }
            } else {//失去焦点
                // A failure while resetting the text still sends edit(2), so the listener always
                // learns that focus was lost.
                try {
                    editText.setText(Utils.setExcludeZero(mList.get(id).count));
                    if (iCallBack != null) {
                        iCallBack.edit(2);
                    }
                } catch (Exception e) {
                    if (iCallBack != null) {
                        iCallBack.edit(2);
                    }
                }
            }
        }
    }

    /**
     * 检查键盘是否弹出
     */
    public boolean isSoftShowing() {
        //获取屏幕的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        //获取整个应用有效区域
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //判断是否存在虚拟按键
        boolean hasNav = hasNavigationBar((Activity) mContext);
        boolean isHasNavigationBar = false;
        if (hasNav) {
            isHasNavigationBar = checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager());
        }
        int keyboardHeight = 0;
        if (isHasNavigationBar) {
            keyboardHeight = screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext);
        } else {
            keyboardHeight = screenHeight - rect.bottom;
        }

        // A negative result counts as hidden only when a bar was subtracted; without a bar any
        // non-zero gap counts as shown.
        if (keyboardHeight == 0 || (isHasNavigationBar && keyboardHeight < 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Real display height in pixels, written by hasNavigationBar and read by
     * checkDeviceHasNavigationBar; it is 0 until the first call.
     */
    private int creenRealHeight;

    /**
     * 判断是否显示虚拟按钮
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        float density = metrics.density;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        // Saved as a field so checkDeviceHasNavigationBar can compare it with the app's display
        // height.
        creenRealHeight = realDisplayMetrics.heightPixels;
        int realDisplayWidth = realDisplayMetrics.widthPixels;
        double diagonalPixel = Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2));
        Resources rs = activity.getResources();
        //获取device_feature识别资源标识
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        boolean configNavBar = false;
        if (id > 0) {
            //获取布尔值
            configNavBar = rs.getBoolean(id);
        }
        try {
            //获取systemProperties类Class对象
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            //获取qemu.hw.mainkeys属性值
            String navBarOverride = (String) systemPropertiesClass.getMethod("get", String.class).invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if (!"1".equals(navBarOverride)) {
                if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                } else {
                    hasNavBar = configNavBar;
                }
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    /**
     * 判断是否存在底部虚拟按键
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if (creenRealHeight - heightPixels > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * 底部虚拟按键区域的高
     */
    public int getBottomStatusHeight(Context context) {
        return getDpi(context) - getScreenHeight(context);
    }

    /**
     * 反射 获取屏幕真实高度
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取当前屏幕的高
     */
    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

}
