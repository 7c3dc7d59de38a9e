/*
 * Shows phone contacts as rows with an optional letter header, an avatar, the real name, the
 * username and an optional checkbox. For each row, getView takes the row's first sort letter from
 * getSectionForPosition. It then asks getPositionForSection for the first row with that letter and
 * shows the header only on that row. Headers therefore land correctly only when the list is
 * already sorted by sort letters. updateListView swaps in a new list and redraws.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.sort.SortModel;

import java.util.List;

/**
 * <p>描述：手机通讯录联系人列表适配器，按首字母分组；MultiselectSum 为 0 时单选不显示勾选框</p>
 */
public class MobilePhoneAddressBookAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SortModel> mList;
    private int multiselectSum;
    private LayoutInflater mInflater;

    public MobilePhoneAddressBookAdapter(Context context, List<SortModel> mList, int multiselectSum) {
        this.mContext = context;
        this.mList = mList;
        this.multiselectSum = multiselectSum;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 列表数据变化时调用（搜索、排序后）
     */
    public void updateListView(List<SortModel> list) {
        // Replaces the reference without copying, so the header lookups in getView scan the new
        // list from then on.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mobilephoneaddressbookadapter_item_own, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.address_book_catalog);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.address_book_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.address_book_name);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.address_book_mobile);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.address_book_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortModel model = mList.get(position);
        int section = getSectionForPosition(position);
        // With rows A, A, B, row 1 has section 'A', whose first row is 0, so its header is hidden;
        // row 2 is the first 'B' and shows one.
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(model.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        // Falls back to the default portrait when no bitmap is set. Setting the image either way
        // keeps a recycled row from showing another contact's photo.
        if (model.bitAcatars != null) {
            viewHolder.head.setImageBitmap(model.bitAcatars);
        } else {
            viewHolder.head.setImageResource(R.drawable.userhead_portrait);
        }
        viewHolder.name.setText(model.getrealname());
        viewHolder.mobile.setText(model.getusername());
        // The checked state comes only from model.checkSelect; nothing in this adapter writes it
        // back.
        if (multiselectSum == 0) {
            viewHolder.check.setVisibility(View.GONE);
        } else {
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.check.setChecked(model.checkSelect);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letters = mList.get(position).getSortLetters();
        // Returns the first character as an int code, which getPositionForSection compares against
        // row letters; null or empty letters give '#'.
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    /**
     * 分组字母第一次出现的位置，没有返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top on each call, and getView calls it for every bound row.
        // Because the first match wins, later rows with the same letter never show a header.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class ViewHolder {
        TextView catalog;
        ImageView head;
        TextView name;
        TextView mobile;
        CheckBox check;
    }
}
