/*
 * Lists the materials of a package for swapping, one row each with picture, spec text, upgrade and
 * excess prices, a status label and a quantity stepper with an editable count. Clicks on the
 * stepper buttons, the row and the select icon all go to onClick. It reads the row position from
 * the view's tag, edits the Material.MaterialList entry in place, redraws, and reports through the
 * OwnerCount callback given to setPurchaseCountListener. Typing in the count field is reported by
 * AttTextWatcher. Focus changes are handled by onFocusChange, which uses isSoftShowing and the
 * navigation-bar helpers to tell the callback whether the soft keyboard is up. The context must be
 * an Activity, since isSoftShowing casts it.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 选中换套
 */
public class MealMaterialsReplaceListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * onClick edits these entries in place; isSelect, count, state and isExcess decide what each
     * row shows.
     */
    private List<Material.MaterialList> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null until setPurchaseCountListener is called, and every use checks it first.
     */
    private OwnerCount iCallBack = null;
    /**
     * Chooses which flag getItemViewType uses to split the rows.
     */
    private int isPackageIn; //是否是套内  0：非套内  1：套内
    /**
     * Set by hasNavigationBar and read by checkDeviceHasNavigationBar, so the first must run
     * before the second.
     */
    private int creenRealHeight; //屏幕物理高度

    /**
     * Two types keep each kind of row in its own recycling pool, though getView inflates the same
     * layout for both.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Outside a package (isPackageIn 0) excess rows are type 0; inside one, any row with state
     * above 0 is type 0; all other rows are type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPackageIn == 0) {//非套内
            if (mList.get(position).isExcess == 1) {//超量
                return 0;
            }
        } else {//套内
            if (mList.get(position).state > 0) {
                return 0;
            }
        }
        return 1;
    }

    public MealMaterialsReplaceListAdapter(Context context, List<Material.MaterialList> list, int isPackageIn) {
        this.mContext = context;
        this.isPackageIn = isPackageIn;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_meal_new_mealmaterialsreplace_fragment_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.otherSpec = (TextView) convertView.findViewById(R.id.material_other_spec);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.material_price_count = (TextView) convertView.findViewById(R.id.material_price_count);
            holder.material_excess_price = (TextView) convertView.findViewById(R.id.material_excess_price);
            holder.material_excess_price_count = (TextView) convertView.findViewById(R.id.material_excess_price_count);
            holder.numberTx = (TextView) convertView.findViewById(R.id.material_number_tx);
            holder.standardDosage = (TextView) convertView.findViewById(R.id.standard_dosage_tx);
            holder.status = (TextView) convertView.findViewById(R.id.material_status);
            holder.arrowIcon = convertView.findViewById(R.id.id_arrows_icon);
            holder.count_linear = (LinearLayout) convertView.findViewById(R.id.count_linear);
            holder.item_linear = (LinearLayout) convertView.findViewById(R.id.item_linear);
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertView.findViewById(R.id.material_number);
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);
            convertView.setTag(holder);
            // The watcher and the focus listener are attached once per inflated row, and both read
            // the position from the EditText tag. The next lines reset that tag on every bind, so
            // a recycled row reports its current item.
            holder.number.addTextChangedListener(new AttTextWatcher(holder)); //文本框监听
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_linear.setTag(Integer.valueOf(i));
        holder.item_linear.setOnClickListener(this);
        holder.number.setTag(Integer.valueOf(i));
        // Only a row with state 0 shows a checked or unchecked box from isSelect; any other state
        // shows the fixed selected icon.
        if (mList.get(i).state == 0) {//状态为0时此项可选择
            if (mList.get(i).isSelect == 1) {
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            } else {
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            }
        } else {
            holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);
        }
        // An amout that Utils.setDouble turns into 0 is shown as unlimited.
        if (Utils.setDouble(mList.get(i).amout) == 0) {
            holder.standardDosage.setText("标配量：不限");
        } else {
            holder.standardDosage.setText("标配量：" + mList.get(i).amout);
        }
        holder.price.setText("¥" + mList.get(i).upgradePrice);
        holder.material_excess_price.setText("¥" + mList.get(i).price);
        // amout is the limit between the two prices: up to it the upgrade price applies, above it
        // the excess price.
        holder.material_price_count.setText("≤" + mList.get(i).amout + "件升级价");
        holder.material_excess_price_count.setText(">" + mList.get(i).amout + "件超量价");
        holder.arrowIcon.setTag(Integer.valueOf(i));
        holder.arrowIcon.setOnClickListener(this);
        holder.img.setTag(Integer.valueOf(i));
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(i).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(i).name);
        holder.manumber.setText("型号：" + mList.get(i).j_Number);
        holder.specifications.setText("规格：" + mList.get(i).Specifications + "（单位：" + mList.get(i).unitname + "）");
        holder.model.setText("品牌：" + mList.get(i).model);
        if (TextUtils.isEmpty(mList.get(i).otherSpec)) {//其他规格
            holder.otherSpec.setVisibility(View.GONE);
        } else {
            holder.otherSpec.setVisibility(View.VISIBLE);
            holder.otherSpec.setText("其他规格：" + mList.get(i).otherSpec);
        }
        // By default the plain "×number" text is hidden and the stepper is shown; only state 3
        // below swaps them, so a confirmed row has no stepper.
        holder.numberTx.setText("×" + mList.get(i).number);
        holder.numberTx.setVisibility(View.GONE);
        holder.count_linear.setVisibility(View.VISIBLE);
        // Setting this text fires the row's AttTextWatcher, so the input and end callbacks also
        // run while binding.
        holder.number.setText(mList.get(i).count + "");
        holder.reduce.setTag(Integer.valueOf(i));
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(Integer.valueOf(i));
        holder.add.setOnClickListener(this);
        // The status label and color follow state: 0 shows the excess label only when isExcess is
        // 1, and 1, 2 and 3 show returned, replaced and confirmed.
        if (mList.get(i).state == 0) {
            if (mList.get(i).isExcess == 1) {//超量
                holder.status.setText("超量数");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            } else {
                holder.status.setText("");
            }
        } else if (mList.get(i).state == 1) {//已退货
            holder.status.setText("已退货");
            holder.status.setTextColor(Color.rgb(123, 134, 182));
        } else if (mList.get(i).state == 2) {//已更换
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253, 130, 0));
        } else if (mList.get(i).state == 3) {//已确认验收
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface OwnerCount {
        /**
         * 输入
         * i  第几项
         */
        void input(int i, String count);//input无法精确到终点(因为可能一次输入多个字符)

        /**
         * 输入结束
         * i  第几项
         */
        void end(int i, String count);//输入完了到终点才会回调

        //自定义点击item项
        void clickItem(int i);

        //选择
        void select(int position);

        //获取文本焦点
        void edit(int state);//1：点击输入框的时候弹出键盘   2：没有键盘   3：位置超出列表范围
    }

    class ViewHolder {
        private View arrowIcon;
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView otherSpec; //其他规格
        public TextView price; //升级价
        public TextView material_price_count; //升级价数量
        public TextView material_excess_price; //超量价
        public TextView material_excess_price_count; //超量数
        public TextView standardDosage;
        public TextView numberTx;
        public TextView status;
        public TextView reduce;
        public EditText number;
        public TextView add;
        public LinearLayout count_linear;
        public LinearLayout item_linear;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public MealMaterialsReplaceListAdapter setPurchaseCountListener(OwnerCount callBack) {
        iCallBack = callBack;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries its row position as an Integer tag set in getView.
        int i = ((Integer) v.getTag());
        Material.MaterialList material = mList.get(i);
        switch (v.getId()) {
            case R.id.material_count_reduce:
                // Stepping down from 1 subtracts 2, so the count goes from 1 to -1 and skips 0.
                // From other values it drops by 1 unless the result would be below 0.1, so 2 goes
                // to 1 but 0.5 and -1 stay put.
                if (material.count == 1) {
                    material.count = DoubleArithUtil.sub(material.count, 2.0);
                    mList.set(i, material);
                    notifyDataSetChanged();
                } else if (!(DoubleArithUtil.sub(material.count, 1.0) < 0.1)) {
                    material.count = DoubleArithUtil.sub(material.count, 1.0);
                    mList.set(i, material);
                    notifyDataSetChanged();
                }
                // end is sent even when the count did not change.
                if (iCallBack != null) {
                    iCallBack.end(i, material.count + "");
                }
                break;
            case R.id.material_count_add:
                // Stepping up mirrors the step down: -1 goes to 1, and any other value rises by 1,
                // so 1.5 becomes 2.5.
                if (material.count == -1) {
                    material.count = DoubleArithUtil.add(material.count, 2.0);
                    mList.set(i, material);
                    notifyDataSetChanged();
                } else {
                    material.count = DoubleArithUtil.add(material.count, 1.0);
                    mList.set(i, material);
                    notifyDataSetChanged();
                }
                if (iCallBack != null) {
                    iCallBack.end(i, material.count + "");
                }
                break;
            case R.id.item_linear:
                if (iCallBack != null) {
                    iCallBack.clickItem(i);
                }
                break;
            case R.id.id_arrows_icon:
                // Clears isSelect on every row before marking this one, so at most one row is
                // selected at a time.
                for (int m = 0; m < mList.size(); m++) {
                    Material.MaterialList m_material = mList.get(m);
                    m_material.isSelect = 0;
                    mList.set(m, m_material);
                }
                material.isSelect = 1;
                mList.set(i, material);
                notifyDataSetChanged();
                if (iCallBack != null) {
                    iCallBack.select(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the count field only. On gaining focus with the keyboard up, a value of 1 or less is
     * cleared so typing starts fresh. A larger value is rewritten from the model and selected for
     * overwrite, then edit(1) is sent. Without the keyboard, or on losing focus, the text is reset
     * to the model's count and edit(2) is sent. A tag past the end of the list sends edit(3).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {//Edittext 文本焦点改变监听事件
        switch (v.getId()) {
            case R.id.material_number:
                if (mList.size() == 0) {
                    return;
                }
                EditText et_tmp = (EditText) v;
                String numberStr = et_tmp.getText().toString();
                // The tag is the Integer position set in getView, unboxed here.
                int index = (int) et_tmp.getTag();
                if (mList.size() <= index) {
                    if (iCallBack != null) {
                        iCallBack.edit(3);
                    }
                    return;
                }
                if (hasFocus) {
                    if (isSoftShowing()) {//软键盘是否显示
                        try {
                            // Double.valueOf throws on empty or non-numeric text; the catch skips
                            // the rewrite, but edit(1) is still sent.
                            if (Double.valueOf(numberStr) <= 1) {
                                et_tmp.setText("");
                            } else {
                                et_tmp.setText(mList.get(index).count + "");
                                et_tmp.setSelectAllOnFocus(true);
                                et_tmp.selectAll();
                            }
                        } catch (Exception e) {

                        }
                        if (iCallBack != null) {
                            iCallBack.edit(1); //点击输入框的时候弹出键盘
                        }
                    } else {
                        et_tmp.setText(mList.get(index).count + "");
                        if (iCallBack != null) {
                            iCallBack.edit(2); //没有键盘
                        }
                    }
                } else {
                    try {
                        // Resetting the text fires the watcher, so the callback's end receives the
                        // model value again.
                        et_tmp.setText(mList.get(index).count + "");
                        if (iCallBack != null) {
                            iCallBack.edit(2); //点击其他的时候，没有键盘
                        }
                    } catch (Exception e) {
                        if (iCallBack != null) {
                            iCallBack.edit(2); //点击其他的时候，没有键盘
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //数量输入监听
    private class AttTextWatcher implements TextWatcher {
        /**
         * Bound to one holder for the life of that row view.
         */
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports the text after the change.
            if (iCallBack != null) {
                int i = (int) holder.number.getTag();
                iCallBack.input(i, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Also reports through input, but with the text as it was before the change.
            if (iCallBack != null) {
                int i = (int) holder.number.getTag();
                iCallBack.input(i, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including text set by getView and onFocusChange, not only
            // when the user finishes typing.
            if (iCallBack != null) {
                int i = (int) holder.number.getTag();
                iCallBack.end(i, s.toString());
            }
        }
    }

    /**
     * Compares the decor view's height with the bottom of the visible window frame; a gap means
     * something covers the lower screen, taken as the keyboard. When both navigation-bar checks
     * find a bar, its height is subtracted first. A 2340 high view with its visible bottom at 2210
     * and a 130 bar gives 0, so no keyboard. Otherwise any nonzero gap counts as shown.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // hasNavigationBar runs first in the && and stores creenRealHeight, which
        // checkDeviceHasNavigationBar then reads; if it returns false the second check is skipped.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            //有导航栏才需要计算底部的状态栏高度
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        }
        if (screenHeight - rect.bottom != 0) {
            return true;
        }
        return false;
    }

    /**
     * The config resource gives the default. The qemu.hw.mainkeys system property, read by
     * reflection, overrides it: "1" means no bar, "0" means a bar. On a reflection failure the
     * default stands. This call also stores the real height in creenRealHeight, which
     * checkDeviceHasNavigationBar needs, so it must run first.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int w1 = dm.widthPixels;
        int h1 = dm.heightPixels;
        float density = dm.density;
        double screenInches = 0;
        DisplayMetrics dm1 = new DisplayMetrics();
        display.getRealMetrics(dm1);
        creenRealHeight = dm1.heightPixels;
        int w = dm1.widthPixels;
        screenInches = Math.sqrt(Math.pow(w1, 2) + Math.pow(h1, 2));
        Resources resources = activity.getResources();
        // Looks up the platform's own config flag by name; an id of 0 means it is absent, and the
        // result stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean result = false;
        if (id > 0) {
            result = resources.getBoolean(id);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public boolean checkDeviceHasNavigationBar(WindowManager wm) {

        boolean hasNavigationBar = false;
        DisplayMetrics windowDisplayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(windowDisplayMetrics);
        int windowDisplayWidth = windowDisplayMetrics.widthPixels;
        int windodDisplayHeight = windowDisplayMetrics.heightPixels;
        int realDisplayWidth = creenRealHeight;
        // This compares the real height saved by hasNavigationBar against the window height. In
        // portrait, for example, 2340 - 2210 > 0 gives true.
        int dirty = realDisplayWidth - windodDisplayHeight;
        if (dirty > 0) {
            hasNavigationBar = true;
        } else {
            hasNavigationBar = false;
        }
        return hasNavigationBar;
    }

    /**
     * 获取底部状态栏高度
     */
    public int getBottomStatusHeight(Context context) {
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public int getDpi(Context context) {
        // Stays 0 when the reflective call fails.
        int statusHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            statusHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取当前屏幕高度，包括状态栏
     */
    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics gives the app window size, which leaves out the navigation bar.
        display.getMetrics(displayMetrics);
        int contentHeight = displayMetrics.heightPixels;
        return contentHeight;
    }
}
