/*
 * Builds the rows of an approval-process edit form and the picker dialogs that fill them in. Each
 * row factory wraps a label and a value view, text field or icon in a white layout padded by 15
 * dp. Text fields are registered in the editor activity's static hashEditView map, keyed by their
 * field id. The date, single-choice and multi-choice dialogs find a TextView by id in the activity
 * and write the picked text into it. The choice dialogs also store the picked ids as a string in
 * the static hashProcess map under that same id, so the row holding that view must be attached
 * before a dialog is confirmed.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.ProgressApprovalProcessNewEditorActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stateless static helpers; the only shared state is in the editor activity's static maps.
 */
public class ProgressControlGroupEditNewUtils {

	/**
	 * Adds the three given views in order to a new linear layout. Each view must not already have
	 * a parent, or addView throws. getWidth returns 0 until the label has been laid out, so before
	 * layout the 0.3 weight alone sets the label's share.
	 */
	public static LinearLayout getOptionalGroup1(Activity mContext, int width,
			int heigth, int color, TextView tv_name,
			TextView edit, View view) {
		LinearLayout linearLayout = ViewUtils.getLinearLayout(mContext,
				width, heigth, color);
		LinearLayout.LayoutParams params3_1 = new LinearLayout.LayoutParams(
				tv_name.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		// The weight takes effect only along the layout's orientation; the label keeps its current
		// pixel width as its base before weighting, and its height wraps its content.
		params3_1.weight = 0.3f;
		tv_name.setLayoutParams(params3_1);
		linearLayout.addView(tv_name);
		linearLayout.addView(edit);
		linearLayout.addView(view);
		return linearLayout;
	}
	
	// 分组：选择
	public static RelativeLayout getChoiceGroup(Activity mContext, int id,
			int textId, View moreIcon, String hit, String value) {
		RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext,
				mContext.getResources().getColor(R.color.white));
		relativeLayout.setId(id);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label gets the fixed id 100000003 so rlp2's RIGHT_OF rule can place the value after
		// it. RelativeLayout resolves such rules among its own children only, so rows that repeat
		// this id do not clash.
		TextView tv = ViewUtils.getHintTextView(mContext, 100000003,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, hit);
		relativeLayout.addView(tv, rlp1);

		// The width fractions 0.25 for the label and 0.55 for the value leave room at the right
		// for the 18 dp icon.
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.RIGHT_OF, 100000003);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);

		// textId is the id a dialog later passes to findViewById to write the chosen text into
		// this view.
		TextView tv2 = ViewUtils.getTextView(mContext, textId,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
		relativeLayout.addView(tv2, rlp2);

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
		rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
		// RelativeLayout reads any non-zero value here as true; -1 equals RelativeLayout.TRUE.
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// A null moreIcon gives a row with no icon; the value keeps its 0.55 width.
		if (moreIcon != null) {
			relativeLayout.addView(moreIcon, rlp3);
		}

		relativeLayout.setPadding(ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15));
		relativeLayout.setOnClickListener((View.OnClickListener) mContext);
		return relativeLayout;
	}
	
	// 分组：详情
	public static RelativeLayout getDetailsGroup(Activity mContext,
			String nameStr, String hit) {
		RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView tv = ViewUtils.getHintTextView(mContext, 100000003,
				mContext.getResources().getColor(
						R.color.Gray_Auxiliary_Label_Prompt), 13,
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, nameStr);
		relativeLayout.addView(tv, rlp1);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.RIGHT_OF, 100000003);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);

		// The value view gets the fixed id 10000005, so two detail rows in the same activity share
		// that id.
		TextView tv2 = ViewUtils.getTextView(mContext, 10000005,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, hit);
		tv2.setText(hit);
		relativeLayout.addView(tv2, rlp2);
		// 20 dp at the sides, unlike the 15 dp used by the other rows.
		int padding = ViewUtils.dip2px(mContext, 20);
		relativeLayout.setPadding(padding, ViewUtils.dip2px(mContext, 15), padding,
				ViewUtils.dip2px(mContext, 15));
		relativeLayout.setOnClickListener((View.OnClickListener) mContext);
		return relativeLayout;
	}
	
	// 分组：选择（单行显示，超出省略）
		public static RelativeLayout getPositionGroup(Activity mContext, int id,
				int textId, View moreIcon, String hit, String value) {
			RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext,
					mContext.getResources().getColor(R.color.white));
			relativeLayout.setId(id);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
					Utils.getUISize(mContext, 0.25),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView tv = ViewUtils.getHintTextView(mContext, 100000003,
					mContext.getResources().getColor(R.color.wuse41), 13,
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hit);
			relativeLayout.addView(tv, rlp1);

			RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
					Utils.getUISize(mContext, 0.55),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp2.addRule(RelativeLayout.RIGHT_OF, 100000003);
			rlp2.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView tv2 = ViewUtils.getTextView(mContext, textId,
					mContext.getResources().getColor(R.color.wuse41), 13,
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, value);
			tv2.setSingleLine();
			tv2.setEllipsize(TextUtils.TruncateAt.END);
			relativeLayout.addView(tv2, rlp2);

			RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
					ViewUtils.dip2px(mContext, 18),
					ViewUtils.dip2px(mContext, 18));
			rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			if (moreIcon != null) {
				relativeLayout.addView(moreIcon, rlp3);
			}

			relativeLayout.setPadding(ViewUtils.dip2px(mContext, 15),
					ViewUtils.dip2px(mContext, 15),
					ViewUtils.dip2px(mContext, 15),
					ViewUtils.dip2px(mContext, 15));
			relativeLayout.setOnClickListener((View.OnClickListener) mContext);
			return relativeLayout;
		}

	// 分组：指定内容单输入框输入金额
	public static RelativeLayout getMoneySingleInputGroup(Activity mContext,
			int id, int editId, String hint, String value, int maxLine) {
		RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.white));
		relativeLayout.setId(id);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tv = ViewUtils.getHintTextView(mContext, 100000049,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
		relativeLayout.addView(tv, rlp1);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.RIGHT_OF, 100000049);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);

		EditText edit = ViewUtils.getEditText(mContext, editId,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value,
				maxLine);

		// Registration is skipped when the map is null, so the row still builds but the field is
		// missing from hashEditView.
		if (ProgressApprovalProcessNewEditorActivity.hashEditView != null) 
			ProgressApprovalProcessNewEditorActivity.hashEditView.put(editId, edit);
		
		// The number keyboard with a decimal point; typed characters are still checked by the
		// filter set next.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// setFilters replaces the whole filter array, so any filter already on the field is
		// dropped and only InputMoney checks the input.
		edit.setFilters(new InputFilter[] { new ControlGroupUtils.InputMoney(edit) });
		
		relativeLayout.addView(edit, rlp2);
		relativeLayout.setPadding(ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15));
		return relativeLayout;
	}

	// 分组：指定内容单输入框
	public static RelativeLayout getSingleInputGroup(Activity mContext,
			int id, int editId, String hint, String value, int maxLine) {
		RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.white));
		relativeLayout.setId(id);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tv = ViewUtils.getHintTextView(mContext, 100000004,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
		relativeLayout.addView(tv, rlp1);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.RIGHT_OF, 100000004);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);

		final EditText edit = ViewUtils.getEditText(mContext, editId,
				mContext.getResources().getColor(R.color.wuse41), 13,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value,
				maxLine);

		// 按输入框 id 登记
		ProgressApprovalProcessNewEditorActivity.hashEditView.put(editId, edit);

		// 过滤非法字符，并使光标保持在最后面
		edit.addTextChangedListener(new TextWatcher() {
			// Holds the text before each change, then the filtered result; afterTextChanged
			// compares against it.
			String tmp = "";
			// The set of characters to strip, tested one by one with indexOf.
			String digits = "|^$";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Moves the cursor to the end after every change, including edits made in the
				// middle of the text.
				edit.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Nothing to filter when the text is unchanged. setText below fires this watcher
				// again, but runs only when something was filtered out, which stops the loop.
				if (str.equals(tmp)) {
					return;
				}
				// Example: typing "a|b$" keeps "a" and "b", so tmp becomes "ab" and the field is
				// rewritten to "ab".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					char c = str.charAt(i);
					// Removes the characters |, ^ and $.
					if (digits.indexOf(c) < 0) {
						sb.append(str.charAt(i));
					}
				}
				tmp = sb.toString();
				// Rewrites the whole text only when a character was removed.
				if (!tmp.equals(str)) {
					edit.setText(tmp);
				}
			}

		});

		relativeLayout.addView(edit, rlp2);
		relativeLayout.setPadding(ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15));
		return relativeLayout;
	}

	// 过滤非法字符
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 只保留字母、数字和汉字
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}

	// 分组：指定多行内容输入框
	public static LinearLayout getMultipleLineInputGroup(Activity mContext,
			int id, int editId, String hint, String value, int maxLine) {

		LinearLayout linearLayout = ViewUtils.getLinearLayout(mContext,
				DynamicView.dynamicWidth(mContext),
				LinearLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources()
						.getColor(R.color.white));
		linearLayout.setId(id);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// The label and field widths subtract 30 dp, which matches the 15 dp padding on each side,
		// so both fit inside the padded content area.
		TextView tv = ViewUtils.getHintTextView(mContext, 100000005,
				mContext.getResources().getColor(R.color.wuse41), 13,
				DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT, hint);
		linearLayout.addView(tv);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin puts a 10 dp gap between the label and the field.
		params2.topMargin = ViewUtils.dip2px(mContext, 10);
		EditText edit = ViewUtils.getEditText(mContext, editId,
				mContext.getResources().getColor(R.color.wuse41), 13,
				DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT, value, maxLine);
		ProgressApprovalProcessNewEditorActivity.hashEditView.put(editId, edit);
		linearLayout.addView(edit, params2);

		linearLayout.setPadding(ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),
				ViewUtils.dip2px(mContext, 15));

		return linearLayout;
	}

	/**
	 * 功能：时间弹出选择框 说明：设置时间
	 * 
	 * @param mContext
	 * @param id
	 */
	@SuppressLint("NewApi")
	public static void showDataTimeDialog(final Activity mContext, final int id) {

		// Sets the process-wide default locale to the resource configuration locale. The change
		// stays in effect after the dialog, for every later Locale-dependent call.
		Locale.setDefault(mContext
				.getResources().getConfiguration().locale);
		// Shared with the listener: the picker opens on its date, and the picked date is written
		// back into it before formatting.
		final Calendar c = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(mContext,
				android.R.style.Theme_Holo_Light_Dialog,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear counts from 0, the same as Calendar.MONTH, so it can be
						// passed on unchanged.
						c.set(year, monthOfYear, dayOfMonth);
						// The view with this id must exist in the activity and be a TextView, or
						// this line throws.
						TextView et = (TextView) mContext.findViewById(id);
						et.setText(DateFormat.format("yyy-MM-dd", c));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// The transparent window background lets the Holo dialog theme draw its own frame.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setTitle("\u9009\u62e9\u65f6\u95f4");
		dialog.show();
	}

	/**
	 * 功能：单选框
	 * 
	 * @param mContext
	 * @param single_list
	 * @param chiId
	 * @param id
	 */
	public static void showSingleChoiceDialog(final Activity mContext,
			final String[] single_list, final int[] chiId, final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("\u8bf7\u9009\u62e9");
		// Stays 0 when nothing is stored or no id matches, so the first row shows as checked. If
		// several ids match, the last one wins.
		int single_id = 0;
		for (int i = 0; i < chiId.length; i++) {
			if (ProgressApprovalProcessNewEditorActivity.hashProcess.containsKey(id)) {
				// The index whose id equals the stored value becomes the preselected row.
				if (ProgressApprovalProcessNewEditorActivity.hashProcess.get(id).equals(chiId[i] + "")) {
					single_id = i;
				}
			}

		}
		builder.setSingleChoiceItems(single_list, single_id,
				new DialogInterface.OnClickListener() {
					// Tapping a row applies it at once. It writes the label into the view and
					// stores chiId[which] as text, for example 12 becomes "12", then closes the
					// dialog.
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView) mContext.findViewById(id);
						tv.setText(single_list[which]);
						if (ProgressApprovalProcessNewEditorActivity.hashProcess.containsKey(id))
							ProgressApprovalProcessNewEditorActivity.hashProcess.remove(Integer.valueOf(id));

						ProgressApprovalProcessNewEditorActivity.hashProcess.put(id, chiId[which] + "");
						dialog.dismiss();
					}
				});
		// This button only dismisses, leaving the view and hashProcess unchanged.
		builder.setPositiveButton("\u53d6 \u6d88",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		// More than 5 rows: the height is set to Utils.getUISize with 0.8 after show, once the
		// dialog's window exists, so the list scrolls inside a fixed height.
		if (single_list.length > 5) {
			Window mWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.height = Utils.getUISize(mContext, 0.8);
			mWindow.setAttributes(lp);
		}
	}

	/**
	 * 功能：多选框
	 * 
	 * @param mContext
	 * @param multiselect_list
	 * @param flags
	 * @param chiId
	 * @param id
	 */
	public static void showMultiselectDialog(final Activity mContext,
			final String[] multiselect_list, final boolean[] flags,
			final int[] chiId, final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("\u8bf7\u9009\u62e9");
		builder.setMultiChoiceItems(multiselect_list,
				flags, // 哪些需要被选中
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Writes straight into the caller's array. Toggles stay in flags even if
						// the dialog is closed without confirming, and they preselect the same
						// rows next time.
						flags[which] = isChecked;
					}
				});
		builder.setPositiveButton("\u786e \u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Labels are joined with a one-character separator and ids with commas.
						// For flags {true,false,true} and chiId {4,7,9}, details_id is "4,9,"
						// before the last character is cut off, giving "4,9".
						String security_inspection = "";
						String details_id = "";
						for (int i = 0; i < flags.length; i++) {
							if (flags[i] == true) {
								security_inspection += multiselect_list[i]
										+ "\u3001";
								details_id += chiId[i] + ",";
							}
						}
						TextView tv = (TextView) mContext.findViewById(id);
						// When nothing is checked the text view and hashProcess are cleared.
						if (!security_inspection.equals("")) {
							// Both strings end with exactly one separator character, so cutting
							// the last character leaves a clean list.
							tv.setText(security_inspection.substring(0,
									security_inspection.length() - 1));
							details_id = details_id.substring(0,
									details_id.length() - 1);
							// 添加指定的用户选项 id
							if (ProgressApprovalProcessNewEditorActivity.hashProcess.containsKey(id))
								ProgressApprovalProcessNewEditorActivity.hashProcess.remove(Integer.valueOf(id));

							ProgressApprovalProcessNewEditorActivity.hashProcess.put(id, details_id);
						} else {
							tv.setText("");
							ProgressApprovalProcessNewEditorActivity.hashProcess.remove(Integer.valueOf(id));
						}

						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		// Same height cap as the single-choice dialog: more than 5 rows get the fixed 0.8 height.
		if (multiselect_list.length > 5) {
			Window mWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.height = Utils.getUISize(mContext, 0.8);
			mWindow.setAttributes(lp);
		}

	}
}
