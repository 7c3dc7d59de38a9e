/*
 * Backs a list where each row shows one material (image, name, spec, bar code, sale price) with a
 * quantity box between minus and plus buttons. getView binds each row and stores its position in
 * the tags of the clickable views and the quantity box. onClick reads that tag, changes the item's
 * count in the shared list in place, redraws and notifies the PurchaseCount listener. Typed
 * quantities pass through a per-row TextWatcher that caps them at the item's repertoryBlance, and
 * focus changes reset or clear the box depending on whether isSoftShowing finds the soft keyboard
 * up.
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * describe：编辑领用材料列表选料适配器
 */
public class EditPickingMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    /**
     * Caller's list: count is changed on its elements in place, so the caller sees every button
     * edit on its own objects.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private LayoutInflater mInflater;

    /**
     * mContext must be an Activity, since getView and the keyboard checks cast it.
     */
    public EditPickingMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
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

    /**
     * Row IDs are positions, so an item's ID shifts when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Listeners are attached only when a row is inflated; a recycled row keeps its watcher,
        // which finds its current row through the quantity box's tag rather than a fixed position.
        if (convertView == null) {
            convertView = mInflater.inflate(com.mobile.cloudcubic.R.layout.home_material_purchase_editmateriallist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mMaterialsListItemRelative = convertView.findViewById(com.mobile.cloudcubic.R.id.materials_list_item_relative);
            viewHolder.img = (ImageActi) convertView.findViewById(com.mobile.cloudcubic.R.id.img_material_list_item);
            viewHolder.title = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_title);
            viewHolder.manumber = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_j_number);
            viewHolder.specifications = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_Specifications);
            viewHolder.model = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_model);
            viewHolder.price = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_price);
            viewHolder.reduce = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_count_reduce);
            viewHolder.number = (EditText) convertView.findViewById(com.mobile.cloudcubic.R.id.material_number);
            viewHolder.add = (TextView) convertView.findViewById(com.mobile.cloudcubic.R.id.material_count_add);
            viewHolder.mSupplierLinear = (LinearLayout) convertView.findViewById(com.mobile.cloudcubic.R.id.material_supplier_linear);
            convertView.setTag(viewHolder);
            viewHolder.number.addTextChangedListener(new AttTextWatcher(viewHolder));
            viewHolder.number.setOnFocusChangeListener(this);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This must come before the setText below, because that setText fires the watcher, which
        // reads this tag; set afterwards, the callback would carry the previous row's position.
        viewHolder.number.setTag(position);
        viewHolder.mSupplierLinear.setVisibility(View.GONE);
        // The image view's tag holds the last loaded path, and the image is reloaded only when it
        // differs, with null and empty paths both read as empty; rebinding the same item skips the
        // load while a recycled view from another item reloads.
        String oldImgUrl = TextUtils.isEmpty(mList.get(position).imgPath) ? "" : mList.get(position).imgPath;
        String newImgUrl = viewHolder.img.getTag() == null ? "" : (String) viewHolder.img.getTag();
        if (!oldImgUrl.equals(newImgUrl)) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, viewHolder.img, com.mobile.cloudcubic.R.mipmap.icon_material_img);
            viewHolder.img.setTag(mList.get(position).imgPath);
        }
        viewHolder.title.setText(mList.get(position).name);
        viewHolder.manumber.setVisibility(View.GONE);
        viewHolder.specifications.setText("规格：" + mList.get(position).spec);
        viewHolder.model.setText("型号：" + mList.get(position).barCode);
        viewHolder.price.setText("￥" + mList.get(position).j_salePrice);
        viewHolder.number.setText(mList.get(position).count + "");
        viewHolder.reduce.setTag(position);
        viewHolder.reduce.setOnClickListener(this);
        viewHolder.add.setTag(position);
        viewHolder.add.setOnClickListener(this);
        // The Activity cast throws ClassCastException if mContext is any other kind of Context.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.58), Utils.dip2px(mContext, 78), viewHolder.mMaterialsListItemRelative);//适应宽高比例
        viewHolder.mMaterialsListItemRelative.setTag(position);
        viewHolder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView price;
        public TextView reduce;
        public EditText number;
        public TextView add;
        public LinearLayout mSupplierLinear;
        public View mMaterialsListItemRelative;//列表
    }

    @Override
    public void onClick(View v) {
        // Each of the three clickable views carries its row position as tag, set in getView.
        int tag = (int) v.getTag();
        Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = mList.get(tag);
        switch (v.getId()) {
            case com.mobile.cloudcubic.R.id.material_count_reduce:
                // The minus button steps past zero: a count of 1 becomes -1. Other counts drop by
                // one, so 0.5 gives -0.5 and 3 gives 2; the else-if and else branches do the same
                // thing. Each branch writes back, redraws and reports subtract.
                if (auxiliaryPurchaseMaterialList.count == 1) {
                    auxiliaryPurchaseMaterialList.count = DoubleArithUtil.sub(auxiliaryPurchaseMaterialList.count, 2);
                    mList.set(tag, auxiliaryPurchaseMaterialList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(tag);
                    }
                } else if (DoubleArithUtil.sub(auxiliaryPurchaseMaterialList.count, 1) < 0.1) {
                    auxiliaryPurchaseMaterialList.count = DoubleArithUtil.sub(auxiliaryPurchaseMaterialList.count, 1);
                    mList.set(tag, auxiliaryPurchaseMaterialList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(tag);
                    }
                } else {
                    auxiliaryPurchaseMaterialList.count = DoubleArithUtil.sub(auxiliaryPurchaseMaterialList.count, 1);
                    mList.set(tag, auxiliaryPurchaseMaterialList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(tag);
                    }
                }
                break;
            case com.mobile.cloudcubic.R.id.material_count_add:
                // Stock is checked first: with repertoryBlance 5 and count 4.5, the sum 5.5
                // exceeds it, so a toast is shown and nothing changes.
                if (auxiliaryPurchaseMaterialList.repertoryBlance < DoubleArithUtil.add(auxiliaryPurchaseMaterialList.count, 1)) {
                    ToastUtils.showShortCenterToast(mContext, "已超出库存");
                    return;
                }
                // Mirror of the minus rule: -1 jumps straight to 1, any other count gains one, and
                // both report operation.
                if (auxiliaryPurchaseMaterialList.count == -1) {
                    auxiliaryPurchaseMaterialList.count = DoubleArithUtil.add(auxiliaryPurchaseMaterialList.count, 2);
                    mList.set(tag, auxiliaryPurchaseMaterialList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(tag);
                    }
                } else {
                    auxiliaryPurchaseMaterialList.count = DoubleArithUtil.add(auxiliaryPurchaseMaterialList.count, 1);
                    mList.set(tag, auxiliaryPurchaseMaterialList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(tag);
                    }
                }
                break;
            case com.mobile.cloudcubic.R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(tag);
                }
                break;
        }
    }

    /**
     * One instance per inflated row, tied to its holder rather than to a position.
     */
    private class AttTextWatcher implements TextWatcher {

        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Unparseable text such as "." or "-" counts as within stock so it can still be typed;
         * callers screen out empty text first, as Double.valueOf would throw on it as well.
         */
        private boolean exceedsBalance(int position, String text) {
            try {
                return mList.get(position).repertoryBlance < Double.valueOf(text);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // Input above repertoryBlance is reported as the balance. Text that is not a
                // number, such as a lone ".", is passed on as typed.
                if (!TextUtils.isEmpty(s.toString()) && exceedsBalance(position, s.toString())) {
                    icallBack.input(position, mList.get(position).repertoryBlance + ""); //填入最大库存量&实发数量
                    return;
                }
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Without a listener nothing here runs, so over-stock input is not capped either.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // With balance 10 and typed 12, the box is rewritten to the balance; that setText
                // re-enters this watcher with text that no longer exceeds, so the nesting stops
                // after one level, and the balance is reported.
                if (!TextUtils.isEmpty(s.toString()) && exceedsBalance(position, s.toString())) {
                    holder.number.setText(mList.get(position).repertoryBlance + ""); //填入最大库存量&实发数量
                    icallBack.input(position, mList.get(position).repertoryBlance + "");
                    return;
                }
                icallBack.input(position, s.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reports through end rather than input, with the same cap; text cleared by
            // onFocusChange arrives here as an empty string.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                if (!TextUtils.isEmpty(s.toString()) && exceedsBalance(position, s.toString())) {
                    holder.number.setText(mList.get(position).repertoryBlance + ""); //填入最大库存量&实发数量
                    icallBack.end(position, mList.get(position).repertoryBlance + "");
                    return;
                }
                icallBack.end(position, s.toString());
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Edit codes sent: 1 when focus arrives with the keyboard up, 2 when it arrives without
        // the keyboard or when focus leaves, 3 when the tagged position lies beyond the current
        // list.
        if (view.getId() == com.mobile.cloudcubic.R.id.material_number) {
            if (mList.size() == 0) {
                return;
            }
            EditText editText = (EditText) view;
            String str = editText.getText().toString();
            int index = (int) editText.getTag();
            if (mList.size() <= index) {
                if (icallBack != null) {
                    icallBack.edit(3);
                }
                return;
            }
            if (b) {
                boolean isKeybord = isSoftShowing();
                if (isKeybord) {
                    try {
                        // With the keyboard up, a value of 1 or less is cleared for fresh typing,
                        // while a larger one is reset to the stored count and selected so typing
                        // replaces it. Text that is not a number throws, the reset is skipped, and
                        // edit(1) is still sent. Each setText here also fires the watcher's input
                        // and end calls.
                        if (Double.valueOf(str) <= 1) {
                            editText.setText("");
                        } else {
                            editText.setText(mList.get(index).count + "");
                            editText.setSelectAllOnFocus(true);
                            editText.selectAll();
                        }

                    } catch (Exception e) {
                    }
                    if (icallBack != null) {
                        icallBack.edit(1);
                    }
                } else {
                    editText.setText(mList.get(index).count + "");
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
            } else {
                // Losing focus discards unsaved text by restoring the stored count, and edit(2) is
                // sent whether or not that throws.
                try {
                    editText.setText(mList.get(index).count + "");
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                } catch (Exception e) {
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
            }
        }
    }

    /**
     * Compares the decor view height with the bottom of the visible frame. With a navigation bar,
     * a gap no larger than the bar counts as no keyboard: decor 2000, visible bottom 1880 and bar
     * 120 give 0, so false, while visible bottom 1100 gives 780, so true. Without a bar any
     * nonzero gap counts as shown.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // hasNavigationBar must run before checkDeviceHasNavigationBar, as the && order ensures
        // here, because it records the real height the second check reads.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        }
        return screenHeight - rect.bottom != 0;
    }

    /**
     * 检查底部导航栏（虚拟按键）是否显示
     */

    public boolean hasNavigationBar(Activity activity) {
        // Besides returning its verdict, this stores the display's real height in creenRealHeight
        // for checkDeviceHasNavigationBar.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕信息
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels; //宽度
        int screenHeight = dm.heightPixels; //高度
        float density = dm.density;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        creenRealHeight = realDisplayMetrics.heightPixels; //实际高度
        int displayWidth = realDisplayMetrics.widthPixels; //实际宽度

        double inch = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));


        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // This starts from the framework's config_showNavigationBar resource, then the
        // qemu.hw.mainkeys system property overrides it: "1" means hardware keys and no bar, "0"
        // forces a bar. If the reflective lookup fails, the resource's answer stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String
                    .class);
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

    /**
     * Real display height in pixels, shared between hasNavigationBar, which writes it, and
     * checkDeviceHasNavigationBar, which reads it.
     */
    private int creenRealHeight = 0;//屏幕的实际高度

    /**
     * Real height 2340 against usable 2220 gives true; equal heights give false.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // This compares the real height with the usable height. It is 0 until
        // hasNavigationBar has run.
        return creenRealHeight - h > 0;
    }

    //底部导航栏高度，即实际高度与内容高度的差值
    public int getBottomStatusHeight(Context context) {

        int totalHeight = getDpi(context);

        int contentHeight = getScreenHeight(context);

        // Real minus usable height, for example 2340 - 2220 = 120; if getDpi fails it yields 0 and
        // the result goes negative.
        return totalHeight - contentHeight;

    }

    /**
     * Despite the name, returns the real display height in pixels, got by calling
     * Display.getRealMetrics through reflection; on any failure it prints the trace and returns 0.
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return
     */
    public int getScreenHeight(Context context) {
        // Height from getMetrics, which can be smaller than the real height from getRealMetrics
        // when system bars are left out of it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Null until setPurchaseCountListener is called, and every call site checks for null before
     * using it.
     */
    private PurchaseCount icallBack = null;

    /**
     * Positions passed are row indexes into the adapter's list: subtract follows the minus button,
     * operation the plus button, itemIntent a row tap, input each text change and end the finished
     * change.
     */
    public interface PurchaseCount {
        //操作相关
        void subtract(int postion);

        void delete(int postion);

        void operation(int postion);

        void itemIntent(int postion);

        void input(int postion, String num);

        void edit(int type);

        void end(int postion, String num);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks and also the watcher's stock
     * cap.
     */
    public void setPurchaseCountListener(PurchaseCount icallBack) {
        this.icallBack = icallBack;
    }

}
