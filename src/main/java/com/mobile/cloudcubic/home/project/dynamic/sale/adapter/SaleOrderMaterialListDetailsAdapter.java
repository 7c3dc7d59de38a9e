/*
 * Binds a list of material rows to a reusable item view that shows the image, name, bar code,
 * stock, sale price, warehouse and an editable quantity. Quantity changes arrive three ways, and
 * each is reported to the optional PurchaseCount callback. Typed text goes through a per-view
 * TextWatcher that clamps values above repertoryBlance. Plus and minus clicks change count
 * directly and refresh the list. Focus changes clear, select or restore the field. The quantity
 * view's tag holds the row position, set on every bind, and the click, watcher and focus handlers
 * all read it back; keyboard visibility is estimated from the window and display heights.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale.adapter;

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
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @Description 用料单适配器
 */

public class SaleOrderMaterialListDetailsAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Optional listener. Every call to it is null-checked, so all callbacks are skipped until
     * setPurchaseCountListener is called.
     */
    private PurchaseCount icallBack = null;
    /**
     * Real display height in pixels, written only by hasNavigationBar. checkDeviceHasNavigationBar
     * reads it, so it stays 0 until hasNavigationBar has run.
     */
    private int creenRealHeight;

    public SaleOrderMaterialListDetailsAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The row count follows the shared list directly, so code that changes mList must call
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here; row data is always read from mList by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_sale_sale_editmateriallist_details_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.parameter = (TextView) convertView.findViewById(R.id.material_parameter_tx);
            holder.inventory = (TextView) convertView.findViewById(R.id.material_purchase_count_tx);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.number = (TextView) convertView.findViewById(R.id.material_number);
            holder.supplierLinear = (LinearLayout) convertView.findViewById(R.id.material_supplier_linear);
            holder.supplier = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);
            convertView.setTag(holder);
            // The watcher and focus listener are attached once per new view, not per bind. They
            // find the current row through number's tag rather than a captured position.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is set on every bind because recycled views move between rows, and every handler
        // uses this tag to index mList.
        holder.number.setTag(position);
        String newPath = mList.get(position).imgPath == null ? "" : mList.get(position).imgPath;
        // The image tag holds the last path loaded into this view, so a recycled view with the
        // same path skips reloading. A null path compares as "" on both sides.
        Object oldPath = holder.img.getTag() == null ? "" : holder.img.getTag();
        if (!newPath.equals(oldPath)) {
            // 图片不相同  更换图片
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(mList.get(position).imgPath);
        }
        holder.title.setText(mList.get(position).name);
        holder.parameter.setText(mList.get(position).barCode);
        holder.inventory.setText(mList.get(position).j_number);
        holder.price.setText(mList.get(position).j_salePrice);
        holder.supplier.setText(mList.get(position).warehouseStr);
        // This setText fires the AttTextWatcher, so binding a row also reports its count through
        // input and end. The tag was already updated above, so the right position is reported.
        holder.number.setText(mList.get(position).count + "");
        if (mList.get(position).isSaleDetails == 1) {  //报价单明细 没有供应商
            holder.supplierLinear.setVisibility(View.GONE);
        } else {
            holder.supplierLinear.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setPurchaseCountListener(PurchaseCount iCallBcak) {
        this.icallBack = iCallBcak;
    }

    /**
     * edit receives 1 when focus arrives and the keyboard is judged open, and 2 when focus arrives
     * without it or focus leaves. It receives 3 when the tagged position is outside the list.
     */
    public interface PurchaseCount {
        void input(int position, String number);//有效改变

        void end(int position, String number);

        void subtract(int position);

        void operation(int position);

        void edit(int type);//点击编辑

        void delete(int position);//删除数量

        void itemIntent(int position);//编辑此条目
    }


    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer position tag, or this unboxing cast throws.
        int position = (int) v.getTag();
        Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
        switch (v.getId()) {
            case R.id.material_count_reduce:
                // From a count of 1, subtracting 2 gives -1, so 0 is stepped over; the add case
                // mirrors this by adding 2 at -1.
                if (item.count == 1) {
                    item.count = DoubleArithUtil.sub(item.count, (2));
                    mList.set(position, item);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                } else if (DoubleArithUtil.sub(item.count, 1) < 0.1) {
                    item.count = DoubleArithUtil.sub(item.count, (1));
                    mList.set(position, item);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                } else {
                    item.count = DoubleArithUtil.sub(item.count, (1));
                    mList.set(position, item);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                }
                break;
            case R.id.material_count_add:
                // The stock check runs before the -1 case. At a count of -1 it compares against
                // the resulting value of 1.
                if (item.repertoryBlance < DoubleArithUtil.add(item.count, (item.count == -1 ? 2 : 1))) {
                    ToastUtils.showShortCenterToast(mContext, "已超出库存");
                    // Leaving the switch here keeps count unchanged and sends no operation
                    // callback.
                    break;
                }
                // Worked cases: a count of -1 becomes 1, and a count of 3 becomes 4 when the
                // balance is at least 4.
                if (item.count == -1) {
                    item.count = DoubleArithUtil.add(item.count, (2));
                    mList.set(position, item);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(position);
                    }
                } else {
                    item.count = DoubleArithUtil.add(item.count, (1));
                    mList.set(position, item);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(position);
                    }
                }
                break;
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    // A tap on the item body only forwards the position; the callback decides what
                    // to open.
                    icallBack.itemIntent(position);
                }
                break;
        }
    }

    /**
     * One watcher exists per item view and is tied to the holder, not to a row, so each event
     * looks up the position from the tag.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Returns true only when the text parses and is above the balance. With a balance of 5,
         * "6" gives true, while "5" and "abc" give false.
         */
        private boolean overStock(int position, String text) {
            try {
                return mList.get(position).repertoryBlance < Double.valueOf(text);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // Any non-empty text is parsed as a double. Text that is not a number, such as a
                // lone "." or "-", is not treated as above the balance.
                if (!TextUtils.isEmpty(s.toString()) && overStock(position, s.toString())) {
                    // Replacing the text runs this watcher again with the balance text, which is
                    // not above the balance, so the nested pass reports it plainly and the
                    // recursion stops.
                    holder.number.setText(mList.get(position).repertoryBlance + "");
                    icallBack.input(position, mList.get(position).repertoryBlance + "");
                } else {
                    icallBack.input(position, s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // This sees the text before the edit, so input first receives the old value and then
            // the new one from onTextChanged.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                if (!TextUtils.isEmpty(s.toString()) && overStock(position, s.toString())) {
                    icallBack.input(position, mList.get(position).repertoryBlance + "");
                } else {
                    icallBack.input(position, s.toString());
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // The final text is reported through end, with the same clamping to the balance.
                if (!TextUtils.isEmpty(s.toString()) && overStock(position, s.toString())) {
                    holder.number.setText(mList.get(position).repertoryBlance + "");
                    icallBack.end(position, mList.get(position).repertoryBlance + "");
                } else {
                    icallBack.end(position, s.toString());
                }
            }
        }

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.material_number:
                // An empty list returns at once and sends no callback.
                if (mList.size() == 0) return;
                EditText tv = (EditText) v;
                String text = tv.getText().toString();
                final int position = (int) tv.getTag();
                // A tag at or past the list size reports edit(3) and returns before mList.get
                // could throw.
                if (mList.size() <= position) {
                    if (icallBack != null) {
                        icallBack.edit(3);
                    }
                    return;
                }
                if (hasFocus) {
                    // When the keyboard is judged open, a value of 1 or less clears the field for
                    // fresh entry, and a larger value is rewritten and fully selected. Text that
                    // does not parse throws, the exception is swallowed, and the field is left as
                    // it was.
                    if (isSoftShowing()) {
                        try {
                            if (Double.valueOf(text) <= 1) {
                                tv.setText("");
                            } else {
                                tv.setText(mList.get(position).count + "");
                                tv.setSelectAllOnFocus(true);
                                tv.selectAll();//全部全选
                            }
                        } catch (Exception e) {

                        }
                        if (icallBack != null) {
                            icallBack.edit(1);
                        }
                    } else {
                        // With no keyboard detected, the field is reset to the model count.
                        tv.setText(mList.get(position).count + "");
                        if (icallBack != null) {
                            icallBack.edit(2);
                        }
                    }
                } else {
                    try {
                        // On focus loss the field is rewritten from the list's count, dropping any
                        // unsaved text. edit(2) is sent whether or not this throws.
                        tv.setText(mList.get(position).count + "");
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
     * The gap between the decor view's height and the visible frame's bottom is treated as
     * keyboard space. For example, a height of 2000, a bottom of 1880 and a 120 bar give 0, so
     * false, while a bottom of 1200 gives 680, so true. Without a bar, any nonzero gap counts.
     */
    private boolean isSoftShowing() {
        //获取当可见区域
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        //获取屏幕的可见区域
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Order matters: hasNavigationBar runs first and stores creenRealHeight, which
        // checkDeviceHasNavigationBar then compares against.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            //由于有虚拟导航键盘，又分两种情况 导航键盘可隐藏与不可隐藏

            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0 ? true : false;
        } else {
            return screenHeight - rect.bottom == 0 ? false : true;
        }
    }

    /**
     * The result starts from the system resource config_showNavigationBar, or false if it is
     * absent. The qemu.hw.mainkeys property then overrides it: "1" means no bar, "0" means a bar,
     * and any other value keeps the resource result. As a side effect, the real display height is
     * stored.
     */
    public boolean hasNavigationBar(Activity activity) {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        Display display_num = activity.getWindowManager().getDefaultDisplay();
        display_num.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float density = dm.density;

        // 获取物理分辨率（真实分辨率）
        DisplayMetrics dpi = new DisplayMetrics();
        display_num.getRealMetrics(dpi);
        creenRealHeight = dpi.heightPixels;
        int width = dpi.widthPixels;


        // 勾股定理算出对角线像素长度
        double x = Math.pow(w, 2);
        double y = Math.pow(h, 2);
        double screen_len = Math.sqrt(x + y);

        boolean navigationBarHasDefault;   // 是否有导航栏，默认设置
        Resources rs = activity.getResources();

        // 获取 config_showNavigationBar属性
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            navigationBarHasDefault = rs.getBoolean(id);
        } else {
            navigationBarHasDefault = false;
        }
        // 反射获取当前方法判断是否有导航栏
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. A
            // failure here leaves the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {     //反射获取属性为"1"时 ，代表没有导航栏
                navigationBarHasDefault = false;
            } else if ("0".equals(navBarOverride)) {  //反射获取属性为"0"时，代表有导航栏
                navigationBarHasDefault = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHasDefault;
    }


    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // True when the real height exceeds the app's display height. For example, a real height
        // of 2340 and a default of 2210 give true.
        hasNavigationBar = (creenRealHeight - h) > 0;

        return hasNavigationBar;
    }

    /**
     * 获取底部功能栏高度
     */
    public int getBottomStatusHeight(Context mContext) {
        // Real height minus usable height, for example 2340 - 2210 = 130 pixels.
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);
        return totalHeight - contentHeight;
    }

    /**
     * Returns the real display height in pixels through a reflective getRealMetrics call. If
     * reflection fails it returns 0, which makes getBottomStatusHeight negative.
     */
    public int getDpi(Context mContext) {
        int dpi = 0;
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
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
     * 获取屏幕可用高度，不包括虚拟功能键高度
     */
    public int getScreenHeight(Context mContext) {
        // getMetrics reports the app's usable size, which getBottomStatusHeight subtracts from the
        // real height.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }

    /**
     * Stored in convertView's tag, so recycled views skip the findViewById lookups.
     */
    class ViewHolder {
        public ImageActi img;
        public TextView title;
        public TextView parameter;
        public TextView inventory;
        public TextView price;
        public TextView number;
        public LinearLayout supplierLinear;
        public TextView supplier;
    }
}
