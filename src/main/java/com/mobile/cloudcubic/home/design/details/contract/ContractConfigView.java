/*
 * Builds the form rows for the contract screens as RelativeLayouts made in code. Each row has a
 * label on the left with a value, an editable field or a choice text beside it, padded 12dp across
 * and 8dp down. The label always takes the same fixed id, so the value view in that row can be
 * placed RIGHT_OF it. getDetailsLinear then lays two finished rows side by side. Every row builder
 * casts the Activity it is given to OnClickListener, so that Activity must implement it or
 * building the row throws ClassCastException.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;

public class ContractConfigView {

	/**
	 * Label-then-value row: the value sits directly right of the label, so its x position follows
	 * the label's width. Before display the value goes through Utils.isContentHtml, and that
	 * result replaces the plain text the TextView was created with.
	 */
	public static RelativeLayout getDetailsGroup(Activity ct, String title, String value) {
		RelativeLayout contentLayout = ViewUtils.getRelaLayout(ct, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		contentLayout.setBackgroundResource(R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF looks up siblings only within this RelativeLayout, so each row finds its own
		// label even though every row gives its label the same id.
		contentLayout.addView(ViewUtils.getHintTextView(ct, 120000003,
				ct.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), layoutParams1);
		// A fresh params object is needed because the label keeps a reference to the first one;
		// adding rules to that object would move the label as well.
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.RIGHT_OF, 120000003);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView textView = ViewUtils.getTextView(ct, 12000005,
				ct.getResources().getColor(R.color.purpose_important_color_212121), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,value);
		textView.setText(Utils.isContentHtml(value));
		contentLayout.addView(textView,layoutParams1);
		contentLayout.setPadding(ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8),
				ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8));
		contentLayout.setOnClickListener((OnClickListener) ct);
		return contentLayout;
	}

	/**
	 * Variant that pins the value to the row's right edge instead of placing it beside the label.
	 * The label is drawn in the same dark colour as the value, and the value text is shown as
	 * given, with no HTML step.
	 */
	public static RelativeLayout getDetailsGroup(Activity ct, String children1, String children1Value, int edittextId) {
		RelativeLayout contentLayout = ViewUtils.getRelaLayout(ct, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		contentLayout.setBackgroundResource(R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(ViewUtils.getHintTextView(ct, 120000003,
				ct.getResources().getColor(R.color.purpose_important_color_212121), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, children1), layoutParams1);
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With a WRAP_CONTENT width, ALIGN_PARENT_RIGHT right-justifies the value inside the row's
		// right padding.
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView textView1 = ViewUtils.getTextView(ct, 12000005,
				ct.getResources().getColor(R.color.purpose_important_color_212121), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,children1Value);
		textView1.setText(children1Value);
		contentLayout.addView(textView1,layoutParams1);
		contentLayout.setPadding(ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8),
				ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8));
		contentLayout.setOnClickListener((OnClickListener) ct);
		return contentLayout;
	}

	/**
	 * Same right-aligned layout as the previous overload, but the caller picks the text size for
	 * both views. The label is grey and the value uses the wuse4 colour.
	 */
	public static RelativeLayout getDetailsGroup(Activity ct, String children1, String children1Value, int edittextId,int textSize) {
		RelativeLayout contentLayout = ViewUtils.getRelaLayout(ct, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		contentLayout.setBackgroundResource(R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(ViewUtils.getHintTextView(ct, 120000003,
				ct.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), textSize,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, children1), layoutParams1);
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView textView = ViewUtils.getTextView(ct, 12000005,
				ct.getResources().getColor(R.color.wuse4), textSize,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,children1Value);
		textView.setText(children1Value);
		contentLayout.addView(textView,layoutParams1);
		contentLayout.setPadding(ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8),
				ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8));
		contentLayout.setOnClickListener((OnClickListener) ct);
		return contentLayout;
	}

	/**
	 * Splits one horizontal line into two equal halves. Both children get width 0 and weight 1.0,
	 * so LinearLayout divides the full width between them; a 1080 px line gives each row 540 px.
	 * Both children share one params object, and it is never changed after being added.
	 */
	public static LinearLayout getDetailsLinear(Activity ct, RelativeLayout layout1,
			RelativeLayout layout2) {
		LinearLayout linear = ViewUtils.getLinearLayout(ct, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f);
		linear.addView(layout1, linearLayout);
		linear.addView(layout2, linearLayout);
		return linear;
	}

	/**
	 * Same equal split with a third view appended. That view is added without weight, so it keeps
	 * its measured width and the two halves share what is left. CENTER_VERTICAL lines up children
	 * of different heights.
	 */
	public static LinearLayout getDetailsLinear(Activity ct, RelativeLayout layout1,
			RelativeLayout layout2,View view) {
		LinearLayout linear = ViewUtils.getLinearLayout(ct, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
		linear.addView(layout1, linearLayout);
		linear.addView(layout2, linearLayout);
		linear.addView(view);
		return linear;
	}

	/**
	 * Label plus EditText row. The EditText is MATCH_PARENT wide and RIGHT_OF the label, so it
	 * fills the rest of the row. The field takes the caller's editId, so it can be looked up by
	 * that id later, and inputType is passed to ViewUtils.getEditText.
	 */
	public static RelativeLayout getDetailsEditViewGroup(Activity ct, int editId, String editHintStr,String text, int inputType) {
		RelativeLayout contentLayout = ViewUtils.getRelaLayout(ct, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.white));
		contentLayout.setBackgroundResource(R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(ViewUtils.getHintTextView(ct, 120000003,
				ct.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, editHintStr), layoutParams1);
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.RIGHT_OF, 120000003);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		EditText textView = ViewUtils.getEditText(ct, editId,
				ct.getResources().getColor(R.color.purpose_important_color_212121), 14,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,text,
				inputType);
		textView.setText(text);
		contentLayout.addView(textView,layoutParams1);
		contentLayout.setPadding(ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8),
				ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8));
		contentLayout.setOnClickListener((OnClickListener) ct);
		return contentLayout;
	}

	/**
	 * 选择组件，或选择提示
	 * @param type 0 图标靠父布局右侧，1 图标紧跟在文字右侧
	 */
	public static RelativeLayout getChoiceGroup(Activity ct, int id, int chooseId, View imageview,
			String titleText, String titleString,int type) {
		// Unlike the white rows above, this row has a transparent background and takes the
		// caller's id. Clicks are attached only to the choice text, not to the row itself.
		RelativeLayout contentLayout = ViewUtils.getRelaLayout(ct, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, ct.getResources().getColor(R.color.transparent));
		contentLayout.setId(id);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// If no sibling in this row has id 120000048, RelativeLayout ignores this rule and the
		// label starts at the left padding.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 120000048);
		contentLayout.addView(ViewUtils.getHintTextView(ct, 120000003,
				ct.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleText), layoutParams);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 120000003);
		// With type 0 the icon is pinned to the parent's right edge, so the 30dp right margin
		// keeps the text from running under it. With type 1 the icon follows the text, so no
		// margin is reserved.
		if(type==0){
			layoutParams.rightMargin = Utils.dp2px(ct, 30);
		}
		TextView textView = ViewUtils.getTextView(ct, chooseId,
				ct.getResources().getColor(R.color.purpose_important_color_212121), 14,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleString);
		textView.setText(titleString);
		textView.setGravity(Gravity.RIGHT);
		textView.setHintTextColor(ct.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		textView.setOnClickListener((OnClickListener) ct);
		contentLayout.addView(textView,layoutParams);
		// The icon is optional; a null imageview leaves a text-only choice row.
		if (imageview != null){
			contentLayout.addView(imageview);
			// The params are read after addView, because adding the view to this RelativeLayout
			// gives it RelativeLayout params, which this cast and the rules below depend on.
			layoutParams = (LayoutParams) imageview.getLayoutParams();
			if(type==1){
				layoutParams.leftMargin = Utils.dp2px(ct, 8);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, chooseId);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}else {
				// -1 is RelativeLayout.TRUE, so this is the plain ALIGN_PARENT_RIGHT rule.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			}
			// Setting the params back requests a new layout, so the added rules and margin take
			// effect.
			imageview.setLayoutParams(layoutParams);
		}
		contentLayout.setPadding(ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8),
				ViewUtils.dip2px(ct, 12), ViewUtils.dip2px(ct, 8));
		return contentLayout;
	}

}
