/*
 * Compound search bar with two states: a collapsed tap target (serach_img_rela) and an expanded
 * input area (seac_rela) holding the EditText. Tapping the collapsed area or calling initInput
 * expands the bar and opens the keyboard. The magnifier, the keyboard's search action and the esc
 * button each close the keyboard and pass the query fragment "&keyword=" plus the text to the
 * onSearch callback set through setOnSearchClick. A TextWatcher shows the delete icon only while
 * the field has text.
 */
package com.mobile.cloudcubic.widget;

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

public class MessageSearchView extends LinearLayout implements View.OnClickListener{
	private ImageView seleteText;
	private EditText search_ed;
	private TextView tipsTx;
	private Button esc_btn;
	private RelativeLayout serach_img_rela;
	private RelativeLayout seac_rela;
	private RelativeLayout serchbackRela;
	/**
	 * Context given to the constructor, used for inflation and for the input method service.
	 */
	private Context mContext;

	public MessageSearchView(Context context) {
		super(context);
		// Each constructor stores the context before init, because init needs it to inflate the
		// layout.
		this.mContext=context;
		init();
	}

	public MessageSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init();
	}

	public MessageSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		init();
	}


	private void init(){
		// Inflates with this view as parent, so the layout's views become children and the
		// findViewById calls below can reach them.
		inflate(mContext, R.layout.all_search_message_view, this);
		seleteText = (ImageView) findViewById(R.id.deleteText);
		search_ed = (EditText) findViewById(R.id.search_ed);
		tipsTx=(TextView) findViewById(R.id.tips_tx);
		serach_img_rela = (RelativeLayout) findViewById(R.id.serach_img_rela);
		seac_rela = (RelativeLayout) findViewById(R.id.seac_rela);
		serchbackRela = (RelativeLayout) findViewById(R.id.serchback_rela);
		esc_btn=(Button)findViewById(R.id.esc_btn);
		esc_btn.setOnClickListener(this);
		findViewById(R.id.search_magnifier_view).setOnClickListener(this);
		serach_img_rela.setOnClickListener(this);
		seac_rela.setOnClickListener(this);
		seleteText.setOnClickListener(this);
		// textWatcher is a field initializer, so it is already set by the time the constructor
		// runs init.
		search_ed.addTextChangedListener(textWatcher);
		select();
	}

	public void setHint(String hintValue){
		SpannableString s = new SpannableString(hintValue);
		// Size 14 in dip applies only to the hint text, leaving the size of typed text unchanged.
		AbsoluteSizeSpan hintSpan = new AbsoluteSizeSpan(14, true);
		s.setSpan(hintSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		search_ed.setHint(new SpannedString(s));
		tipsTx.setHint(hintValue);
	}

	public void setHintImage(int resId){

	}

	public EditText getEditText(){
		return search_ed;
	}

	/**
	 * 清除搜索图标区域的背景
	 */
	public void clear(){
		if (serach_img_rela != null) {
			// Resource id 0 removes the background.
			serach_img_rela.setBackgroundResource(0);
		}
	}

	/**
	 * 输入框信息清空
	 * */
	public void setClear(){
		// Resets the bar to the collapsed state without firing a search.
		search_ed.setText("");
		seac_rela.setVisibility(View.GONE);
		serach_img_rela.setVisibility(View.VISIBLE);
		closeInputMethod();//关闭键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.deleteText:
				search_ed.setText("");
				// Keeps the field expanded and focused so the user can type again straight away.
				search_ed.setFocusable(true);
				search_ed.setFocusableInTouchMode(true);
				search_ed.requestFocus();
				break;
			case R.id.esc_btn:
				// The text is cleared before the callback, so the callback always receives just
				// "&keyword=" with an empty keyword.
				search_ed.setText("");
				seac_rela.setVisibility(View.GONE);
				serach_img_rela.setVisibility(View.VISIBLE);
				closeInputMethod();//关闭键盘
				if(onSearchClick!=null){
					onSearchClick.startSearch("&keyword="+search_ed.getText().toString());
				}
				break;

			case R.id.search_magnifier_view:
				// Goes through setIntoSearch, which ignores an empty field.
				setIntoSearch(search_ed.getText().toString());//执行搜索动作
				break;

			case R.id.serach_img_rela:
				seac_rela.setVisibility(View.VISIBLE);
				serach_img_rela.setVisibility(View.GONE);
				search_ed.setFocusable(true);
				search_ed.setFocusableInTouchMode(true);
				search_ed.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  //显示键盘
				break;
		}
	}

	/**
	 * 初始化输入
	 * */
	public void initInput(){
		// Same expansion as tapping the collapsed area, for callers that open the search from
		// code.
		seac_rela.setVisibility(View.VISIBLE);
		serach_img_rela.setVisibility(View.GONE);
		search_ed.setFocusable(true);
		search_ed.setFocusableInTouchMode(true);
		search_ed.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  //显示键盘
	}

	public void setIntoSearch(String searchContent){
		// Null or empty input returns without changing the view or searching. Otherwise the text
		// goes into the field and the bar expands before the callback receives "&keyword=" plus
		// the text.
		if(TextUtils.isEmpty(searchContent))return;
		search_ed.setText(searchContent);
		Utils.setEditCursorLast(search_ed);
		seac_rela.setVisibility(View.VISIBLE);
		serach_img_rela.setVisibility(View.GONE);
		closeInputMethod();// 关闭键盘
		if(onSearchClick!=null){
			onSearchClick.startSearch("&keyword="+searchContent);
		}
	}

	public void select() {
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts only to the keyboard's search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && search_ed.getText().toString() != null) {
					// Turning off focusability takes focus away from the field while the keyboard
					// closes and the search runs. It is turned back on afterwards so typing can
					// continue.
					search_ed.setFocusable(false);
					search_ed.setFocusableInTouchMode(false);
					closeInputMethod();//关闭键盘
					if(onSearchClick!=null){
						onSearchClick.startSearch("&keyword="+search_ed.getText().toString());
					}
					search_ed.setFocusable(true);
					search_ed.setFocusableInTouchMode(true);//取消后,能再接着输入
				}
				// Returning false leaves the action unconsumed, so the default handling still
				// runs.
				return false;
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// For example, typing "a" shows the delete icon, and deleting it hides the icon again.
			if(s.length() == 0)seleteText.setVisibility(GONE);
			else seleteText.setVisibility(VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * 关闭键盘
	 * */
	public void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the field's window
		// token.
		boolean isOpen = imm.isActive();
		if(isOpen) {
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	/**
	 * Null until setOnSearchClick is called; every search path checks it before calling.
	 */
	private onSearch onSearchClick;

	public void setOnSearchClick(onSearch onSearchClick){
		this.onSearchClick=onSearchClick;
	}

	/**
	 * 搜索点击事件
	 * */
	public interface onSearch {
		/**
		 * Receives the query fragment "&keyword=" followed by the search text, which can be empty.
		 */
		void startSearch(String keyword);
	}
}
