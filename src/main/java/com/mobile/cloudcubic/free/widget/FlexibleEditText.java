/*
 * Wraps an EditText in an inflated layout with a delete icon and an optional right-side image. A
 * text watcher shows the delete icon whenever there is text and hides it when empty. A focus
 * listener hides it on focus loss and restores it on focus gain if text exists. Tapping the icon
 * clears the field unless setDeleteContent(true) was called.
 */
package com.mobile.cloudcubic.free.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 带删除按钮的自定义输入框
 */

public class FlexibleEditText extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private EditText mInputEdit;
	private ImageView mDeleteView,mCheckView;
	private RelativeLayout mBackGroundRela;
	private boolean isDeleteContent;
	public FlexibleEditText(Context context) {
		super(context);
		mContext=context;
		init();
	}
	public FlexibleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init() {
		// The layout is inflated into this view itself, so the ids looked up below must exist in
		// that layout.
		inflate(mContext, R.layout.all_flexible_edittext_view, this);
		mBackGroundRela=(RelativeLayout) findViewById(R.id.back_ground_rela);
		mInputEdit=(EditText) findViewById(R.id.input_content);
		mInputEdit.addTextChangedListener(mWatcher);
		mDeleteView=(ImageView) findViewById(R.id.delete_img);
		mDeleteView.setImageBitmap(Utils.readBitMap(mContext, R.mipmap.icon_delete_key_nor));
		mCheckView=(ImageView) findViewById(R.id.check_img);
		mDeleteView.setOnClickListener(this);
		mInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setDeleteHide(hasFocus);
			}
		});
	}
	
	/**
	 * 设置输入框类型
	 * @param editType
	 */
	public void setInputType(int editType){
		// Codes 1 to 5 are supported and any other value changes nothing. Code 4 sets only a
		// 5-character limit and keeps the current input type. setFilters replaces any filters set
		// before, so calling it twice keeps only the last limit.
		if(editType==1){
			mInputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(editType==2){
			mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		    mInputEdit.setFilters(filters);
		}else if(editType==3){
			mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(editType==4){
			InputFilter[] filters = { new InputFilter.LengthFilter(5) };
		    mInputEdit.setFilters(filters);
		}else if(editType==5){
			mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(12) };
		    mInputEdit.setFilters(filters);
		}
	}

	/**
	 * 根据焦点，设置删除键显示
	 * @param isFocus
	 */
	public void setDeleteHide(boolean isFocus){
		// Gaining focus with an empty field leaves the icon as it is; the text watcher already hid
		// it when the text became empty.
		if(!isFocus){
			mDeleteView.setVisibility(View.GONE);
		}else{
			if(mInputEdit.getText().length()>0){
				mDeleteView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 输入框提示文字
	 * @param content
	 */
	public void setHint(String content){
		mInputEdit.setHint(content);
		
	}
	/**
	 * 设置输入框中的内容
	 * @param text
	 */
	public void setText(String text){
		mInputEdit.setText(text);
	}
	/**
	 * 设置输入框是否可获取焦点，并请求焦点
	 * @param isTrue
	 */
	public void setFocusableEdit(boolean isTrue){
		// Focus in touch mode follows isTrue; the focus request only succeeds when the field is
		// focusable.
		mInputEdit.setFocusable(isTrue);
		mInputEdit.setFocusableInTouchMode(isTrue);
		mInputEdit.requestFocus();
	}
	/**
	 * 获取输入框内容
	 * @return
	 */
	public String getText(){
		return mInputEdit.getText().toString();
	}
	/**
	 * 获取输入框
	 * @return
	 */
	public EditText getEditText(){
		return mInputEdit;
	}
	/**
	 * 设置右边图片
	 * @param id
	 */
	public void setImage(int id){
		mCheckView.setImageBitmap(Utils.readBitMap(mContext, id));
		mCheckView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置输入框背景
	 * @param id   
	 */
	public void setEditBackGround(int id){
		mBackGroundRela.setBackgroundResource(id);
	}
	/**
	 * 设置输入框内边距
	 */
	public void setEditPanding(){
		// setPadding takes raw pixels, so the 15 is not scaled by screen density.
		mInputEdit.setPadding(15, 15, 15, 15);
	}
	/**
	 * 右侧删除按钮点击时是否不清空输入框中的内容
	 * @param isdel
	 */
	public void setDeleteContent(boolean isdel){
		// Passing true keeps the delete icon clickable but makes its tap do nothing; the default
		// false clears the field.
		isDeleteContent=isdel;
	}
	private TextWatcher mWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This runs for setText calls as well as typing, so text set in code shows the icon
			// even when the field has no focus.
			if(s.length()>0){
				mDeleteView.setVisibility(View.VISIBLE);
			}else{
				mDeleteView.setVisibility(View.GONE);
			}
		}
	};
	@Override
	public void onClick(View v) {
		if(!isDeleteContent){
			mInputEdit.setText("");
		}
	}
}
