/*
 * Binds a list of MachineInfo rows. Each row has a quantity editor (minus, text field, plus), a
 * worker row and a clickable body, and every user action is reported to one SubcribeCount
 * callback. Clickable views carry their row position as a tag, refreshed on every getView, and the
 * handlers use that tag to find the row. The plus and minus buttons change count directly in the
 * shared list and refresh before calling back, while typed text is only forwarded through input
 * and end. When the quantity field gains or loses focus, the adapter rewrites it from the stored
 * count and reports edit codes 1, 2 or 3. It uses window-size checks to tell whether the soft
 * keyboard is showing.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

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
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.lang.reflect.Method;
import java.util.List;

public class EditSubcribeListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    @Override
    public void onClick(View v) {
        // Every view wired to this listener gets an Integer position tag in getView, so the cast
        // holds for all handled ids.
        int position = (Integer) v.getTag();
        MachineInfo mp = mList.get(position);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(position);
                }
                break;
            case R.id.material_count_reduce:
                // Minus steps from 1 straight to -1, and plus (below) steps from -1 straight to 1.
                // For example, 1 → -1 → 1, so a count of 0 is never produced by the buttons.
                if (mp.count == 1) {//数量为1时直接减到-1，跳过0
                    mp.count = DoubleArithUtil.sub(mp.count, 2);
                    mList.set(position, mp);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                } else {
                    // Either branch subtracts 1, refreshes and calls subtract. For example, 2.5
                    // becomes 1.5 and 0.5 becomes -0.5.
                    if (DoubleArithUtil.sub(mp.count, 1) < 0.1) {//如果小于0.1
                        mp.count = DoubleArithUtil.sub(mp.count, 1);
                        mList.set(position, mp);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(position);
                        }
                    } else {
                        mp.count = DoubleArithUtil.sub(mp.count, 1);
                        mList.set(position, mp);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(position);
                        }
                    }
                }
                break;
            case R.id.material_count_add:
                // For counts other than -1, plus adds 1, e.g. 3 becomes 4. The list is refreshed
                // before operation is called, so the callback sees the updated count.
                if (mp.count == -1) {//现有数量-1，增加数量为2
                    mp.count = DoubleArithUtil.add(mp.count, 2);
                    mList.set(position, mp);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(position);
                    }
                } else {
                    mp.count = DoubleArithUtil.add(mp.count, 1);
                    mList.set(position, mp);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.operation(position);
                    }
                }
                break;
            case R.id.duty_person_linear:
                if(icallBack != null){
                    icallBack.checkWork(position);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.material_number:
                // An empty list means no row can own the field, so nothing is reported.
                if (mList.size() == 0) {
                    return;
                }
                EditText editText = (EditText) v;
                String text = editText.getText().toString();
                int poi = (int) editText.getTag();
                // The tag can point past the end of the list once rows have been removed. That
                // case is reported as edit code 3 and goes no further.
                if(mList.size() <= poi){
                    if(icallBack != null){
                        icallBack.edit(3);//位置越界
                    }
                    return;
                }
                // Every setText below also fires this row's AttTextWatcher, so the host receives
                // input and end callbacks for these rewrites as well.
                if (hasFocus) {//得到焦点
                    if (isSoftShowing()) {//键盘弹出
                        try {
                            // A value of 1 or less (e.g. "1" or "0.5") clears the field for fresh
                            // typing. A larger value is rewritten from the stored count and fully
                            // selected. Unparsable text such as "" throws and is skipped, and
                            // edit(1) is still sent.
                            double request = Double.valueOf(text);
                            if (request <= 1) {
                                editText.setText("");
                            } else {
                                editText.setText("" + mList.get(poi).count);
                                editText.setSelectAllOnFocus(true);
                                editText.selectAll();
                            }
                        } catch (Exception e) {
                        }
                        if(icallBack != null){
                            icallBack.edit(1);//获得焦点
                        }
                    } else {//键盘收起
                        // Focus gained without the keyboard counts as leaving the field: the
                        // stored count is restored and edit(2) is sent.
                        editText.setText("" + mList.get(poi).count);
                        if(icallBack != null){
                            icallBack.edit(2);//失去焦点
                        }
                    }
                } else {//失去焦点
                    try {
                        // On losing focus, the stored count overwrites whatever was typed. edit(2)
                        // is sent even if the rewrite throws.
                        editText.setText("" + mList.get(poi).count);
                        if(icallBack != null){
                            icallBack.edit(2);//失去焦点
                        }
                    } catch (Exception e) {
                        if(icallBack != null){
                            icallBack.edit(2);//失去焦点
                        }
                    }
                }
            default:
                break;
        }
    }
    /**
     * Real display height in pixels. It is filled as a side effect of hasNavigationBar and read by
     * checkDeviceHasNavigationBar, so it stays 0 until hasNavigationBar has run.
     */
    private int creenRealHeight;

    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Because && is evaluated left to right, hasNavigationBar fills creenRealHeight before
        // checkDeviceHasNavigationBar reads it.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            // Example: a decor height of 2000, a visible bottom of 1200 and a bar of 120 give 680
            // > 0, so the keyboard is showing. With the keyboard hidden, the bottom is 1880,
            // giving 0.
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        } else {
            // Without a navigation bar, any gap between the decor height and the visible bottom is
            // taken as the keyboard.
            return screenHeight - rect.bottom != 0;
        }
    }

    public boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int width = realDisplayMetrics.widthPixels;
        int height = realDisplayMetrics.heightPixels;
        creenRealHeight = height;
        double diagonal = Math.sqrt(Math.pow((screenWidth), 2) + Math.pow((screenHeight), 2));
        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the platform lacks this resource, and the flag then stays
        // false unless the property below sets it.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The emulator property qemu.hw.mainkeys overrides the resource flag: "1" means no bar,
        // "0" means a bar; a reflection failure leaves the resource flag.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /*
     * 判断设备是否有底部虚拟导航栏
     * */
    public boolean checkDeviceHasNavigationBar(WindowManager wm) {
        // Example: a real height of 2340 and a usable height of 2214 give a diff of 126, so the
        // result is true.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Compares the cached real height with the usable height, so it is true when a
        // navigation bar takes part of the screen.
        int diff = creenRealHeight - height;
        return diff > 0;
    }

    //获取虚拟低栏的高度
    public int getBottomStatusHeight(Context context) {
        // Real display height minus usable height, e.g. 2340 - 2214 = 126. If the reflection in
        // getDpi fails, that returns 0 and the result is negative.
        return getDpi(context) - getScreenHeight(context);
    }

    /**
     * Returns the real display height in pixels, read through reflection on
     * Display.getRealMetrics. It returns 0 if the call fails.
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
     * 获取屏幕高度
     */
    public int getScreenHeight(Context context) {
        // getMetrics reports the usable size, which can be smaller than the real height when a
        // navigation bar takes space.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    /**
     * 申购
     */
    public interface SubcribeCount {
        /**
         * Except for edit, which gets a status code, every callback receives the row position read
         * from the tapped or edited view's tag.
         */
        void operation(int position);//增加
        void subtract(int position);//减少
        void edit(int i);//1-获得焦点 2-失去焦点 3-位置越界
        void input(int position, String input);//输入时
        void end(int position, String input);//输入后
        void delete(int position);//删除
        void checkWork(int position);//查看工人
        void itemIntent(int position);//点击跳入
    }
    /**
     * Stays null until setPurchaseCountListener is called. Every call site checks for null, so
     * events are dropped when no listener is set.
     */
    private SubcribeCount icallBack = null;

    public void setPurchaseCountListener(SubcribeCount callBack) {
        this.icallBack = callBack;
    }

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public LinearLayout mDutyPersonLinear;
        public TextView dutyPerson;
        public LinearLayout mMaterialsListItemRelative;
        public TextView reduce;
        public EditText number;
        public TextView add;
        public TextView machineNameTv;
        public TextView machineClassifyTv;
        public TextView machineModelTv;
        public TextView machineNumberTv;
        public TextView machinePriceTv;
        public TextView mRequestedCountTv;
        public TextView machineReferencePriceTv;

    }
    private Context mContext;
    /**
     * The constructor keeps the caller's list reference, and onClick changes counts on its items,
     * so the caller sees those changes directly.
     */
    private List<MachineInfo> mList;
    private LayoutInflater mInflater;

    public EditSubcribeListAdapter(Context mContext, List<MachineInfo> mList) {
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

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The watcher and focus listener are attached only when a row is inflated. Recycled rows
        // keep them, and both read the position from the field's tag when an event fires.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_servicepurchase_editsubribelist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
            holder.mDutyPersonLinear = convertView.findViewById(R.id.duty_person_linear);
            holder.dutyPerson = convertView.findViewById(R.id.duty_person);
            holder.machineNameTv = convertView.findViewById(R.id.tv_machine_name);
            holder.machineClassifyTv = convertView.findViewById(R.id.tv_machine_classify);
            holder.machineModelTv = convertView.findViewById(R.id.tv_people_classify);
            holder.machineNumberTv = convertView.findViewById(R.id.tv_machine_number);
            holder.machinePriceTv = convertView.findViewById(R.id.tv_machine_price);
            holder.mRequestedCountTv = convertView.findViewById(R.id.requested_count_tx);
            holder.machineReferencePriceTv = convertView.findViewById(R.id.tv_machine_reference_price);
            holder.reduce = convertView.findViewById(R.id.material_count_reduce);
            holder.number = convertView.findViewById(R.id.material_number);
            holder.add = convertView.findViewById(R.id.material_count_add);
            holder.number.setTag(position);
            convertView.setTag(holder);

            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);

        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.number.setTag(position);
        }
        holder.machineNameTv.setText(mList.get(position).machineName);
        holder.machineClassifyTv.setText("类别：" + mList.get(position).machineClassify);
        holder.machineModelTv.setText("类型：" + mList.get(position).machineModel);
        holder.machineNumberTv.setText("编号：" + mList.get(position).machineNumber);
        holder.machinePriceTv.setText(mList.get(position).machinePrice);
        holder.mRequestedCountTv.setText("" + mList.get(position).requestedCount);
        holder.machineReferencePriceTv.setText("参考价：" + mList.get(position).machineReferencePrice);
        // This setText runs the row's watcher, so binding a row also sends input and end with the
        // stored count.
        holder.number.setText("" + mList.get(position).count);
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        // The worker row is re-sized on every bind, using Utils.getUISize with factor 0.5 and
        // wrap-content height.
        DynamicView.dynamicSizeLinear(Utils.getUISize((Activity) mContext, 0.5), ViewGroup.LayoutParams.WRAP_CONTENT, holder.mDutyPersonLinear);
        holder.mDutyPersonLinear.setVisibility(View.VISIBLE);
        // An empty or null worker name shows the label alone.
        if (TextUtils.isEmpty(mList.get(position).workName)) {
            holder.dutyPerson.setText("工人：");
        } else {
            holder.dutyPerson.setText("工人：" + mList.get(position).workName);
        }

        holder.mDutyPersonLinear.setTag(position);
        holder.mDutyPersonLinear.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    /**
     * One watcher per row field. It reads the row from the field's tag when each event fires, so
     * after recycling it reports the row currently bound.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {//输入时
            if(icallBack != null){
                int post = (Integer) holder.number.getTag();
                icallBack.input(post,s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // beforeTextChanged also calls input, passing the old text. A single edit therefore
            // calls input twice, first with the old text and then with the new.
            if(icallBack != null){
                int post = (Integer) holder.number.getTag();
                icallBack.input(post,s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(icallBack != null){
                int post = (Integer) holder.number.getTag();
                // end receives the final text after each change, including rewrites done by
                // setText in this adapter.
                icallBack.end(post,s.toString());
            }
        }
    }
}
