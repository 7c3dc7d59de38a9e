/*
 * Backs an editable list of labour purchase items held as MachineInfo entries. It draws one row
 * per entry and turns taps and typing into calls on a single SubcribeCount listener. The plus and
 * minus buttons change an entry's count in place, skipping zero, redraw the list and then report
 * the row; the other row areas only report their position. The quantity EditText is watched for
 * text and focus changes, and on focus the adapter checks whether the soft keyboard is up by
 * comparing the window's visible frame with the decor view height, allowing for a bottom
 * navigation bar. Each view carries its row position in its tag, re-set on every bind so recycled
 * rows report the right entry.
 */
package com.mobile.cloudcubic.home.material.labor_purchase.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @function（做什么用）:劳务采购清单编辑
 */
public class EditLabourPurchaseListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Receives every row event. It stays null until setPurchaseCountListener is called, and events
     * are dropped while it is null.
     */
    private SubcribeCount icallBack = null;
    /**
     * 商品列表
     */
    private List<MachineInfo> mList;

    /**
     * Row events sent to the listener. edit receives a state code: 1 when the quantity field gains
     * focus with the keyboard up, 2 when it gains focus with the keyboard down or loses focus, and
     * 3 when the field's position is past the end of the list.
     */
    public interface SubcribeCount {
        /**
         * 数量
         */
        void operation(int position);

        /**
         * 减少数量
         */
        void subtract(int position);

        /**
         * 编辑数量
         */
        void input(int position, String p);

        /**
         * 编辑数量
         */
        void edit(int b);

        /**
         * 输入金额
         */
        void inputMoney(int position);

        /**
         * 编辑数量
         */
        void end(int position, String str);

        /**
         * item 详情跳转
         */
        void itemIntent(int p);

        /**
         * 工种信息
         */
        void checkWork(int position);

        /**
         * 删除
         */
        void delete(int position);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so count changes made here are seen by
     * the caller. The list must not be null, since getCount reads its size.
     */
    public EditLabourPurchaseListAdapter(Context mContext, List<MachineInfo> datas) {
        this.mContext = mContext;
        this.mList = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are read straight from mList by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    /**
     * Inflates a row only when no recycled view is given. The text watcher and focus listener are
     * attached once, at inflation, and find the current row through the EditText tag rather than a
     * captured position, which is why the tag is re-set on both branches.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.home_material_labour_purchase_editlabourpurchaselist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = view.findViewById(R.id.materials_list_item_relative);
            holder.mDutyPersonLinear = view.findViewById(R.id.duty_person_linear);
            holder.money_tax_rate_linear = view.findViewById(R.id.money_tax_rate_linear);
            holder.machineNameTv = view.findViewById(R.id.tv_machine_name);
            holder.machineClassifyTv = view.findViewById(R.id.tv_machine_classify);
            holder.machineModelTv = view.findViewById(R.id.tv_people_classify);
            holder.machineNumberTv = view.findViewById(R.id.tv_machine_number);
            holder.machinePriceTv = view.findViewById(R.id.tv_machine_price);
            holder.taxRateTv = view.findViewById(R.id.tax_rate_tx);
            holder.machineReferencePriceTv = view.findViewById(R.id.tv_machine_reference_price);
            holder.reduce = view.findViewById(R.id.material_count_reduce);
            holder.number = view.findViewById(R.id.material_number);
            holder.add = view.findViewById(R.id.material_count_add);
            holder.number.setTag(position);
            view.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = ((ViewHolder) view.getTag());
            holder.number.setTag(position);
        }
        holder.machineNameTv.setText(mList.get(position).machineName);
        holder.machineClassifyTv.setText("类别：" + mList.get(position).machineClassify);
        holder.machineModelTv.setText("规格：" + mList.get(position).spec);
        holder.machineNumberTv.setText("单位：" + mList.get(position).unit);
        holder.machineReferencePriceTv.setText(Utils.isContentHtml("<font color='#9E9E9E'></font>¥" + mList.get(position).unitPrice));
        try {
            // Strips any % from the stored rate and appends one, so "13" and "13%" both show as
            // "13%". A null rate throws here, and the row shows "0%" instead.
            holder.taxRateTv.setText(mList.get(position).taxrate.replace("%", "") + "%");
        } catch (Exception e) {
            holder.taxRateTv.setText("0%");
            e.printStackTrace();
        }
        holder.machinePriceTv.setText(mList.get(position).machinePrice);
        // Setting the text runs the AttTextWatcher, so each bind reports the stored count to the
        // listener through input and end.
        holder.number.setText(mList.get(position).count + "");
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        // Tags and click listeners are set on each bind because a recycled row may now show a
        // different position.
        holder.mDutyPersonLinear.setVisibility(View.VISIBLE);
        holder.mDutyPersonLinear.setTag(position);
        holder.mDutyPersonLinear.setOnClickListener(this);
        holder.money_tax_rate_linear.setTag(position);
        holder.money_tax_rate_linear.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return view;
    }

    /**
     * 设置回调
     */
    public void setPurchaseCountListener(SubcribeCount listener) {
        this.icallBack = listener;
    }

    /**
     * Every clickable row view carries its position as an Integer tag. The count buttons change
     * the entry, call notifyDataSetChanged so the rows redraw, and only then tell the listener.
     */
    @Override
    public void onClick(View v) {
        int index = Integer.parseInt(v.getTag().toString());
        MachineInfo info = mList.get(index);
        switch (v.getId()) {
            case R.id.material_count_add:// + 数量
                //等于-1时加2，跳过0
                if (info.count == -1) {
                    // Plus on -1 jumps straight to 1, so the count never rests at zero; from any
                    // other value it adds 1, e.g. 4 becomes 5.
                    info.count = DoubleArithUtil.add(info.count, 2);
                    mList.set(index, info);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(index);
                    }
                } else {
                    info.count = DoubleArithUtil.add(info.count, 1);
                    mList.set(index, info);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(index);
                    }
                }
                break;
            case R.id.material_count_reduce:// - 数量
                //等于1时减2，跳过0
                if (info.count == 1) {
                    // Minus on 1 jumps to -1, so zero is skipped here as well.
                    info.count = DoubleArithUtil.sub(info.count, 2);
                    mList.set(index, info);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(index);
                    }
                } else {
                    // Whatever this test gives, the count drops by 1 and subtract is called, so 3
                    // becomes 2 and -1 becomes -2.
                    if (DoubleArithUtil.sub(info.count, 1) < 0.1) {
                        info.count = DoubleArithUtil.sub(info.count, 1);
                        mList.set(index, info);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(index);
                        }
                    } else {
                        info.count = DoubleArithUtil.sub(info.count, 1);
                        mList.set(index, info);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(index);
                        }
                    }
                }
                break;
            // The remaining cases only pass the position on to the listener.
            case R.id.materials_list_item_relative:// item 跳转
                if (icallBack != null) {
                    icallBack.itemIntent(index);
                }
                break;
            case R.id.duty_person_linear:// 工种信息
                if (icallBack != null) {
                    icallBack.checkWork(index);
                }
                break;
            case R.id.money_tax_rate_linear:// 输入金额
                if (icallBack != null) {
                    icallBack.inputMoney(index);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 列表中输入数量
     */
    private class AttTextWatcher implements TextWatcher {
        /**
         * Holds the holder whose EditText this watcher observes. The position is read from that
         * EditText's tag at each callback, so it follows whichever row the view now shows.
         */
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holders) {
            this.holder = holders;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports the text after the change, while beforeTextChanged reports it before. Each
            // edit therefore calls input twice, old text first, e.g. "2" then "25".
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end receives the final text once per change, after both input calls.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Handles only the quantity field. When the field gains focus with the keyboard up, it
     * prepares the field for typing. In every other case it puts back the stored count, so typed
     * text that was not written into the list is replaced.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.material_number:
                //键盘关闭和弹起状态监听
                if (mList.size() == 0) {
                    return;
                }
                EditText text = (EditText) view;
                String num = text.getText().toString();
                int index = (int) text.getTag();
                // The tag can point past the end of the list, e.g. after entries were removed and
                // the row was not yet rebound; in that case only code 3 is sent.
                if (mList.size() <= index) {
                    if (icallBack != null) {
                        icallBack.edit(3);
                    }
                    return;
                }
                if (hasFocus) {
                    //键盘状态
                    if (isSoftShowing()) {
                        try {
                            // A value of 1 or less is cleared so the user types afresh; a larger
                            // one is re-shown from the list and selected whole, so typing replaces
                            // it. Text that is not a number, such as an empty field, throws and is
                            // ignored, and code 1 is still sent.
                            if (Double.valueOf(num) <= 1) {
                                text.setText("");//设置空字符
                            } else {
                                text.setText(mList.get(index).count + "");
                                text.setSelectAllOnFocus(true);//全选
                                text.selectAll();//全选
                            }
                        } catch (Exception e) {

                        }
                        if (icallBack != null) {
                            icallBack.edit(1);
                        }
                    } else {
                        // Focus came without the keyboard, so the stored count is restored and
                        // code 2 is sent.
                        text.setText(mList.get(index).count + "");
                        if (icallBack != null) {
                            icallBack.edit(2);
                        }
                    }
                } else {
                    // On losing focus the stored count is restored; code 2 is sent even if that
                    // fails.
                    try {
                        text.setText(mList.get(index).count + "");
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
            default:
                break;
        }
    }

    //判断键盘是否弹起
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Requires mContext to be an Activity. With a navigation bar, its height is taken off the
        // gap between the decor height and the visible bottom, e.g. 2340 - 1400 - 126 = 814 counts
        // as up and any result of zero or less as down. hasNavigationBar runs first in the && and
        // sets screenRealHeight, which checkDeviceHasNavigationBar then reads.
        if (hasNavigationBar(((Activity) mContext)) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            return screenHeight - rect.bottom - getBottomStatusHeight(((Activity) mContext)) > 0;
        } else {
            // Without a navigation bar, any gap at all, positive or negative, counts as the
            // keyboard being up.
            return screenHeight - rect.bottom != 0;
        }
    }

    //适配android 全面屏底部虚拟键盘高度
    public boolean hasNavigationBar(Activity aty) {
        // Stores the real display height in screenRealHeight as a side effect, then decides from
        // the platform resource and the system property below.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = aty.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        boolean haveSoftware = false;
        float sqrt = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        //记录真实屏幕高度
        screenRealHeight = realDisplayMetrics.heightPixels;
        Resources rs = aty.getResources();
        // Starts from the platform config_showNavigationBar flag; if that resource is absent, the
        // answer stays false unless the property below says otherwise.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            haveSoftware = rs.getBoolean(id);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides that default: "1" means no navigation
            // bar and "0" means one is shown. If the reflective lookup fails, the resource default
            // stands.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                haveSoftware = false;
            } else if ("0".equals(navBarOverride)) {
                haveSoftware = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveSoftware;
    }

    /*判断设备是否配置底部导航栏*/
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        // screenRealHeight is 0 until hasNavigationBar has run, and in that case this always
        // returns false.
        boolean hasNavigationBar = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = windowManager;
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        int mScreenHeight = displayMetrics.heightPixels;
        // This compares the real height with the height available to the app. For example, 2340
        // - 2214 > 0 is true when a navigation bar takes space.
        if ((screenRealHeight - mScreenHeight) > 0) {
            hasNavigationBar = true;
        } else {
            hasNavigationBar = false;
        }
        return hasNavigationBar;
    }

    //获取底部导航栏高度
    public int getBottomStatusHeight(Context mContext) {
        // Subtracts the app-usable height from the real height, e.g. 1920 - 1794 = 126 pixels. If
        // getDpi fails, it returns 0 and the result here is negative.
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);
        return totalHeight - contentHeight;
    }

    /**
     * Real display height in pixels. It is written only by hasNavigationBar, read by
     * checkDeviceHasNavigationBar, and starts at 0.
     */
    private int screenRealHeight;

    //获取真实屏幕高度
    public int getDpi(Context context) {
        // Reads the height through Display.getRealMetrics called by reflection; it stays 0 if the
        // lookup or the call fails.
        int dpi = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings({"rawtypes", "unchecked"})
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

    //获取屏幕高度
    public int getScreenHeight(Context context) {
        // Returns the app-usable height, which getBottomStatusHeight compares with the real
        // height.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById; it is stored in the row view's tag.
     */
    class ViewHolder {
        public TextView machineNameTv;//材料名称
        public TextView machineClassifyTv;//类别
        public TextView machineModelTv;//规格
        public TextView machineNumberTv;//单位
        public TextView machineReferencePriceTv;//参考单价
        public TextView taxRateTv;//税率
        public TextView machinePriceTv;//料单价格
        public TextView reduce;
        public TextView add;
        public LinearLayout mDutyPersonLinear;
        public LinearLayout money_tax_rate_linear;
        public LinearLayout mMaterialsListItemRelative;
        public EditText number;
    }
}
