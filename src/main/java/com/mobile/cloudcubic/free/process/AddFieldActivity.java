/*
 * Edits one form field's name and, when isItem is 1, its option child items, then returns them to
 * the caller with result code 1334. Intent extras provide the type id, position, isItem flag,
 * title, current field name and existing children. FieldChildAdapter draws mList in childList. The
 * text being typed lives in the row EditTexts, so delete, add and confirm each copy it back from
 * the visible rows, by index, before they change or read mList. The network callbacks only close
 * the loading dialog and show a message.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.FieldChildAdapter;
import com.mobile.cloudcubic.free.entity.FormField;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class AddFieldActivity extends BaseActivity  implements View.OnClickListener {
	private EditText mRoleNameEdit;                             // 添加字段中的字段名
	private String mFiledName;                             // 编辑字段时，原字段名
	private ListViewScroll childList;
	private String mTitleName;
	private Button fieldchildBtn;
	private int isItem;
	private int typeId;
	private int positionId;
	private ArrayList<FormField> mList;
	private FieldChildAdapter mAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		typeId = getIntent().getIntExtra("typeId", 0);
		positionId = getIntent().getIntExtra("positionId", 0);
		// isItem defaults to 1 when the extra is missing, so the options section is shown unless
		// the caller passes another value.
		isItem = getIntent().getIntExtra("isItem", 1);
		mTitleName = getIntent().getStringExtra("typeName"); //字段类型
		mFiledName = getIntent().getStringExtra("filedName"); //字段名称
		// A missing "childName" extra yields null, which is replaced with an empty list so later
		// size checks and the adapter always have a list.
		mList = (ArrayList<FormField>) getIntent().getSerializableExtra("childName");
		if (mList==null){//字段子项
			mList = new ArrayList<FormField>();
		}
		setTitleContent(mTitleName);
		setOperationContent("确定");

		mRoleNameEdit = (EditText) findViewById(R.id.add_field_edit);
		if (mFiledName != null) {
			mRoleNameEdit.setText(mFiledName);
			Editable text = mRoleNameEdit.getText();
			Selection.setSelection(text, text.length()); // 将光标移到最后
		}
		childList =  (ListViewScroll) findViewById(R.id.child_list);
		fieldchildBtn =  (Button) findViewById(R.id.add_fieldchild_btn);
		fieldchildBtn.setVisibility(View.GONE);
		// With options enabled and no existing children, two blank options with id 0 are seeded,
		// and the add button is shown; otherwise the button stays hidden.
		if (isItem==1){//有子项时默认两项
			if (mList.size()==0){
				FormField formField = new FormField();
				formField.id=0;
				formField.fieldName="";
				mList.add(formField); FormField formField2 = new FormField();
				formField.id=0;
				formField2.fieldName="";
				mList.add(formField2);
			}
			fieldchildBtn.setVisibility(View.VISIBLE);
			fieldchildBtn.setOnClickListener(this);
		}
		mAdapter = new FieldChildAdapter(this,mList);
		mAdapter.setOprationListener(new FieldChildAdapter.OperationFieldChild() {
			@Override
			public void delete(int position) {
				// At least two options must remain: with 2 options, delete is refused with a
				// toast; with 3, one is removed, leaving 2.
				if (mList.size()<=2){
					ToastUtils.showShortToast(AddFieldActivity.this,"选项不能低于两项!");
				}else{
					// Typed text is copied from each visible row into mList before removal, so
					// edits in other rows survive the rebind. The copy stops at once if the number
					// of rows differs from mList's size.
					for (int i =0;i<childList.getChildCount();i++){
						if(mList.size()!=childList.getChildCount()){
							break;
						}
						LinearLayout lis = (LinearLayout) childList.getChildAt(i);
						EditText editText = (EditText) lis.findViewById(R.id.field_name_tx);
						mList.get(i).fieldName = editText.getText().toString();
					}
					// position is the index passed by the adapter, so it must match mList's order
					// at the time of the click.
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				}

			}
		});
		childList.setAdapter(mAdapter);
	}
	@Override
	protected String setTitleString() {
		return "";
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_process_addfield_activity);

	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// An empty field name blocks the result, and the screen stays open.
		if (mRoleNameEdit.getText().length() == 0) {
			ToastUtils.showShortToast(AddFieldActivity.this,"字段名称不能为空");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("fieldName", mRoleNameEdit.getText().toString());
		intent.putExtra("typeId", typeId);
		intent.putExtra("isItem", isItem);
		intent.putExtra("positionId", positionId);
		intent.putExtra("typeName", mTitleName);
		if (isItem==1){//字段子项类型
			ArrayList<FormField> list = new ArrayList<FormField>();
			// A new list is built, with each id taken from mList by index and each name from the
			// matching row. Any blank option aborts the whole confirm with a toast, and nothing is
			// returned.
			for (int i =0;i<childList.getChildCount();i++){
				if(mList.size()!=childList.getChildCount()){
					break;
				}
				LinearLayout lis = (LinearLayout) childList.getChildAt(i);
				EditText editText = (EditText) lis.findViewById(R.id.field_name_tx);
				FormField formField = new FormField();
				if (editText.getText().length()==0){
					ToastUtils.showShortToast(AddFieldActivity.this,"单位不能为空");
					return;
				}
				formField.id = mList.get(i).id;
				formField.fieldName = editText.getText().toString();
				list.add(formField);
			}
			intent.putExtra("childName", list);
		}
		// The caller recognises this result by code 1334 and reads the extras set above.
		setResult(1334, intent);
		finish();
	}
	/**
	 * 请求成功时
	 */
	@Override
	public void onSuccess(String data, int requestCode) {
		setLoadingDiaLog(false);
		// Only request code 20872 is handled; it shows the server message whatever the status is.
		switch (requestCode) {
			case 20872:
				JSONObject objects = Utils.jsonIsTrue(data);
				if (objects.getIntValue("status") == 200) {
					DialogBox.alert(AddFieldActivity.this, objects.getString("msg"));
				} else {
					DialogBox.alert(AddFieldActivity.this, objects.getString("msg"));
				}
				break;
		}
	}
	/**
	 * 请求失败时
	 */
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.add_fieldchild_btn){
			// Current row text is saved into mList first; otherwise the rebind caused by adding a
			// row would restore the old names.
			for (int i =0;i<childList.getChildCount();i++){
				if(mList.size()!=childList.getChildCount()){
					break;
				}
				LinearLayout lis = (LinearLayout) childList.getChildAt(i);
				EditText editText = (EditText) lis.findViewById(R.id.field_name_tx);
				FormField formField = mList.get(i);
				formField.fieldName = editText.getText().toString();
				mList.set(i,formField);
			}
			// New options start blank with id 0, the same as the seeded defaults.
			FormField formField = new FormField();
			formField.id=0;
			formField.fieldName="";
			mList.add(formField);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard when the activity goes away, using the decor view's window
		// token.
		closeKeyboard();

	}
	private void closeKeyboard() {//关闭键盘事件
		// peekDecorView returns null if no decor view exists yet, in which case nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
