/*
 * Binds one editable row per BillReceipt order on the new collection screen: title, receivable and
 * received prices, project name, a discount field and an entered-amount field. When the discount
 * field loses focus, the entered amount is recomputed from the item's takeNoPrice and operation is
 * reported. Focus changes on the entered amount reset its text from the stored value and report
 * edit with a code that depends on whether the soft keyboard looks open. That state is judged from
 * window and display metrics. Tapping the project name opens SelectOrderBaseActivity for a result.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Utils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * description:新建收款单状态为订单时的adapter
 */

public class NewCollectionOrderListAdapter extends BaseAdapter implements View.OnClickListener,View.OnFocusChangeListener{
	private Activity mContext;
	private List<BillReceipt> mList;
	private LayoutInflater mInflater;

	public NewCollectionOrderListAdapter(Activity context, List<BillReceipt> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_add_collection_order_list_item, null);
			holder = new ViewHolder();
			holder.mMaterialsListItemRelative = view.findViewById(R.id.materials_list_item_relative);
			holder.title = view.findViewById(R.id.material_title);
			holder.manumber = view.findViewById(R.id.unpaid_tv);
			holder.price = view.findViewById(R.id.preparer_tv);
			holder.model = view.findViewById(R.id.material_model);
			holder.money = view.findViewById(R.id.discount_money);
			holder.number = view.findViewById(R.id.material_number);

			view.setTag(holder);
			// The watcher and the adapter-wide focus listener are attached once per inflated view.
			// Every number field shares this adapter as focus listener and finds its row through
			// the tag.
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			holder.number.setOnFocusChangeListener(this);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The tag is set on every bind, before the setText below, so watcher events fired by that
		// setText report the row now bound.
		holder.number.setTag(position);
		holder.title.setText(mList.get(position).title);
		holder.manumber.setText("¥" + mList.get(position).takeReceivablePrice);
		holder.price.setText("¥" + mList.get(position).takeRealPrice);
		holder.model.setText(mList.get(position).projectName);
		holder.money.setText(mList.get(position).discountPrice + "");
		final ViewHolder finalHolder = holder;
		holder.money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Empty or zero discounts leave the item unchanged. Otherwise discountPrice is
					// stored and thisInputMoney becomes takeNoPrice minus discount; for example,
					// takeNoPrice "500" and discount 50 give 450. That value goes to both the item
					// and the number field, which fires the watcher, before operation is called.
					if (!TextUtils.isEmpty(finalHolder.money.getText().toString()) && Utils.setDouble(finalHolder.money.getText().toString()) != 0){
						mList.get(position).discountPrice = Utils.setDouble(finalHolder.money.getText().toString());
						mList.get(position).thisInputMoney = Utils.setDouble(mList.get(position).takeNoPrice) - Utils.setDouble(finalHolder.money.getText().toString());
						finalHolder.number.setText(Utils.setDouble(mList.get(position).takeNoPrice) - Utils.setDouble(finalHolder.money.getText().toString()) + "");
						if (icallBack != null) {
							icallBack.operation(position);
						}
					}

				}
			}
		});
		holder.number.setText(mList.get(position).thisInputMoney + "");
		holder.mMaterialsListItemRelative.setTag(position);
		holder.mMaterialsListItemRelative.setOnClickListener(this);
		holder.model.setTag(position);
		holder.model.setOnClickListener(this);

		return view;
	}

	private PurchaseCount icallBack = null;

	public interface PurchaseCount {
		void operation(int position);

		void input(int position, String number);

		void end(int position, String number);

		void edit(int type);

		void delete(int position);

		void subtract(int position);

		void itemIntent(int position);
	}

	public void setPurchaseCountListener(PurchaseCount listener) {
		this.icallBack = listener;
	}

	@Override
	public void onClick(View view) {
		// Both views routed here carry a position tag set in getView.
		int itemPosition = (int) view.getTag();
		BillReceipt listDetailBean = mList.get(itemPosition);
		switch (view.getId()) {
			case R.id.materials_list_item_relative:
				if (icallBack != null) {
					icallBack.itemIntent(itemPosition);
				}
				break;
			case R.id.material_model:
				// Starts the selection screen for a result with request code 359 and the row index
				// as the "position" extra. The hosting Activity receives the result, which is why
				// the adapter holds an Activity rather than a plain Context.
				mContext.startActivityForResult(new Intent(mContext, SelectOrderBaseActivity.class).putExtra("type", 5)
						.putExtra("baseType", 1).putExtra("position", itemPosition),359);
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.material_number) {
			// An empty list does nothing. A tag past the list end, such as a row removed after
			// binding, reports edit(3) and leaves the text untouched.
			if (mList.size() == 0) {
				return;
			}
			EditText editText = (EditText) v;
			String number = editText.getText().toString();
			int position = (int) editText.getTag();
			if (mList.size() <= position) {
				if (icallBack != null) {
					icallBack.edit(3);
				}
				return;
			}
			// On gaining focus with the keyboard open, text that parses to more than 1 is replaced
			// by the stored thisInputMoney and fully selected, so typing overwrites it. Smaller
			// values stay as they are, unparseable text is swallowed by the catch, and edit(1)
			// follows in every case. With the keyboard closed, the text is reset and edit(2) is
			// reported.
			if (hasFocus == true) {
				if (isSoftShowing()) {
					try {
						if (!(Double.valueOf(number) <= 1)) {
							editText.setText(mList.get(position).thisInputMoney + "");
							editText.setSelectAllOnFocus(true);
							editText.selectAll();
						}
					} catch (Exception e) {
					}
					if (icallBack != null) {
						icallBack.edit(1);
					}        //键盘未收起时
				} else {
					editText.setText(mList.get(position).thisInputMoney + "");
					if (icallBack != null) {
						icallBack.edit(2);
					}    //键盘收起时
				}
			} else {
				// On losing focus, the text is restored from thisInputMoney. A typed value
				// survives only if the listener has stored it in the item through input or end.
				// edit(2) is reported even if the reset throws.
				try {
					editText.setText(mList.get(position).thisInputMoney + "");
					if (icallBack != null) {
						icallBack.edit(2);
					}
				} catch (Exception e) {
					if (icallBack != null) {
						icallBack.edit(2);
					}
				}

			}

		}
	}

	/*键盘是否弹出，返回TRUE键盘弹出*/
	private boolean isSoftShowing() {
		//获取当前屏幕的大小
		int screenHeight = mContext.getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		// The gap between the decor view height and the bottom of the visible frame covers the
		// keyboard and, on devices with one, the navigation bar.
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		//此处就是用来获取导航栏的高度
		if (hasNavigationBar(mContext) && checkDeviceHasNavigationBar(mContext.getWindowManager())) {
			// hasNavigationBar runs first and sets creenRealHeight, which
			// checkDeviceHasNavigationBar reads; && skips the second check when the first is
			// false. Example: decor height 2000, bottom 1200 and bar height 130 give 670, so the
			// keyboard counts as open; a bottom of 1870 gives 0, so it counts as closed.
			int difference = screenHeight - rect.bottom - getBottomStatusHeight(mContext);
			return difference > 0;
		} else {
			// Without a detected navigation bar, any nonzero gap counts as the keyboard being
			// open.
			return screenHeight - rect.bottom != 0;
		}
	}

	//判断是否有导航栏
	public boolean hasNavigationBar(Activity activity) {

		// Besides returning its answer, this stores the real display height in creenRealHeight.
		// The answer comes from the qemu.hw.mainkeys property when it is "1" or "0", and from the
		// config_showNavigationBar resource otherwise.
		DisplayMetrics realDisplayMetrics = null;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		float density = displayMetrics.density;
		realDisplayMetrics = new DisplayMetrics();
		display.getRealMetrics(realDisplayMetrics);
		creenRealHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;
		double sqrt = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

		Resources resources = activity.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		//获取虚拟键判断是否存在
		boolean configShowNavigationBar = false;
		// getIdentifier returns 0 when the resource is not found, which leaves the config value
		// false.
		if (id > 0) {
			configShowNavigationBar = resources.getBoolean(id);
		}
		boolean hasNavigationBar = false;
		try {
			//获取系统属性值
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// The system property overrides the resource config: "1" means no navigation bar, "0"
			// means one is present, anything else, or a reflection failure, falls back to
			// config_showNavigationBar.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			} else {
				hasNavigationBar = configShowNavigationBar;
			}
		} catch (Exception e) {
			hasNavigationBar = configShowNavigationBar;
		}
		return hasNavigationBar;

	}

	/**
	 * Written only by hasNavigationBar and read by checkDeviceHasNavigationBar. While it is still
	 * 0, the difference there is negative and the check returns false.
	 */
	private int creenRealHeight;

	// 判断是否存在NavigationBar
	public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
		boolean hasNavigationBar = false;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// hegiht holds the usable height, and the real height minus that height is what is
		// tested against zero.
		int hegiht = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// Example: a real height of 2340 and a usable height of 2210 leave 130, so a bar is
		// reported.
		int rebuildScreenHeight = creenRealHeight - hegiht;
		if (rebuildScreenHeight > 0) {
			hasNavigationBar = true;
		}
		return hasNavigationBar;
	}

	// 获得底部在多出的高度，NavigationBarHeight
	public int getBottomStatusHeight(Context context) {
		// 应用区域
		int totalHeight = getDpi(context);

		// 内容区域
		int contentHeight = getScreenHeight(context);

		// Real height minus usable height, e.g. 2340 - 2210 = 130. If getDpi's reflection fails it
		// returns 0, the result goes negative, and isSoftShowing's gap grows.
		return totalHeight - contentHeight;
	}

	// 应用区域
	public int getDpi(Context context) {
		int dpi = 0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();

		@SuppressWarnings("rawtypes")

		Class c;

		try {

			// Calls Display.getRealMetrics through reflection to get the full display height in
			// pixels. Any failure is printed and 0 is returned.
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

	// 内容区域
	public int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics gives the usable height, which can be smaller than the real height when
		// system bars take space.
		display.getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		return height;
	}

	/**
	 * Works like the watcher in the advance-collection adapter: the position is read from the
	 * number field's tag on each event, and one edit reports input twice and then end.
	 */
	private class AttTextWatcher implements TextWatcher {
		ViewHolder holder;

		public AttTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (icallBack != null) {
				int position = (int) holder.number.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (icallBack != null) {
				int position = (int) holder.number.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (icallBack != null) {
				int position = (int) holder.number.getTag();
				icallBack.end(position, s.toString());
			}
		}
	}

	/**
	 * price shows takeRealPrice, manumber shows takeReceivablePrice, and model shows the project
	 * name.
	 */
	class ViewHolder {
		public View mMaterialsListItemRelative;
		public TextView title, price, manumber, model;
		public EditText money, number;
	}
}
