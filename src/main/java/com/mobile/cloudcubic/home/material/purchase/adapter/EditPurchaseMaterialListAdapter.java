/*
 * Binds a list of purchase-material entries to editable rows, each showing image, name, spec,
 * model, requested amount, brand, price, supplier and unit, plus a quantity field with minus and
 * plus buttons. Row views tag their controls with the row position, and onClick, onFocusChange and
 * the per-row text watcher read that tag to find the entry and report it through the PurchaseCount
 * callback. The plus and minus buttons change the entry's count directly, then refresh the list.
 * The input mode comes lazily from shared preferences. On focus, a soft-keyboard check decides
 * which edit code to report. That check compares window heights and uses navigation-bar helpers
 * which share the real screen height through the creenRealHeight field.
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

public class EditPurchaseMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Adapter-wide input mode: 0 means not yet loaded from preferences, 1 clears a small quantity
     * when the field gains focus, and 2 turns off the soft keyboard and routes taps on the field
     * to clickInput.
     */
    private int inputType;

    public EditPurchaseMaterialListAdapter(Context context,
                                           List<Material.AuxiliaryPurchaseMaterialList> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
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

    /**
     * Shows at most two decimals and drops trailing zeros, so 3.0 prints as "3" and 12.5 as
     * "12.5".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Written by hasNavigationBar and read by checkDeviceHasNavigationBar, so the first must run
     * before the second.
     */
    private int creenRealHeight;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A fresh row builds its holder once and attaches one watcher and the shared focus
            // listener. Recycled rows reuse both, so listeners never pile up.
            convertView = mInflater.inflate(R.layout.home_material_purchase_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
            holder.click_count_linear = convertView.findViewById(R.id.click_count_linear);
            holder.count_linear = convertView.findViewById(R.id.count_linear);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);//图标
            holder.title = (TextView) convertView.findViewById(R.id.material_title);//名称
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);//编号
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);//规格
            holder.model = (TextView) convertView.findViewById(R.id.material_model);//型号
            holder.purchaseCount = (TextView) convertView.findViewById(R.id.material_purchase_count_tx);//已申购量
            holder.brand = (TextView) convertView.findViewById(R.id.material_brand);//品牌
            holder.price = (TextView) convertView.findViewById(R.id.material_price);//价格
            holder.unit = (TextView) convertView.findViewById(R.id.material_unit);//单位
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);//减
            holder.number = (EditText) convertView.findViewById(R.id.material_number);//数量
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);//加
            holder.materialSupplierLinear = convertView.findViewById(R.id.material_supplier_linear);
            holder.materialSupplierNameTx = convertView.findViewById(R.id.material_supplier_name_tx);
            convertView.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because recycled rows move between positions; the watcher and focus
        // handler read this tag at event time, so they always report the position currently shown.
        holder.number.setTag(position);
        if (mList.get(position).isNoImage == 1) {//不显示图片相关控件
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            String url = mList.get(position).imgPath == null ? "" : mList.get(position).imgPath;
            // The image view's tag remembers the last URL loaded into it, and a null imgPath
            // counts as "". The loader runs only when the URL changes, so scrolling back to a row
            // already showing the same image does not reload it.
            Object tagPath = holder.img.getTag() == null ? "" : holder.img.getTag();
            if (!url.equals(tagPath)) {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
                holder.img.setTag(mList.get(position).imgPath);
            }
        }
        holder.title.setText(mList.get(position).name);//名称
        holder.manumber.setVisibility(View.GONE);
        holder.specifications.setText("规格：" + mList.get(position).spec);//规格
        holder.model.setText("型号：" + mList.get(position).barCode);//型号
        holder.purchaseCount.setText("已申购量：" + mList.get(position).requestedCount);//已申购量

        if (TextUtils.isEmpty(mList.get(position).brandName)) {//品牌
            holder.brand.setVisibility(View.GONE);
        } else {
            holder.brand.setVisibility(View.VISIBLE);
        }
        holder.brand.setText("品牌：" + mList.get(position).brandName);
        // If the price cannot be parsed, the raw price text is shown instead.
        if (!TextUtils.isEmpty(mList.get(position).j_salePrice)) {//价格
            try {
                holder.price.setText("¥" + df.format(Utils.setDouble(mList.get(position).j_salePrice)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.price.setText("¥" + mList.get(position).j_salePrice);
            }

        } else {
            holder.price.setText("¥" + mList.get(position).j_salePrice);
        }

        if (TextUtils.isEmpty(mList.get(position).supplierHint)) {//供应商提示
            holder.materialSupplierLinear.setVisibility(View.GONE);
        } else {
            holder.materialSupplierLinear.setVisibility(View.VISIBLE);//供应商
        }
        // The supplier name is set even when the row is hidden, so the text is ready if a later
        // bind shows it.
        holder.materialSupplierNameTx.setText(mList.get(position).supplierName);//供应商

        if (!TextUtils.isEmpty(mList.get(position).unit)) {
            holder.unit.setText("/" + mList.get(position).unit);//单位
        } else {
            holder.unit.setText("");//单位
        }
        // The watcher is already attached, so this setText also fires input and end callbacks for
        // this position while the row is being bound.
        holder.number.setText(Utils.setExcludeZero(mList.get(position).count));//数量
        // Only mode 2 changes the input type, and nothing here switches it back, because the mode
        // is the same for every row.
        if (inputType == 2) {//2时禁用软键盘，由回调处理输入
            holder.number.setInputType(InputType.TYPE_NULL);
        }
        holder.number.setOnClickListener(this);//数量
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);//减
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);//加
        holder.count_linear.setOnClickListener(this);//加减的线性布局
        holder.count_linear.setTag(position);
        // These two containers have no case in onClick, so a tap on them ends there instead of
        // reaching the row's click handler.
        holder.click_count_linear.setOnClickListener(this);//无效点击，加减的线性布局
        holder.click_count_linear.setTag(position);
        // The context is cast to Activity, so the adapter must be built with an Activity or
        // binding throws ClassCastException.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.6), Utils.dip2px(mContext, 78),
                holder.mMaterialsListItemRelative);//item尺寸
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);//item
        return convertView;
    }

    /**
     * 设置采购数量的输入类型
     */
    public void setPurchaseCountInputType() {
        if (inputType == 0) {
            inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
        }
    }

    /**
     * Forwards quantity edits for the row whose holder it was built with. The position comes from
     * the field's tag when the event fires, not when the watcher was made.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder h) {
            holder = h;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (icallBack != null) {
                int num = (Integer) holder.number.getTag();
                String editable = s.toString();
                icallBack.input(num, editable);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Receives the text as it was before the change, so input sees both the old and the
            // new text for each edit.
            if (icallBack != null) {
                int num = (Integer) holder.number.getTag();
                String editable = s.toString();
                icallBack.input(num, editable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int num = (Integer) holder.number.getTag();
                String editable = s.toString();
                // Sends the final text after each change as the end signal. Programmatic setText
                // calls in getView and onFocusChange trigger this too.
                icallBack.end(num, editable);
            }
        }
    }


    /**
     * Stays null until setPurchaseCountListener is called; every use checks for null, so the
     * adapter works with no listener.
     */
    private PurchaseCount icallBack = null;//点击回调接口

    /**
     * Purchase 数量修改的回调
     */
    public interface PurchaseCount {
        /**
         * In this adapter, operation follows a plus tap and subtract follows a minus tap, after
         * the count has changed. itemIntent follows a row tap, and clickInput a field tap in mode
         * 2. edit reports focus handling with the codes 1, 2 and 3.
         */
        void operation(int number);

        void subtract(int number);

        void delete(int number);

        void itemIntent(int number);

        void clickInput(int number);

        void edit(int number);//焦点

        void input(int number, String str);//输入中

        void end(int number, String str);//结束编辑
    }

    public void setPurchaseCountListener(PurchaseCount callback) {
        this.icallBack = callback;
    }

    @Override
    public void onClick(View v) {
        int num;
        // Every view wired to this listener carries an Integer position tag set in getView, so the
        // cast and the list lookup use the row that was tapped.
        num = (Integer) v.getTag();
        Material.AuxiliaryPurchaseMaterialList strList = mList.get(num);
        switch (v.getId()) {
            case R.id.materials_list_item_relative://item
                if (icallBack != null) {
                    icallBack.itemIntent(num);
                }
                break;
            case R.id.material_count_reduce:
                // Each branch subtracts exactly 1 through DoubleArithUtil and then reports
                // subtract. A count of 1 becomes 0 and 0.5 becomes -0.5; the callback decides what
                // happens next.
                if (strList.count == 1) {
                    strList.count = DoubleArithUtil.sub(strList.count, 1);
                    mList.set(num, strList);
                    // The entry object is changed in place and also set back into the list.
                    // notifyDataSetChanged rebinds the rows, so the field shows the new count.
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(num);
                    }
                } else {
                    if (DoubleArithUtil.sub(strList.count, 1) < 0.1) {
                        strList.count = DoubleArithUtil.sub(strList.count, 1);
                        mList.set(num, strList);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(num);
                        }
                    } else {
                        strList.count = DoubleArithUtil.sub(strList.count, 1);
                        mList.set(num, strList);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(num);
                        }
                    }
                }
                break;
            case R.id.material_count_add:
                // Both branches add 1 and report operation, so -1 becomes 0 and 2.5 becomes 3.5.
                if (strList.count == -1) {
                    strList.count = DoubleArithUtil.add(strList.count, 1);
                    mList.set(num, strList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(num);
                    }
                } else {
                    strList.count = DoubleArithUtil.add(strList.count, 1);
                    mList.set(num, strList);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(num);
                    }
                }
                break;
            case R.id.material_number:
                // In other modes a tap on the field only focuses it, and onFocusChange handles the
                // rest.
                if (icallBack != null && inputType == 2) {
                    icallBack.clickInput(num);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.material_number) {
            // An empty list or a tag beyond the list can occur while rows are being rebound after
            // data changes. The list is not indexed then: for a stale tag the callback gets
            // edit(3), and for an empty list nothing is reported.
            if (mList.size() == 0) {
                return;
            }
            EditText editText = (EditText) v;
            String value = editText.getText().toString();
            int num = (Integer) editText.getTag();
            if (mList.size() <= num) {
                if (icallBack != null) {
                    icallBack.edit(3);
                }
                return;
            }
            if (hasFocus) {//获取焦点
                // With the keyboard up, the field is prepared for typing and edit(1) is reported.
                // Without it, the model value is put back and edit(2) is reported.
                boolean visibility = isSoftShowing();//判断软键盘的显示状态
                if (visibility) {//软键盘显示
                    try {
                        // Non-numeric text such as "" makes Double.valueOf throw. The exception is
                        // ignored, the text is left as is, and edit(1) is still reported.
                        if (Double.valueOf(value) <= 1) {
                            if (inputType == 0) {
                                inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
                            }
                            if (inputType == 1) {
                                // In mode 1 a value of 1 or less, such as "1" or "0.5", is cleared
                                // so the user types a fresh number.
                                editText.setText("");
                            }
                        } else {
                            // Larger values are restored from the model and fully selected, so
                            // typing replaces them. For example, a count of 12.0 shows as "12",
                            // all selected.
                            editText.setText(Utils.setExcludeZero(mList.get(num).count));//数量
                            editText.setSelectAllOnFocus(true);
                            editText.selectAll();
                        }
                    } catch (Exception e) {

                    }
                    if (icallBack != null) {
                        icallBack.edit(1);
                    }
                } else {
                    editText.setText(Utils.setExcludeZero(mList.get(num).count));//数量
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
            } else {//失去焦点
                try {
                    // Losing focus always puts the model count back into the field. Any typed text
                    // counts only if the callback stored it into the entry through input or end.
                    editText.setText(Utils.setExcludeZero(mList.get(num).count));//数量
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
     * Caches one row's views so getView finds them once per inflated row.
     */
    class ViewHolder {
        public ImageActi img;//图标
        public TextView title;//标题
        public TextView manumber;//编号
        public TextView specifications;//规格
        public TextView model;//型号
        public TextView brand;//品牌
        public TextView price;//价格
        public TextView unit;//单位
        public TextView purchaseCount;//已申购量
        public TextView reduce;//减
        public EditText number;//数量
        public TextView add;//加
        public View mMaterialsListItemRelative;//item
        public View count_linear;//数量加减父容器
        public View click_count_linear;
        public LinearLayout materialSupplierLinear;
        public TextView materialSupplierNameTx;

    }

    //判断软键盘显示
    public boolean isSoftShowing() {
        // The decor view height is compared with the bottom of the visible window frame, since an
        // open keyboard shrinks the visible frame.
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        boolean ba = hasNavigationBar((Activity) mContext);
        // && stops early, so checkDeviceHasNavigationBar runs only after hasNavigationBar has set
        // creenRealHeight.
        boolean bb = ba && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager());
        if (ba && bb) {//手机有虚拟导航栏
            int s = getBottomStatusHeight((Activity) mContext);
            // For example, a decor height of 2340, a visible bottom of 1500 and a bar of 126 give
            // 714, which counts as the keyboard showing. With the keyboard closed, the gap is
            // about the bar height, so n is 0 or less.
            int n = screenHeight - rect.bottom - s;
            if (n <= 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // With no navigation bar detected, any nonzero gap between the decor height and the
            // visible bottom counts as a shown keyboard.
            int n = screenHeight - rect.bottom;
            if (n == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it ("1" means hardware keys, so no bar). If the reflection fails,
     * the flag stands. It also stores the real screen height in creenRealHeight as a side
     * effect.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float density = metrics.density;
        DisplayMetrics metric = new DisplayMetrics();
        display.getRealMetrics(metric);
        creenRealHeight = metric.heightPixels;
        int widthRealPixels = metric.widthPixels;
        double sqrt = Math.sqrt(Math.pow(widthPixels, 2) + Math.pow(heightPixels, 2));

        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        // getIdentifier returns 0 when the framework has no such resource, and the flag then stays
        // false unless the property below sets it.
        if (id > 0) {
            hasNavBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    /**
     * Compares the real height with the height of the usable area; this only gives a meaningful
     * result after hasNavigationBar has filled creenRealHeight.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // The real height minus the usable height is whatever the system keeps back, such as 2340
        // - 2214 = 126. Any positive gap counts as a bar.
        int heightPixels1 = creenRealHeight - heightPixels;
        if (heightPixels1 > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    public int getBottomStatusHeight(Context context) {
        // The full display height minus the usable height gives the bar height in pixels, such as
        // 2340 - 2214 = 126. If getDpi's reflection fails it returns 0, so the result is negative.
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c = null;
        try {
            // getRealMetrics is called through reflection, and the real display height in pixels
            // is returned. On any failure the stack trace is printed and 0 is returned.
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

    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics gives the usable area without the system-reserved space, unlike the real
        // metrics used in getDpi.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
