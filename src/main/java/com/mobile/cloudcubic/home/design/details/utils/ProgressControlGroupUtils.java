/*
 * Builds the rows and pickers of a fill-in form. The row builders create a name label plus a value
 * view, an input field or a list, and add it to a layout. They wire clicks back to the calling
 * Activity, which must therefore implement View.OnClickListener. Input rows register their
 * EditText in a caller-owned map keyed by the child id, so the caller can read values back later.
 * The dialogs come in two families: one writes the picked text into a TextView found by id and the
 * picked ids into a shared id-to-string map; the other writes them into a Process entity at a list
 * position and refreshes an ApprovalGroupAdapter.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ProgressControlGroupUtils {

    // 名称 TextView 的 id，供右侧内容控件的 RIGHT_OF 规则引用
    private static final int TEXT_ID = 100000003;
    /**
     * Label id used by getSingleInputGroup; the EditText there is placed RIGHT_OF it.
     * RelativeLayout resolves such rules only among siblings of the same parent, so the same id
     * can be reused in every row.
     */
    private static final int TEXT_ID4 = 100000004;
    /**
     * Label id used by getMultipleLineInputGroup, where the label sits above the field in a
     * vertical LinearLayout and no rule refers to it.
     */
    private static final int TEXT_ID5 = 100000005;
    /**
     * Label id used by getMoneySingleInputGroup; the numeric EditText there is anchored RIGHT_OF
     * it.
     */
    private static final int TEXT_ID6 = 100000049;

    /* -----------------------------下面添加可选 Groups------------------------------------- */

    public static LinearLayout getOptionalGroup1(Activity mContext, int width, int height, int bgColor, TextView mIcon,
            TextView mName, View mView) {
        // Returns a row of icon, name and an arbitrary view in the order they are added; the icon
        // takes its size from mIcon's current width and height, with a layout weight of 0.3.
        LinearLayout mLinear = ViewUtils.getLinearLayout(mContext, width, height, bgColor);
        // The icon's own dimensions are copied into fresh LinearLayout params so the icon keeps
        // its size inside this row.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mIcon.getWidth(), mIcon.getHeight
                ());
        mParams.weight = 0.3f;
        mIcon.setLayoutParams(mParams);
        //添加单选或者多选的图标
        mLinear.addView(mIcon);
        mLinear.addView(mName);
        mLinear.addView(mView);
        return mLinear;
    }

    /**
     * 通用单选Group
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int parentID, int childID, View mView, String name,
                                                String content) {
        // Single-choice row: a label at 25% of the UI width, a value text at 55% to its right, and
        // an optional 18dp indicator pinned to the right edge. The click listener on the whole row
        // lets the Activity tell rows apart by parentID.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.white));
        mRela.setId(parentID);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label gets TEXT_ID so that the value's RIGHT_OF rule below can anchor to it.
        TextView mNameTex = ViewUtils.getHintTextView(mContext, TEXT_ID, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, name);
        mRela.addView(mNameTex, mParams);// 添加名称
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ID);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // childID becomes the value TextView's id; the selection dialogs later find this TextView
        // by that same id through Activity.findViewById.
        TextView mValue = ViewUtils.getTextView(mContext, childID, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, content);
        mRela.addView(mValue, mContentParams);// 添加描述
        RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The -1 argument is RelativeLayout's TRUE value for boolean rules such as
        // ALIGN_PARENT_RIGHT.
        mImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // mView is optional; with null the row simply has no right-hand indicator.
        if (mView != null) {
            mRela.addView(mView, mImageParams);// 添加右面图片
        }
        mRela.setPadding(ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15));
        // This cast throws ClassCastException unless the Activity implements View.OnClickListener;
        // the same holds for every row and add button built here.
        mRela.setOnClickListener((View.OnClickListener) (mContext));
        return mRela;
    }

    /**
     * 通过添加图片单选Group
     */
    public static GridView getChoicePhotoGroup(Activity mContext, int parentID, int photoId, View mView, String name, int otherId, LinearLayout
            mLinear) {
        // Photo row: unlike the other builders it adds the row to mLinear itself and returns the
        // GridView, so the caller can fill the GridView while the row is already in place.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().
                getColor(R.color.white));
        mRela.setId(parentID);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mNameTex = ViewUtils.getHintTextView(mContext, TEXT_ID, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, name);
        mRela.addView(mNameTex, mParams);// 添加名称
        // The GridView is obtained from ViewUtils with otherId and the row layout mRela; where it
        // is placed is decided inside that helper.
        GridView mScrollView = ViewUtils.getHorizontalScrollView(mContext, otherId, mContext
                .getResources().getColor(R.color.white), mRela);//添加图片scrollView
        RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (mView != null) {
            mRela.addView(mView, mImageParams);// 添加右面图片
        }
        mRela.setPadding(ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15));
        mRela.setOnClickListener((View.OnClickListener) (mContext));
        // The row is attached before the GridView is returned, so callers should not add mRela to
        // a layout again.
        mLinear.addView(mRela);
        return mScrollView;
    }

    /**
     * 通用详情Group
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String name,
                                                 String content) {
        // Read-only detail row: a grey label at 25% and the content at 75% of the UI width, with
        // 20dp horizontal padding instead of the 15dp used by editable rows.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources()
                        .getColor(R.color.white));
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRela.addView(ViewUtils.getHintTextView(mContext, TEXT_ID, mContext.getResources().getColor
                (R.color.Gray_Auxiliary_Label_Prompt), 13, ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, name), mParams);// 添加名称
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ID);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value TextView always gets the fixed id 10000005 here, not a caller-chosen id, so
        // several detail rows share it.
        TextView mValue = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor
                (R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, content);
        // Sets the content again on the TextView that ViewUtils has just built with the same text.
        mValue.setText(content);
        mRela.addView(mValue, mContentParams);// 添加描述
        mRela.setPadding(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext,
                15), ViewUtils.dip2px(mContext, 20), ViewUtils
                .dip2px(mContext, 15));
        mRela.setOnClickListener((View.OnClickListener) (mContext));
        return mRela;
    }

    /**
     * 定位Group
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int parentID, int childID, View mView, String nameHit,
                                                  String content) {
        // Location row: the same layout as getChoiceGroup, except that the value is kept to a
        // single line.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.white));
        mRela.setId(parentID);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mNameTex = ViewUtils.getHintTextView(mContext, TEXT_ID, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, nameHit);
        mRela.addView(mNameTex, mParams);// 添加名称
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ID);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mValue = ViewUtils.getTextView(mContext, childID, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, content);
        // A single line with an end ellipsis keeps a long address from pushing the row taller; the
        // text is cut off with "…".
        mValue.setSingleLine();
        mValue.setEllipsize(TextUtils.TruncateAt.END);
        mRela.addView(mValue, mContentParams);// 添加描述
        RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        mImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (mView != null) {
            mRela.addView(mView, mImageParams);// 添加右面图片
        }
        mRela.setPadding(ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15));
        mRela.setOnClickListener((View.OnClickListener) (mContext));
        return mRela;
    }

    /**
     * 通用输入Group(num)
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int groupId, int childId, String nameHit, String content, int
            maxValue, HashMap<Integer, EditText> hashEdit) {
        // Money input row: a numeric EditText that accepts a decimal point and is limited by
        // InputMoney to two digits after the point.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources()
                        .getColor(R.color.white));
        mRela.setId(groupId);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRela.addView(ViewUtils.getHintTextView(mContext, TEXT_ID6,
                mContext.getResources().getColor(R.color.wuse41), 13,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, nameHit), mParams);// 添加名称
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ID6);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // maxValue is passed through to ViewUtils.getEditText along with the starting content.
        EditText editText = ViewUtils.getEditText(mContext, childId, mContext.getResources()
                .getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, content, maxValue);
        // Registration is optional here; a null map simply skips it.
        if (hashEdit != null) {
            hashEdit.put(childId, editText);
        }
        // A numeric keyboard that allows a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces every filter already on the field, so if ViewUtils.getEditText
        // installed a length filter from maxValue, only InputMoney remains after this line.
        editText.setFilters(new InputFilter[]{new InputMoney(editText)});
        mRela.addView(editText, mContentParams);// 添加描述
        mRela.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mRela;
    }

    /**
     * 通用输入Group(String)
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int groupId, final int childId, String nameHit, String content,
                                                     int maxValue, final HashMap<Integer, EditText> hashEdit) {
        // Free-text input row whose EditText strips the characters | ^ and $ as they are typed.
        RelativeLayout mRela = ViewUtils.getRelaLayout(mContext,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources()
                        .getColor(R.color.white));
        mRela.setId(groupId);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRela.addView(ViewUtils.getHintTextView(mContext, TEXT_ID4,
                mContext.getResources().getColor(R.color.wuse41), 13,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, nameHit), mParams);// 添加名称
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ID4);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final EditText edit = ViewUtils.getEditText(mContext, childId, mContext.getResources()
                .getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, content, maxValue);
        // Unlike the money row, the map is not null-checked, so hashEdit must be non-null or this
        // line throws NullPointerException.
        hashEdit.put(childId, edit);
        // 过滤掉 | ^ $ 字符
        edit.addTextChangedListener(new TextWatcher() {
            // tmp holds the text as it was before the current change and, after filtering, the
            // filtered result; afterTextChanged compares against it.
            String tmp = "";
            String digits = "|^$";
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Moves the cursor to the end after every change, including edits made in the
                // middle of the text.
                edit.setSelection(arg0.length());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                // Saves the pre-change text so afterTextChanged can skip changes that leave the
                // text unchanged.
                tmp = arg0.toString();
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Example: the field holds "a" and the user types "|". tmp is "a", temp is "a|",
                // the loop yields "a", and setText("a") runs. That re-enters with tmp = "a|" and
                // temp = "a"; filtering yields "a" again, which equals temp, so no further setText
                // happens.
                String temp = edt.toString();
                // If the text is unchanged since beforeTextChanged, there is nothing to filter.
                // The setText below runs only when something was filtered out, which ends the
                // recursion.
                if (temp.equals(tmp)) {
                    return;
                }
                //过滤特殊字符，循环遍历整个过滤。
                StringBuffer str = new StringBuffer();
                for (int i = 0; i < temp.length(); i++) {
                    // A character is kept only if it is absent from digits; indexOf returns -1 for
                    // characters not in "|^$".
                    if (digits.indexOf(temp.charAt(i)) < 0) {
                        str.append(temp.charAt(i));
                    }
                }
                tmp = str.toString();
                if (!tmp.equals(temp)) {
                    edit.setText(tmp);
                }
            }
        });
        mRela.addView(edit, mContentParams);// 添加描述
        mRela.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mRela;
    }

    /**
     * @param str 需要过滤的字符串
     * @return 过滤后的字符串
     * @throws PatternSyntaxException 特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // The negated class matches everything except ASCII letters, digits and the CJK range
        // U+4E00 to U+9FA5. For example "a b-1中!" becomes "ab1中". A null str throws
        // NullPointerException from matcher.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Spaces are already removed by the regex, so trim only affects characters it leaves, and
        // those can never be whitespace.
        return m.replaceAll("").trim();
    }

    /**
     * 多行输入Group
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String nameHit, String content, int maxValue, HashMap<Integer, EditText> hashEdit) {
        // Multi-line input: a vertical block with the label above a full-width EditText. Both are
        // dynamicWidth minus 30dp, which matches the 15dp padding on each side.
        LinearLayout mLinear = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources()
                .getColor(R.color.white));
        mLinear.setId(linearId);
        mLinear.setOrientation(LinearLayout.VERTICAL);
        mLinear.addView(ViewUtils.getHintTextView(mContext, TEXT_ID5,
                mContext.getResources().getColor(R.color.wuse41), 13,
                DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30),
                ViewGroup.LayoutParams.WRAP_CONTENT, nameHit));//添加名称
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10dp top margin separates the field from the label above it.
        mParams.topMargin = ViewUtils.dip2px(mContext, 10);
        EditText editText = ViewUtils.getEditText(mContext, editId, mContext.getResources()
                .getColor(R.color.wuse41), 13, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30)
                , ViewGroup.LayoutParams.WRAP_CONTENT, content, maxValue);
        // hashEdit must be non-null; the field is stored under editId so the caller can read its
        // text later.
        hashEdit.put(editId, editText);
        mLinear.addView(editText, mParams);//添加描述
        mLinear.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mLinear;
    }

    /**
     * 添加动态组
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout mLayout, String name) {
        // Inflates the shared group layout with no parent, then attaches it to mLayout. The caller
        // gets the inner ListViewScroll to fill with items.
        View dynamic = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) dynamic.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mAdd = (LinearLayout) dynamic.findViewById(R.id.approvalprocess_linear);
        TextView mAddText = (TextView) dynamic.findViewById(R.id.add_content_hint_tx);
        // The add button's caption is "添加" followed by the group name, e.g. name "联系人" gives
        // "添加联系人".
        mAddText.setText("添加" + name);
        // The Activity receives the click on the add area and has to work out which group it came
        // from itself, since no tag is set in this variant.
        mAdd.setOnClickListener((View.OnClickListener) (mContext));
        mLayout.addView(dynamic);
        return mListView;
    }

    /**
     * 添加动态组
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout mLayout, String name, int transTag) {
        View dynamic = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) dynamic.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mAdd = (LinearLayout) dynamic.findViewById(R.id.approvalprocess_linear);
        TextView mAddText = (TextView) dynamic.findViewById(R.id.add_content_hint_tx);
        // Any '*' is stripped from the name before the caption is built, so a name like "*附件"
        // gives "添加附件". The result passes through Utils.isContentHtml before it is shown.
        mAddText.setText(Utils.isContentHtml("添加" + name.replace("*", "")));
        // transTag is stored on the add button so the Activity's onClick can tell which group was
        // tapped via getTag().
        mAdd.setTag(transTag);
        mAdd.setOnClickListener((View.OnClickListener) (mContext));
        mLayout.addView(dynamic);
        return mListView;
    }

    /**
     * 添加动态组 详情
     */
    public static ListViewScroll getDynamicGroupDetails(Activity mContext, LinearLayout mLayout, String name) {
        // The same inflated group as getDynamicGroup, for display only.
        View dynamic = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) dynamic.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mAdd = (LinearLayout) dynamic.findViewById(R.id.approvalprocess_linear);
        TextView mAddText = (TextView) dynamic.findViewById(R.id.add_content_hint_tx);
        mAddText.setText("添加" + name);
        mAdd.setOnClickListener((View.OnClickListener) (mContext));
        // The add button is still wired to the Activity but hidden with GONE, so it takes no space
        // and cannot be tapped.
        mAdd.setVisibility(View.GONE);
        mLayout.addView(dynamic);
        return mListView;
    }

    /**
     * Money InputFilter: turns a leading "." into "0." and rejects input once two digits follow
     * the decimal point.
     */
    public static class InputMoney implements InputFilter {
        /**
         * The filtered EditText, held so the filter can rewrite its text and move its cursor.
         */
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Fires when "." is typed at position 0 without replacing anything, e.g. into an empty
            // field or before existing digits. The field is rewritten as "0." followed by the old
            // text, with the cursor placed after "0.".
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);
                money.setSelection(2);
            }
            // Example: dest "1.52" has its point at index 1, so 4 - 1 = 3 > 2. Typing at dstart 4
            // gives 4 - 4 = 0 < 3, so the input is rejected. With dest "1.5", 3 - 1 = 2 is not >
            // 2, so a second decimal digit is allowed. Typing at dstart 0 of "1.52" gives 4 >= 3,
            // so digits before the point are still accepted.
            if (dest.toString().indexOf(".") != -1 && dest.length()
                    - (dest.toString().indexOf(".")) > 2 && dest.length() - dstart < 3) {
                return "";
            }
            // Returning null tells the framework to accept source unchanged.
            return null;
        }
    }

    /* -----------------------------数据选择Dialog------------------------------------- */

    public static void showDataTimeDialog(final Activity mContext, final int id) {
        // Locale.setDefault changes the default for the whole process, not just this dialog.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);// 使用系统配置的语言
        // The dialog opens on today's date. c is then reused, and the picked date is written into
        // it on confirm.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar's, so month is passed to
                        // c.set unchanged.
                        c.set(year, month, dayOfMonth);
                        // The formatted date goes into the TextView whose id is id, looked up in
                        // the Activity's view tree; a missing id makes the cast and setText throw.
                        String dt = DateFormat.format("yyy-MM-dd", c).toString();
                        ((TextView) mContext.findViewById(id)).setText(dt);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Clears the window background so only the Holo dialog theme's own frame is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /* -----------------------------单选Dialog------------------------------------- */
    public static void showSingleChoiceDialog(final Activity mContext, final String[]
            single_list, final int[] chiId, final int id,
                                              final HashMap<Integer, String> hashProcess) {
        // Single choice bound by view id: single_list supplies the labels and chiId the matching
        // ids at the same indices, so both arrays must be the same length.
        AlertDialog.Builder singleDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);//更改颜色
        singleDialog.setTitle("请选择");
        // The preselected item is the index whose id equals the stored value for this id. It is
        // 0 when nothing matches or nothing is stored.
        int defaultId = 0;
        for (int i = 0; i < chiId.length; i++) {
            // Stored values are ids as strings, so chiId[i] is turned into a string before the
            // comparison. If several entries match, the last matching index wins.
            if (hashProcess.containsKey(id) && hashProcess.get(id).equals(chiId[i] + "")) {
                defaultId = i;
            }
        }
        // 第二个参数是默认选项，此处为之前已选中的项
        singleDialog.setSingleChoiceItems(single_list, defaultId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TextView) mContext.findViewById(id)).setText(single_list[which]);
                        // The remove is not strictly needed, since put overwrites an existing key;
                        // the map ends up holding the single picked id as a string.
                        if (hashProcess.containsKey(id)) {
                            hashProcess.remove(id);
                        }
                        // Example: picking index 2 with chiId {4, 9, 12} stores "12" under id and
                        // shows single_list[2] in the TextView.
                        hashProcess.put(id, chiId[which] + "");
                        dialog.dismiss();
                    }
                });
        // The only button is a cancel that just dismisses; a choice is committed by tapping an
        // item.
        singleDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlert = singleDialog.create();
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlert.show();

        // Lists longer than five items are capped at 70% of the UI size. This runs after show() so
        // that the window's attributes are overwritten last.
        if (single_list.length > 5) {
            Window window = mAlert.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = Utils.getUISize(mContext, 0.7);
            window.setAttributes(wl);
        }
    }

    /* -----------------------------多选Dialog------------------------------------- */
    public static void showMultiselectDialog(final Activity mContext, final String[]
            multiselect_list, final boolean[] flags, final int[] chiId, final int id, final
                                             HashMap<Integer, String> hashProcess) {
        // Multi-select bound by view id: flags holds the checked state and is both the initial
        // state and the place where changes are written.
        AlertDialog.Builder mulSingleDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);//更改颜色
        mulSingleDialog.setTitle("请选择");
        mulSingleDialog.setMultiChoiceItems(multiselect_list, flags,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        // flags is the caller's array and is changed as items are tapped, so
                        // checks survive even if the dialog is dismissed without pressing confirm.
                        flags[which] = isChecked;
                    }
                });
        mulSingleDialog.setPositiveButton("确 定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // On confirm, labels are joined with "、" and ids with ",", each with a
                        // trailing separator that is cut off below. multiselect_list and chiId
                        // must be at least as long as flags.
                        String newText = "";
                        String ids = "";
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                newText += multiselect_list[i] + "、";
                                ids += chiId[i] + ",";
                            }
                        }
                        TextView mView = ((TextView) mContext.findViewById(id));
                        //在此处获取当前选中的是哪几个选项，这些选项的状态保存在了flags数组中
                        if (!newText.equals("")) {
                            // Example: flags {true, false, true}, labels {A, B, C}, ids {3, 5, 7}
                            // give the text "A、C" and the stored value "3,7".
                            mView.setText(newText.substring(0, newText.length() - 1));
                            String idw = ids.substring(0, ids.length() - 1);
                            if (hashProcess.containsKey(id)) {
                                hashProcess.remove(id);
                            }
                            hashProcess.put(id, idw);
                        } else {
                            // With nothing checked, the text is cleared and the key removed, so a
                            // later single lookup of id finds no entry.
                            mView.setText("");
                            hashProcess.remove(id);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlert = mulSingleDialog.create();
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlert.show();

        // As with the single-choice dialog, more than five options caps the height at 70% of the
        // UI size after the dialog is shown.
        if (multiselect_list.length > 5) {
            Window window = mAlert.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = Utils.getUISize(mContext, 0.7);// 高度设置为屏幕的0.7
            window.setAttributes(wl);
        }
    }

    /* -----------------------------数据选择Dialog------------------------------------- */

    public static void showDataTimeDialog(final Activity mContext, final ProcessGroupType
            groupType, final com.mobile.cloudcubic.home.coordination.process.entity.Process
                                                  entity, final int position, final
                                          ApprovalGroupAdapter mApprovakGroupAdapter) {
        // Adapter-bound date picker: the same flow as the id-based variant, but the date is
        // written into entity.contentStr rather than into a TextView.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);// 使用系统配置的语言
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        c.set(year, month, dayOfMonth);
                        String dt = DateFormat.format("yyy-MM-dd", c).toString();
                        entity.contentStr = dt + "";
                        // The entity is set back at position in groupType.mProcess before
                        // notifying, so the adapter redraws that row with the new date.
                        groupType.mProcess.set(position, entity);
                        mApprovakGroupAdapter.notifyDataSetChanged();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /* -----------------------------单选Dialog------------------------------------- */
    public static void showSingleChoiceDialog(final Activity mContext, final String[]
            single_list, final int[] chiId, final ProcessGroupType groupType,
                                              final com.mobile.cloudcubic.home.coordination
                                                      .process.entity.Process entity, final
                                              int position, final ApprovalGroupAdapter
                                                      mApprovakGroupAdapter) {
        // Adapter-bound single choice: chiId and single_list are parallel arrays, as in the
        // id-based variant.
        AlertDialog.Builder singleDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);//更改颜色
        singleDialog.setTitle("请选择");
        // 第二个参数是默认选项，此处设置为0
        singleDialog.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked id is stored as a string in choiseId and the picked label in
                        // contentStr, then the list is refreshed.
                        entity.choiseId = chiId[which] + "";
                        entity.contentStr = single_list[which];
                        groupType.mProcess.set(position, entity);
                        mApprovakGroupAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        // Cancel only dismisses; the entity and list are left as they were.
        singleDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlert = singleDialog.create();
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlert.show();

        // More than five items caps the height at 70% of the UI size.
        if (single_list.length > 5) {
            Window window = mAlert.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = Utils.getUISize(mContext, 0.7);
            window.setAttributes(wl);
        }
    }

    /* -----------------------------多选Dialog------------------------------------- */
    public static void showMultiselectDialog(final Activity mContext, final String[]
            multiselect_list, final boolean[] flags, final int[] chiId, final ProcessGroupType
                                                     groupType, final com.mobile.cloudcubic
                                                     .home.coordination.process.entity.Process entity, final int position, final
                                             ApprovalGroupAdapter mApprovakGroupAdapter) {
        // Adapter-bound multi-select: flags is updated in place while items are tapped and is read
        // back on confirm.
        AlertDialog.Builder mulSingleDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);//更改颜色
        mulSingleDialog.setTitle("请选择");
        mulSingleDialog.setMultiChoiceItems(multiselect_list, flags,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        // These writes to flags persist in the caller's array even when the dialog
                        // is closed without confirming.
                        flags[which] = isChecked;
                    }
                });
        mulSingleDialog.setPositiveButton("确 定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The labels and ids of checked items are collected with trailing "、" and
                        // "," separators, which are removed before they are stored.
                        String newText = "";
                        String id = "";
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                newText += multiselect_list[i] + "、";
                                id += chiId[i] + ",";
                            }
                        }
                        //在此处获取当前选中的是哪几个选项，这些选项的状态保存在了flags数组中
                        if (!newText.equals("")) {
                            // Example: ids {3, 5, 7} with flags {true, false, true} give choiseId
                            // "3,7" and contentStr with the first and third labels joined by "、".
                            String idw = id.substring(0, id.length() - 1);
                            entity.choiseId = idw + "";
                            entity.contentStr = newText.substring(0, newText.length() - 1);
                            groupType.mProcess.set(position, entity);
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        } else {
                            // With no items checked, both fields become empty strings rather than
                            // null, and the row is still refreshed.
                            entity.choiseId = "";
                            entity.contentStr = "";
                            groupType.mProcess.set(position, entity);
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlert = mulSingleDialog.create();
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlert.show();

        // More than five options caps the dialog height at 70% of the UI size after it is shown.
        if (multiselect_list.length > 5) {
            Window window = mAlert.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = Utils.getUISize(mContext, 0.7);// 高度设置为屏幕的0.7
            window.setAttributes(wl);
        }
    }
}
