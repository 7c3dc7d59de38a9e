/*
 * Binds Plan rows into a list where each row shows personnel name, name and phone, plus optional
 * bank details, and the first row of each pinyin letter run gets a letter header. The caller
 * supplies the rows, the letter-to-position map and the section array, and the adapter only reads
 * them. Tapping a row gets its position from the view tag and passes the row's id, a combined
 * label and its type to the registered OnCopyClickListener.
 */
package com.mobile.cloudcubic.home.pick;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import java.util.HashMap;
import java.util.List;

public class ApprovalChosePickPersonnelAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<Plan> mCities;
    private HashMap<String, Integer> letterIndexes;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    private OnCopyClickListener onCityClickListener;

    public ApprovalChosePickPersonnelAdapter(Activity mContext, List<Plan> mCities,
                                             HashMap<String, Integer> letterIndexes, String[] sections) {
        this.mContext = mContext;
        this.mCities = mCities;
        this.inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }


    /**
     * 根据字母获取列表位置
     */
    public int getLetterPosition(String letter) {
        // A letter missing from the map gives -1, for example a letter that no row starts with.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


    /**
     * 根据位置获取对应的字母
     */
    public String getLetterName(int position) {
        // Reads straight from the caller's array with no bounds check, so position must be below
        // its length.
        return sections[position];
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in their tag, so every field below must be set
        // again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
            viewHolder.name = convertView.findViewById(R.id.name_tx);
            viewHolder.supplier = convertView.findViewById(R.id.supplier_tx);
            viewHolder.username = convertView.findViewById(R.id.usermobile_tx);
            viewHolder.bankname = convertView.findViewById(R.id.bankname_tx);
            viewHolder.money = convertView.findViewById(R.id.money_tx);
            viewHolder.click_rela = convertView.findViewById(R.id.click_rela);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mCities.get(position).personnelName);
        String currentStr = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String previewStr = (position - 1) >= 0 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin()) : "";
        // The header shows only when this row's letter differs from the previous row's; for
        // letters A, A, B, rows 0 and 2 show headers. Both branches set visibility because a
        // recycled row may still carry the other state.
        if (!TextUtils.equals(currentStr, previewStr)) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(currentStr);
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }
        viewHolder.supplier.setText(mCities.get(position).getName());
        viewHolder.money.setText(mCities.get(position).commonTelephone);
        // The username view shows bankName and the bankname view shows bankAccount; each one hides
        // when its value is empty.
        if(TextUtils.isEmpty(mCities.get(position).bankName)){
            viewHolder.username.setVisibility(View.GONE);
        } else {
            viewHolder.username.setVisibility(View.VISIBLE);
        }
        viewHolder.username.setText(mCities.get(position).bankName);
        if(TextUtils.isEmpty(mCities.get(position).bankAccount)){
            viewHolder.bankname.setVisibility(View.GONE);
        } else {
            viewHolder.bankname.setVisibility(View.VISIBLE);
        }
        viewHolder.bankname.setText(mCities.get(position).bankAccount);
        // The position tag lets the one shared click handler find the row that was tapped.
        viewHolder.click_rela.setTag(position);
        viewHolder.click_rela.setOnClickListener(this);
        return convertView;
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {
        public RelativeLayout click_rela;
        TextView letter;        // 首字母
        public TextView name;   // 联系人姓名
        public TextView supplier;
        public TextView money;
        public TextView username;
        public TextView bankname;
    }

    /**
     * 点击条目的监听接口
     *
     */
    public interface OnCopyClickListener {
        public void onCopyClick(String id,String name,String type);
    }

    /**
     * 设置点击条目监听
     *
     */
    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    // 点击条目监听
    @Override
    public void onClick(View v) {
        // The label is built as personnelName + ",开户姓名：" + name, so personnelName X and name Y
        // give "X,开户姓名：Y". The list refreshes even when no listener is set.
        Integer position = (Integer) v.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onCopyClick(String.valueOf(mCities.get(position).getId()),
                    mCities.get(position).personnelName+",开户姓名："+mCities.get(position).getName(),
                    mCities.get(position).getType());
        }
        notifyDataSetChanged();
    }
}
