/*
 * Binds a list of material entries to an Android list view, where some entries are collapsible
 * region headers and the rest are product rows with status, price, quantity and selection
 * controls. getView fills a recycled ViewHolder for each row and tags each clickable view with its
 * position, so the shared onClick and onFocusChange handlers can find the matching entry in mList.
 * Clicks change fields of those entries in place and then call notifyDataSetChanged. Typing in the
 * quantity field, focus changes, selection and item clicks are reported through the optional
 * OwnerCount callback. The keyboard check used on focus compares window frame sizes, using
 * navigation-bar helpers that share a cached real screen height.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click and focus listener for every row, so both handlers depend on the position
 * tags set in getView.
 */
public class MaterialListProductAdapter extends BaseAdapter implements View.OnClickListener,View.OnFocusChangeListener{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Real display height in pixels, written by hasNavigationBar and read by
	 * checkDeviceHasNavigationBar; it stays 0 until hasNavigationBar has run.
	 */
	private int creenRealHeight;
	/**
	 * Held by reference, so the in-place edits made by onClick are seen by the caller, and changes
	 * made by the caller show after the next notify.
	 */
	private List<Material.MaterialList> mList;
	private HashMap<Integer, List<Material.MaterialList>> mExtendList = new HashMap<>();
	/**
	 * While this is null, input, edit, select, click and long-press events are simply not
	 * reported.
	 */
	private OwnerCount iCallBack=null;

	public MaterialListProductAdapter(Context mContext, List<Material.MaterialList> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}



	@Override
	public int getCount() {
		// Header rows and collapsed rows are both counted, because collapsing hides rows with GONE
		// instead of removing them from the list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder0 = null;
		// A watcher and a focus listener are attached only when a view is first inflated; reused
		// views keep them, so they must read the position from tags instead of capturing it.
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.home_material_material_list_product_item, null);
			holder0=new ViewHolder();
			holder0.item_layout_view = convertView.findViewById(R.id.item_layout_view);
			holder0.positionLinear=convertView.findViewById(R.id.position_linear);//选择位置分组布局
			holder0.lineView=convertView.findViewById(R.id.line_view);//分割线
			holder0.mPositionTx=convertView.findViewById(R.id.checked_position_tx);//选择位置名称
			holder0.mPositionMoneyNumberTx=convertView.findViewById(R.id.position_money_number_tx);//选择位置成本以及数量
			holder0.extendView=convertView.findViewById(R.id.extend_view);//展开或者收起
			holder0.itemLinear=convertView.findViewById(R.id.item_linear);//主item
			holder0.arrowIcon= convertView.findViewById(R.id.id_arrows_icon);//最前面打勾、属否选中图标
			holder0.img=(ImageActi) convertView.findViewById(R.id.img_material_list_item);//产品头图
			holder0.title=(TextView) convertView.findViewById(R.id.material_title);//产品名称
			holder0.status=(TextView) convertView.findViewById(R.id.material_status);//已更换、已退料状态
			holder0.manumber=(TextView) convertView.findViewById(R.id.material_j_number);//j_Number
			holder0.specifications=(TextView) convertView.findViewById(R.id.material_Specifications);//Specifications
			holder0.model=(TextView) convertView.findViewById(R.id.material_model);//model
			holder0.otherSpec=(TextView) convertView.findViewById(R.id.material_other_spec);//其他规格
			holder0.price=(TextView) convertView.findViewById(R.id.material_price);//价格
			holder0.mNumberLinear = (LinearLayout) convertView.findViewById(R.id.material_number_linear);//修改数量布局
			holder0.reduce=(TextView) convertView.findViewById(R.id.material_count_reduce);//减
			holder0.number=(EditText) convertView.findViewById(R.id.material_number);
			holder0.add=(TextView) convertView.findViewById(R.id.material_count_add);//加
			holder0.mCountTx=(TextView) convertView.findViewById(R.id.material_count_tx);
			holder0.materialName=convertView.findViewById(R.id.material_name);
			holder0.materialCheck=convertView.findViewById(R.id.material_check);
			holder0.materialHint=convertView.findViewById(R.id.material_hint);
			holder0.product_linear=convertView.findViewById(R.id.product_linear);
			holder0.line_view1=convertView.findViewById(R.id.line_view1);
			holder0.materials_linear=convertView.findViewById(R.id.materials_linear);
			AttTextWatcher textWatcher = new AttTextWatcher( holder0);
			holder0.number.addTextChangedListener(textWatcher);
			holder0.number.setOnFocusChangeListener(this);
			convertView.setTag(holder0);
		} else {
			holder0 = (ViewHolder)convertView.getTag();
		}


		// The tag has to be set before the setText further down, because that setText fires
		// AttTextWatcher, which reads this tag to report the position.
		holder0.number.setTag(position);
		//隐藏布局
		if (mList.get(position).isRegionItem==1||mList.get(position).isRegionItem==2){
			holder0.item_layout_view.setVisibility(View.VISIBLE);
			holder0.positionLinear.setVisibility(View.VISIBLE);
			// Even a header row can hide its header block when isShowPosition is 0.
			if (mList.get(position).isShowPosition==0){
				holder0.positionLinear.setVisibility(View.GONE);
			}
			// The divider above a header is left out only for the first row in the list.
			if (position==0){
				holder0.lineView.setVisibility(View.GONE);
			}else {
				holder0.lineView.setVisibility(View.VISIBLE);
			}
			holder0.itemLinear.setVisibility(View.GONE);
			holder0.positionLinear.setTag(position);
			holder0.positionLinear.setOnClickListener(this);
			// For a header, isExtend 0 shows the up arrow and 1 shows the down arrow; onClick
			// flips this value for the header and for every row in its region.
			if (mList.get(position).isExtend==0){
				holder0.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
			}else {
				holder0.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
			}

			holder0.mPositionTx.setText(mList.get(position).name);
			holder0.mPositionMoneyNumberTx.setText("数量:"+mList.get(position).number+"   金额:¥"+mList.get(position).totalAmount);
		}else {
			holder0.positionLinear.setVisibility(View.GONE);
			holder0.itemLinear.setVisibility(View.VISIBLE);
			holder0.item_layout_view.setVisibility(View.VISIBLE);
			// For a product row, isExtend 1 means its region is collapsed, so the whole row is
			// hidden.
			if (mList.get(position).isExtend==1){
				holder0.itemLinear.setVisibility(View.GONE);
				holder0.item_layout_view.setVisibility(View.GONE);
			}
		}
		//状态判断
		if(mList.get(position).state==0){
			holder0.status.setText("");
		}else if (mList.get(position).state==1){
			holder0.status.setText("已退料");
			holder0.status.setTextColor(Color.rgb(246, 86, 77));
		}else if (mList.get(position).state==2){
			holder0.status.setText("已更换");
			holder0.status.setTextColor(Color.rgb(253, 130, 0));
		}else if (mList.get(position).state==3){
			holder0.status.setText("已确认");
			holder0.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
		}

		ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage,holder0.img,R.mipmap.icon_material_img);
		holder0.title.setText(mList.get(position).name);
		holder0.manumber.setText("编号：" + mList.get(position).j_Number);
		holder0.specifications.setText("规格：" + mList.get(position).Specifications);
		holder0.model.setText("型号：" + mList.get(position).model);
		if(TextUtils.isEmpty(mList.get(position).otherSpec)){
			holder0.otherSpec.setVisibility(View.GONE);
		}else {
			holder0.otherSpec.setVisibility(View.VISIBLE);
			holder0.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
		}

		// setmealType 0 and 2 show the price; any other type shows a package label read from
		// preferences instead.
		if (mList.get(position).setmealType==0){
			holder0.price.setText(Utils.isContentHtml("<small>¥</small>"+mList.get(position).price));
		}else if (mList.get(position).setmealType==2){
			holder0.price.setText(Utils.isContentHtml("<small>¥</small>"+mList.get(position).price));
		}else {
			// The cast throws when the context is not an Activity, and the catch then shows a
			// fixed package label instead.
			try{
				holder0.price.setText(SharePreferencesUtils.getBasePreferencesStr((Activity) mContext,"OwnerPackageName")+"内");
			}catch (Exception e){
				e.printStackTrace();
				holder0.price.setText("套餐内");
			}

		}

		/*
		 * 设置数量
		 */
		holder0.mCountTx.setText("×"+mList.get(position).count);

		// Setting this text fires the watcher, so binding a row calls input and then end with this
		// row's position and model count whenever a callback is set.
		holder0.number.setText(""+mList.get(position).count);

		holder0. reduce.setTag(position);
		holder0. reduce.setOnClickListener(this);
		//减

		holder0. add.setTag(position);
		holder0. add.setOnClickListener(this);
		//加

		if (mList.get(position).ownerState==0&&mList.get(position).isLimit==1||mList.get(position).ownerState>0){
			holder0.mCountTx.setVisibility(View.VISIBLE);
			holder0.mNumberLinear.setVisibility(View.GONE);
		}else {
			holder0.mCountTx.setVisibility(View.GONE);
			holder0.mNumberLinear.setVisibility(View.VISIBLE);
		}
		holder0.materialName.setText(mList.get(position).productName);
		// For productType 1 the product block follows status alone, and goodsId 0 swaps the
		// material block for the hint. For other types, the block needs both isShowTemplatename 1
		// and status 0.
		if (mList.get(position).productType==1){
			if (mList.get(position).status==0){
				holder0.product_linear.setVisibility(View.VISIBLE);
				holder0.line_view1.setVisibility(View.VISIBLE);
				holder0.materialCheck.setVisibility(View.VISIBLE);
			}else {
				holder0.product_linear.setVisibility(View.GONE);
				holder0.line_view1.setVisibility(View.GONE);
				holder0.materialCheck.setVisibility(View.GONE);
			}
			if (mList.get(position).goodsId==0){
				holder0.materialHint.setVisibility(View.VISIBLE);
				holder0.materials_linear.setVisibility(View.GONE);
			}else {
				holder0.materialHint.setVisibility(View.GONE);
				holder0.materials_linear.setVisibility(View.VISIBLE);
			}
		}else {
			if (mList.get(position).isShowTemplatename==1&&mList.get(position).status==0){
				holder0.product_linear.setVisibility(View.VISIBLE);
				holder0.line_view1.setVisibility(View.VISIBLE);
				holder0.materialCheck.setVisibility(View.VISIBLE);
			}else {
				holder0.product_linear.setVisibility(View.GONE);
				holder0.line_view1.setVisibility(View.GONE);
				holder0.materialCheck.setVisibility(View.GONE);
			}
			holder0.materialHint.setVisibility(View.GONE);
			holder0.materials_linear.setVisibility(View.VISIBLE);
		}

		//选择
		if (mList.get(position).isGenerateSubscription == 2) {
			holder0.arrowIcon.setVisibility(View.VISIBLE);
			if (mList.get(position).isSelect == 1) {
				holder0.arrowIcon.setBackgroundResource(R.drawable.selected_work);
			} else {
				holder0.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
			}
		} else {
			holder0.arrowIcon.setVisibility(View.GONE);
		}
		//打勾布局
		holder0.arrowIcon.setTag(position);
		holder0.arrowIcon.setOnClickListener(this);
		holder0.img.setTag(position);
		holder0.img.setOnClickListener(this);

		holder0.materialCheck.setTag(position);
		holder0.materialCheck.setOnClickListener(this);
		holder0.materials_linear.setTag(position);
		holder0.materials_linear.setOnClickListener(this);
		// These long-click listeners are created on each bind and capture this bind's final
		// position, unlike the shared onClick, which reads tags.
		holder0.materials_linear.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (iCallBack!=null){
					iCallBack.onLong(position);
				}
				return true;
			}
		});

		holder0.materialHint.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (iCallBack!=null){
					iCallBack.onLong(position);
				}
				return true;
			}
		});
		return convertView;
	}



	/**
	 * Caches the row's child views once per inflated view, so later binds avoid repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		private TextView title, status, manumber, specifications, model, otherSpec, reduce, price, add,mCountTx;

		private EditText number;
		private ImageActi img;
		private View arrowIcon;
		LinearLayout positionLinear;//选择位置分组布局
		View lineView;//分割线
		TextView mPositionTx;//选择位置名称
		TextView mPositionMoneyNumberTx;//选择位置成本以及数量
		View extendView;//展开或者收起
		LinearLayout itemLinear;//主item
		LinearLayout mNumberLinear;//修改数量布局
		LinearLayout item_layout_view;
		TextView materialName;
		TextView materialCheck;
		TextView materialHint;
		LinearLayout product_linear;
		View line_view1;
		LinearLayout materials_linear;
	}
	/**
	 * One instance exists per inflated row and keeps that row's holder. It looks up the number
	 * field's tag each time it fires, so it reports whichever position the view shows at that
	 * moment.
	 */
	private class AttTextWatcher implements TextWatcher
	{
		ViewHolder holder;
		public AttTextWatcher( ViewHolder holder){
			this.holder=holder;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only onTextChanged reports through input, so one edit makes input fire once with
			// the new text.
			if (iCallBack!=null){
				int tag=(Integer) holder.number.getTag();
				iCallBack.input(tag,s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		/**
		 * end is called after input for the same edit, with the final text and the same tag
		 * lookup.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (iCallBack!=null){
				int tag=(Integer) holder.number.getTag();
				iCallBack.end(tag,s.toString());
			}
		}
	}

	/**
	 * Returns the adapter so the call can be chained onto the constructor; passing null turns all
	 * callbacks off.
	 */
	public MaterialListProductAdapter setPurchaseCountListener(OwnerCount iCallBack) {
		this.iCallBack = iCallBack;
		return this;
	}
	@Override
	public void onClick(View v) {
		// Each view that has this listener is given an Integer position tag in getView, so this
		// unboxing relies on that.
		int position=(int)v.getTag();
		Material.MaterialList materialList=mList.get(position);
		switch (v.getId()){
			// Tapping the image toggles selection the same way as tapping the check icon, but only
			// for rows with isGenerateSubscription 2. Rows in state 1 are refused with a toast,
			// and select is reported only after a toggle.
			case  R.id.id_arrows_icon:
			case  R.id.img_material_list_item:
				if (materialList.isGenerateSubscription==2){
					if (materialList.state!=1){
						if (materialList.isSelect==0){
							materialList.isSelect = 1;
							mList.set(position, materialList);
							notifyDataSetChanged();
						}else {
							materialList.isSelect = 0;
							mList.set(position, materialList);
							notifyDataSetChanged();
						}
						if (iCallBack!=null){
							iCallBack.select(position);
						}
					}else {
						ToastUtils.showShortCenterToast(mContext,"请选择已确认、已审核、可申购并且未申购完的材料");
					}
				}
			break;
			// When count is exactly 1, the minus step passes 2 to DoubleArithUtil.sub rather than
			// 1, matching the add case, which passes 2 when count is -1. Every other count passes
			// 1.
			case R.id.material_count_reduce:
				if (materialList.count==1){
					materialList.count=DoubleArithUtil.sub(materialList.count, 2);
					mList.set(position, materialList);
					notifyDataSetChanged();
				}else if (DoubleArithUtil.sub(materialList.count, 1)<0.1){
					materialList.count=DoubleArithUtil.sub(materialList.count, 1);
					mList.set(position, materialList);
					notifyDataSetChanged();
				}else {
					materialList.count=DoubleArithUtil.sub(materialList.count, 1);
					mList.set(position, materialList);
					notifyDataSetChanged();
				}
			break;
			// The stepped count lands in the shared list entry and the redraw shows it. The
			// watcher then reports it through input and end when the row is bound again.
			case R.id.material_count_add:
				if (materialList.count==-1){
					materialList.count=DoubleArithUtil.add(materialList.count, 2);
					mList.set(position, materialList);
					notifyDataSetChanged();
				}else {
					materialList.count=DoubleArithUtil.add(materialList.count, 1);
					mList.set(position, materialList);
					notifyDataSetChanged();
				}
			break;
			// Tapping the material block and tapping the check label go to separate callbacks,
			// itemClick and click, both with the row position.
			case R.id.materials_linear:
				if (iCallBack!=null){
					iCallBack.itemClick(position);
				}
			break;
			case R.id.material_check:
				if (iCallBack!=null){
					iCallBack.click(position);
				}
			break;
			// Toggles a whole region: every entry whose regioninfo equals the header's, including
			// the header itself, gets the new isExtend. For example, tapping an expanded header
			// (isExtend 0) sets 1 on the header and its rows, so getView hides those rows and
			// shows the down arrow.
			case R.id.position_linear:
				if (materialList.isExtend==0){
					materialList.isRegionItemSelect=1;
					for (int i = 0; i <mList.size() ; i++) {
						Material.MaterialList itemList=mList.get(i);
						if (itemList.regioninfo==materialList.regioninfo){
							itemList.isExtend=1;
							mList.set(i,itemList);
						}
					}
					mList.set(position,materialList);
					notifyDataSetChanged();
				}else {
					materialList.isRegionItemSelect=0;
					for (int i = 0; i <mList.size() ; i++) {
						Material.MaterialList itemList=mList.get(i);
						if (itemList.regioninfo==materialList.regioninfo){
							itemList.isExtend=0;
							mList.set(i,itemList);
						}
					}
					mList.set(position,materialList);
					notifyDataSetChanged();
				}
			break;
			default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the quantity field is handled; any other view is ignored.
		switch (v.getId()) {
			case R.id.material_number:
				// An empty list has no entry to restore, so nothing is changed and no event is
				// sent.
				if (mList.size()==0){
					return;
				}
				EditText editText = (EditText) v;
				String purchaseValue = editText.getText().toString();
				int editTextPosition= (int) editText.getTag();
				// A tag at or beyond the list size means the view still carries a position from a
				// longer list. Only edit(3) is sent, and the text is not touched.
				if (mList.size()<=editTextPosition){
					if (iCallBack!=null){
						iCallBack.edit(3);
					}
					return;
				}
				// On gaining focus with the keyboard up, a value of 1 or less is cleared so the
				// user can type fresh. A larger value is reset to the model count and selected. If
				// the text cannot be parsed, the exception is swallowed and edit(1) is still sent.
				if (hasFocus){
					if (isSoftShowing()){
						try {
							double count = Double.valueOf(purchaseValue);
							if (count <= 1) {
								editText.setText("");
							}else {
								editText.setText("" + mList.get(editTextPosition).count);
								editText.setSelectAllOnFocus(true);
								editText.selectAll();
							}

						}catch (Exception e){

						}
						if (iCallBack != null) {
							iCallBack.edit(1);
						}
					}else {
						// With focus but no keyboard, the field shows the model count again and
						// edit(2) is sent.
						editText.setText(""+mList.get(editTextPosition).count);
						if (iCallBack != null) {
							iCallBack.edit(2);
						}
					}
				}else {
					// On losing focus, any typed text is replaced by the model count; edit(2) is
					// sent whether or not the reset throws.
					try {
						editText.setText(""+mList.get(editTextPosition).count);
						if (iCallBack != null) {
							iCallBack.edit(2);
						}
					}catch (Exception e){
						if (iCallBack != null) {
							iCallBack.edit(2);
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Compares the decor view height with the bottom of the visible frame. For example, with a
	 * height of 2340, a frame bottom of 1400 and a bar of 126, the gap is 814, which is above 0,
	 * so the keyboard counts as shown.
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		//若有导航栏则需要把导航栏高度算入
		if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
			// Taking away the bar height keeps a bar-only gap from counting as a keyboard. For
			// example, 2340 - 2214 - 126 = 0 gives false.
			return screenHeight
					- rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
		}

		// Without a detected bar, any non-zero gap counts as the keyboard being shown.
		return (screenHeight-rect.bottom)==0?false:true;
	}

	//是否存在navigation bar
	public  boolean hasNavigationBar(Activity activity) {
		boolean hasNavigationBar = false;
		Resources rs = activity.getResources();
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getRealMetrics(realMetrics);

		creenRealHeight=realMetrics.heightPixels;
		int realWidth = realMetrics.widthPixels;

		double orientationScreenHeightPx = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

		//读取系统配置中是否显示导航栏
		boolean showNavigationBar = false;
		// The framework's config_showNavigationBar flag is the fallback when the system property
		// is neither "1" nor "0".
		final int show = rs.getIdentifier("config_showNavigationBar", "bool", "android");// 获取资源ID
		if (show > 0) {
			showNavigationBar = rs.getBoolean(show);
		}

		// SystemProperties is reached by reflection. If this fails, the result stays false even
		// when the config flag said true.
		try {
			Class mClassType = Class.forName("android.os.SystemProperties");
			Method mGetMethod = mClassType.getMethod("get", new Class[] { String.class });
			//读取qemu.hw.mainkeys系统属性
			String mDeviceBrand = (String) mGetMethod.invoke(mClassType, new Object[] { "qemu.hw.mainkeys" });
			if ("1".equals(mDeviceBrand)) {
				hasNavigationBar = false;
			} else if ("0".equals(mDeviceBrand)) {
				hasNavigationBar = true;
			} else {
				hasNavigationBar = showNavigationBar;
			}
		} catch (Exception e) {

		}

		return hasNavigationBar;
	}

	/**
	 * This depends on creenRealHeight from an earlier hasNavigationBar call; with the initial 0,
	 * the difference is negative and the result is false.
	 */
	public  boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
		boolean hasNavigationBar = false;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int the_width = displayMetrics.widthPixels;
		int the_height = displayMetrics.heightPixels;

		// This compares the cached real height against the usable height; it comes out true
		// when part of the real height is taken by a navigation bar.
		if (creenRealHeight - the_height > 0) {
			hasNavigationBar = true;
		}
		return hasNavigationBar;
	}

	/**
	 * 获取底部虚拟键栏的高度
	 * @param context
	 * @return
	 */
	public int getBottomStatusHeight(Context context){
		// Real height minus usable height. For example, 2340 - 2214 gives a bar of 126 pixels. If
		// getDpi fails it returns 0, and the result is negative.
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);
		return totalHeight - contentHeight;
	}


	/**
	 * 通过反射，获取包含虚拟键的整体屏幕高度
	 * @param context
	 * @return
	 */
	public int getDpi(Context context){
		// Calls getRealMetrics through reflection and returns the real height in pixels. On any
		// failure the trace is printed and 0 is returned.
		int dpi = 0;
		WindowManager windowManager = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings({ "rawtypes"})
		Class c;
		try {
			c = Class.forName("android.view.Display");

			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi=displayMetrics.heightPixels;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * 获取屏幕的高度
	 * @param context
	 * @return
	 */
	public  int getScreenHeight(Context context) {
		// Unlike getDpi, this uses getMetrics, so on devices that reserve a navigation bar the
		// height shown here is smaller.
		WindowManager windowManager = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
	/**
	 * Events from the adapter, each with a row position unless noted. click comes from the check
	 * label, itemClick from the material block, and onLong from a long press on either the
	 * material block or the hint. select follows a selection toggle. input and end come from the
	 * quantity watcher. edit gets a code from focus handling (1, 2 or 3).
	 */
	public interface OwnerCount{
		public  void  click(int position);
		void input(int   position, String input);
		void edit(int state);
		void end(int  position,String purchaseValue);
		void select(int position);
		void itemClick(int position);

		void onLong(int position);
	}

}
