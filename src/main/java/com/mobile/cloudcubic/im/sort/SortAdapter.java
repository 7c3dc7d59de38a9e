/*
 * Shows a letter-sorted list of friends or groups, with a letter header on the first row of each
 * group. The SectionIndexer pair decides the header. getSectionForPosition gives a row's first
 * sort letter as a char, and getPositionForSection finds the first row starting with that char; a
 * row shows the header when the two agree. updateListView swaps in a new list and redraws.
 */
package com.mobile.cloudcubic.im.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 好友/群组搜索结果列表：按首字母分组，每组第一行显示字母标题
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sortadapter_item_own, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_title);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.sort_content);
			viewHolder.head = (ImageView) view.findViewById(R.id.sort_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Headers rely on the list being grouped by letter and on sort letters starting in upper
		// case. The section keeps the raw first char while the lookup upper-cases it. For example,
		// rows "A","A","B" put headers on rows 0 and 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// 好友显示姓名，群组显示群名称
		String title = mContent.getname() != null ? mContent.getname() : mContent.getgroupname();
		viewHolder.tvTitle.setText(title == null ? "" : title);
		// Same friend-then-group fallback as the title: signature else introduce, and avatars else
		// portrait.
		String content = mContent.getsignature() != null ? mContent.getsignature() : mContent.getintroduce();
		viewHolder.tvContent.setText(content == null ? "" : content);
		String head = mContent.getavatars() != null ? mContent.getavatars() : mContent.getportrait();
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(head, viewHolder.head, R.drawable.userhead_portrait);
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvContent;
		ImageView head;
	}

	/**
	 * 根据位置得到分组字母的 char 值
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// Rows whose letters are null or empty fall into section '#'.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	/**
	 * 根据分组字母得到第一次出现的位置，没有返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Rows without letters are skipped here, so they can never be the first row of '#' and
			// never show a header.
			if (sortStr == null || sortStr.length() == 0) continue;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
