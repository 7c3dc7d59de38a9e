/*
 * Binds a list of ParticipatingUnits to editable bid-entry rows and reports user actions to one
 * OperationCostStructure listener set through setOprationListener. getView fills each recycled row
 * from the list and writes the row's position into the tags of the remark, score, company-name,
 * more and delete views, so click, key, focus and text callbacks can read back which row they
 * belong to. Any score edit sends all three score strings of that row to endScore, and losing
 * focus on the technology score calls notifyData. A remark edit reaches end only when the shared
 * isSoft toggle and a keyboard-visibility check built from display metrics let it through. The
 * floatingRate value given at construction decides which rate and extra sections every row shows.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;

import java.lang.reflect.Method;
import java.util.List;

/**
 *  参与单位适配器
 */
public class BidProjectParticipatingUnitsAdapter extends BaseAdapter implements OnClickListener, OnFocusChangeListener {
    private LayoutInflater mInflater;
    private List<ParticipatingUnits> mList;
    private Context mContext;
    /**
     * Receives every row action; each callback path checks it for null, so without a listener the
     * adapter still draws rows but reports nothing.
     */
    private OperationCostStructure icallBack = null;
    /**
     * 1 hides the rate field in every row; 0 shows the rate field and, on expanded rows, the
     * more-info block; any other value shows the rate field but hides the more-info block.
     */
    private int floatingRate;//浮动率
    /**
     * Real display height cached by hasNavigationBar and read by checkDeviceHasNavigationBar, so
     * the first must run before the second; isSoftShowing calls them in that order.
     */
    private int screenRealHeight;
    /**
     * Shared by every row's remark watcher: at 0 the next remark change only arms it to 1; after
     * that, a change either resets it to 0 when the keyboard is up or is reported through end when
     * the keyboard is down.
     */
    private int isSoft = 0;

    /**
     * Stores the caller's list reference, so getCount and getView follow the caller's later
     * changes to it.
     */
    public BidProjectParticipatingUnitsAdapter(Context context, List<ParticipatingUnits> list, int floatingRate) {
        this.mContext = context;
        this.mList = list;
        this.floatingRate = floatingRate;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are read from mList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Wires listeners only when a view is first inflated, then on every call refreshes tags,
     * texts, filters and visibility for this position; the listeners attached once find their row
     * through those tags.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final ParticipatingUnits participatingUnits = mList.get(position);
        ViewHolder holder = null;
        // Listeners are added only here; adding them on reuse would stack extra watchers that each
        // fire the callbacks again.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.home_customer_bid_bidproject_checkparticipatingunits_item, null);
            holder = new ViewHolder();
            holder.deteleRela = (RelativeLayout) contentView.findViewById(R.id.delete_rela);
            holder.moreLinear = (LinearLayout) contentView.findViewById(R.id.more_linear);
            holder.bidderLinear = (LinearLayout) contentView.findViewById(R.id.bid_bidder_linear);
            holder.remarkLinear = (LinearLayout) contentView.findViewById(R.id.remark_linear);
            holder.rateLinear = (LinearLayout) contentView.findViewById(R.id.bid_floating_rate_linear);
            holder.delete = contentView.findViewById(R.id.delete_view);
            holder.companyName = (TextView) contentView.findViewById(R.id.company_name_tx);
            holder.costInfo = (TextView) contentView.findViewById(R.id.cost_info);
            holder.moreTx = (TextView) contentView.findViewById(R.id.more_tx);
            holder.bidder = (EditText) contentView.findViewById(R.id.bid_bidder_edit);
            holder.floatingRate = (EditText) contentView.findViewById(R.id.bid_floating_rate_edit);
            holder.totalPrice = (EditText) contentView.findViewById(R.id.bid_total_price_edit);
            holder.dayNum = (EditText) contentView.findViewById(R.id.bid_day_num_edit);
            holder.businessScore = (EditText) contentView.findViewById(R.id.business_score_edit);
            holder.creditScore = (EditText) contentView.findViewById(R.id.credit_score_edit);
            holder.technologyScore = (EditText) contentView.findViewById(R.id.technology_score_edit);
            holder.totalScore = (TextView) contentView.findViewById(R.id.total_score_edit);

            // The three score watchers share the holder and read the row from businessScore's tag,
            // so an edit in any score field reports all three current values.
            holder.businessScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
            holder.creditScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
            holder.technologyScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
            // Only the technology score reports focus loss, which calls notifyData on the
            // listener.
            holder.technologyScore.setOnFocusChangeListener(this);

            holder.remark = (EditText) contentView.findViewById(R.id.remark_edit);
            holder.remark.setTag(position);
            contentView.setTag(holder);

            holder.remark.addTextChangedListener(new AttTextWatcher(holder));
            // This listener reads the position from the remark tag, so after recycling it reports
            // the current position.
            holder.remark.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The action is not checked, so both the press and the release of back call
                    // input with an empty remark; returning true consumes both events.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (icallBack != null) {
                            icallBack.input((int) v.getTag(), "");
                        }
                        return true;
                    }
                    return false;
                }
            });

        } else {
            holder = (ViewHolder) contentView.getTag();
            // Recycled views get the new position here because the key and text listeners read it
            // back from this tag.
            holder.remark.setTag(position);
        }
        // Score tags are reset on every bind; ScoreAttTextWatcher reads only the businessScore
        // tag.
        holder.businessScore.setTag(position);
        holder.creditScore.setTag(position);
        holder.technologyScore.setTag(position);

        // Rows are numbered from 1, so position 0 is labelled (1).
        holder.costInfo.setText("参与单位（" + (position + 1) + "）");
        holder.deteleRela.setVisibility(View.VISIBLE);
        // Only the last row shows the delete control; with 3 units, only position 2 does.
        if (position == mList.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        // This setText fires the remark watcher attached above and so advances the isSoft toggle;
        // the score setText calls below likewise fire endScore with the row's stored scores.
        holder.remark.setText(mList.get(position).remark);

        holder.companyName.setText(mList.get(position).name);
        holder.bidder.setText(mList.get(position).bidder);
        holder.companyName.setTag(position);
        holder.companyName.setOnClickListener(this);
        holder.moreTx.setTag(position);
        holder.moreTx.setOnClickListener(this);

        // With floatingRate 1 the rate field is cleared as well as hidden, so a recycled row keeps
        // no old rate text.
        if (floatingRate == 1) {
            holder.rateLinear.setVisibility(View.GONE);
            holder.floatingRate.setText("");
        } else {
            holder.rateLinear.setVisibility(View.VISIBLE);
            holder.floatingRate.setText(participatingUnits.lowerRate);
        }

        holder.totalPrice.setText(participatingUnits.tenderPrice);
        holder.dayNum.setText(participatingUnits.tenderDuration);
        holder.businessScore.setText(participatingUnits.businessScore);
        holder.creditScore.setText(participatingUnits.creditScore);
        holder.technologyScore.setText(participatingUnits.skillScore);
        holder.totalScore.setText(participatingUnits.totalScore);

        // Price and rate share the CustomViewUtils filter, while the three scores get
        // InputFilterMinMax through setEditInput; both are applied again on each bind.
        InputFilter filter = new CustomViewUtils().getFilter();
        InputFilter[] inputFilters = new InputFilter[]{filter};
        holder.totalPrice.setFilters(inputFilters);
        holder.totalPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        holder.floatingRate.setFilters(inputFilters);
        holder.floatingRate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setEditInput(holder.businessScore);
        setEditInput(holder.creditScore);
        setEditInput(holder.technologyScore);


        // isMore 1 expands the row; any other value collapses the bidder, more-info and remark
        // sections and blanks the toggle text.
        if (participatingUnits.isMore == 1) {//更多信息
            holder.moreTx.setText("更多信息");

            if (floatingRate == 0) {
                holder.moreLinear.setVisibility(View.VISIBLE);
                holder.bidderLinear.setVisibility(View.VISIBLE);
            } else {
                holder.moreLinear.setVisibility(View.GONE);
                holder.bidderLinear.setVisibility(View.VISIBLE);
            }

            holder.remarkLinear.setVisibility(View.VISIBLE);
        } else {
            holder.moreTx.setText("");
            holder.moreLinear.setVisibility(View.GONE);
            holder.bidderLinear.setVisibility(View.GONE);
            holder.remarkLinear.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * Replaces any existing filters with a single 1 to 100 range check and sets a decimal number
     * keypad.
     */
    private void setEditInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilterMinMax(1, 100)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Dispatches on view id and passes the row position from the view's tag; getView sets each tag
     * before attaching this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_name_tx:
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
            case R.id.delete_view:
                if (icallBack != null) {
                    icallBack.delete((int) v.getTag());
                }
                break;
            case R.id.more_tx:
                if (icallBack != null) {
                    icallBack.changeMore((int) v.getTag());
                }
                break;
        }
    }

    public void setOprationListener(OperationCostStructure icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Only losing focus reports; gaining focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (icallBack != null) {
                icallBack.notifyData();
            }
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        public TextView costInfo;//费用信息
        public View delete;//删除视图
        public RelativeLayout deteleRela;//删除布局
        public TextView companyName, moreTx;//参与单位 更多
        public EditText bidder, floatingRate, totalPrice, dayNum, remark;//招标人 浮动率 投标总报价 投标总工期 参与原因
        public LinearLayout moreLinear, bidderLinear, remarkLinear, rateLinear;//更多 招标人  参与原因
        public EditText businessScore, creditScore, technologyScore;//商务标得分值 信用标得分值 技术标得分值
        public TextView totalScore;//总得分 专家评分
    }

    /**
     * 判断键盘是否弹出
     *
     * @return
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The gap between the decor view height and the bottom of the visible frame is taken as
        // the keyboard, plus the navigation bar when one is present.
        boolean hasNavigationBar = hasNavigationBar((Activity) mContext);
        // When both checks find a bar, its height is subtracted, so only a larger gap counts; e.g.
        // decor 2000, visible bottom 1880 and bar 120 give 0, reported as hidden.
        if (hasNavigationBar && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            int navigationHeight = getBottomStatusHeight((Activity) mContext);

            return screenHeight - rect.bottom - navigationHeight > 0;
        } else {
            // Without a detected bar, any nonzero gap counts as the keyboard showing.
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * Decides from the system config_showNavigationBar resource, overridden by the
     * qemu.hw.mainkeys property when it can be read; it also stores the real display height in
     * screenRealHeight.
     */
    public boolean hasNavigationBar(Activity activity) {

        boolean hasNavigationBar = false;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        screenRealHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        int height = (int) Math.sqrt(Math.pow(heightPixels, 2) + Math.pow(widthPixels, 2));

        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the resource is absent, and the flag then defaults to
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = id > 0 ? rs.getBoolean(id) : false;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource flag: "1" means no bar and "0"
            // means a bar. If reflection fails, the resource flag stands.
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
     * Reports a bar when the cached real height exceeds the height getMetrics gives; e.g. real
     * 2340 and usable 2220 return true. Before hasNavigationBar has run, the cached height is 0
     * and this returns false.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager mWmanager) {
        DisplayMetrics metrics = new DisplayMetrics();
        mWmanager.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // This compares the cached real height against the current usable height.
        int realWidth = screenRealHeight;
        if (realWidth - heightPixels > 0) {
            return true;
        }
        return false;
    }

    /**
     * Bar height is the real display height minus the usable height, e.g. 2340 − 2220 = 120; if
     * getDpi returns 0 the result is negative.
     */
    public int getBottomStatusHeight(Context mContext) {
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);
        return totalHeight - contentHeight;
    }

    /**
     * Returns the real display height in pixels by calling Display.getRealMetrics through
     * reflection; on any exception it logs the error and returns 0.
     */
    public int getDpi(Context mContext) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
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
     * Height from getMetrics, which leaves out system areas such as a navigation bar, unlike
     * getRealMetrics.
     */
    public int getScreenHeight(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Callbacks through which rows report actions by position; the adapter never changes mList
     * itself, so deleting, expanding and saving are up to the implementer.
     */
    public interface OperationCostStructure {
        void edit(int position);

        void delete(int position);

        void changeMore(int position);

        /**
         * Receives the raw text of all three score fields, each of which may be empty.
         */
        void endScore(int position, String businessScore, String creditsScore, String technologyScore);

        /**
         * Called with an empty remark when back is pressed in the remark field.
         */
        void input(int position, String remark);

        /**
         * Called with the remark text once the isSoft toggle and keyboard check let a change
         * through.
         */
        void end(int position, String remark);

        void notifyData();
    }

    /**
     * Watches one row's remark field; only afterTextChanged acts, and it reads the row from the
     * remark tag when it runs.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.remark.getTag();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (int) holder.remark.getTag();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first change after a reset only arms the toggle; e.g. a bind's setText moves
            // isSoft from 0 to 1 without reporting.
            if (isSoft == 0) {
                isSoft = 1;
            } else {
                // With the keyboard up the change is dropped and the toggle resets, so the next
                // change is swallowed too; with it down the text goes to end.
                if (isSoftShowing()) {
                    isSoft = 0;
                } else {
                    if (icallBack != null) {
                        int position = (int) holder.remark.getTag();
                        icallBack.end(position, s.toString());
                    }
                }
            }

        }
    }


    /**
     * Reports all three scores of one row together after any one of them changes.
     */
    private class ScoreAttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public ScoreAttTextWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.businessScore.getTag();

                // Exceptions from the listener are logged and dropped so they do not propagate
                // into the text field's editing.
                try {
                    icallBack.endScore(position, holder.businessScore.getText().toString(), holder.creditScore.getText().toString()
                            , holder.technologyScore.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Accepts an edit only if the resulting number lies in the range and the field does not
     * already hold two decimal places.
     */
    public class InputFilterMinMax implements InputFilter {

        private float min;
        private float max;

        /**
         * Bounds may be given in either order because isInRange handles both.
         */
        public InputFilterMinMax(float min, float max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Float.parseFloat throws for text that is not a number, so bad bounds fail at
         * construction.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Float.parseFloat(min);
            this.max = Float.parseFloat(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // A point typed into an empty field becomes 0. without a range check.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

                // Once two digits follow the point, e.g. 12.34, every further insertion is
                // refused.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String str = dest.toString().substring(index);
                    if (str.length() == 3) {
                        return "";
                    }
                }

                // The candidate is the old text with the new text appended: 9 then 5 gives 95,
                // accepted for 1 to 100, while 10 then 1 gives 101 and is refused. A deletion has
                // empty source, so the old value is checked and passes; any parse failure falls
                // through to the refusal.
                float input = Float.parseFloat(dest.toString() + source.toString());
                if (isInRange(min, max, input)) {
                    return null;
                }
            } catch (Exception nfe) {
            }
            return "";
        }

        /**
         * Inclusive check for either order of bounds; (1, 100, 100) and (100, 1, 50) are both
         * true.
         */
        private boolean isInRange(float a, float b, float c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

}
