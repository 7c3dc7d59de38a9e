/*
 * Shows the editable material lines of a purchase order in a list and lets the user change each
 * line's quantity with add and reduce buttons or by typing. getView binds one item of the shared
 * list into a recycled row and stores the row position in each clickable view's tag. onClick,
 * onFocusChange and the per-row TextWatcher read that tag to find the item, change its count in
 * place, and report to an optional PurchaseCount listener. The soft-keyboard test uses window and
 * display measurements, and depends on hasNavigationBar running before
 * checkDeviceHasNavigationBar.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class EditPurchaseMaterialOrderListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied: the add and reduce buttons change counts on these same
     * objects, so the caller sees the new quantities without a callback.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Optional listener; every call into it is null-checked, so the adapter works with no listener
     * set.
     */
    private PurchaseCount icallBack = null;
    /**
     * Quantity input mode: 0 means not yet read from preferences, 1 clears a focused field holding
     * 1 or less, and 2 turns the quantity field's soft input off.
     */
    private int inputType;
    /**
     * Real display height in pixels, written only as a side effect of hasNavigationBar and read by
     * checkDeviceHasNavigationBar; it is 0 until the former has run.
     */
    private int creenRealHeight;

    public EditPurchaseMaterialOrderListAdapter(Context context, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = context;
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
        return position;
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;
        public View click_count_linear;
        public View count_linear;
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView purchaseCount;
        public TextView price;
        public TextView brand;
        public LinearLayout materialSupplierLinear;//采购订单的材料管理  供应商名称
        public TextView materialSupplierNameTx;//采购订单的材料管理  供应商名称
        public TextView unit;
        public TextView reduce;
        public EditText number;
        public TextView add;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied from
            // the list.
            convertView = mInflater.inflate(R.layout.home_material_purchase_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
            holder.click_count_linear = convertView.findViewById(R.id.click_count_linear);
            holder.count_linear = convertView.findViewById(R.id.count_linear);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.purchaseCount = (TextView) convertView.findViewById(R.id.material_purchase_count_tx);
            holder.brand = (TextView) convertView.findViewById(R.id.material_brand);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.unit = (TextView) convertView.findViewById(R.id.material_unit);
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertView.findViewById(R.id.material_number);
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);
            holder.materialSupplierLinear = (LinearLayout) convertView.findViewById(R.id.material_supplier_linear);
            holder.materialSupplierNameTx = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);
            convertView.setTag(holder);
            // Listeners are attached once per inflated row and then reused; they find their item
            // through the view tag set on each bind, not through a captured position.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag has to be set before setText below, because that setText fires the TextWatcher,
        // which reads this tag to report the position.
        holder.number.setTag(position);
        if (mList.get(position).isNoImage == 1) {//没有图片时，不显示图片位置
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            String imgPath = mList.get(position).imgPath == null ? "" : mList.get(position).imgPath;
            // A null stored path and a null tag both become "" here, so a row without a path does
            // not reload the placeholder on every bind.
            Object strTagTemp = holder.img.getTag() == null ? "" : holder.img.getTag();//item会重用，所以加标记辨认
            if (!imgPath.equals(strTagTemp)) {//标记不同即加载
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img,
                        R.mipmap.icon_material_img);
                holder.img.setTag(mList.get(position).imgPath);
            }

        }
        holder.title.setText(mList.get(position).name);
        holder.manumber.setVisibility(View.GONE);//需要确认
        holder.specifications.setText(("规格：" + mList.get(position).spec));
        holder.model.setText("型号：" + mList.get(position).barCode);
        if (TextUtils.isEmpty(mList.get(position).brandName)) {
            holder.brand.setVisibility(View.GONE);
        } else {
            holder.brand.setVisibility(View.VISIBLE);
        }
        // Text is set even when the row is hidden, so a recycled row never shows another item's
        // brand once it is made visible again.
        holder.brand.setText("品牌：" + mList.get(position).brandName);
        if (!TextUtils.isEmpty(mList.get(position).j_salePrice)) {
            // Pattern "#.##" keeps at most two decimals and drops trailing zeros: 3.456 shows as
            // 3.46 and 12.50 as 12.5.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String strPrice = "¥" + decimalFormat.format(Utils.setDouble(mList.get(position).j_salePrice));
            holder.price.setText(strPrice);
        } else {
            String price = "¥" + mList.get(position).j_salePrice;
            holder.price.setText(price);
        }

        //是否显示采购订单的供应商信息
        if (TextUtils.isEmpty(mList.get(position).supplierHint)) {
            holder.materialSupplierLinear.setVisibility(View.GONE);
        } else {
            holder.materialSupplierLinear.setVisibility(View.VISIBLE);
        }

        holder.materialSupplierNameTx.setText(mList.get(position).supplierName);
        if (!TextUtils.isEmpty(mList.get(position).unit)) {
            holder.unit.setText("/" + mList.get(position).unit);
        } else {
            holder.unit.setText("");
        }
        // Changing this text goes through AttTextWatcher, so the listener's input and end
        // callbacks also fire during binding, not only while the user types.
        holder.number.setText(Utils.setExcludeZero(mList.get(position).count));

        // In mode 2 the field takes no keyboard input, so a tap reaches onClick and is reported
        // through clickInput.
        if (inputType == 2) {
            holder.number.setInputType(InputType.TYPE_NULL);
        }

        holder.number.setOnClickListener(this);
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        holder.count_linear.setOnClickListener(this);
        holder.count_linear.setTag(position);
        holder.click_count_linear.setOnClickListener(this);
        holder.click_count_linear.setTag(position);
        // The context must be an Activity here, or the cast throws ClassCastException. The row is
        // resized through DynamicView with a fixed height of 78dp.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.6), Utils.dip2px(mContext, 78), holder.mMaterialsListItemRelative);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    /**
     * Reads the input mode from preferences only while it is still 0, so later calls keep the
     * stored value. Call it before the list binds, so that mode 2 is applied in getView.
     */
    public void setPurchaseCountInputType() {
        if (inputType == 0) {
            inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
        }
    }

    public void setPurchaseCountListener(PurchaseCount iCallBack) {
        this.icallBack = iCallBack;
    }

    /**
     * Callbacks that tell the host screen about row clicks, typing and count changes. edit
     * receives 1 when a focused field opens the keyboard, 2 when the field is focused without a
     * keyboard or loses focus, and 3 when the row's position tag is past the end of the list.
     */
    public interface PurchaseCount {
        /**
         * 监听点击事件
         */
        public void itemIntent(int position);

        /**
         * 监听实时输入
         */
        public void input(int position, String data);

        /**
         * Called from afterTextChanged with the field's full text after every change, including
         * changes made by setText in this adapter.
         */
        public void end(int position, String data);

        /**
         * 设置listview联动
         *
         * @param type
         */
        public void edit(int type);

        /**
         * 通知添加
         */
        public void operation(int position);

        /**
         * 通知减少
         */
        public void subtract(int position);

        /**
         * 删除回调
         */
        public void delete(int position);


        /**
         * 点击获取焦点
         */
        public void clickInput(int i);

    }


    @Override
    public void onClick(View v) {
        // Every view that gets this listener carries its row position as an Integer tag, so the
        // unboxing here holds for all of them.
        int i = (Integer) v.getTag();
        Material.AuxiliaryPurchaseMaterialList ciid = mList.get(i);
        // The two count_linear containers match no case, so their clicks are absorbed without
        // effect.
        switch (v.getId()) {
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(i);
                }
                break;
            case R.id.material_number:
                if (icallBack != null) {
                    icallBack.clickInput(i);
                }
                break;
            case R.id.material_count_add:
                // Both branches add one, write the item back, redraw and report operation; a count
                // of -1 therefore becomes 0.
                if (ciid.count == -1) {
                    ciid.count = DoubleArithUtil.add(ciid.count, 1);
                    mList.set(i, ciid);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(i);
                    }
                } else {
                    ciid.count = DoubleArithUtil.add(ciid.count, 1);
                    mList.set(i, ciid);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(i);
                    }
                }

                break;
            case R.id.material_count_reduce:
                // Each branch subtracts one, writes the item back, redraws the list and then
                // reports subtract. No lower bound is applied here, so 1 becomes 0 and 0.5 becomes
                // -0.5.
                if (ciid.count == 1) {
                    ciid.count = DoubleArithUtil.sub(ciid.count, 1);
                    mList.set(i, ciid);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(i);
                    }
                } else if (DoubleArithUtil.sub(ciid.count, 1) < 0.1) {//避免精度问题
                    ciid.count = DoubleArithUtil.sub(ciid.count, 1);
                    mList.set(i, ciid);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(i);
                    }
                } else {
                    ciid.count = DoubleArithUtil.sub(ciid.count, 1);
                    mList.set(i, ciid);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(i);
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.material_number) {
            // An empty list is checked first, so the lookup below cannot run against an empty
            // list.
            if (mList.size() == 0) {
                return;
            }
            EditText number = (EditText) v;
            String text = number.getText().toString();
            int postion = (int) number.getTag();
            // The tag may still hold a position that is no longer in the list after items were
            // removed; the host then gets edit(3) and the view is left as it is.
            if (mList.size() <= postion) {
                if (icallBack != null)
                    icallBack.edit(3);
                return;
            }
            if (hasFocus) {//获取到焦点
                // Focus alone does not mean the keyboard is up; isSoftShowing checks the window
                // size to tell the two cases apart.
                if (isSoftShowing()) {//弹出软键盘
                    try {
                        // An empty or non-numeric text makes Double.valueOf throw; the exception
                        // is swallowed and edit(1) is still sent.
                        if (Double.valueOf(text) <= 1) {
                            if (inputType == 0) {
                                inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
                            }
                            // Only mode 1 clears a small value such as 1, so the user can type a
                            // new quantity without deleting the old one first.
                            if (inputType == 1) {
                                number.setText("");//全部清空,清空方式调整
                            }
                        } else {
                            // Larger values are written back from the model and fully selected, so
                            // typing replaces the whole number.
                            number.setText(Utils.setExcludeZero(mList.get(postion).count));
                            number.setSelectAllOnFocus(true);
                            number.selectAll();
                        }
                    } catch (Exception e) {
                    }
                    if (icallBack != null)
                        icallBack.edit(1);
                } else {//收起
                    // Without the keyboard the field is reset to the model's count, which drops
                    // any unsaved text.
                    number.setText(Utils.setExcludeZero(mList.get(postion).count));
                    if (icallBack != null)
                        icallBack.edit(2);
                }
            } else {
                // On losing focus the field shows the stored count again; edit(2) is sent even if
                // that reset throws.
                try {
                    number.setText(Utils.setExcludeZero(mList.get(postion).count));
                    if (icallBack != null)
                        icallBack.edit(2);
                } catch (Exception e) {
                    if (icallBack != null)
                        icallBack.edit(2);
                }
            }
        }
    }

    /**
     * Bound to one ViewHolder for that row's lifetime, it reads the position tag at each event, so
     * a recycled row reports the item it currently shows.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int i = (int) holder.number.getTag();
                icallBack.input(i, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reports the text before the change through the same input callback as onTextChanged,
            // so the host gets two input calls per edit: the old text, then the new.
            if (icallBack != null) {
                int i = (int) holder.number.getTag();
                icallBack.input(i, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int i = (int) holder.number.getTag();
                icallBack.end(i, s.toString());
            }
        }
    }


    /**
     * 判断软键盘是否弹出
     */
    public boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // && runs hasNavigationBar first, and that call fills creenRealHeight for
        // checkDeviceHasNavigationBar; if it returns false, the second check is skipped.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            // The gap between decor height and visible bottom is reduced by the bar height. With a
            // decor height of 2340, visible bottom 2214 and bar 126, the result is 0, so no
            // keyboard; with visible bottom 1400 it is 814, so the keyboard is up.
            if ((screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext)) <= 0) {//防止底部虚拟键存在时误判为软键盘弹出
                return false;
            } else {
                return true;
            }
        } else {
            // Without a bar, any gap at all between the decor bottom and the visible bottom counts
            // as a shown keyboard.
            if ((screenHeight - rect.bottom) == 0) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Starts from the system config_showNavigationBar resource. The qemu.hw.mainkeys property then
     * overrides it: "1" forces no bar and "0" forces a bar. If the property lookup fails, the
     * resource's answer stands.
     */
    public boolean hasNavigationBar(Activity context) {
        boolean hasNavigationBar = false;
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;// density：像素比例 xhdpi：2.0 hdpi：1.5

        DisplayMetrics dm2 = new DisplayMetrics();
        // getRealMetrics includes system decoration areas, unlike getMetrics above; its height is
        // the one kept in creenRealHeight.
        display.getRealMetrics(dm2);

        creenRealHeight = dm2.heightPixels;
        int width1 = dm2.widthPixels;
        double inch = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // 系统属性 qemu.hw.mainkeys 可强制开关虚拟按键
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {

        boolean hasNavigationBar = false;
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //显示虚拟按键
        int realHeight = creenRealHeight;
        // Compares the stored real height with the current usable height; before hasNavigationBar
        // has run the stored value is 0, which gives false.
        if (realHeight - height > 0) {
            //说明有虚拟按键，并且虚拟按键在底部，且具有高度
            hasNavigationBar = true;
        } else {
            //说明无虚拟按键
            hasNavigationBar = false;
        }
        return hasNavigationBar;
    }

    //底部虚拟键盘高度
    public int getBottomStatusHeight(Context context) {
        // Real height minus usable height, e.g. 2340 - 2214 = 126 pixels of bottom bar. If getDpi
        // fails it returns 0, and the result is then negative.
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    //屏幕真实高度
    @SuppressWarnings("unchecked")
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // Display is looked up through reflection, and getRealMetrics is called on it; any
            // failure is printed and leaves the result at 0.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("rawtypes")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    //屏幕可用高度（不含虚拟按键）
    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics gives the height apps can use, without the system bar area that getDpi
        // includes.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
