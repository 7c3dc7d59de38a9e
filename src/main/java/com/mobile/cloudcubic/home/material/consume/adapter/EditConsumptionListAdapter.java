/*
 * Backs a list of editable consumption rows, each built from one MachineInfo in the shared list,
 * and passes user actions on to a SubcribeCount callback. getView fills a recycled row and stores
 * the row's position as the tag on every clickable view, so onClick, onFocusChange and
 * AttTextWatcher look the position up from the view rather than capturing it. The plus and minus
 * buttons change the count on the list item in place, refresh the list, and then report the
 * change. Focus changes on the quantity field use isSoftShowing, which relies on the navigation
 * bar helpers below, to decide which edit code to send.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 编辑消耗明细
 */
public class EditConsumptionListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Shared with the caller and changed in place by the plus and minus buttons. Every position
     * stored in a view tag is an index into this list.
     */
    private List<MachineInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;


    public EditConsumptionListAdapter(Context mContext, List<MachineInfo> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        // The inflater is built once from the context. The context must also be an Activity,
        // because isSoftShowing casts it to one.
        this.mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder  =null;
        if(convertView == null){
            // A new row gets its listeners once, below. A recycled row only has its position tag
            // refreshed.
            convertView = mInflater.inflate(R.layout.home_material_consume_editconsumptionlist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = (LinearLayout)convertView.findViewById(R.id.materials_list_item_relative);
            holder.mDutyPersonLinear = (LinearLayout)convertView.findViewById(R.id.duty_person_linear);
            holder.money_tax_rate_linear = (LinearLayout)convertView.findViewById(R.id.money_tax_rate_linear);
            holder.dutyPerson = (TextView)convertView.findViewById(R.id.duty_person);//工人
            holder.machineNameTv = (TextView)convertView.findViewById(R.id.tv_machine_name);//名称
            holder.machineClassifyTv = (TextView)convertView.findViewById(R.id.tv_machine_classify);//类别
            holder.machineModelTv = (TextView)convertView.findViewById(R.id.tv_people_classify);//规格
            holder.purchaseCountTv = (TextView)convertView.findViewById(R.id.purchase_count_material_details);//已消耗量
            holder.machineNumberTv = (TextView)convertView.findViewById(R.id.tv_machine_number);//单位
            holder.machinePriceTv = (TextView)convertView.findViewById(R.id.tv_machine_price);//单价
            holder.taxRateTv = (TextView)convertView.findViewById(R.id.tax_rate_tx);//税率
            holder.machineReferencePriceTv = (TextView)convertView.findViewById(R.id.tv_machine_reference_price);//总金额
            holder.reduce = (TextView)convertView.findViewById(R.id.material_count_reduce);//数量
            holder.number = (EditText)convertView.findViewById(R.id.material_number);
            holder.add = (TextView)convertView.findViewById(R.id.material_count_add);//数量
            // The tag is set on both the new and the recycled path. The focus listener and the
            // text watcher depend on it to find the row that the field currently shows.
            holder.number.setTag(position);
            convertView.setTag(holder);
            // The watcher holds the holder, not a position, so it reads the field's current tag
            // each time it fires. After recycling it still reports the right row.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        }else{
            holder = (ViewHolder)convertView.getTag();
            holder.number.setTag(position);
        }

        holder.machineNameTv.setText(mList.get(position).machineName);
        holder.machineClassifyTv.setText("类别:" + mList.get(position).machineClassify);
        holder.machineModelTv.setText("规格:" + mList.get(position).spec);
        holder.purchaseCountTv.setText("已消耗量:" + mList.get(position).consumedCount);
        holder.machineNumberTv.setText("/" + mList.get(position).unit);
        DecimalFormat df = new DecimalFormat("#.##");
        // The "¥" is removed before parsing and added back in front. The "#.##" pattern keeps at
        // most two decimals and drops trailing zeros, so 3.456 is shown as ¥3.46 and 12.50 as
        // ¥12.5.
        holder.machinePriceTv.setText("¥" + df.format(Utils.setDouble(mList.get(position).machinePrice.replace("¥", ""))));
        holder.machineReferencePriceTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>总金额：</font>"+ "¥" + df.format(Utils.setDouble(mList.get(position).totalMoney))));
        try {
            // Any "%" is removed before one is appended, so "13%" and "13" both display as 13%. If
            // this throws, for example when taxrate is null, the row shows 0%.
            holder.taxRateTv.setText("税率：" +  mList.get(position).taxrate.replace("%","") + "%");
        } catch (Exception e) {
            holder.taxRateTv.setText("税率：" + "0%");
            e.printStackTrace();
        }

        // Setting the text here also fires the attached watcher. input and end are therefore
        // called for this position on every bind, not only when the user types.
        holder.number.setText(mList.get(position).count + "");
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        //消耗明细可以选择消耗人
        holder.mDutyPersonLinear.setVisibility(View.VISIBLE);
        // With no worker chosen, only the label is shown.
        if(TextUtils.isEmpty(mList.get(position).workName)){
            holder.dutyPerson.setText("工人：");
        }else{
            holder.dutyPerson.setText("工人：" + mList.get(position).workName);
        }
        // These three areas only forward their position to the callback. The quantity buttons are
        // handled separately in onClick.
        holder.mDutyPersonLinear.setTag(position);
        holder.mDutyPersonLinear.setOnClickListener(this);
        holder.money_tax_rate_linear.setTag(position);
        holder.money_tax_rate_linear.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder{
        public LinearLayout mMaterialsListItemRelative,mDutyPersonLinear,money_tax_rate_linear;
        public TextView dutyPerson,machineNameTv,machineClassifyTv,machineModelTv,purchaseCountTv,
                machineNumberTv,machinePriceTv,machineReferencePriceTv,taxRateTv;
        public TextView reduce;
        public TextView add;
        public EditText number;
    }
    /**
     * Stays null until setPurchaseCountListener is called. Every call site checks for null, so the
     * adapter works without a listener.
     */
    private SubcribeCount icallBack=null;

    // 定义一个回调接口
    public interface SubcribeCount {
        public void operation(int position); // 添加明细的操作数量
        public void subtract(int position); // 减少明细的操作数量
        /**
         * The codes sent from onFocusChange are: 1 when focus is gained with the soft keyboard
         * showing, 2 when focus is gained without it or focus is lost, and 3 when the field's tag
         * points past the end of the list.
         */
        public void edit(int type); // 修改明细后的回调
        public void itemIntent(int position); //明细详情的点击事件
        public void inputMoney(int position);//输入税率金额
        public void checkWork(int position);//选择工人
        public void delete(int position);//删除
        public void input(int position,String content);//输入
        public void end(int position,String content);//结束
    }

    public void setPurchaseCountListener(SubcribeCount iCallBack) {
        this.icallBack = iCallBack;
    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener carries an int position tag set in getView.
        int position= (int) view.getTag();
        MachineInfo machineInfos= mList.get(position);
        switch (view.getId()){
            case R.id.duty_person_linear://工人
                if(icallBack != null){
                    icallBack.checkWork(position);
                }
                break;
            case R.id.money_tax_rate_linear:
                if(icallBack != null){
                    icallBack.inputMoney(position);
                }
                break;
            case R.id.materials_list_item_relative:
                if(icallBack != null){
                    icallBack.itemIntent(position);
                }
                break;
            case R.id.material_count_add://消耗量增加
                // The count is never allowed to stop at zero. From -1, a press adds 2 and gives 1.
                // Any other value goes up by exactly one, so 3 becomes 4.
                if (machineInfos.count==-1) {//从-1直接跳到1，跳过0
                    machineInfos.count = DoubleArithUtil.add(machineInfos.count, 2);
                    // The same object is written back to its own slot. notifyDataSetChanged then
                    // redraws the rows so the new count appears in the field.
                    mList.set(position,machineInfos);
                    notifyDataSetChanged();
                    if(icallBack != null){
                        icallBack.operation(position);
                    }
                }else{
                    machineInfos.count = DoubleArithUtil.add(machineInfos.count, 1);
                    mList.set(position,machineInfos);
                    notifyDataSetChanged();
                    if(icallBack != null){
                        icallBack.operation(position);
                    }
                }
                break;
            case R.id.material_count_reduce://消耗量减少
                // This mirrors the add case. From 1, a press subtracts 2 and gives -1, skipping
                // zero.
                if (machineInfos.count==1) {//从1直接跳到-1，跳过0
                    machineInfos.count = DoubleArithUtil.sub(machineInfos.count,2);
                    mList.set(position,machineInfos);
                    notifyDataSetChanged();
                    if(icallBack != null){
                        icallBack.subtract(position);
                    }
                }else {
                    // Both branches subtract one and notify the same way, so a count of 3 becomes
                    // 2 and 0.5 becomes -0.5.
                    if (DoubleArithUtil.sub(machineInfos.count,1)<0.1) {
                        machineInfos.count = DoubleArithUtil.sub(machineInfos.count, 1);
                        mList.set(position,machineInfos);
                        notifyDataSetChanged();
                        if(icallBack != null){
                            icallBack.subtract(position);
                        }
                    }else{
                        machineInfos.count = DoubleArithUtil.sub(machineInfos.count, 1);
                        mList.set(position,machineInfos);
                        notifyDataSetChanged();
                        if(icallBack != null){
                            icallBack.subtract(position);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only the quantity field is registered for focus changes, but the id is checked before
        // the view is cast to EditText.
        if (id == R.id.material_number) {
            if (mList.size() == 0) {
                return;
            }
            EditText editText = (EditText) v;
            String text = editText.getText().toString();
            int position = (int) editText.getTag();
            // After the list shrinks, a field can still hold an old position. Code 3 is sent
            // instead of indexing past the end.
            if (mList.size() <= position) {
                if(icallBack != null){
                    icallBack.edit(3);
                }
                return;
            }

            if (hasFocus) {
                // 获取焦点
                if (isSoftShowing()) {


                    // If the text is empty or not a number, Double.valueOf throws. The exception
                    // is ignored and the text is left as it is, but code 1 is still sent.
                    try {
                        // Values of 1 or less are cleared so the user starts typing on an empty
                        // field. Larger values are reset from the model and fully selected, so the
                        // next input replaces them.
                        if (Double.valueOf(text) <= 1) {
                            editText.setText("");
                        }else{
                            editText.setText(mList.get(position).count + "");
                            editText.setSelectAllOnFocus(true);
                            editText.selectAll();
                        }

                    }catch (Exception e){}
                    if(icallBack != null){
                        icallBack.edit(1);

                    }
                }else{
                    // Without the keyboard, the field is just reset to the model's count.
                    editText.setText(mList.get(position).count + "");
                    if(icallBack != null){
                        icallBack.edit(2);
                    }
                }

            } else {
                // 失去焦点
                try {
                    // On losing focus, the field is reset to the model's count, so the shown value
                    // comes from the list item and not from whatever was typed. Code 2 is sent
                    // whether or not this throws.
                    editText.setText(mList.get(position).count + "");
                    if(icallBack != null){
                        icallBack.edit(2);
                    }

                } catch (Exception e) {
                    if(icallBack != null){
                        icallBack.edit(2);
                    }
                }


            }
        }
    }

    /**
     * Detects the soft keyboard by comparing the decor view's height with the bottom of its
     * visible frame. The gap is zero when nothing covers the window.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        boolean boo = true;
        // hasNavigationBar runs first and stores creenRealHeight, which
        // checkDeviceHasNavigationBar then reads. When both report a bar, its height is subtracted
        // so the bar alone does not count as a keyboard. Example: a height of 2000, a frame bottom
        // of 1900 and a bar of 100 give 0, so the keyboard is reported hidden.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            boo = (screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext)) <= 0 ? false : true;
        } else {
            // Without a detected bar, any gap other than zero counts as the keyboard being shown,
            // and a negative gap counts too.
            boo = (screenHeight - rect.bottom) == 0 ? false : true;
        }
        return boo;
    }


    /**
     * Written only by hasNavigationBar from the display's real metrics. Until that method runs, it
     * is 0.
     */
    private int creenRealHeight;


    /**
     * Besides returning its answer, this also records the real screen height in creenRealHeight as
     * a side effect. The answer starts from the system bool resource config_showNavigationBar when
     * that resource exists.
     */
    public boolean hasNavigationBar(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        int widthPixels = dm.widthPixels; // 屏幕宽度
        int heightPixels = dm.heightPixels; // 屏幕高度
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        DisplayMetrics realDm = new DisplayMetrics();
        display.getRealMetrics(realDm);
        creenRealHeight = realDm.heightPixels;
        int realWidthPixels = realDm.widthPixels;

        double pow = Math.pow(widthPixels, 2);

        double pow1 = Math.pow(heightPixels, 2);

        double sqrt = Math.sqrt(pow + pow1);

        boolean hasNavigationBar = false;
        boolean showNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            showNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property qemu.hw.mainkeys is read through reflection. "1" means no bar,
            // "0" forces a bar, and any other value falls back to the resource. If reflection
            // fails, the result stays false.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * True when the real height stored by hasNavigationBar is greater than the usable display
     * height. Called before hasNavigationBar, it compares against 0 and returns false.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager wm) {
        //通过WindowManager获取
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Compares the real screen height with the usable height. It is true when part of the
        // screen height is taken by a navigation bar.
        if (creenRealHeight - heightPixels > 0) {
            return true;
        } else {
            return false;
        }
    }


    //底部状态栏Nav
    public int getBottomStatusHeight(Context context) {

        // Bar height is the real display height minus the usable height, for example 2160 - 2040 =
        // 120 pixels. If getDpi fails and returns 0, the result is negative.
        int totalHeight = getDpi(context);

        int contentHeight = getScreenHeight(context);

        return totalHeight - contentHeight;

    }

    //屏幕高度
    public int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics gives the usable size, which leaves out system decorations such as the
        // navigation bar, so this height can be smaller than getDpi's.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;

        return height;

    }


    //屏幕所有高度
    public int getDpi(Context context) {

        int dpi = 0;

        // Despite its name, this returns the real display height in pixels, including decorations.
        // getRealMetrics is called through reflection, and on failure the height stays 0.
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
     * Forwards every text change to the callback. input fires during the change and end fires
     * after it, both with the full current text.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;
        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(icallBack != null){
                // The tag is read on each event and not stored, so a recycled row reports the
                // position it currently shows.
                int position = (int) holder.number.getTag();
                icallBack.input(position,s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(icallBack != null){
                int position = (int) holder.number.getTag();
                icallBack.end(position,s.toString());
            }
        }
    }
}
