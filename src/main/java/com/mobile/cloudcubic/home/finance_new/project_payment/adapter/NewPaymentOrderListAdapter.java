/*
 * Backs an editable list of BillReceipt rows, each showing a bill's figures plus two input boxes,
 * one for a discount amount and one for this time's collected amount. Each bound view carries its
 * row index in its tag, and the click, focus and text listeners read it back to tell the host
 * which row changed, either through the PurchaseCount callback or by starting a picker activity
 * for a result. When the amount box gains or loses focus, the adapter checks whether the soft
 * keyboard is open by comparing window heights, and may reset the box to the stored value.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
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
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectPayerActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.lang.reflect.Method;
import java.util.List;

public class NewPaymentOrderListAdapter extends BaseAdapter implements View.OnClickListener,View.OnFocusChangeListener
{
	/**
	 * Real screen height in pixels, cached by hasNavigationBar and read by
	 * checkDeviceHasNavigationBar; it stays 0 until hasNavigationBar has run once.
	 */
	private int creenRealHeight;
	private List<BillReceipt> mList;
	private LayoutInflater mInflater;
	private int isShowPayunitInfo;//0不显示，1显示

	public void setPurchaseCountListener(PurchaseCount icallBack) {
		this.icallBack = icallBack;
	}
	/**
	 * Receiver of row events; every call site checks it for null, so events are dropped until
	 * setPurchaseCountListener is called.
	 */
	private PurchaseCount icallBack = null;


	/**
	 * An Activity rather than a plain Context is needed to start the pickers for a result and to
	 * read the window for the keyboard check.
	 */
	private Activity mContext;
	/**
	 * Row events sent to the host; this adapter calls itemIntent, subtract, input, end and edit.
	 * The edit code is 1 when the amount box gains focus with the keyboard open, 2 when it gains
	 * focus without it or loses focus, and 3 when the box's index is past the end of the list.
	 */
	public interface PurchaseCount {
		void subtract(int position);
		void delete(int position);
		void itemIntent(int position);
		void end(int position, String content);
		void input(int position, String content);
		void operation(int position);
		void edit(int type);
	}
	
	public NewPaymentOrderListAdapter(Activity context, List<BillReceipt> list, int isShowPayunitInfo){
		mContext=context;
		mList=list;
		this.isShowPayunitInfo=isShowPayunitInfo;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Listeners are attached only when a row is first inflated, because addTextChangedListener
		// adds rather than replaces; attaching on every bind would stack watchers on recycled
		// rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_add_pay_order_list_item, null);
			holder = new ViewHolder();
			holder.mMaterialsListItemRelative = convertView.findViewById(R.id.materials_list_item_relative);
			holder.title = (TextView) convertView.findViewById(R.id.material_title);
			holder.manumber = (TextView) convertView.findViewById(R.id.unpaid_tv);
			holder.price = (TextView) convertView.findViewById(R.id.preparer_tv);
			holder.model=(TextView) convertView.findViewById(R.id.material_model);
			holder.payerLinear=(LinearLayout)convertView.findViewById(R.id.payer_linear);
			holder.payer=(TextView)convertView.findViewById(R.id.payer_tx);
			holder.money = (EditText) convertView.findViewById(R.id.discount_money);
			holder.number = (EditText) convertView.findViewById(R.id.material_number);
			convertView.setTag(holder);
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			holder.money.setOnFocusChangeListener(this);
			holder.number.setOnFocusChangeListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tags must be set before the setText calls below, since setText fires AttTextWatcher,
		// which reports the index from the tag; set afterwards, the new record's text would be
		// reported against the recycled row's old index.
		holder.money.setTag(position);
		holder.number.setTag(position);
		holder.title.setText(mList.get(position).title);
		holder.manumber.setText(mList.get(position).paidStr);
		holder.price.setText(mList.get(position).VATAmountStr);
		holder.model.setText(mList.get(position).projectName);
		if(isShowPayunitInfo==1){
			holder.payerLinear.setVisibility(View.VISIBLE);
		}else{
			holder.payerLinear.setVisibility(View.GONE);
		}
		holder.payer.setText(mList.get(position).payerName);

		holder.money.setText(mList.get(position).discountPrice+"");
		holder.number.setText(mList.get(position).thisInputMoney+"");
		holder.mMaterialsListItemRelative.setTag(position);
		holder.mMaterialsListItemRelative.setOnClickListener(this);
		holder.model.setTag(position);
		holder.model.setOnClickListener(this);
		holder.payer.setTag(position);
		holder.payer.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder {
		public View mMaterialsListItemRelative;
		public TextView manumber;
		public TextView model;
		public LinearLayout payerLinear;
		public TextView payer;
		public EditText money;
		public EditText number;
		public TextView price;
		public TextView title;
    }
	/**
	 * Index of the last clicked row, read from the clicked view's tag.
	 */
	private int mposition;
	/**
	 * Request codes 376 for the payer picker and 359 for the payment node picker let the hosting
	 * activity's onActivityResult tell the results apart; the row index travels as the position
	 * extra.
	 */
	@Override
	public void onClick(View v) {
		mposition=(Integer) v.getTag();
		BillReceipt bean=mList.get(mposition);
		switch (v.getId()) {
		case R.id.payer_tx:
			Intent intentpayer = new Intent(mContext,SelectPayerActivity.class);
			intentpayer.putExtra("position",mposition);
			mContext.startActivityForResult(intentpayer,376);
			break;
		case R.id.materials_list_item_relative:
			if (icallBack != null) {
				icallBack.itemIntent(mposition);
			}
			break;
		case R.id.material_model://选择款项节点
				Intent intent = new Intent(mContext,SelectOrderBaseActivity.class);
				intent.putExtra("type",3);//订单类型
				intent.putExtra("baseType",2);//节点类型
				intent.putExtra("position",mposition);//点击选择款项节点按钮的索引
				mContext.startActivityForResult(intent,359);
				break;
		default:
			break;
		}
	}

	/**
	 * Reads the row index from the box's tag, so the tag set in getView must be current; both
	 * boxes share this one listener and are told apart by view id.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		String content = editText.getText().toString();//编辑的内容
		int position = (int) editText.getTag();//当前编辑框的position
		switch (view.getId()) {
			case R.id.material_number://本次收款金额 有焦点和没焦点分别操作
				// An empty list means no row can be updated, so nothing is reported at all.
				if (mList.size() == 0) {
					return;
				}
				if (mList.size() <= position) {
					if (icallBack != null) {
						icallBack.edit(3);
					}
					return;
				}
				if (hasFocus) {
					if (isSoftShowing()) {//获取焦点时，键盘是否开启
						try {
							// Double.valueOf throws on empty or non-numeric text, and the catch
							// then skips the reset; !(x <= 1.00) is true for any value above 1 and
							// for NaN. Example: "250.5" is replaced with the stored thisInputMoney
							// and fully selected so the next keystroke overwrites it, while "0.8"
							// is left as typed.
							if (!(Double.valueOf(content) <= 1.00)) {
								editText.setText(mList.get(position).thisInputMoney+"");
								editText.setSelectAllOnFocus(true);
								editText.selectAll();
							}
						} catch (Exception ignore) {
						}
						if (icallBack != null) {
							icallBack.edit(1);
						}
					} else {//如果键盘没有打开的时候
						// Without the keyboard the box is always refilled from the stored value,
						// whatever it held.
						editText.setText(mList.get(position).thisInputMoney+"");
						if (icallBack != null) {
							icallBack.edit(2);
						}
					}
				} else {
					// On losing focus the box is rewritten from the list, so text the host has not
					// copied into thisInputMoney through input or end is discarded; this setText
					// fires the watcher again.
					try {
						editText.setText(mList.get(position).thisInputMoney+"");
						if (icallBack != null) {
							icallBack.edit(2);
						}
					} catch (Exception ex) {
						if (icallBack != null) {
							icallBack.edit(2);
						}
					}
				}
				break;
		case R.id.discount_money:
			// The discount is reported only on losing focus, so the host recomputes once per edit
			// rather than on each keystroke.
			if (!hasFocus) {//没焦点的时候处理优惠金额
				if (icallBack != null) {
					icallBack.subtract(position);
				}
			}
			break;
		}
	}

	/**
	 * Treats the keyboard as open when the visible frame ends above the decor view's bottom by
	 * more than the navigation bar. Example with a 130 px bar: decor height 2340 and visible
	 * bottom 1500 give 2340 - 1500 - 130 = 710 > 0, so open; with bottom 2210 the result is 0, so
	 * closed. hasNavigationBar runs before checkDeviceHasNavigationBar here, which fills the
	 * cached height that check needs.
	 */
	private boolean isSoftShowing() {
		int screenHeight = mContext.getWindow().getDecorView().getHeight();//获取屏幕的高度
		Rect rect = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);//获取屏幕可见区域的高度
		boolean hasBar = hasNavigationBar(mContext); // 判断是否有虚拟键盘
		if (hasBar && checkDeviceHasNavigationBar(mContext.getWindowManager())) {

			return screenHeight - rect.bottom - getBottomStatusHeight(mContext) > 0;
		} else {
			return screenHeight - rect.bottom != 0;
		}
	}

	/**
	 * Starts from the platform's config_showNavigationBar boolean resource, then lets the
	 * qemu.hw.mainkeys system property, read by reflection, override it: "1" means no bar, "0"
	 * means a bar, anything else keeps the resource value. As a side effect it stores the real
	 * display height in creenRealHeight.
	 */
	public boolean hasNavigationBar(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();// 屏幕尺寸工具
		Display display = activity.getWindowManager().getDefaultDisplay(); //得到系统默认的方式
		// 分辨率
		display.getMetrics(metrics);//得到使用分辨率
		//使用分辨率
		int usableHeight = metrics.heightPixels;
		int usableWidth = metrics.widthPixels;
		double scale = metrics.density;//获得dp单位的比例系数

		DisplayMetrics displayMetrics = new DisplayMetrics();//获取真实的屏幕分辨率
		display.getRealMetrics(displayMetrics);
		creenRealHeight = displayMetrics.heightPixels;
		int screenRealWidth = displayMetrics.widthPixels;
		double sqrt = Math.sqrt(Math.pow(usableWidth, 2) + Math.pow(usableHeight, 2));

		boolean hasNavigationBar = false; // 设置默认
		Resources rs = activity.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android"); // 获取资源id，看否有虚拟键盘资源
		if (id > 0) { //有虚拟键盘
			hasNavigationBar = rs.getBoolean(id); // 根据键盘的id获取 true or false
		}

		try {
			//反射获取系统属性中的配置信息
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties"); //得到系统属性的class
			Method m = systemPropertiesClass.getMethod("get", String.class); //get方法
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys"); //读取 qemu.hw.mainkeys 属性

			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false; // 没有找到
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true; // 找到了
			}
		} catch (Exception e) {
			// If reflection fails, the resource flag stands.
		}
		return hasNavigationBar; //返回结果


	}

	/**
	 * Reports a bar when the cached real height exceeds the usable height the display reports, for
	 * example 2340 real against 2210 usable.
	 */
	public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int realHeight = displayMetrics.heightPixels;
		int screenRealWidth = displayMetrics.widthPixels;
		int screenHeight = creenRealHeight;
		// Compares the cached real height against the usable height.
		return (screenHeight - realHeight) > 0;
	}

	/**
	 * Height of the bottom navigation area as real minus usable height, e.g. 2340 - 2210 = 130 px;
	 * when getDpi returns 0 the result is negative.
	 */
	public int getBottomStatusHeight(Context context) {
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);
		return totalHeight - contentHeight;
	}


	/**
	 * Returns the real display height in pixels by calling Display.getRealMetrics through
	 * reflection, or 0 if that call fails.
	 */
	public int getDpi(Context context) {
		int dpi = 0;
		WindowManager windowManager = (WindowManager) context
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
	 * Usable display height in pixels, which excludes system decorations such as a navigation bar.
	 */
	public int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		return height;
	}

	/**
	 * Bound to one holder, it reads the row index from that holder's amount box tag on each event,
	 * so it follows whichever record the recycled row now shows. beforeTextChanged sends the text
	 * as it was before the edit through input, onTextChanged sends the new text, and
	 * afterTextChanged sends the final text through end.
	 */
	private class AttTextWatcher implements TextWatcher {
		ViewHolder holder;

		public AttTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (icallBack != null) {
				int index = (Integer) holder.number.getTag();//获取到输入框的position值
				icallBack.input(index, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (icallBack != null) {
				int index = (Integer) holder.number.getTag();//获取到输入框的position值
				icallBack.input(index, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (icallBack != null) {
				int index = (Integer) holder.number.getTag();//获取到输入框的position值
				icallBack.end(index, s.toString());
			}
		}
	}

}
