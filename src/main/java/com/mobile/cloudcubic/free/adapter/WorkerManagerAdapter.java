/*
 * Shows DepartmentMember rows in a ListView with an avatar, name, position, score and call button,
 * and puts a letter header above the first row of each group of members that share a first letter.
 * The letter comes from PinyinUtils.getCopyLetter on each member's pinyin and is compared with the
 * previous row's letter, so the groups come out right only when mList is already ordered by
 * letter. Row views are reused through a ViewHolder kept in each view's tag. The call button's tag
 * holds its row position for onClick, and getLetterPosition looks letters up in a map the caller
 * supplies.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.HashMap;
import java.util.List;

public class WorkerManagerAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;                            //上下文
	private List<DepartmentMember> mList;
	/**
	 * Kept by reference from the caller and only read, in getLetterPosition.
	 */
	private HashMap<String, Integer> letterIndexes;        //首字母的位置索引

	private LayoutInflater mInflater;                    //模板填充器


	public WorkerManagerAdapter(Context mContext, List<DepartmentMember> appLibInfos, HashMap<String, Integer> map) {
		this.context = mContext;
		this.mList = appLibInfos;
		this.letterIndexes = map;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is offered for reuse; the holder stored in its tag
		// lets later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.free_staff_workermanager_item, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_item_listview_letter);
			holder.headIv = (ImageActi) convertView.findViewById(R.id.id_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.id_name);
			holder.postTv = (TextView) convertView.findViewById(R.id.id_post);
			holder.scoreTv = (TextView) convertView.findViewById(R.id.id_score_tx);
			holder.tellTv = convertView.findViewById(R.id.id_tell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String currentLetter;
		currentLetter = PinyinUtils.getCopyLetter(mList.get(position).pinyin);
		// Row 0 compares against an empty string, so it gets a header unless its letter equals "".
		// Example: letters A, A, B give headers on rows 0 and 2 only.
		String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mList.get(position - 1).pinyin) : "";
		if (!TextUtils.equals(currentLetter, previousLetter)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(currentLetter);
		} else {
			// Hidden explicitly so a reused row doesn't keep a header from its previous position.
			holder.letter.setVisibility(View.GONE);
		}
		ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).img, holder.headIv, R.drawable.userhead_portrait);
		holder.nameTv.setText(mList.get(position).name);
		holder.postTv.setText(mList.get(position).positionStr);
		holder.scoreTv.setText(mList.get(position).scoreStr);
		// A non-null member with a non-empty mobile number gets a visible call button tagged with
		// its position, so onClick dials that member's mobile number.
		if (mList.get(position) != null) {
			if (!TextUtils.isEmpty(mList.get(position).mobile)) {
				holder.tellTv.setVisibility(View.VISIBLE);
				holder.tellTv.setTag(position);
				holder.tellTv.setOnClickListener(this); //设置监听
				holder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.drawable.icon_call)));
			} else {
				holder.tellTv.setVisibility(View.GONE);
			}
		} else {
			holder.tellTv.setVisibility(View.GONE);
		}
		return convertView;
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.id_tell) {
			// The tag is the position stored in getView, which selects whose mobile number is
			// dialed.
			int index = (Integer) view.getTag();
			DialPhoneConstants.getInstance().setDial(context, mList.get(index).mobile);
		}
	}

	class ViewHolder {
		private TextView letter;
		private ImageActi headIv;
		private TextView nameTv;
		private TextView postTv;
		private TextView scoreTv;
		private View tellTv;
	}


	/*
	 * 根据首字母位置获取索引
     */
	public int getLetterPosition(String letter) {
		// Letters missing from the map give -1. For a map {A=0, B=3}, "B" returns 3 and "C"
		// returns -1.
		Integer integer = letterIndexes.get(letter);
		return integer == null ? -1 : integer;
	}


}
