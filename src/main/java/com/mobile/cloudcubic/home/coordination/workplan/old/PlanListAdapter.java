/*
 * Backs an alphabetized picker of copy recipients. The constructor inserts a header Plan at index
 * 0 of the caller's list. Row 0 renders the header, with a select-all box, a head count and a grid
 * of the chosen avatars built from paths. Rows from 1 on show people, with a letter label at the
 * start of each pinyin group. Selection is kept in isSelected, keyed by row position including 0.
 * Clicks update it, toggle isChecked and report each change through OnCopyClickListener, then
 * notifyDataSetChanged redraws. updateLocateState replaces the paths shown in the header grid.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanListAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity mContext;
	private List<Plan> mCities;
	private LayoutInflater inflater;
	private OnCopyClickListener onCityClickListener;
	//字母下标缓存
	private HashMap<String,Integer> letterIndexes;
	//缓存数组
	private HashMap<Integer,Boolean> isSelected;
	//所有的字母库
	private String[] sections;
	//布局种类，名称+头部
	private static final int VIEW_TYPE_COUNT = 2;
	//图片数组
	private PlanCopyAdapter gallery;
	private List<String> paths=new ArrayList<String>();
	/**
	 * Read on every header redraw to set the select-all checkbox.
	 */
	private boolean isChecked;//是否全选
	/**
	 * The caller's list is changed in place: the caller must not add a header row itself, and
	 * isSelected needs an entry for every position including 0, because getView unboxes
	 * isSelected.get(position).
	 */
	public PlanListAdapter(Activity context, List<Plan> cities,HashMap<String,Integer> letterIndexes, String[] sections,
			HashMap<Integer, Boolean> isSelected) {
		mCities = cities;
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (mCities != null) {
			//添加头部位置
			Plan headPlan = new Plan(0, "", 0, "↑","0");
			mCities.add(0, headPlan);
		}
		this.letterIndexes = letterIndexes;
		this.sections = sections;
		this.isSelected=isSelected;
	}
	//设置全选
	public void setChecked(boolean b){
		// Does not redraw; the header checkbox takes the new value on the next getView.
		isChecked=b;
	}
	/**
	 * 更新抄送人头像列表
	 * 
	 * @param city
	 */
	public void updateLocateState(String[] city) {
		// Copies the array into the list that the header grid's adapter is built from, then
		// redraws so the grid matches.
		paths.clear();
		for (int i = 0; i < city.length; i++) {
			paths.add(city[i]);
		}
		notifyDataSetChanged();
	}
	/**
	 * 获取字母对应的位置，没有时返回-1
	 * 
	 * @param letter
	 * @return
	 */
	public int getLetterPosition(String letter) {

		Integer integer = letterIndexes.get(letter);
		// Returns -1 when the letter has no entry, for example a letter that no person's name
		// starts with.
		return integer == null ? -1 : integer;

	}

	public String getLetterName(int position) {
		// Indexes sections directly, so position must lie within the array.
		return sections[position];
	}

	public int getCount() {

		return mCities == null ? 0 : mCities.size();
	}

	public Plan getItem(int position) {
		return mCities == null ? null : mCities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		switch(type){
		case 0:
			// The header row ignores convertView and is inflated fresh each time with a new
			// PlanCopyAdapter, so the grid always reflects the current paths.
			convertView = inflater.inflate(R.layout.home_coordination_workplan_view_plan_copy, parent, false);
			GridView grid=(GridView) convertView.findViewById(R.id.plan_grid_view);
			ImageActi img_plan=(ImageActi) convertView.findViewById(R.id.img_plan);
			LinearLayout line_all_select=(LinearLayout) convertView.findViewById(R.id.line_all_select);
			CheckBox cb_check=(CheckBox) convertView.findViewById(R.id.cb_check);//全选选择
			cb_check.setChecked(isChecked);
			TextView tv_all_count=(TextView) convertView.findViewById(R.id.tv_all_count);
			// Subtracts the header row: with 5 people the list holds 6 entries and the label reads
			// "(5)人".
			tv_all_count.setText("("+(mCities.size()-1)+")人");
			line_all_select.setOnClickListener(this);
			// The checkbox is stored on the clickable row so onClick can read its state before
			// deciding whether to select or clear all.
			line_all_select.setTag(cb_check);
				if(paths!=null){
					// The img_plan placeholder shows only while no avatars are chosen.
					if(paths.size()>0)
					     img_plan.setVisibility(View.GONE);
					else
						img_plan.setVisibility(View.VISIBLE);
					grid.setNumColumns(paths.size());
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.getLayoutParams();
					// The per-avatar width is truncated before it is multiplied. If dynamicWidth
					// returns 1080, one cell is (int)128.52 = 128, so 3 paths give a grid 384
					// wide. The height is (int)127.44 = 127, and the placeholder image and grid
					// cells are (int)122.04 = 122.
					params.width=paths.size()*(int) (DynamicView.dynamicWidth(mContext)*0.119);
					params.height=(int) (DynamicView.dynamicWidth(mContext)*0.118);
					grid.setLayoutParams(params);
					
					LinearLayout.LayoutParams paramImg = (LinearLayout.LayoutParams) img_plan.getLayoutParams();
					paramImg.width=(int) (DynamicView.dynamicWidth(mContext)*0.113);
					paramImg.height=(int) (DynamicView.dynamicWidth(mContext)*0.113);
					img_plan.setLayoutParams(paramImg);
					gallery=new PlanCopyAdapter(mContext, paths, R.layout.home_push_subord_cardbusiness_item,(int) (DynamicView.dynamicWidth(mContext)*0.113),(int) (DynamicView.dynamicWidth(mContext)*0.113),R.drawable.userhead_portrait);
					grid.setAdapter(gallery);
				}
			break;
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_coordination_workplan_item_plan_listview, parent, false);
				holder = new ViewHolder();
		
				holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
				holder.planclick=(RelativeLayout) convertView.findViewById(R.id.planclick_rela);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
				holder.userplan=(CircleImageView) convertView.findViewById(R.id.img_userplan);
				holder.check=(CheckBox) convertView.findViewById(R.id.plan_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItemViewType sends only positions from 1 on here; at position 1 the previous row
			// is the header, whose pinyin is "↑".
			if (position >= 1) {
				//设置名称
				holder.name.setText(mCities.get(position).getName());
				String currentLetter = PinyinUtils.getCopyLetter(mCities
						.get(position).getPinyin());

				String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mCities
						.get(position - 1).getPinyin()) : "";

				// The letter label shows only on the first row of each group: for letters A, A, B
				// it appears on the first A and on B.
				if (!TextUtils.equals(currentLetter, previousLetter)) {
					holder.letter.setVisibility(View.VISIBLE);
					holder.letter.setText(currentLetter);
				} else {
					holder.letter.setVisibility(View.GONE);
				}
				// 设置图片
				String tagUer = mCities.get(position).getAvtars() == null ? ""
						: mCities.get(position).getAvtars();
				Object tagContent = holder.userplan.getTag() != null ? holder.userplan
						.getTag() : "";
				// userplan's tag holds the last avatar URL loaded, with null treated as "". For
				// the same URL, the image loads only when the view has no drawable; for a
				// different URL, it loads and the tag is updated.
				if (tagUer.equals(tagContent)) {
					try {
						if (holder.userplan.getDrawable() == null)
							ImagerLoaderUtil.getInstance(mContext)
									.displayMyImage(
											mCities.get(position).getAvtars(),
											holder.userplan,
											R.drawable.userhead_portrait);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ImagerLoaderUtil.getInstance(mContext).displayMyImage(
							mCities.get(position).getAvtars(), holder.userplan,
							R.drawable.userhead_portrait);
					holder.userplan.setTag(mCities.get(position).getAvtars());
				}
				// Unboxing needs an entry at this position, or it throws.
				holder.check.setChecked(isSelected.get(position));
				// The row position is stored on the view so onClick knows which person was tapped.
				holder.planclick.setTag(position);
				holder.planclick.setOnClickListener(this);
			}
			break;
		}
		return convertView;
	}

	/*******************************************************/
	/* 列表项控件缓存 */
	public static class ViewHolder {
		TextView letter;
		RelativeLayout planclick;
		TextView name;
		CircleImageView userplan;
		CheckBox check;
	}
	//注册抄送人接口
	public interface OnCopyClickListener{
		/**
		 * onCopyClick receives the id as a string plus the Plan; onRemoveClick receives only the
		 * id.
		 */
		void onCopyClick(String city,Plan plan);
		void onRemoveClick(String city);
	}
	public void setOnCityClickListener(OnCopyClickListener listener) {
		onCityClickListener = listener;
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch(vid){
			case R.id.line_all_select://全选
				CheckBox cb_check=(CheckBox) v.getTag();
				// Reads the checkbox as last drawn: unchecked means this click selects everyone,
				// checked means it clears everyone.
				if(!cb_check.isChecked()){
					isChecked=true;
					// Marks every position true, the header included. The listener is told about
					// every row whose pinyin is empty or not "↑", so only the header is left out.
					for(int i=0;i<mCities.size();i++){
						isSelected.put(i, true);
						if(onCityClickListener != null&&(TextUtils.isEmpty(mCities.get(i).getPinyin())||!mCities.get(i).getPinyin().equals("↑")))
							onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
					}
					
				}else{
					isChecked=false;
					// Marks every position false and sends onRemoveClick for every row, including
					// the header's id 0.
					for(int i=0;i<mCities.size();i++){
						isSelected.put(i, false);
						if(onCityClickListener != null){
							onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()));
						}
					}
				}
				
				notifyDataSetChanged();
				break;
			case R.id.planclick_rela://选中抄送人
			  int positon=(Integer) v.getTag();
			  // Toggles just the tapped row. When a listener is registered, deselecting also
			  // clears isChecked, so select-all shows unticked on redraw.
			  if(isSelected.get(positon)){
				  isSelected.put(positon, false);
				  if(onCityClickListener != null){
						onCityClickListener.onRemoveClick(String.valueOf(mCities.get(positon).getId()));
						isChecked=false;//不选全选按钮
					}
			  }else{
				  isSelected.put(positon, true);
				  if(onCityClickListener != null){
						onCityClickListener.onCopyClick(String.valueOf(mCities.get(positon).getId()), mCities.get(positon));
					}
			  }
			  notifyDataSetChanged();
				break;
		}
	}
	//布局加载器，设置两种布局
	@Override
	public int getItemViewType(int position) {
		// Returns 0 for position 0 and 1 for every other row, matching VIEW_TYPE_COUNT of 2.
		if(position<1)
			return position;
		else
			return 1;
	}
	//返回两种属性
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
