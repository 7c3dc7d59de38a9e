/*
 * A search box toggles between a collapsed placeholder (serach_img_rela) and an expanded input row
 * (seac_rela) holding an EditText. Tapping the placeholder or calling initInput expands the box,
 * focuses the field and toggles the soft keyboard. The keyboard search action, the magnifier and
 * setIntoSearch pass the query to the onSearch listener with "&keyword=" in front of it. The
 * escape button and setClear collapse the box again, and a TextWatcher shows the delete icon only
 * while the field has text.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

public class SearchView extends LinearLayout implements View.OnClickListener{

	private EditText search_ed;
	private TextView tipsTx;
	/**
	 * This is the delete-text icon, shown and hidden by textWatcher.
	 */
	private ImageView seleteText;
	private RelativeLayout serach_img_rela,seac_rela;
	private RelativeLayout serchbackRela;
	private Context mContext;
	private onSearch onSearchClick;
	private Button esc_btn;
	public SearchView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SearchView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init(){
		inflate(mContext, R.layout.all_search_view, this);
		seleteText = (ImageView) findViewById(R.id.deleteText);
		search_ed = (EditText) findViewById(R.id.search_ed);
		tipsTx = (TextView) findViewById(R.id.tips_tx);
		serach_img_rela = (RelativeLayout) findViewById(R.id.serach_img_rela);
		seac_rela = (RelativeLayout) findViewById(R.id.seac_rela);
		serchbackRela = (RelativeLayout) findViewById(R.id.serchback_rela);
		esc_btn = (Button) findViewById(R.id.esc_btn);
		esc_btn.setOnClickListener(this);
		findViewById(R.id.search_magnifier_view).setOnClickListener(this);
		serach_img_rela.setOnClickListener(this);
		seac_rela.setOnClickListener(this);
		seleteText.setOnClickListener(this);
		search_ed.addTextChangedListener(textWatcher);
		// Installs the keyboard search-action handler; it runs once here, after search_ed has been
		// resolved.
		select();
	}

	public void setHintImage(int drawble){
	}
	
	/**
	 * 设置提示文字
	 * @param text
	 */
	public void setHint(String text){
        // The size 14 is in dip because the span's second argument is true. The hint size
        // therefore follows screen density and not the EditText text size. tipsTx gets the plain
        // text without the span.
        SpannableString span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(14, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		search_ed.setHint(new SpannedString(span));
		tipsTx.setHint(text);
	}
	
	public EditText getEditText(){
		return search_ed;
	}
	
	/**
	 * Removes only the placeholder's background; visibility and text are untouched.
	 */
	public void clear(){
		if(serach_img_rela != null){
			serach_img_rela.setBackgroundResource(0);
		}
	}
	
	/**
	 * 清空搜索框
	 */
	public void setClear(){
		// Unlike esc_btn, this fires no search callback.
		search_ed.setText("");
		seac_rela.setVisibility(GONE);
		serach_img_rela.setVisibility(VISIBLE);
		closeInputMethod();
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// An empty field hides the delete icon, so the icon can only be tapped when there is
			// something to delete.
			if(s.length() == 0){
				seleteText.setVisibility(View.GONE);
			}else{
				seleteText.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.serach_img_rela:
			seac_rela.setVisibility(View.VISIBLE);
			serach_img_rela.setVisibility(View.GONE);
			search_ed.setFocusable(true);
			search_ed.setFocusableInTouchMode(true);
			search_ed.requestFocus();
			InputMethodManager inputManager =
				  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			  // toggleSoftInput flips the keyboard state, so if the keyboard is already showing
			  // this hides it instead.
			  inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.esc_btn:
			// The text is cleared before the callback reads it, so the listener always receives
			// "&keyword=" with nothing after it.
			search_ed.setText("");
			seac_rela.setVisibility(View.GONE);
			serach_img_rela.setVisibility(View.VISIBLE);
			closeInputMethod();
			if (null != onSearchClick) {
				onSearchClick.startSearch("&keyword="+search_ed.getText().toString());
			}
			break;
		case R.id.deleteText:
			search_ed.setText("");
			search_ed.setFocusable(true);
			search_ed.setFocusableInTouchMode(true);
			search_ed.requestFocus();
			break;
		case R.id.search_magnifier_view:
			// The magnifier goes through setIntoSearch, so an empty field sends nothing.
			String content = search_ed.getText().toString();
			setIntoSearch(content);
			break;
		default:
			break;
		}
	}
	public void initInput(){
		seac_rela.setVisibility(View.VISIBLE);
		serach_img_rela.setVisibility(View.GONE);
		search_ed.setFocusable(true);
		search_ed.setFocusableInTouchMode(true);
		search_ed.requestFocus();
		InputMethodManager inputManager =
			  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		  inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 外部进行回调
	 * @param content
	 */
	public void setIntoSearch(String content){
		// Empty or null content returns at once, leaving the view and the listener untouched.
		if(TextUtils.isEmpty(content))
			return;
		search_ed.setText(content);
		Utils.setEditCursorLast(search_ed);
		seac_rela.setVisibility(View.VISIBLE);
		serach_img_rela.setVisibility(View.GONE);
		// The row stays expanded but the keyboard is hidden, and the content is then reported as
		// given. For example, "tile" becomes "&keyword=tile".
		closeInputMethod();
		if (null != onSearchClick) {
			onSearchClick.startSearch("&keyword="+content);
		}
	}
	
	public void select(){
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			       @Override  
			       public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
			           if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			        	   if(search_ed.getText().toString() != null){
			        		   // Focusability is turned off while the keyboard is hidden and the
			        		   // listener runs, then turned back on so the field can be focused
			        		   // again.
			        		   search_ed.setFocusable(false);
			        		   search_ed.setFocusableInTouchMode(false);
							   closeInputMethod();
							   if (null != onSearchClick) {
								   onSearchClick.startSearch("&keyword="+search_ed.getText().toString());
							   }
			        		   search_ed.setFocusable(true);
			        		   search_ed.setFocusableInTouchMode(true);
			        	   }
			           }  
			           // Returning false also leaves the action to the default editor handling.
			           return false;  
			       }
			   });
	}
	
	
	public void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no view argument reports whether any view is active for the input
		// method, and the hide is skipped when none is.
		boolean isOpen=imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void setOnSearchClick(onSearch onClick){
		onSearchClick = onClick;
	}
	
    public interface onSearch{
    	void startSearch(String content);
    }
}
