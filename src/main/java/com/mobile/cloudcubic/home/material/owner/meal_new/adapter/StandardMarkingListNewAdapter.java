/*
 * Binds a list of Material.MaterialList entries to two row layouts: region header rows
 * (isRegionItem 1 or 2) that can select every material of their region, and material rows that
 * show an image, specs, price, standard amount, status, and either a quantity stepper or a fixed
 * quantity. The adapter is its own click and focus listener. Each clickable view carries its list
 * position as its tag, and onClick changes the shared list entries in place and then calls
 * notifyDataSetChanged so that getView redraws them. Typing, selection and focus events are
 * reported through the OwnerCount listener set by setPurchaseCountListener. The focus handling
 * uses a soft-keyboard check built from the display-metrics helpers at the end.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

public class StandardMarkingListNewAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<Material.MaterialList> mList;
	/**
	 * Adapter-wide flag read only by getItemViewType; getView and onClick read each entry's own
	 * isPackageIn instead.
	 */
	private int isPackageIn;
	/**
	 * Null until setPurchaseCountListener is called. Every use checks for null, and the region
	 * header toggle in onClick does nothing at all without a listener.
	 */
	private OwnerCount iCallBack = null;
	/**
	 * Real display height in pixels, written as a side effect of hasNavigationBar and read by
	 * checkDeviceHasNavigationBar.
	 */
	private int creenRealHeight;

	/**
	 * The list is held by reference, so onClick edits the caller's own entries, and a caller that
	 * changes the list must call notifyDataSetChanged itself.
	 */
	public StandardMarkingListNewAdapter(Context mContext,List<Material.MaterialList> mList,int isPackageIn) {
		this.mContext = mContext;
		this.isPackageIn = isPackageIn;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Splits rows by isExcess when outside the package, or by state when inside it. For example,
	 * with isPackageIn 1 a row in state 2 is type 0 and a row in state 0 is type 1. Both types
	 * inflate the same layout, so the split only keeps recycled views within the same group.
	 */
	@Override
	public int getItemViewType(int position) {
		if(isPackageIn==0){
			if(mList.get(position).isExcess==1){
				return 0;
			}else{
				return 1;
			}
		}else{
			if(mList.get(position).state>0){
				return 0;
			}else{
				return 1;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match getItemViewType, which only returns 0 or 1.
		return 2;
	}

	/**
	 * Caches the views of one inflated row; it is stored as the row's tag and reused whenever the
	 * list recycles that row.
	 */
	class ViewHolder {
		public LinearLayout all_chose_linear;	// 区域选择项
		private View checkedSelected;	// 区域选择
		public TextView checkedSelectedTx;	// 区域说明

		public LinearLayout item_linear;		// 正常材料选择项
		public ImageActi img;	// 材料图片
		private View arrowIcon;	// 选择图标
		public TextView title;	// 材料名称
		public TextView manumber; // 型号
		public TextView specifications; // 规格
		public TextView model; // 品牌
		public TextView otherSpec; // 其他规格
		public TextView price;	// 价格
		public TextView numberTx;	// 数量
		public TextView standardDosage; // 标配量
		public TextView status;	// 状态：已退料
		public TextView status1;	// 状态2：已更换
		public LinearLayout count_linear;
		public TextView reduce;		 // 减
		public EditText number;	// 数量
		public TextView add;	// 增
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The text watcher and focus listener are attached only once per inflated view. Because
		// the view is recycled across positions, both read the current position from the number
		// field's tag when an event fires, instead of capturing it here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment_new_item, null);
			holder = new ViewHolder();
			holder.all_chose_linear = convertView.findViewById(R.id.all_chose_linear);
			holder.checkedSelected =  convertView.findViewById(R.id.checked_selected_item);
			holder.checkedSelectedTx =  convertView.findViewById(R.id.checked_selected_tx);

			holder.img = convertView.findViewById(R.id.img_material_list_item);
			holder.title = convertView.findViewById(R.id.material_title);
			holder.manumber = convertView.findViewById(R.id.material_j_number);
			holder.specifications = convertView.findViewById(R.id.material_Specifications);
			holder.model = convertView.findViewById(R.id.material_model);
			holder.otherSpec = convertView.findViewById(R.id.material_other_spec);
			holder.price = convertView.findViewById(R.id.material_price);
			holder.numberTx = convertView.findViewById(R.id.material_number_tx);
			holder.standardDosage = convertView.findViewById(R.id.standard_dosage_tx);
			holder.status = convertView.findViewById(R.id.material_status);
			holder.status1 = convertView.findViewById(R.id.material_status1);

			holder.arrowIcon = convertView.findViewById(R.id.id_arrows_icon);
			holder.count_linear = convertView.findViewById(R.id.count_linear);
			holder.item_linear = convertView.findViewById(R.id.item_linear);
			holder.reduce = convertView.findViewById(R.id.material_count_reduce);
			holder.number = convertView.findViewById(R.id.material_number);
			holder.add = convertView.findViewById(R.id.material_count_add);
			convertView.setTag(holder);
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			holder.number.setOnFocusChangeListener(this);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Region headers hide the material layout. The checkbox appears only for isRegionItem 1
		// headers whose isGenerateSubscription is 0; onClick also ignores taps on isRegionItem 2
		// headers.
		if(mList.get(position).isRegionItem==1||mList.get(position).isRegionItem==2){
			// 区域划分材料
			holder.all_chose_linear.setVisibility(View.VISIBLE);
			holder.item_linear.setVisibility(View.GONE);
			holder.all_chose_linear.setTag(position);
			holder.all_chose_linear.setOnClickListener(this);
			if (mList.get(position).isRegionItem==1&&mList.get(position).isGenerateSubscription==0){
				holder.checkedSelected.setVisibility(View.VISIBLE);
				if (mList.get(position).isRegionItemSelect==1) {
					holder.checkedSelected.setBackgroundResource(R.drawable.selected_work);
				}else{
					holder.checkedSelected.setBackgroundResource(R.drawable.uncheck_work);
				}
			}else{
				holder.checkedSelected.setVisibility(View.GONE);
			}
			holder.checkedSelectedTx.setText(mList.get(position).name);
		}else{
			// 普通材料
			holder.all_chose_linear.setVisibility(View.GONE);
			// The fixed quantity starts hidden and the stepper shown; the branches below override
			// this by isGenerateSubscription, the entry's isPackageIn, isExcess and status.
			holder.item_linear.setVisibility(View.VISIBLE);
			holder.number.setTag(position);
			holder.item_linear.setTag(position);
			holder.item_linear.setOnClickListener(this);
			holder.numberTx.setVisibility(View.GONE);
			holder.count_linear.setVisibility(View.VISIBLE);
			// isGenerateSubscription 1 hides the selection icon and shows the quantity as
			// read-only text.
			if(mList.get(position).isGenerateSubscription==1){
				holder.arrowIcon.setVisibility(View.GONE);
				holder.count_linear.setVisibility(View.GONE);
				holder.numberTx.setVisibility(View.VISIBLE);
			}else{
				// isGenerateSubscription 2 rows are selectable, and their stepper is forced
				// visible again at the end of the method whatever their state.
				if(mList.get(position).isGenerateSubscription==2){
					holder.arrowIcon.setVisibility(View.VISIBLE);
					if (mList.get(position).isSelect == 1) {
						holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
					} else {
						holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
					}
				}else{
					// Rows outside the package never show a selection icon; excess rows, or rows
					// whose status is not 0, show a read-only quantity.
					if(mList.get(position).isPackageIn==0){
						if(mList.get(position).isExcess==1){
							holder.count_linear.setVisibility(View.GONE);
							holder.numberTx.setVisibility(View.VISIBLE);
						}else{
							if(mList.get(position).status==0){
								holder.count_linear.setVisibility(View.VISIBLE);
							}else{
								holder.count_linear.setVisibility(View.GONE);
								holder.numberTx.setVisibility(View.VISIBLE);
							}
						}
						holder.arrowIcon.setVisibility(View.GONE);
					}else{
						// Package rows show a checkbox that reflects isSelect only in state 0;
						// other states get a fixed icon, and onClick will not toggle them.
						holder.arrowIcon.setVisibility(View.VISIBLE);
						if(mList.get(position).state==0){
							if (mList.get(position).isSelect == 1) {
								holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
							} else {
								holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
							}
						}else{
							holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);
						}
						if(mList.get(position).status==0){
							holder.count_linear.setVisibility(View.VISIBLE);
						}else{
							holder.count_linear.setVisibility(View.GONE);
							holder.numberTx.setVisibility(View.VISIBLE);
						}
					}

				}
			}
			// An amout that Utils.setDouble turns into zero is shown as an unlimited standard
			// amount; any other value is shown as it is.
			String amout = Utils.setDouble(mList.get(position).amout) == 0 ? "标配量：∞" : "标配量：" + mList.get(position).amout;
			holder.standardDosage.setText(amout);
			if(mList.get(position).isPackageIn==0){
				holder.standardDosage.setVisibility(View.GONE);
			}else{
				holder.standardDosage.setVisibility(View.VISIBLE);
			}
			// Tags are rewritten on every bind because a recycled row may have carried another
			// position, and onClick reads the position back from the tag.
			holder.arrowIcon.setTag(position);
			holder.arrowIcon.setOnClickListener(this);
			holder.img.setTag(position);
			holder.img.setOnClickListener(this);
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img,com.mobile.cloudcubic.R.mipmap.icon_material_img);
			holder.title.setText(mList.get(position).name);
			holder.manumber.setText("型号：" + mList.get(position).j_Number);
			holder.specifications.setText("规格：" + mList.get(position).Specifications + "（单位：" + mList.get(position).unitname + "）");
			holder.model.setText("品牌：" + mList.get(position).model);
			if (TextUtils.isEmpty(mList.get(position).otherSpec)) {
				holder.otherSpec.setVisibility(View.GONE);
			} else {
				holder.otherSpec.setVisibility(View.VISIBLE);
				holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
			}
			// The price is shown only for rows outside the package and is cleared otherwise, so a
			// recycled row keeps no stale price.
			if (mList.get(position).isPackageIn==0) {
				holder.price.setText("\u00a5" + mList.get(position).ptprice);
				holder.price.setVisibility(View.VISIBLE);
			} else {
				holder.price.setText("");
				holder.price.setVisibility(View.GONE);
			}
			holder.numberTx.setText("×" + mList.get(position).number);
			// The editable field falls back to the standard amount only for an unlimited row with
			// count 0 and ownerState 0. For example, count 0 with amout 5 shows 5, while count 2
			// shows 2; count itself is not changed. Because the watcher is attached, this setText
			// also fires input and end for this position.
			if (mList.get(position).isLimit == 0 && mList.get(position).count == 0&&mList.get(position).ownerState==0) {
				holder.number.setText("" + mList.get(position).amout);
			}else{
				holder.number.setText("" + mList.get(position).count);
			}

			holder.reduce.setTag(position);
			holder.reduce.setOnClickListener(this);
			holder.add.setTag(position);
			holder.add.setOnClickListener(this);

			// Each branch sets visibility for both numberTx and count_linear, because recycled
			// rows keep whatever earlier bindings set. status1 is cleared first so that states
			// 1, 2 and 3 never show text from an older row.
			holder.status1.setText("");
			// State 0 shows excess and upgrade labels and locks the quantity when the row is
			// limited and ownerState is 0. States 1 to 3 show one fixed label and a read-only
			// quantity.
			if (mList.get(position).state==0) {
				if (mList.get(position).isExcess==1) {
					holder.status.setText("超量");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
				} else {
					holder.status.setText("");
				}
				if (mList.get(position).isUpgrade==1) {
					holder.status1.setText("已更换");
					holder.status1.setTextColor(Color.rgb(253, 130, 0));
				} else {
					holder.status1.setText("");
				}
				if (mList.get(position).ownerState==0&&mList.get(position).isLimit == 1) {
					holder.numberTx.setVisibility(View.VISIBLE);
					holder.count_linear.setVisibility(View.GONE);
				}
			}else if(mList.get(position).state==1){
				holder.status.setText("已退料");
				holder.status.setTextColor(Color.rgb(246, 86, 77));
				holder.numberTx.setVisibility(View.VISIBLE);
				holder.count_linear.setVisibility(View.GONE);
			}else if(mList.get(position).state==2){
				holder.status.setText("已更换");
				holder.status.setTextColor(Color.rgb(253, 130, 0));
				holder.numberTx.setVisibility(View.VISIBLE);
				holder.count_linear.setVisibility(View.GONE);
			}else if(mList.get(position).state==3){
				holder.status.setText("已确认");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
				holder.numberTx.setVisibility(View.VISIBLE);
				holder.count_linear.setVisibility(View.GONE);
			}
			// Placed last so that it overrides the state-based visibility chosen above.
			if(mList.get(position).isGenerateSubscription==2){
				holder.numberTx.setVisibility(View.GONE);
				holder.count_linear.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public StandardMarkingListNewAdapter setPurchaseCountListener(OwnerCount iCallBack) {
		this.iCallBack = iCallBack;
		return this;
	}

	/**
	 * clickItem reports row taps. input and end report every change of the quantity text. edit
	 * reports focus results with code 1, 2 or 3. select follows a single-row toggle, and allSelect
	 * comes before a region toggle.
	 */
	public interface OwnerCount {
		void clickItem(int position);

		void input(int position, String count);

		void end(int position, String count);

		void edit(int state);

		void select(int position);

		void allSelect(int position);
	}

	/**
	 * One watcher exists per inflated row. getView sets the field's position tag before its text,
	 * so the tag is already current when the binding's setText fires this watcher.
	 */
	private class AttTextWatcher implements TextWatcher {
		ViewHolder holder;

		public AttTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		/**
		 * Sends the whole current text, not only the changed part, together with the position.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (iCallBack != null) {
				int position = (int) holder.number.getTag();
				iCallBack.input(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (iCallBack != null) {
				int position = (int) holder.number.getTag();
				iCallBack.end(position, s.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every view registered here carries an Integer position tag, and the switch on the view
		// id picks the action.
		int postion = (int) v.getTag();
		Material.MaterialList material = mList.get(postion);

		switch (v.getId()) {
			case R.id.all_chose_linear:		// 全选
				// isRegionItem 2 headers cannot be toggled. For the others, the listener is told
				// first; then the header flag flips and every non-header row with the same
				// regioninfo and state 0 gets the matching isSelect. Rows in other states keep
				// their selection.
				if (material.isRegionItem==2){
					return;
				}

				if(iCallBack!=null){
					iCallBack.allSelect(postion);
					if(material.isRegionItemSelect == 0){
						material.isRegionItemSelect = 1;
						// 将该区域的其他选项全部置于选中相同
						for (int i = 0; i < mList.size(); i++) {
							Material.MaterialList materialOther = mList.get(i);
							if(materialOther.regioninfo==material.regioninfo&&materialOther.state==0&&materialOther.isRegionItem==0){ // 相同区域的材料
								materialOther.isSelect = 1;
								mList.set(i, materialOther);
							}
						}
						mList.set(postion, material);
						notifyDataSetChanged();	// 更新材料列表选中效果
					}else{
						material.isRegionItemSelect = 0;
						// 将该区域的其他选项全部置于选中相同
						for (int i = 0; i < mList.size(); i++) {
							Material.MaterialList materialOther = mList.get(i);
							if(materialOther.regioninfo==material.regioninfo&&materialOther.state==0&&materialOther.isRegionItem==0){ // 相同区域的材料
								materialOther.isSelect = 0;
								mList.set(i, materialOther);
							}
						}
						mList.set(postion, material);
						notifyDataSetChanged();	// 更新材料列表选中效果
					}

				}
				break;

			case R.id.id_arrows_icon:	// 选择图标
			case R.id.img_material_list_item: {	// 材料图片：选中，未选中效果
				// Subscription-eligible package rows refuse the toggle with a toast in state 0 or
				// 1 and allow it in any other state. All remaining rows toggle only in state 0 and
				// otherwise ignore the tap silently. select is called after the flag has changed.
				if (material.isGenerateSubscription == 2&&material.isPackageIn == 1) {
					if(material.state==0||material.state==1){
						ToastUtils.showShortCenterToast(mContext, "请选择已确认、已审核、可申购并且未申购完的材料");
					}else {
						if (material.isSelect == 0) {
							material.isSelect = 1;
							mList.set(postion, material);
							notifyDataSetChanged();
						} else {
							material.isSelect = 0;
							mList.set(postion, material);
							notifyDataSetChanged();
						}
						if (iCallBack != null) {
							iCallBack.select(postion);
						}
					}
				}else{
					if(mList.get(postion).state==0){
						if (material.isSelect == 0) {
							material.isSelect = 1;
							mList.set(postion, material);
							notifyDataSetChanged();
						} else {
							material.isSelect = 0;
							mList.set(postion, material);
							notifyDataSetChanged();
						}
						if (iCallBack != null) {
							iCallBack.select(postion);
						}
					}
				}
				break;
			}

			case R.id.item_linear:
				// A tap on the row body is only forwarded; the adapter changes no state for it.
				if (iCallBack != null) {
					iCallBack.clickItem(postion);
				}
				break;

			case R.id.material_count_reduce:
				// A count of 1 jumps straight to -1 (1 - 2), skipping 0. Any other value drops by
				// 1, for example 3 becomes 2 and 0.5 becomes -0.5, since the last two branches do
				// the same subtraction. The redraw then writes the new count into the field, which
				// fires the watcher.
				if (material.count == 1) {
					material.count = DoubleArithUtil.sub(material.count,2);
					mList.set(postion, material);
					notifyDataSetChanged();
				} else if (DoubleArithUtil.sub(material.count,1) < 0.1) {
					material.count = DoubleArithUtil.sub(material.count,1);
					mList.set(postion, material);
					notifyDataSetChanged();
				}else {
					material.count = DoubleArithUtil.sub(material.count,1);
					mList.set(postion, material);
					notifyDataSetChanged();
				}
				break;

			case R.id.material_count_add:
				// Mirrors reduce: -1 jumps to 1, skipping 0, and any other value rises by 1, for
				// example 2 becomes 3.
				if (material.count == -1) {
					material.count = DoubleArithUtil.add(material.count,2);
					mList.set(postion, material);
					notifyDataSetChanged();
				}else {
					material.count = DoubleArithUtil.add(material.count,1);
					mList.set(postion, material);
					notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the quantity field registers this listener. edit(3) is reported when the tagged
		// position no longer exists in the list, for example after the list shrank.
		if (v.getId() == R.id.material_number) {
			if (mList.size() == 0) {
				return;
			}
			EditText editText = (EditText) v;
			String contentNumber = editText.getText().toString();
			int postion = (int) editText.getTag();
			if(mList.size()<=postion){
				if (iCallBack != null) {
					iCallBack.edit(3);
				}
				return;
			}
			// With focus and the keyboard up, a value of 1 or less is cleared so that typing
			// replaces it: 1 becomes empty, while 4 is rewritten from count and fully selected.
			// Non-numeric text throws, is ignored, and edit(1) is still sent. Without the
			// keyboard, the text is reset to count and edit(2) is sent.
			if (hasFocus) {
				boolean softShow = isSoftShowing();
				if (softShow) {
					try {
						double number = Double.valueOf(contentNumber);
						if (number <= 1) {
							editText.setText("");
						} else {
							editText.setText("" + mList.get(postion).count);
							editText.setSelectAllOnFocus(true);
							editText.selectAll();
						}
					} catch (Exception e) {}
					if (iCallBack != null) {
						iCallBack.edit(1);
					}
				} else {
					editText.setText("" + mList.get(postion).count);
					if (iCallBack != null) {
						iCallBack.edit(2);
					}
				}
			} else {
				// Losing focus restores the field from the stored count, discarding any typing the
				// listener has not saved, and reports edit(2) in both outcomes.
				try {
					editText.setText("" + mList.get(postion).count);
					if (iCallBack != null) {
						iCallBack.edit(2);
					}
				} catch (Exception e) {
					if (iCallBack != null) {
						iCallBack.edit(2);
					}
				}
			}
		}
	}

	/**
	 * mContext must be an Activity, or the casts throw. The keyboard height is the decor view
	 * height minus the bottom of the visible frame. For example, a decor height of 2000 with a
	 * visible bottom of 1200 and a bar of 100 gives 700, so the keyboard counts as showing.
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);


		boolean hasNavigationBar = hasNavigationBar(((Activity) mContext));
		// The && order matters: hasNavigationBar runs first and fills creenRealHeight, which
		// checkDeviceHasNavigationBar reads. When a bar is found, its height is subtracted and
		// only a positive remainder counts; otherwise any nonzero difference counts.
		if (hasNavigationBar && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
			//当键盘弹起时，计算键盘高度 = 全屏高度 - 可见区域底部高度 - 虚拟按键高度
			int heightDifference = screenHeight - rect.bottom - getBottomStatusHeight(((Activity) mContext));
			return heightDifference > 0;
		} else {
			//当键盘弹起时，计算键盘高度 = 全屏高度 - 可见区域底部高度
			int heightDifference = screenHeight - rect.bottom;
			return heightDifference != 0;
		}
	}

	/**
	 * 判断是否存在NavigationBar
	 */
	public boolean hasNavigationBar(Activity activity) {
		// Besides returning its result, this method stores the real display height in
		// creenRealHeight for checkDeviceHasNavigationBar.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		float density = metrics.density;

		DisplayMetrics dm = new DisplayMetrics();
		display.getRealMetrics(dm);
		creenRealHeight = dm.heightPixels;

		int screenWidth2 = dm.widthPixels;

		double x = Math.pow(widthPixels, 2);
		double y = Math.pow(heightPixels, 2);
		int YES = (int) Math.sqrt(x + y);//直接计算对角线的尺寸

		boolean showNavigationBar = false;
		// Looks up the platform's config_showNavigationBar boolean by name; it stays false if the
		// resource is not found.
		int resourceId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {//有navigationbar
			showNavigationBar = activity.getResources().getBoolean(resourceId);
		}
		// 系统属性 qemu.hw.mainkeys 可覆盖系统配置；读取失败时视为没有
		boolean hasNavigationBar = false;
		try {
			// SystemProperties is reached by reflection. The value "1" gives false and "0" gives
			// true; any other value falls back to the platform config value.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			} else {
				hasNavigationBar = showNavigationBar;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	public boolean checkDeviceHasNavigationBar(WindowManager wm) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Usable height comes from getMetrics. For example, a real height of 2400 and a usable
		// height of 2280 give 120, so the method returns true.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int widthPixels = outMetrics.widthPixels;
		int heightPixels = outMetrics.heightPixels;

		// creenRealHeight is written by hasNavigationBar, so this must be called after it; until
		// then the field is 0 and this returns false. The value is real height minus the usable
		// height.
		int i = creenRealHeight - heightPixels;
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 底部虚拟按键高度 = 屏幕真实高度 - 可用显示区域高度
	 */
	public int getBottomStatusHeight(Context mContext) {
		// For example, a real height of 2400 and a usable height of 2280 give 120 pixels.
		int totalHeight = getDpi(mContext);
		int contentHeight = getScreenHeight(mContext);

		return totalHeight - contentHeight;
	}

	/**
	 * Gets the real display height in pixels through a reflective getRealMetrics call. Any
	 * reflection failure is printed and yields 0.
	 */
	public int getDpi(Context mContext) {
		int dpi = 0;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Class c;
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * Gives the usable height from getMetrics, the smaller of the two heights compared in
	 * getBottomStatusHeight and checkDeviceHasNavigationBar.
	 */
	public int getScreenHeight(Context mContext) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}
}
