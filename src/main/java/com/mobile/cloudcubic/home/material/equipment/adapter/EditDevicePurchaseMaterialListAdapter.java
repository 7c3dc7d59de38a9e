/*
 * Binds a list of purchase materials to editable rows showing picture, name, brand, model,
 * category, sale price and quantity, and lets the user change the quantity with minus and plus
 * buttons or by typing. Each button press changes the item's count in place, refreshes the list,
 * then tells the registered PurchaseCount listener. Typed text, row taps and focus changes on the
 * quantity field go to the same listener. Rows are recycled through a ViewHolder kept in the row's
 * tag, and positions ride in view tags so shared listeners know which item they act on.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 *采购材料列表适配器，支持数量增减与输入*/
public class EditDevicePurchaseMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Real display height in pixels, written by hasNavigationBar and read by
     * checkDeviceHasNavigationBar, so the second gives a meaningful result only after the first
     * has run.
     */
    private int creenRealHeight;
    /**
     * Optional listener; every callback site checks it for null, so when unset, button presses
     * only update the list.
     */
    private PurchaseCount icallBack=null;

    public EditDevicePurchaseMaterialListAdapter(Context context, List<Material.AuxiliaryPurchaseMaterialList> list){
        this.mContext=context;
        this.mList=list;
        this.mInflater= LayoutInflater.from(context);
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
        ViewHolder holder=null;
        // A new row gets its text watcher and focus listener once here; recycled rows keep them,
        // so adding them again below would make each edit fire several watchers.
        if (convertView == null) {
            convertView= mInflater.inflate(R.layout.home_material_equipment_editdevicenewpurchaselist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative=convertView.findViewById(R.id.materials_list_item_relative);
            holder.img=convertView.findViewById(R.id.img_material_list_item);
            holder.title=convertView.findViewById(R.id.material_title);
            holder.specifications=convertView.findViewById(R.id.material_Specifications);
            holder.type=convertView.findViewById(R.id.material_type);
            holder.model=convertView.findViewById(R.id.material_model);
            holder.price=convertView.findViewById(R.id.material_price);
            holder.reduce=convertView.findViewById(R.id.material_count_reduce);
            holder.number=convertView.findViewById(R.id.material_number);
            holder.add=convertView.findViewById(R.id.material_count_add);
            convertView.setTag(holder);

            // The watcher holds the holder rather than a position and reads the position from the
            // quantity field's tag at each change, so it stays correct after the row is reused.
            AttTextWatcher attTextWatcher = new AttTextWatcher(holder);
            holder.number.addTextChangedListener(attTextWatcher);
            holder.number.setOnFocusChangeListener(this);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before setText below, because setText fires the watcher, which reports whatever
        // position the tag holds at that moment.
        holder.number.setTag(position);
        // The image path is compared with the path kept in the image view's tag, so a reused row
        // showing the same picture is not reloaded; a null path counts as empty.
        String item0=mList.get(position).imgPath==null?"":mList.get(position).imgPath;
        String item1=holder.img.getTag()==null?"":holder.img.getTag().toString();
        if(!item0.equals(item1)){
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath,holder.img,R.mipmap.icon_material_img);
            holder.img.setTag(mList.get(position).imgPath);
        }
        holder.title.setText(mList.get(position).name);
        holder.specifications.setText("品牌："+mList.get(position).brandName);
        holder.model.setText("型号："+mList.get(position).barCode);
        holder.type.setText("类别："+mList.get(position).categoryName);
        holder.price.setText("￥"+mList.get(position).j_salePrice);
        holder.number.setText(mList.get(position).count+"");
        // Both buttons and the row share this adapter as click listener and are told apart in
        // onClick by id, with the position from their tag.
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        //根据屏幕适配方案调整尺寸
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext,0.58),Utils.dip2px(mContext,78),holder.mMaterialsListItemRelative);

        //条目点击
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertView;
    }

    /**设置数量接收*/
    public void setPurchaseCountListener(PurchaseCount icallBack){
        this.icallBack=icallBack;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView; the item is changed in place, so the list
        // passed to the constructor sees the new count.
        int position = (int) v.getTag();
        Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
        switch (v.getId()){
            case R.id.material_count_reduce:
                // A count of exactly 1 drops by 2, so 1 becomes -1 and zero is skipped; the add
                // case below mirrors this.
                if(item.count==1){
                    item.count = DoubleArithUtil.sub(item.count, 2);
                    mList.set(position,item);
                    notifyDataSetChanged();
                    if(icallBack!=null){
                        icallBack.subtract(position);
                    }
                }else if(DoubleArithUtil.sub(item.count,1)<0.1){
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position,item);
                    notifyDataSetChanged();
                    if(icallBack!=null){
                        icallBack.subtract(position);
                    }
                }else{
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position,item);
                    notifyDataSetChanged();
                    if(icallBack!=null){
                        icallBack.subtract(position);
                    }
                }

                break;
            case R.id.material_count_add:
                // From -1, adding 2 gives 1; any other count gains 1, e.g. 3 becomes 4.
                if(item.count==-1){
                    item.count = DoubleArithUtil.add(item.count, 2);
                    mList.set(position,item);
                    notifyDataSetChanged();
                    if(icallBack!=null){
                        icallBack.operation(position);
                    }
                }else{
                    item.count = DoubleArithUtil.add(item.count, 1);
                    mList.set(position,item);
                    notifyDataSetChanged();
                    if(icallBack!=null){
                        icallBack.operation(position);
                    }
                }
                break;
            case R.id.materials_list_item_relative://进入详情
                if(icallBack!=null){
                    icallBack.itemIntent(position);
                }
                break;
        }
    }

    class ViewHolder{
        public View mMaterialsListItemRelative;//布局
        public ImageActi img;//产品图片
        public TextView title;//产品名
        public TextView model;//型号
        public TextView specifications;//品牌
        public TextView type;//类型
        public TextView price;//价格
        public TextView reduce;//减
        public TextView add;//增
        public EditText number;//数量
    }

    /**
     * Forwards each edit of a quantity field: input gets the text while it changes and end gets it
     * after the change, both with the row position read from the field's tag.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;
        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(icallBack!=null){
                int position=(int) holder.number.getTag();
                icallBack.input(position,s.toString());
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(icallBack!=null){
                int position=(int) holder.number.getTag();
                icallBack.end(position,s.toString());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.material_number://数量
                // With no items there is no count to restore.
                if(mList.size()==0){
                    return;
                }
                EditText numberText=(EditText)v;//输入框
                String number=numberText.getText().toString();//数量值
                int position=(int) numberText.getTag();//当前位置

                // A tag at or past the list size, e.g. position 5 with 5 items, is reported to the
                // listener as edit code 3 and nothing is read.
                if(mList.size()<=position){
                    if(icallBack!=null){
                        icallBack.edit(3);
                    }
                    return;
                }
                if(hasFocus){
                    // With the keyboard up, a value of 1 or less is cleared so the user types from
                    // empty, while a larger value is rewritten from the stored count and selected
                    // so typing replaces it; text that fails to parse leaves the field as it is.
                    // Edit code 1 follows either way.
                    if (isSoftShowing()) {
                        try {
                            if (Double.valueOf(number) <= 1) {
                                numberText.setText("");
                            } else {
                                numberText.setText(mList.get(position).count+"");
                                numberText.setSelectAllOnFocus(true);
                                numberText.selectAll();
                            }
                        } catch (Exception e) {}
                        if(icallBack!=null){
                            icallBack.edit(1);
                        }
                    } else {
                        // Focus without a keyboard restores the stored count and reports edit code
                        // 2.
                        numberText.setText(mList.get(position).count+"");
                        if(icallBack!=null){
                            icallBack.edit(2);
                        }
                    }
                }else{
                    // On focus loss the field is rewritten from the stored count, which also fires
                    // the watcher, and edit code 2 is reported even if that fails.
                    try {
                        numberText.setText(mList.get(position).count+"");
                        if(icallBack!=null){
                            icallBack.edit(2);
                        }
                    }catch (Exception e){
                        if(icallBack!=null){
                            icallBack.edit(2);
                        }
                    }
                }
                break;
        }
    }
    /**判断键盘是否弹出*/
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = ((Activity)mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // When both navigation bar checks agree, the bar's height is taken off the gap below the
        // visible frame so the bar alone is not read as a keyboard; e.g. decor height 2340,
        // visible bottom 2210 and bar 130 gives 0, so no keyboard. Otherwise any gap at all counts
        // as a keyboard.
        if((hasNavigationBar((Activity)mContext)) && checkDeviceHasNavigationBar(((Activity)mContext).getWindowManager())){//站位像素有效范围
            int bottomStatusHeight = getBottomStatusHeight((Activity)mContext);
            boolean keyboardShowing = (screenHeight - rect.bottom - bottomStatusHeight)>0;
            return keyboardShowing;
        }
        return screenHeight - rect.bottom != 0;
    }
    /**判断该设备是否有底部navigationbar*/
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;

        DisplayMetrics dm2 = new DisplayMetrics();
        display.getRealMetrics(dm2);

        // Stored for checkDeviceHasNavigationBar, which compares it with the height apps can use.
        this.creenRealHeight = dm2.heightPixels;

        int width2 = dm2.widthPixels;
        double sqrt = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        Resources resources = activity.getResources();
        // The framework's own boolean resource gives the default; it stays false if the resource
        // is not found.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = false;
        if (id > 0) {
            showNavigationBar = resources.getBoolean(id);
        }
        // 读取系统属性失败时视为没有导航栏
        boolean hasNavigationBar = false;
        try {
            // The system property, read by reflection, overrides the resource: "1" means no bar,
            // "0" forces a bar, anything else keeps the resource value. If reflection throws, the
            // result stays false.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**获取设备像素——check!=0，则显示标志*/
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics metrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidthPx = metrics.widthPixels;
        int screenHeightPx = metrics.heightPixels;

        /**
         * 屏幕实际尺寸大于界面尺寸, 则认为由虚拟按键 getResources().getDisplayMetrics()
         */
        int check=creenRealHeight-screenHeightPx;

        // A real height above the usable height, e.g. 2340 against 2210, leaves a positive gap
        // taken as a navigation bar; while creenRealHeight is still 0 the result is false.
        return check > 0;
    }

    /**获取底部导航栏高度*/
    public int getBottomStatusHeight(Context content){
        // Full real height minus the height apps can use; getDpi returns 0 when reflection fails,
        // which makes this negative.
        int totalHeight = getDpi(content);
        int contentHeight = getScreenHeight(content);
        return totalHeight - contentHeight;
    }

    public int getDpi(Context content){
        int dpi = 0;
        WindowManager windowManager = (WindowManager) content.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is called through reflection, and the value kept is the real height
            // in pixels rather than a density.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi=displayMetrics.heightPixels;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    public int getScreenHeight(Context content){
        WindowManager wm = (WindowManager)
                content.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenH = dm.heightPixels;           // 屏幕高
        return screenH;
    }

    /**
     * Callbacks from the adapter: operation after a plus press, subtract after a minus press,
     * input and end from typing, itemIntent on a row tap, and edit with 1 (focused with keyboard),
     * 2 (count restored) or 3 (position past the list) from focus changes.
     */
    public interface PurchaseCount{
        void operation(int position);
        void subtract(int position);
        void input(int position,String inputValue);
        void end(int position,String inputValue);
        void delete(int position);
        void itemIntent(int position);//进入详情
        void edit(int type);
    }
}
