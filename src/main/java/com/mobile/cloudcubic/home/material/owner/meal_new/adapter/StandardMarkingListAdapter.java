/*
 * Binds a list of material rows to a BaseAdapter, showing picture, specs, price, status and a
 * quantity stepper, and relays user edits to a listener. For each row, getView reads the item's
 * subscription, package, excess, state and limit flags to decide whether the editable stepper or a
 * read-only count is shown, and whether a selectable check icon appears. Taps on the icon or
 * picture toggle isSelect, and the plus and minus buttons change count in place; both then call
 * notifyDataSetChanged so the row rebinds. Typing and focus changes reach the OwnerCount
 * callbacks, and focus handling asks isSoftShowing, which compares window heights.
 * hasNavigationBar must run before checkDeviceHasNavigationBar because it fills creenRealHeight.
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The adapter registers itself as the click listener for every tagged child and as the focus
 * listener for each quantity field, so onClick and onFocusChange recover the row from the view's
 * Integer tag.
 */
public class StandardMarkingListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Held by reference: onClick mutates the caller's items directly, and any change made to the
     * list from outside needs notifyDataSetChanged before it shows.
     */
    private List<Material.MaterialList> mList;
    private Context mContext;
    /**
     * Adapter-wide flag read only by getItemViewType; getView reads each item's own isPackageIn
     * instead.
     */
    private int isPackageIn;
    private LayoutInflater mInflater;
    /**
     * Optional; every callback site checks it for null, so with no listener the adapter still
     * toggles selections and steps counts but reports nothing.
     */
    private OwnerCount iCallBack = null;

    /**
     * input and end fire from the quantity field's TextWatcher on every text change, including the
     * setText calls made while binding or on focus. edit gets 1 when the field gains focus with
     * the keyboard up, 2 when it gains focus without the keyboard or loses focus, and 3 when the
     * field's tag points past the list. select follows an isSelect toggle, and clickItem follows a
     * tap on the whole row.
     */
    public interface OwnerCount {
        void input(int position, String count);
        void end(int position, String count);
        void edit(int type);
        void select(int position);
        void clickItem(int position);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public StandardMarkingListAdapter setPurchaseCountListener(OwnerCount pro) {
        this.iCallBack = pro;
        return this;
    }

    /**
     * The context is kept for inflation and resources, and isSoftShowing later casts it to
     * Activity, so it must be one whenever a quantity field takes focus.
     */
    public StandardMarkingListAdapter(Context context, List<Material.MaterialList> list, int isPackageIn) {
        super();
        this.mContext = context;
        this.isPackageIn = isPackageIn;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the number of rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);//物料规格
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.otherSpec = (TextView) convertView.findViewById(R.id.material_other_spec);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.numberTx = (TextView) convertView.findViewById(R.id.material_number_tx);
            holder.standardDosage = (TextView) convertView.findViewById(R.id.standard_dosage_tx);
            holder.status = (TextView) convertView.findViewById(R.id.material_status);
            holder.status1 = (TextView) convertView.findViewById(R.id.material_status1);
            holder.arrowIcon=convertView.findViewById(R.id.id_arrows_icon);
            holder.count_linear = (LinearLayout) convertView.findViewById(R.id.count_linear);
            holder.item_linear = (LinearLayout) convertView.findViewById(R.id.item_linear);
            holder.reduce = (TextView) convertView.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertView.findViewById(R.id.material_number);
            holder.add = (TextView) convertView.findViewById(R.id.material_count_add);
            convertView.setTag(holder);
            // One watcher per inflated view; it reads the number field's tag at callback time
            // instead of capturing a position, which keeps it correct after the view is recycled.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //方便绑定数据
        holder.number.setTag(position);
        holder.item_linear.setTag(position);
        holder.item_linear.setOnClickListener(this);

        // Reset to defaults on every bind because recycled views keep the visibility set for their
        // previous row; the branches below then override it.
        holder.numberTx.setVisibility(View.GONE);
        holder.count_linear.setVisibility(View.VISIBLE);

        //处理item布局显示
        if (mList.get(position).isGenerateSubscription == 1) {
            // isGenerateSubscription 1 hides the check icon, 2 shows it with the selected or
            // unchecked drawable chosen by isSelect, and any other value falls through to the
            // package rules in the else branch.
            holder.arrowIcon.setVisibility(View.GONE);
        } else if (mList.get(position).isGenerateSubscription == 2) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelect == 1) {
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            } else {
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            }
        } else {
            // Items outside a package show no icon, and show the stepper only while the item is
            // not excess and has status 0; for example isExcess 0 with status 2 shows the
            // read-only ×number instead.
            if (mList.get(position).isPackageIn == 0) {
                if (mList.get(position).isExcess == 1) {
                    holder.count_linear.setVisibility(View.GONE);
                    holder.numberTx.setVisibility(View.VISIBLE);
                } else {
                    if (mList.get(position).status == 0) {//未领取
                        holder.count_linear.setVisibility(View.VISIBLE);
                    } else {
                        holder.count_linear.setVisibility(View.GONE);
                        holder.numberTx.setVisibility(View.VISIBLE);
                    }
                }
                holder.arrowIcon.setVisibility(View.GONE);
            } else {
                // Package items always show the icon; state 0 uses the drawable chosen by
                // isSelect, while any other state shows a fixed selected drawable.
                holder.arrowIcon.setVisibility(View.VISIBLE);
                if (mList.get(position).status == 0) {//未领取
                    holder.count_linear.setVisibility(View.VISIBLE);
                } else {
                    holder.count_linear.setVisibility(View.GONE);
                    holder.numberTx.setVisibility(View.VISIBLE);
                }
                if (mList.get(position).state == 0) {//未退
                    if (mList.get(position).isSelect == 1) {
                        holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
                    } else {
                        holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
                    }
                } else {
                    holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);
                }
            }
        }
        //标配量
        if (Utils.setDouble(mList.get(position).amout) == 0) {
            // A standard amount that Utils.setDouble turns into 0 is shown as unlimited (∞) rather
            // than 0.
            holder.standardDosage.setText("标配量：∞");
        } else {
            holder.standardDosage.setText("标配量：" + mList.get(position).amout);
        }
        // The standard amount line appears only for package items, and the price below only for
        // non-package items, so each row shows one of the two.
        if (mList.get(position).isPackageIn == 0) {
            holder.standardDosage.setVisibility(View.GONE);
        } else {
            holder.standardDosage.setVisibility(View.VISIBLE);
        }

        holder.arrowIcon.setTag(position);
        holder.arrowIcon.setOnClickListener(this);
        // The picture and the icon share one case in onClick, so tapping the picture toggles
        // selection just like tapping the icon.
        holder.img.setTag(position);
        holder.img.setOnClickListener(this);
        //图片
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage,
                holder.img, R.mipmap.icon_material_img);
        //物料标题
        holder.title.setText(mList.get(position).name);
        //物料型号
        holder.manumber.setText("型号：" + mList.get(position).j_Number);
        //物料规格
        holder.specifications.setText("规格：" + mList.get(position).Specifications + "（单位：" + mList.get(position).unitname + "）");
        //物料品牌
        holder.model.setText("品牌：" + mList.get(position).model);

        //物料其他规格
        if (TextUtils.isEmpty(mList.get(position).otherSpec)) {
            holder.otherSpec.setVisibility(View.GONE);
        } else {
            holder.otherSpec.setVisibility(View.VISIBLE);
            holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
        }
        //物料价格
        if (mList.get(position).isPackageIn == 0) {
            holder.price.setText("¥" + mList.get(position).ptprice);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setText("");
            holder.price.setVisibility(View.GONE);
        }
        //领取数量
        holder.numberTx.setText("×" + mList.get(position).number);
        // The number field's tag was already set earlier in this method, so this setText fires the
        // watcher's input and end callbacks with this row's position on every bind.
        holder.number.setText(mList.get(position).count+"");

        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);

        //退料状态
        holder.status1.setText("");
        // State overrides the earlier visibility choices: states 1, 2 and 3 always lock the row to
        // the read-only count with a coloured label, while state 0 locks it only when ownerState
        // is 0 and isLimit is 1.
        if (mList.get(position).state == 0) {
            if (mList.get(position).isExcess == 1) {
                holder.status.setText("超量");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            } else {
                holder.status.setText("");
            }
            //是否更换过
            if (mList.get(position).isUpgrade == 1) {
                holder.status1.setText("已更换");
                holder.status1.setTextColor(Color.rgb(253, 130, 0));
            } else {
                holder.status1.setText("");
            }
            //系统不能超出标准配置量的情况下，业主不能进行变更
            if (mList.get(position).ownerState == 0 && mList.get(position).isLimit == 1) {
                holder.numberTx.setVisibility(View.VISIBLE);
                holder.count_linear.setVisibility(View.GONE);
            }
        } else if (mList.get(position).state == 1) {
            holder.status.setText("已退料");
            holder.status.setTextColor(Color.rgb(246, 86, 77));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        } else if (mList.get(position).state == 2) {
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253, 130, 0));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        } else if (mList.get(position).state == 3) {
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Forwards the raw text to the listener without parsing, so empty or non-numeric text reaches
     * input and end unchanged; the item's count itself is not updated here.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (iCallBack != null) {
                // Unboxing the tag relies on getView having set it, which happens before any
                // setText on this field.
                int position = (Integer) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.end(position, s.toString());
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Outside a package, non-excess rows are type 1 and excess rows type 0; inside, a state of
        // 0 or below is type 1 and any positive state is type 0. The list recycles views only
        // within a type.
        if (isPackageIn == 0) {
            if (mList.get(position).isExcess != 1) {//未超量
                return 1;
            } else {
                return 0;//超量
            }
        } else {
            if (mList.get(position).state <= 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Cached child views of one inflated row, stored as the row's tag so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        public ImageActi img;//图片
        public TextView title;//标题
        public TextView manumber;//编号
        public TextView specifications;//规格
        public TextView model;//品牌
        public TextView otherSpec;//其他规格
        public TextView price;//价格
        public TextView numberTx;//数量
        public TextView reduce;//减
        public TextView add;//加
        public EditText number;//填写数量
        public TextView status;//状态
        public TextView status1;//状态1
        private View arrowIcon;//箭头icon
        public LinearLayout count_linear;//数量布局
        public TextView standardDosage;//标配量
        public LinearLayout item_linear;//物料整行
    }

    @Override
    public void onClick(View view) {
        // Every view routed here got an Integer tag in getView; the view id decides the action.
        int position = (Integer) view.getTag();
        Material.MaterialList item = mList.get(position);
        switch (view.getId()) {
            case R.id.img_material_list_item:
            case R.id.id_arrows_icon:
                // For a subscription package item, only states other than 0 and 1 may toggle, and
                // states 0 and 1 show a toast instead. Other items may toggle only in state 0, and
                // taps in any other state are ignored without a message.
                if (item.isGenerateSubscription == 2 && item.isPackageIn == 1) {
                    if (item.state != 0 && item.state != 1) {//非未退料且非已退料
                        if (item.isSelect == 0) {
                            item.isSelect = 1;
                            // The item is changed in place, so set writes the same object back;
                            // notifyDataSetChanged redraws the icon with its new drawable before
                            // the listener hears select.
                            mList.set(position, item);
                            notifyDataSetChanged();
                        } else {
                            item.isSelect = 0;
                            mList.set(position, item);
                            notifyDataSetChanged();
                        }
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }else {
                        ToastUtils.showShortCenterToast(mContext, "请选择已确认、已审核、可申购并且未申购完的材料");
                    }
                } else {
                    //未退料的材料才可以选择退料
                    if (mList.get(position).state==0) {
                        if (item.isSelect == 0) {
                            item.isSelect = 1;
                            mList.set(position, item);
                            notifyDataSetChanged();
                        } else {
                            item.isSelect = 0;
                            mList.set(position, item);
                            notifyDataSetChanged();
                        }
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }
                }
            break;
           case R.id.item_linear:
                if (iCallBack != null) {
                    iCallBack.clickItem(position);
                }
                break;
            case R.id.material_count_reduce://-
                // Minus steps by one but jumps from 1 straight to -1, skipping 0: count 1 becomes
                // 1 - 2 = -1, 2.5 becomes 1.5, 0.5 becomes -0.5, and -1 becomes -2.
                if (item.count == 1) {
                    item.count = DoubleArithUtil.sub(item.count, 2);//直接减两次1=-1
                    mList.set(position, item);
                    notifyDataSetChanged();
                } else if (DoubleArithUtil.sub(item.count, 1) < 0.1) {
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position, item);
                    notifyDataSetChanged();
                } else {
                    item.count = DoubleArithUtil.sub(item.count, 1);
                    mList.set(position, item);
                    notifyDataSetChanged();
                }
                break;
            case R.id.material_count_add://+
                // Plus mirrors this: -1 becomes 1, skipping 0, and any other value gains one, so
                // 0.5 becomes 1.5. Neither button calls the listener directly; the rebind's
                // setText reports the new count through the watcher.
                if (item.count == -1) {//如果是-1，直接加加两次1
                    item.count = DoubleArithUtil.add(item.count, 2);
                    mList.set(position, item);
                    notifyDataSetChanged();
                } else {
                    item.count = DoubleArithUtil.add(item.count, 1);
                    mList.set(position, item);
                    notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.material_number://数量不大于1时，获取焦点后显示为空
                // An empty list returns early without any callback; a tag at or beyond the list
                // size reports edit(3) instead of touching the field.
                if (mList.size() == 0) {
                    return;
                }
                EditText rl_number = (EditText) view;
                String name = rl_number.getText().toString();
                int positions = (Integer) rl_number.getTag();
                if (mList.size() <= positions) {
                    if (iCallBack != null) {
                        iCallBack.edit(3);
                    }
                    return;
                }
                // On gaining focus with the keyboard up, text that parses to 1 or less is cleared,
                // so "1" becomes empty, while "3" is rewritten from the item's count and fully
                // selected. Unparseable text such as an empty string throws inside the try and is
                // left as it is.
                if (b) {
                    if (isSoftShowing()) {//键盘弹出
                        try {
                            if (Double.valueOf(name)<=1) {
                                rl_number.setText("");
                            } else {
                                rl_number.setText(mList.get(positions).count+"");
                                rl_number.setSelectAllOnFocus(true);
                                rl_number.selectAll();
                            }
                        } catch (Exception e) {
                        }
                        if (iCallBack != null) {
                            iCallBack.edit(1);
                        }
                    } else {//键盘未弹出
                        // Without the keyboard, and on losing focus, the field is rewritten from
                        // the item's count, replacing any typed text; each setText also fires the
                        // watcher.
                        rl_number.setText(mList.get(positions).count+"");
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    }
                } else {
                    try {
                        rl_number.setText(mList.get(positions).count+"");
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    } catch (Exception e) {
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 判断键盘弹出
     * 1.虚拟操作按键属于整个屏幕的区域，
     * 2.如果底部没有虚拟操作按键，屏幕高度与窗口高度差就等于软件盘的高度。
     * <p>
     * 当底部有虚拟操作按键时，如果键盘隐藏，屏幕高度与窗口高度之差不等于0，而是等于虚拟按钮的高度。
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的真实高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取当前窗口高度
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Requires mContext to be an Activity. When both bar checks pass, the bar height is
        // subtracted first: decor 2340, visible bottom 2214 and bar 126 give 0, so no keyboard,
        // while a visible bottom of 1400 gives 814 > 0. Otherwise any nonzero gap counts as a
        // keyboard.
        boolean hasNavigationBar = hasNavigationBar((Activity) mContext);
        if (hasNavigationBar) {
            // This check runs after hasNavigationBar, which is what fills creenRealHeight for it.
            if (checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
                return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
            } else {
                return screenHeight - rect.bottom != 0;//键盘的height = 屏幕高度 - 视图顶端到屏幕底端的高度rect.bottom
            }
        } else {
            return screenHeight - rect.bottom != 0;//键盘的height = 屏幕高度 - 视图顶端到屏幕底端的高度rect.bottom
        }
    }

    /**
     * Written only by hasNavigationBar and read by checkDeviceHasNavigationBar; it stays 0 until
     * the first call, and a value of 0 makes that check return false.
     */
    private int creenRealHeight;//手机的真实分辨率
    /**
     * 通过对应的api获取显示的手机分辨率和真实的手机的分辨率(包含虚拟键),并读取系统配置,判断是否有虚拟键
     *
     * @param activity
     * @return
     */
    public boolean hasNavigationBar(Activity activity) {
        //通过DisplayMetrics获取手机的显示高度和分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the usable display size, which leaves out system decorations such as a
        // navigation bar, while getRealMetrics below gives the full panel size.
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        //获取到手机显示的宽
        int width = dm.widthPixels;
        //获取到手机显示的高
        int heightDisplay = dm.heightPixels;
        //获取到实际密度比
        float density = dm.density;
        //通过getRealMetrics获取到手机的真实分辨率
        DisplayMetrics dmRealHeight = new DisplayMetrics();
        display.getRealMetrics(dmRealHeight);
        //获取到的真实高度
        creenRealHeight = dmRealHeight.heightPixels;
        int widthReal = dmRealHeight.widthPixels;
        //通过勾股定理获取显示区域的对角线长度
        float dis = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(heightDisplay, 2));
        //获取系统资源的信息
        Resources res = activity.getResources();
        // Looks up the platform's config_showNavigationBar boolean by name; an id of 0 means the
        // resource is absent, and the fallback then becomes false.
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        //获得有无虚拟键
        final boolean showSoftHardKey = showId > 0 ? res.getBoolean(showId) : false;
        //最后的备用方案,判断是否有
        try {
            // qemu.hw.mainkeys is read through reflection. "1" means hardware keys, so no bar, and
            // "0" forces a bar. Any other value falls back to the config_showNavigationBar
            // resource, as it does when reflection fails.
            Class cn = Class.forName("android.os.SystemProperties");
            String softNav = (String) cn.getMethod("get", String.class).invoke(cn, "qemu.hw.mainkeys");
            if ("1".equals(softNav)) {
                return false;
            } else if ("0".equals(softNav)) {
                return true;
            } else {
                return showSoftHardKey;
            }
        } catch (Exception e) {
            return showSoftHardKey;
        }
    }

    /**
     * 再次判断手机是否存在底部导航
     *
     * @param windowManager
     * @return true(有底部导航) false（没有底部导航）
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        // Compares the real height recorded earlier with the usable height: a real height of 2340
        // and a usable height of 2214 give 126 > 0, so true, while equal heights give false.
        boolean hasNavigationBar = false;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        //可用宽高
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        //真实高度与可用高度比较
        if (creenRealHeight - heightPixels > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * 获取 rawHeight - heightPixels
     *
     * @return 底部状态栏高度
     */
    public int getBottomStatusHeight(Context context) {
        // Full panel height minus usable height, for example 2340 - 2214 = 126; when getDpi
        // returns 0, the result is negative.
        return getDpi(context) - getScreenHeight(context);
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     *
     * @return
     */
    public int getDpi(Context context) {
        // Calls Display.getRealMetrics through reflection; any failure is printed and leaves the
        // result at 0.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int dpi = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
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
     *
     * @return
     */
    public int getScreenHeight(Context context) {
        // Usable height in pixels of the default display, which leaves out decorations such as the
        // navigation bar.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
