/*
 * Binds the material rows of a new sale order to list items and turns taps, focus changes and
 * typing on each row into calls on a PurchaseCount listener. getView fills each recycled row from
 * the shared mList and stores the row position in view tags. onClick, onFocusChange and
 * AttTextWatcher read those tags back to find the model. The plus and minus buttons change the
 * model's count directly and refresh the list, while typed text is only reported through input and
 * end for the listener to handle. The supplier row starts SelectPurchaseOrderSupplierActivity for
 * a result. isSoftShowing and its helpers judge whether the soft keyboard is up by comparing the
 * window height, the visible-frame height and the real screen height.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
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
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 新建销售单的材料列表
 *
 */
public class NewSaleOrderMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private LayoutInflater mInflater;
    private Activity mContext;
    private int projectId;
    /**
     * Shared with the caller; the adapter edits the counts in these models in place.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Optional; every callback site checks it for null, so the adapter works without a listener.
     */
    private PurchaseCount icallBack = null;
    /**
     * Real display height in pixels. hasNavigationBar writes it and checkDeviceHasNavigationBar
     * reads it, so hasNavigationBar must run first, and isSoftShowing keeps that order.
     */
    private int creenRealHeight;// 手机分辨率，高


    public void setPurchaseCountListener(PurchaseCount hall) {
        icallBack = hall;
    }

    public NewSaleOrderMaterialListAdapter(Activity mContext, List<Material.AuxiliaryPurchaseMaterialList> mList, int projectId) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.projectId = projectId;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row view is created, so each EditText keeps one
        // watcher and one focus listener while it is reused; both find the current row through the
        // tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_sale_new_sale_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);//整天视图
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);//图片
            holder.title = (TextView) convertView.findViewById(R.id.material_title);//名字
            holder.parameter = (TextView) convertView.findViewById(R.id.material_parameter_tx);//参数
            holder.inventory = (TextView) convertView.findViewById(R.id.material_purchase_count_tx);//库存
            holder.price = (TextView) convertView.findViewById(R.id.material_price);//商品价格
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);//減
            holder.number = (EditText) convertView.findViewById(R.id.material_number);//数字
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);//加
            holder.supplierLinear = (LinearLayout) convertView.findViewById(R.id.material_supplier_linear);//供应商
            holder.supplier = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);

            convertView.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This tag is set before the setText below. That setText fires AttTextWatcher, which reads
        // this tag, so the callbacks report the row being bound rather than the row the view
        // showed before.
        holder.number.setTag(position);
        String imgPath = mList.get(position).imgPath == null ? "" : mList.get(position).imgPath;
        // The tag holds the path last loaded into this ImageView. A null path and a missing tag
        // both count as empty, so a recycled row reloads its image only when the path differs.
        Object mTagPaht = holder.img.getTag() == null ? "" : holder.img.getTag();
        if (!imgPath.equals(mTagPaht)) {//高效图片管理
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(mList.get(position).imgPath);
        }

        holder.title.setText(mList.get(position).name);//名字
        // Joins spec, j_number and brandName with "|"; a null part shows as the text null.
        holder.parameter.setText(mList.get(position).spec + "|" + mList.get(position).j_number + "|" + mList.get(position).brandName);//参数
        holder.inventory.setText(mList.get(position).repertoryBlance + "");//库存
        holder.price.setText(mList.get(position).j_salePrice);//价格
        holder.supplier.setText(mList.get(position).warehouseStr);
        // Setting the text also fires the watcher's input and end callbacks for this position.
        holder.number.setText(mList.get(position).count + "");//输入框

        holder.reduce.setTag(position);//减号
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);//加号
        holder.add.setOnClickListener(this);
        // Rows with isSaleDetails equal to 1 hide the supplier picker; any other value shows it.
        if (mList.get(position).isSaleDetails == 1) {
            holder.supplierLinear.setVisibility(View.GONE);
        } else {
            holder.supplierLinear.setVisibility(View.VISIBLE);
        }

        // A new listener is created on each bind and captures this call's position, so the screen
        // it opens gets the row currently shown.
        holder.supplierLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position and item id go out as extras; the reply comes back to the host
                // Activity's onActivityResult under request code 361.
                mContext.startActivityForResult(new Intent(mContext, SelectPurchaseOrderSupplierActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 5)
                        .putExtra("position", position)
                        .putExtra("goodslds", mList.get(position).id + ""), 361);
            }
        });

        // Sizes the row on every bind: its width comes from Utils.getUISize with factor 0.58 and
        // its height is 58dp.
        DynamicView.dynamicSizeRela(Utils.getUISize(mContext, 0.58), Utils.dip2px(mContext, 58), holder.mMaterialsListItemRelative);//动态设置格子大小

        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Every view routed here carries its row position as an Integer tag, set in getView.
        int position = (Integer) v.getTag();
        Material.AuxiliaryPurchaseMaterialList model = mList.get(position);
        switch (viewId) {
            case R.id.material_count_reduce:
                // The count steps over 0: at exactly 1, minus subtracts 2, so 1 becomes -1. Any
                // other value goes through the else branch below and loses 1, so 3 becomes 2.
                if (model.count == 1) {
                    model.count = DoubleArithUtil.sub(model.count, 2);
                    mList.set(position, model);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                } else {

                    if (DoubleArithUtil.sub(model.count, 1) < 0.1) {
                        model.count = DoubleArithUtil.sub(model.count, 1);
                        mList.set(position, model);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(position);
                        }
                    } else {
                        model.count = DoubleArithUtil.sub(model.count, 1);
                        mList.set(position, model);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(position);
                        }
                    }

                }
                break;
            case R.id.material_count_add:
                // Mirror of the minus step: at -1, plus adds 2, so the count jumps to 1 without
                // passing 0. Otherwise it adds 1; for example, 4 becomes 5.
                if (model.count == -1) {
                    model.count = DoubleArithUtil.add(model.count, 2);
                } else {
                    model.count = DoubleArithUtil.add(model.count, 1);
                }
                // The model has already been changed in place; set and notify redraw the list, and
                // then the listener is told through operation.
                mList.set(position, model);
                notifyDataSetChanged();
                if (icallBack != null) {
                    icallBack.operation(position);
                }
                break;
            // Tapping the row body only reports the position; the listener decides what happens
            // next.
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(position);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.material_number) {
            // With no rows there is nothing to look up, so no callback fires.
            if (mList.size() == 0) {
                return;
            }
            EditText tx = (EditText) v;
            String value = tx.getText().toString();
            int position = (int) tx.getTag();
            // A tag past the end of the list, for example after rows were removed, reports edit(3)
            // and leaves the text alone.
            if (mList.size() <= position) {
                if (icallBack != null) {
                    icallBack.edit(3);
                }
                return;
            }
            // On gaining focus with the keyboard up, a value of 1 or less is cleared so the user
            // can type a new one. Larger values are reset from the model and selected. Then
            // edit(1) is reported.
            if (hasFocus) {
                if (isSoftShowing()) {
                    try {
                        // Double.valueOf throws on empty or non-numeric text; the catch skips the
                        // text change, and edit(1) is still reported.
                        if (Double.valueOf(value) <= 1) {
                            tx.setText("");//手机1样式
                        } else {
                            tx.setText(mList.get(position).count + "");
                            tx.setSelectAllOnFocus(true);
                            tx.selectAll();//手机2样式
                        }
                    } catch (Exception e) {

                    }

                    if (icallBack != null) {
                        icallBack.edit(1);
                    }
                } else {
                    // Gaining focus without the keyboard shows the model count and reports
                    // edit(2).
                    tx.setText(mList.get(position).count + "");//手机3样式
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
            } else {
                // Losing focus always rewrites the text from the model count and reports edit(2),
                // even if the rewrite throws.
                try {
                    tx.setText(mList.get(position).count + "");//手机3样式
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
     * Callbacks fired by this adapter: subtract, operation and itemIntent carry a row position;
     * edit carries 1, 2 or 3 from onFocusChange; input and end carry the raw text of the count
     * box.
     */
    public interface PurchaseCount {
        void subtract(int position);

        void operation(int position);

        void itemIntent(int position);

        void edit(int type);

        void delete(int position);

        void input(int position, String strInput);

        void end(int position, String strEnd);
    }


    /**
     * The keyboard counts as showing when the decor view is taller than the bottom of the visible
     * frame. When both navigation-bar checks pass, the bar height from getBottomStatusHeight is
     * subtracted first, so a gap of exactly the bar height means no keyboard. Example: decor 2000,
     * visible bottom 1880 and bar 120 give 0, so the result is false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = mContext.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）

        boolean isHasBar = hasNavigationBar(mContext);//通过是否存在虚拟功能键判断
        if (isHasBar) {
            if (checkDeviceHasNavigationBar(mContext.getWindowManager())) {
                int x = screenHeight - rect.bottom - getBottomStatusHeight(mContext);
                return x > 0;
            } else {
                int x = screenHeight - rect.bottom;
                return x == 0 ? false : true;
            }
        } else {
            int x = screenHeight - rect.bottom;
            return x == 0 ? false : true;
        }
    }

    /**
     * Uses the "qemu.hw.mainkeys" system property when readable ("1" means no bar, "0" means bar)
     * and otherwise, or when reflection fails, the framework's config_showNavigationBar.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = activity.getWindowManager().getDefaultDisplay();

        d.getMetrics(dm);
        int width1 = dm.widthPixels;
        int height1 = dm.heightPixels;
        float density = dm.density;

        DisplayMetrics dms = new DisplayMetrics();
        d.getRealMetrics(dms);
        int realHeight = dms.heightPixels;
        // Side effect that checkDeviceHasNavigationBar depends on.
        creenRealHeight = realHeight;
        int realWidth = dms.widthPixels;

        // 屏幕对角线的像素长度
        int heightRout = (int) Math.sqrt(Math.pow(width1, 2) + Math.pow(height1, 2));

        boolean hasNavigationBar = false;
        boolean showNavigationBar = false;
        Resources rs = activity.getResources();
        // Looks up the framework's boolean resource by name; an id of 0 means it was not found,
        // which leaves the fallback at false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            showNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // invoke is given the Class object as its receiver; for a static method that argument
            // is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } catch (Exception e) {
            hasNavigationBar = showNavigationBar;
        }
        return hasNavigationBar;
    }

    /**
     * Uses creenRealHeight from an earlier hasNavigationBar call; before that call the field is 0,
     * the difference is negative and the result is false.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;

        int windowHeigth = displayMetrics.heightPixels;
        // This compares real height against window height, so it is positive when a navigation
        // bar takes part of the screen.
        int x = creenRealHeight - windowHeigth;
        if (x > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    public int getBottomStatusHeight(Context context) {
        // Real display height minus app window height; for example, 2160 minus 2040 gives a 120 px
        // bar.
        return getDpi(context) - getScreenHeight(context);
    }

    /**
     * Returns the real display height in pixels through a reflective call to getRealMetrics; on
     * any reflection error it prints the stack trace and returns 0.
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
     * Height of the app window area as reported by getMetrics, which can be less than the real
     * display height.
     */
    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;// 整天视图
        public ImageActi img;//图片

        public TextView title;//姓名
        public TextView parameter;//参数
        public TextView inventory;//库存
        public TextView price;//价格

        public TextView reduce;//减号
        public EditText number;//数字
        public TextView add;//加号

        public TextView supplier;
        public LinearLayout supplierLinear;
    }

    /**
     * One watcher per EditText, created with its holder. The position is read from the tag at each
     * event instead of being stored, because the view is reused for other rows.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // beforeTextChanged also calls input, passing the text before the change, so the
            // listener sees input twice per edit: first the old text, then the new text.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end receives the final text after every change, including the setText calls made by
            // getView and onFocusChange.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }
}
