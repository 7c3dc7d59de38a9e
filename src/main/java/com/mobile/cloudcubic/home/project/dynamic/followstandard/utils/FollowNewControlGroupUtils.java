/*
 * Builds form rows in code and shows the picker dialogs that fill them in. Each row builder lays
 * out a label on the left, a value, input or grid in the middle and an optional icon on the right,
 * then gives the row an id. Tappable rows send their clicks to the Activity, which must implement
 * View.OnClickListener. Input builders put their EditText into a caller's map keyed by the value
 * id, so the form can read it back later. Each dialog has two overloads: one writes into a
 * TextView found by id and a HashMap of id to chosen ids, the other writes into a Process entry
 * and refreshes one AddFollowItemAdapter row.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 项目动态_新建_下拉框选择_统一控件管理类
 */
public class FollowNewControlGroupUtils {

    /**
     * Builds one horizontal row holding the label, the input view and the send view, added in that
     * order. Only the label gets new layout params; the other two keep whatever params they
     * already carry. The mContext argument is only passed on to ViewUtils.
     */
    public static LinearLayout getOptionalGroup1(Activity mContext, int layoutWidth, int layoutHeight, int backColor,
                                                 TextView mTextView, TextView mEdittex, View send)
    {
        LinearLayout mLinearLayout = ViewUtils.getLinearLayout(mContext, layoutWidth, layoutHeight, backColor);
        // The width is read from the view's current size, which is 0 until it has been laid out;
        // the height wraps its content. Weight 0.3 then gives it a share of the spare width in the row.
        LinearLayout.LayoutParams mLinearParam = new LinearLayout.LayoutParams(mTextView.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearParam.weight = 0.3f;
        mTextView.setLayoutParams(mLinearParam);
        // Adding order sets the left-to-right order, so the label must go in first.
        mLinearLayout.addView(mTextView);
        mLinearLayout.addView(mEdittex);
        mLinearLayout.addView(send);
        return mLinearLayout;
    }

    /**
     * Builds a tappable selection row: a label at 0.25 of the Utils.getUISize measure, a value
     * TextView at 0.55, and an optional 18dp icon pinned to the right edge. The caller later finds
     * the value TextView by valueId, for example through showDataTimeDialog or
     * showSingleChoiceDialog, and writes the chosen text into it.
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relative, int valueId, View parentView, String mHint, String mValue) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.white));
        // The row id is the only thing the Activity's shared onClick can use to tell which row was
        // tapped.
        mRelativeLayout.setId(relative);
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Every row reuses the same fixed id for its label. RelativeLayout rules only resolve
        // among siblings, so the RIGHT_OF rule below still finds the label in its own row.
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);
        //中间内容初始化
        RelativeLayout.LayoutParams mEditTexParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEditTexParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mEditTexParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mValueTex = ViewUtils.getTextView(mContext, valueId, mContext.getResources().getColor(R.color.wuse41),
                13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mValue);
        mRelativeLayout.addView(mValueTex, mEditTexParam);
        //右侧图标初始化
        RelativeLayout.LayoutParams mIconParam = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // A null parentView simply gives a row without an icon.
        if (parentView != null) {
            mRelativeLayout.addView(parentView, mIconParam);
        }
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        // The cast throws ClassCastException if the Activity does not implement
        // View.OnClickListener.
        mRelativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return mRelativeLayout;
    }

    /**
     * Builds a row with a label and a grid, appends the row to parentLayout itself and returns
     * only the grid, so the caller can attach an adapter. Because the row is already added,
     * calling this twice adds two rows.
     */
    public static GridView getChoicePhotoGroup(Activity mContext, int relative, int valueId, View parentView, String mHint, int gridId, LinearLayout parentLayout) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        mRelativeLayout.setId(relative);
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);

        //中间内容初始化
        GridView mGridView = ViewUtils.getHorizontalScrollView(mContext, gridId, mContext.getResources().getColor(R.color.white), mRelativeLayout);

        //右侧图标初始化
        RelativeLayout.LayoutParams mIconParam = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (parentView != null) {
            mRelativeLayout.addView(parentView, mIconParam);
        }
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        // Row clicks go to the Activity under the id relative, as with getChoiceGroup.
        mRelativeLayout.setOnClickListener((View.OnClickListener) mContext);
        parentLayout.addView(mRelativeLayout);
        return mGridView;
    }

    /**
     * Builds a read-only display row: a gray label and a value at 0.75 of the Utils.getUISize
     * measure. The row has no id of its own, and the value always uses the same fixed id. Padding
     * is 20dp left and right, where the other rows use 15dp.
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String mHint, String mValue) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);
        //中间内容初始化
        RelativeLayout.LayoutParams mEditTexParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEditTexParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mEditTexParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mValueTex = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse41),
                13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mValue);
        mValueTex.setText(mValue);
        mRelativeLayout.addView(mValueTex, mEditTexParam);

        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 15));
        // There is no row id, so the Activity's onClick sees a View whose id is the default
        // View.NO_ID for every details row.
        mRelativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return mRelativeLayout;
    }

    /**
     * Same layout as getChoiceGroup, but the value is held to one line and cut with an ellipsis,
     * so long text cannot push the row taller or overlap the icon.
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relative, int valueId, View parentView, String mHint, String mValue) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.white));
        mRelativeLayout.setId(relative);
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);
        //中间内容初始化
        RelativeLayout.LayoutParams mEditTexParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEditTexParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mEditTexParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mValueTex = ViewUtils.getTextView(mContext, valueId, mContext.getResources().getColor(R.color.wuse41),
                13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mValue);
        mValueTex.setSingleLine();
        mValueTex.setEllipsize(TextUtils.TruncateAt.END);//内容过长，新增...
        mRelativeLayout.addView(mValueTex, mEditTexParam);
        //右侧图标初始化
        RelativeLayout.LayoutParams mIconParam = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (parentView != null) {
            mRelativeLayout.addView(parentView, mIconParam);
        }
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        mRelativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return mRelativeLayout;
    }

    /**
     * 输入金额类型（限制小数点2位，限制0.或其他）
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relative, int valueId, String mHint, String mValue, int mType, HashMap<Integer, EditText> inputList) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.white));
        mRelativeLayout.setId(relative);
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);
        //中间内容初始化
        RelativeLayout.LayoutParams mEditTexParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEditTexParam.addRule(RelativeLayout.RIGHT_OF, 100000049);
        mEditTexParam.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText mInputEdit = ViewUtils.getEditText(mContext, valueId, mContext.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, mValue, mType);
        if (inputList != null) {
            inputList.put(valueId, mInputEdit);
        }
        // This is set after the EditText is built, so the numeric keyboard with a decimal point
        // applies whatever mType was.
        mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces the whole filter array, so InputMoney is the only filter on this
        // field.
        mInputEdit.setFilters(new InputFilter[]{new InputMoney(mInputEdit)});
        mRelativeLayout.addView(mInputEdit, mEditTexParam);
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mRelativeLayout;
    }

    /**
     * Builds a single-line text input row whose watcher strips the characters |, ^ and $ as they
     * are typed. Unlike the money row, inputList must not be null, because put is called on it
     * without a check.
     */
    public static RelativeLayout getSingleInputGroup(final Activity mContext, int relative, int valueId, String mHint, String mValue, int mType, HashMap<Integer, EditText> inputList) {
        //背景layout初始化
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.white));
        mRelativeLayout.setId(relative);
        RelativeLayout.LayoutParams mRelativeParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextHit = ViewUtils.getHintTextView(mContext, 100000004, mContext.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        mRelativeLayout.addView(mTextHit, mRelativeParam);
        //中间内容初始化
        RelativeLayout.LayoutParams mEditTexParam = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEditTexParam.addRule(RelativeLayout.RIGHT_OF, 100000004);
        mEditTexParam.addRule(RelativeLayout.CENTER_VERTICAL);
        final EditText mInputEdit = ViewUtils.getEditText(mContext, valueId, mContext.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, mValue, mType);

        inputList.put(valueId, mInputEdit);

        mInputEdit.addTextChangedListener(new TextWatcher() {


            //记录变化的输入框内容
            String tmp = "";
            //需要过滤掉的特殊字符
            String digits = "|^$";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setText in afterTextChanged puts the cursor back at the start, so this keeps it
                // at the end after every change.
                mInputEdit.setSelection(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //这句为判断旧值是什么
                tmp = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

                //这句为输入后新值
                String str = s.toString();

                //防止无变化时的循环调用
                if (!s.toString().equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    //把输入框内容逐个拿出判断
                    for (int i = 0; i < str.length(); i++) {
                        //当字符串包含特殊字符，过滤掉
                        if (digits.indexOf(str.charAt(i)) < 0) {
                            sb.append(str.charAt(i));

                        }
                    }
                    String filtered = sb.toString();
                    //重新保存输入框内容
                    tmp = filtered;
                    mInputEdit.setText(filtered);


                }


            }

        });

        mRelativeLayout.addView(mInputEdit, mEditTexParam);
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mRelativeLayout;
    }

    //特殊字符过滤
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * 多行输入类型（提示在上，输入框在下）
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int relative, int valueId, String mHint, String mValue, int mType, HashMap<Integer, EditText> inputList) {
        //背景layout初始化
        LinearLayout linearlayout = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        linearlayout.setId(relative);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        //提示上面
        linearlayout.addView(ViewUtils.getHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.wuse41), 13,
                DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT, mHint));
        //中间内容初始化
        LinearLayout.LayoutParams mInputEditParam = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) -
                ViewUtils.dip2px(mContext, 30), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp top margin separates the input from the hint above it.
        mInputEditParam.topMargin = ViewUtils.dip2px(mContext, 10);
        EditText mInputEdit = ViewUtils.getEditText(mContext, valueId, mContext.getResources().getColor(R.color.wuse41), 13,
                DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT, mValue, mType);
        inputList.put(valueId, mInputEdit);
        linearlayout.addView(mInputEdit, mInputEditParam);
        linearlayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return linearlayout;
    }

    /**
     * 带“添加”按钮的分组列表
     *
     * @param mContext     点击监听所在的Activity
     * @param parentLayout 父布局
     * @param hitStr       “添加”后面的提示文字
     * @return 分组列表
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout parentLayout, String hitStr) {

        // Inflating with a null root drops the XML root's layout params, so parentLayout applies
        // its default params when the view is added below.
        View mAddGroup = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) mAddGroup.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mAdd = (LinearLayout) mAddGroup.findViewById(R.id.approvalprocess_linear);
        TextView mHintTex = (TextView) mAddGroup.findViewById(R.id.add_content_hint_tx);
        mHintTex.setText("添加" + hitStr);
        // The add button shares the Activity's onClick and is told apart by its layout id
        // approvalprocess_linear.
        mAdd.setOnClickListener((View.OnClickListener) mContext);
        parentLayout.addView(mAddGroup);
        return mListView;
    }

    /**
     * 分组列表（详情，隐藏“添加”按钮）
     *
     * @param mContext     点击监听所在的Activity
     * @param parentLayout 父布局
     * @param hitStr       “添加”后面的提示文字
     * @return 分组列表
     */
    public static ListViewScroll getDynamicGroupDetails(Activity mContext, LinearLayout parentLayout, String hitStr) {

        View mAddGroup = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) mAddGroup.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mAdd = (LinearLayout) mAddGroup.findViewById(R.id.approvalprocess_linear);
        TextView mHintTex = (TextView) mAddGroup.findViewById(R.id.add_content_hint_tx);
        mHintTex.setText("添加" + hitStr);
        mAdd.setOnClickListener((View.OnClickListener) mContext);
        // The add row keeps its listener but is GONE, so it takes no space and cannot be tapped.
        // This is the only difference from getDynamicGroup.
        mAdd.setVisibility(View.GONE);
        parentLayout.addView(mAddGroup);
        return mListView;
    }

    /**
     * Limits money input: a leading "." becomes "0.", and no third digit may follow the decimal
     * point. It keeps the EditText it was built for, because the first rule rewrites that field
     * directly.
     */
    public static class InputMoney implements InputFilter {
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;

        }

        @Override
        public CharSequence filter(CharSequence source, int arg1, int arg2, Spanned dest, int dstart, int dend) {
            //如果一开始就输入.则自动变0.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {

                money.setText("0" + source + dest);
                money.setSelection(2);

            }
            //当输入小数点+小数超过两位时，返回""
            if (dest.toString().indexOf(".") != -1 && dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3) {
                return "";
            }

            // null tells the framework to accept the source unchanged.
            return null;
        }


    }

    /**
     * Shows a date picker that starts at today and writes the chosen date into the Activity's
     * TextView with the given id. The id must belong to a TextView in the current layout, or the
     * cast or setText fails.
     */
    public static void showDataTimeDialog(final Activity mContext, final int id) {
        //自定义日期选择，值对应控件内容
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar calendar = Calendar.getInstance();//需要创建Calendar对象
        final Calendar finalCalendar = calendar;
        DatePickerDialog dpd = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The month from DatePicker is zero-based, the same as Calendar, so it can be
                // passed straight through.
                finalCalendar.set(year, month, day);//设置Calendar对象
                TextView t1 = (TextView) mContext.findViewById(id);
                // The text written here is what the form later reads as the date value.
                t1.setText(DateFormat.format("yyy-MM-dd", finalCalendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));//最后三个参数分别为初始年，初始月，初始日
        // A transparent window background leaves only the dialog theme's own panel visible.
        dpd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dpd.setTitle("选择时间");
        dpd.show();

    }

    /**
     * 单选对话框
     *
     * @param single_list 选择列表
     * @param chiId       列表对应的ID
     * @param id          控件id
     * @param hashProcess 控件id输入值的容器
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId, final int id, final HashMap<Integer, String> hashProcess) {
        AlertDialog.Builder singleSelect;

        singleSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        singleSelect.setTitle("请选择");
        int choice = 0;
        // Picks the entry whose id string equals the stored value. With no stored value the first
        // item, 0, stays selected.
        for (int j = 0; j < chiId.length; j++) {
            // Trace: stored "7" with chiId {3,7,9} gives choice 1. If several entries match, the
            // last one wins.
            if (hashProcess.containsKey(id)) {
                if (hashProcess.get(id).equals("" + chiId[j])) {
                    choice = j;
                }
            }
        }
        singleSelect.setSingleChoiceItems(single_list, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView t1 = (TextView) mContext.findViewById(id);
                t1.setText(single_list[which]);// 更新文本内容
                if (hashProcess.containsKey(id)) {
                    // remove followed by put ends the same as a plain put; the map keeps one entry
                    // per view id.
                    hashProcess.remove(id);
                }
                // The id is stored as text, matching the string comparison used to preselect the
                // entry next time.
                hashProcess.put(id, "" + chiId[which]);
                dialog.dismiss();
            }
        });

        // The positive button is labelled as cancel and only closes the dialog, leaving the text
        // and map unchanged.
        singleSelect.setPositiveButton("取 消", new
                DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();


                    }

                });
        AlertDialog dialog1 = singleSelect.create();
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.show();
        // The height is changed after show(), when the window exists, and only for lists longer
        // than five items. Shorter lists keep their natural height.
        if (single_list.length > 5) {
            Window dialogWindow = dialog1.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = Utils.getUISize(mContext, 0.7); // 高度设置为屏幕的0.7
            dialogWindow.setAttributes(p); // 设置生效
        }

    }

    /**
     * 多选对话框
     *
     * @param multiselect_list 选择列表
     * @param flags            初始，判断是否获取值
     * @param chiId            列表对应的ID
     * @param id               控件id
     * @param hashProcess      控件id输入值的容器
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final int id, final HashMap<Integer, String> hashProcess) {

        // 多选
        AlertDialog.Builder multiSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        multiSelect.setTitle("请选择");
        multiSelect.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // This writes straight into the caller's array, which the confirm handler then
                // reads.
                flags[which] = isChecked;
            }
        });

        multiSelect.setPositiveButton("确 定", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String str = "";
                        String sids = "";
                        // Trace: list {A,B,C}, ids {4,7,9}, flags {true,false,true} build "A、C、"
                        // and "4,9,". The trailing separator is then cut, giving the text "A、C"
                        // and the stored value "4,9".
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                str += multiselect_list[i] + "、";
                                sids += chiId[i] + ",";
                            }
                        }
                        TextView t1 = (TextView) mContext.findViewById(id);
                        // With nothing checked, str is empty, so the text view and the stored
                        // value are cleared.
                        if (!str.equals("")) {//这个判断是点击空白时不生效
                            t1.setText(str.substring(0, str.length() - 1));
                            String ids = sids.substring(0, sids.length() - 1);
                            if (hashProcess.containsKey(id)) {
                                hashProcess.remove(id);
                            }
                            hashProcess.put(id, ids);
                        } else {
                            t1.setText("");
                            hashProcess.remove(id);
                        }
                        dialog.dismiss();
                    }
                });
        Dialog dialog = multiSelect.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        if (multiselect_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = Utils.getUISize(mContext, 0.7); // 高度设置为屏幕的0.7
            dialogWindow.setAttributes(p); // 设置生效
        }

    }


    /**
     * Same date picker as the id-based overload, but the result goes into env.contentStr. env is
     * stored back at index i of setTag.mProcess, and adapter row position is refreshed and
     * scrolled to. i indexes the data list and position indexes the adapter, so the two can
     * differ.
     */
    public static void showDataTimeDialog(final Activity mContext, final FollowDetailInfo setTag, final Process env, final int i,
                                          final AddFollowItemAdapter mApprovakGroupAdapter,
                                          final int position) {
        //自定义日期选择，值对应控件内容
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar calendar = Calendar.getInstance();//需要创建Calendar对象
        final Calendar finalCalendar = calendar;
        DatePickerDialog dpd = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                finalCalendar.set(year, month, day);//设置Calendar对象
                env.contentStr = DateFormat.format("yyy-MM-dd", finalCalendar) + "";
                // Writing env back at index i keeps the list slot pointing at the updated entry,
                // even if env was a different object from the one held there.
                setTag.mProcess.set(i, env);
                mApprovakGroupAdapter.notifyItemChanged(position);
                // setScroll runs after the row is refreshed, so it acts on the updated row.
                mApprovakGroupAdapter.setScroll(position);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));//最后三个参数分别为初始年，初始月，初始日
        dpd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dpd.setTitle("选择时间");
        dpd.show();

    }

    /**
     * 单选对话框
     *
     * @param single_list 选择列表
     * @param chiId       列表对应的ID
     */
    public static void showSingleChoiceDialog(final Activity mContext,
                                              final String[] single_list,
                                              final int[] chiId, final FollowDetailInfo setTag,
                                              final Process env,
                                              final int i,
                                              final AddFollowItemAdapter mApprovakGroupAdapter,
                                              final int position) {
        AlertDialog.Builder singleSelect;

        singleSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        singleSelect.setTitle("请选择");
        int choice = 0;
        for (int j = 0; j < chiId.length; j++) {

            // Same whole-id rule as the map-based overload, but here the current id comes from
            // env.choiseId, which must not be null.
            if (env.choiseId.equals("" + chiId[j])) {
                choice = j;
            }

        }
        singleSelect.setSingleChoiceItems(single_list, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // choiseId is the string form of the id, so the preselection loop above can match
                // it on the next open.
                env.choiseId = "" + chiId[which];
                env.contentStr = single_list[which];
                setTag.mProcess.set(i, env);
                mApprovakGroupAdapter.notifyItemChanged(position);
                mApprovakGroupAdapter.setScroll(position);
                dialog.dismiss();
            }
        });

        // As in the other overload, the positive button only closes the dialog.
        singleSelect.setPositiveButton("取 消", new
                DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();


                    }

                });
        AlertDialog dialog1 = singleSelect.create();
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.show();
        // The height is changed only for lists of more than five items, and only after show() has
        // created the window.
        if (single_list.length > 5) {
            Window dialogWindow = dialog1.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = Utils.getUISize(mContext, 0.7); // 高度设置为屏幕的0.7
            dialogWindow.setAttributes(p); // 设置生效
        }

    }

    /**
     * @param multiselect_list 选择列表
     * @param flags            初始，判断是否获取值
     * @param chiId            列表对应的ID
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list,
                                             final boolean[] flags, final int[] chiId, final FollowDetailInfo setTag,
                                             final Process env, final int i,
                                             final AddFollowItemAdapter mApprovakGroupAdapter,final int position) {

        // 多选
        AlertDialog.Builder multiSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        multiSelect.setTitle("请选择");
        multiSelect.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });

        multiSelect.setPositiveButton("确 定", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String str = "";
                        String sids = "";
                        // This loop's i shadows the outer index i. The setTag.mProcess.set(i, env)
                        // calls further down sit after the loop and still use the method
                        // parameter.
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                str += multiselect_list[i] + "、";
                                sids += chiId[i] + ",";
                            }
                        }
                        // An empty selection clears env's choice.
                        if(! str.equals("")){
                            // Cutting the last character removes the trailing comma, so three
                            // picked ids 2, 5 and 8 become "2,5,8".
                            String ids = sids.substring(0, sids.length() - 1);
                            env.choiseId=ids;
                            env.contentStr=str.substring(0, str.length() - 1);
                            setTag.mProcess.set(i,env);

                            mApprovakGroupAdapter.notifyItemChanged(position);
                            mApprovakGroupAdapter.setScroll(position);

                        } else {
                            // Both fields are cleared, and the row is only refreshed, without the
                            // setScroll call made when something is picked.
                            env.choiseId = "";
                            env.contentStr = "";
                            setTag.mProcess.set(i, env);
                            mApprovakGroupAdapter.notifyItemChanged(position);
                        }
                        dialog.dismiss();
                    }
                });
        Dialog dialog = multiSelect.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // As in the other dialogs, only lists of more than five items get the fixed height after
        // show().
        if (multiselect_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = Utils.getUISize(mContext, 0.7); // 高度设置为屏幕的0.7
            dialogWindow.setAttributes(p); // 设置生效
        }

    }
}
