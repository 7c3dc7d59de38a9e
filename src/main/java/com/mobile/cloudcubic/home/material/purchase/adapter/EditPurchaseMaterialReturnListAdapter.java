/*
 * Shows an editable list of purchased materials whose return quantities the user adjusts with
 * minus and plus buttons or by typing into a number field. Each row keeps its list position in the
 * tags of the number field, the two buttons and the row container. The adapter is itself the click
 * and focus listener for every row, and it finds the list item from that tag. Button presses
 * change the count on the shared list objects in place, redraw the list and report to the
 * PurchaseCount callback. Typed text and focus changes are reported through the same callback, and
 * the focus handler checks the soft keyboard through a chain of display-metric helpers that must
 * run in order.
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * One adapter instance serves as the click and focus listener for all rows, so onClick and
 * onFocusChange tell views apart by id and rows apart by the Integer position tag set in getView.
 */
public class EditPurchaseMaterialReturnListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private LayoutInflater mInflater;
    /**
     * Items are changed in place by onClick, so the caller's list sees the new counts without a
     * copy.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private Context mContext;

    public EditPurchaseMaterialReturnListAdapter(Context context, List<Material.AuxiliaryPurchaseMaterialList> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout params are not applied
            // from the ListView.
            convertView = mInflater.inflate(R.layout.home_material_purchase_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.unit = (TextView) convertView.findViewById(R.id.material_unit);
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertView.findViewById(R.id.material_number);
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);
            holder.materialSupplierLinear = (LinearLayout) convertView.findViewById(R.id.material_supplier_linear);
            holder.materialSupplierNameTx = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);
            convertView.setTag(holder);
            // The watcher and focus listener are attached only when a row is first inflated, so a
            // recycled row does not collect extra listeners. The watcher reads the position tag
            // when the event fires, so it follows whatever item the row currently shows.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind because a recycled row may have held another position.
        holder.number.setTag(position);
        // The image tag stores the last loaded path, with null treated as "". The loader runs only
        // when the path differs, so scrolling back to a row does not reload an image it already
        // shows.
        String oldImagPath = mList.get(position).imgPath == null ? "" : mList.get(position).imgPath;
        Object newImagPath = holder.img.getTag() == null ? "" : holder.img.getTag();
        if (!oldImagPath.equals(newImagPath)) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(mList.get(position).imgPath);
        }

        holder.title.setText(mList.get(position).name);//物料名字
        holder.manumber.setVisibility(View.GONE);
        holder.specifications.setText("规格：" + mList.get(position).spec); //物料规格
        holder.model.setText("型号：" + mList.get(position).barCode);//物料型号
        holder.price.setText("￥" + mList.get(position).j_salePrice);//物料单价

        // Only the hint decides whether the supplier line is visible. The name text is set either
        // way.
        if (TextUtils.isEmpty(mList.get(position).supplierHint)) {
            holder.materialSupplierLinear.setVisibility(View.GONE);
        } else {
            holder.materialSupplierLinear.setVisibility(View.VISIBLE);
        }
        holder.materialSupplierNameTx.setText(mList.get(position).supplierName);//供应商名称

        if(!TextUtils.isEmpty(mList.get(position).unit)){
            holder.unit.setText("/" + mList.get(position).unit);//物料单位
        }else{
            holder.unit.setText("");//物料单位
        }

        // The watcher is already attached, so this setText also fires the callback's input and end
        // with the bound count during layout, not only when the user types.
        holder.number.setText(mList.get(position).count + "");//物料数量
        // While inputType is still 0 (not yet loaded) this test is false. A value of 2 turns off
        // soft-keyboard input for the field.
        if (inputType == 2) {
            holder.number.setInputType(InputType.TYPE_NULL);
        }
        holder.number.setOnClickListener(this);
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);

        // Row width comes from Utils.getUISize with factor 0.58 and height is 78dp, so mContext
        // must be an Activity or this cast throws.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.58), Utils.dip2px(mContext, 78), holder.mMaterialsListItemRelative);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;
        public ImageActi img;
        public TextView title;
        public TextView model;
        public TextView price;
        public TextView unit;
        public TextView manumber;
        public TextView add;
        public TextView reduce;
        public TextView specifications;
        public EditText number;
        public LinearLayout materialSupplierLinear;
        public TextView materialSupplierNameTx;
    }

    /**
     * 文字变化监听类
     */
    private class AttTextWatcher implements TextWatcher {

        /**
         * The watcher keeps the holder, not a position, so it reads the number field's current tag
         * when text changes.
         */
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        // 输入文语之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // 输入某个文字
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                // The cast unboxes the Integer tag set in getView. A field without a tag would
                // throw here.
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        //输入后的文字
        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.end(position, s.toString());
            }
        }

    }

    /**
     * Zero means the "InputType" preference has not been read yet. It is loaded lazily, and 1 and
     * 2 are the only values this class tests.
     */
    private int inputType;

    /**
     * Reads the preference only while inputType is 0, so a stored value of 0 causes the lookup to
     * run again on the next call.
     */
    public void setPurchaseCountInputType() {
        if (inputType == 0) {
            inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
        }
    }

    /**
     * 输入数字的回调方法
     */
    public interface PurchaseCount {
        public void input(int paction, String count);// 输入

        public void end(int action, String finish);// 输入结束

        public void delete(int action);// 删除

        public void operation(int action);//+操作

        public void itemIntent(int action);//物料介绍

        public void edit(int action);

        public void clickInput(int action);//edittext点击事件

        public void subtract(int action);// 减操作

    }

    private PurchaseCount icallBack = null;

    /**
     * 自定义数字控件点击时回调方法
     */
    public void setPurchaseCountListener(PurchaseCount icallBack) {
        this.icallBack = icallBack;
    }

    @Override
    public void onClick(View arg0) {
        // Every view registered here carries an Integer position tag, so this cast holds for all
        // four ids in the switch.
        int position = (int) arg0.getTag();
        Material.AuxiliaryPurchaseMaterialList newMaterial = mList.get(position);
        switch (arg0.getId()) {
            case R.id.material_count_reduce:
                // A count of 0 is rejected outright. Any other count may drop by 1 only if the
                // result stays at or above 0. For example, 0.5 − 1 = −0.5 is rejected with the
                // same toast, so a count between 0 and 1 cannot be lowered with this button.
                if (newMaterial.count == 0) {
                    ToastUtils.showShortCenterToast(mContext, "退货数不允许小于0");
                    return;
                } else if (DoubleArithUtil.sub(newMaterial.count, 1) < 0) {
                    ToastUtils.showShortCenterToast(mContext, "退货数不允许小于0");
                    return;
                } else {
                    newMaterial.count = DoubleArithUtil.sub(newMaterial.count, 1);
                    // The same object is written back, so this set only confirms the in-place
                    // change before the redraw.
                    mList.set(position, newMaterial);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                }
                break;
            case R.id.material_count_add:
                // A count of −1 goes straight to 1 (−1 + 2) without checking allowQty.
                if (newMaterial.count == -1) {
                    newMaterial.count = DoubleArithUtil.add(newMaterial.count, 2);
                    mList.set(position, newMaterial);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(position);
                    }
                } else {
                    // The count is capped at allowQty. With allowQty 5 and count 4.5, the sum 5.5
                    // exceeds 5, so count becomes 5, operation still fires, and a toast says the
                    // return count may not exceed the signed quantity.
                    if (DoubleArithUtil.add(newMaterial.count, 1) > newMaterial.allowQty) {
                        newMaterial.count = newMaterial.allowQty;
                        mList.set(position, newMaterial);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.operation(position);
                        }
                        ToastUtils.showShortCenterToast(mContext, "退货数不允许超过签收数");
                    } else {
                        newMaterial.count = DoubleArithUtil.add(newMaterial.count, 1);
                        mList.set(position, newMaterial);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.operation(position);
                        }
                    }
                }
                break;
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(position);//跳转到物料介绍
                }
                break;
            case R.id.material_number:
                if (icallBack != null) {
                    icallBack.clickInput(position);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
        switch (arg0.getId()) {
            case R.id.material_number:
                // With no items there is nothing to sync, and calling getTag on a stale row is
                // skipped.
                if (mList.size() == 0) {
                    return;
                }
                EditText editText = (EditText) arg0;
                String count = editText.getText().toString();
                int position = (int) editText.getTag();
                // The list may have shrunk since this row was bound. The callback gets code 3 and
                // the field is left untouched.
                if (mList.size() <= position) {
                    if (icallBack != null) {
                        icallBack.edit(3);
                    }
                    return;
                }
                if (arg1) {
                    // With the keyboard up, a typed value of 1 or less is cleared when inputType
                    // is 1 so the user types fresh. Larger values are reset to the model count and
                    // fully selected. Empty or non-numeric text makes Double.valueOf throw, which
                    // is caught, so neither branch runs but edit(1) still fires.
                    if (isSoftShowing()) {
                        try {
                            if (Double.valueOf(count).doubleValue() <= 1) {
                                if (inputType == 0) {
                                    inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
                                }
                                if (inputType == 1) {
                                    editText.setText("");
                                }
                            } else {
                                editText.setText(mList.get(position).count + "");
                                editText.setSelectAllOnFocus(true);
                                editText.selectAll();
                            }
                        } catch (Exception e) {
                        }
                        if (icallBack != null) {
                            icallBack.edit(1);
                        }
                    } else {
                        // With focus but no keyboard, the field shows the stored count again.
                        editText.setText(mList.get(position).count + "");
                        if (icallBack != null) {
                            icallBack.edit(2);
                        }
                    }
                } else {
                    try {
                        // On focus loss the field is reset to the item's count, so typed text
                        // remains only if a callback has already written it into the list item.
                        editText.setText(mList.get(position).count + "");
                        if (icallBack != null) {
                            icallBack.edit(2);
                        }
                    } catch (Exception e) {
                        if (icallBack != null) {
                            icallBack.edit(2);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Compares the decor view height with the bottom of the visible frame. With a navigation bar,
     * its height is subtracted first: for example, 2340 − 2214 − 126 = 0 means no keyboard, while
     * a frame bottom of 1400 leaves a positive gap. Without a bar, any difference counts as a
     * keyboard.
     */
    public boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();

        //DecorView即为activity的顶级view
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The && evaluates hasNavigationBar first, which fills creenRealHeight for
        // checkDeviceHasNavigationBar. If the first call returns false, the second is skipped.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        } else {
            return screenHeight - rect.bottom != 0;
        }

    }

    /**
     * Real display height in pixels, written by hasNavigationBar and read by
     * checkDeviceHasNavigationBar.
     */
    private int creenRealHeight;
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getMetrics(metrics);
        //可用显示大小的绝对高度（以像素为单位）
        int usableHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        float density = metrics.density;
        //包括状态栏、导航栏等在内的真实显示尺寸
        DisplayMetrics dm = new DisplayMetrics();
        d.getRealMetrics(dm);
        creenRealHeight = dm.heightPixels;
        int creenRealWidth = dm.widthPixels;
        double screenTrueSize = Math.sqrt(Math.pow(usableHeight,2) + Math.pow(screenWidth,2));
        Resources res = activity.getResources();
        // A resource id of 0 means the framework lacks the config_showNavigationBar boolean, and
        // showNavigationBar then stays false.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean has = false;
        boolean showNavigationBar = false;
        if (resourceId > 0) {
            showNavigationBar = res.getBoolean(resourceId);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                has = false;
            } else if ("0".equals(navBarOverride)) {
                has = true;
            } else {
                has = showNavigationBar;
            }
        } catch (Exception e) {}
        return has;
    }

    /**
     * Depends on hasNavigationBar having run first to fill creenRealHeight. The check compares
     * that real height against the usable height.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (creenRealHeight - height > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Real display height minus usable height, which is the navigation bar height in pixels, for
     * example 2340 − 2214 = 126. If getDpi fails and returns 0, the result is negative.
     */
    public int getBottomStatusHeight(Context context) {
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * Despite its name, this returns the real display height in pixels, read through a reflective
     * call to Display.getRealMetrics, or 0 if that call throws.
     */
    public int getDpi(Context  context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            method.invoke(display, displayMetrics);
            dpi=displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Usable height from getMetrics, which leaves out system decorations such as the navigation
     * bar.
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
