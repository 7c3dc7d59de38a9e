/*
 * Adapter for an alphabetically grouped list of payees (Plan records) with a side letter index.
 * The constructor takes the rows plus a map from letter to row position and a sections array,
 * which getLetterPosition and getLetterName serve to an index bar. getView shows a letter header
 * only on a row whose PinyinUtils.getCopyLetter result differs from the row above, so the list
 * must already be sorted by that letter to get one header per group. Tapping a row's click area
 * passes its Plan to the registered OnCopyClickListener and then redraws the list.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.adapter;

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

/**
 * 选择收款方适配器
 */
public class PayeePickPersonnelJsonAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private List<Plan> mCities;
    private LayoutInflater inflater;
    /**
     * Letter to first row position, supplied by the caller and never rebuilt here.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Receives row taps; null until setOnCityClickListener is called, and taps are then ignored
     * apart from the redraw.
     */
    private OnCopyClickListener onCityClickListener;
//通知adapter提供数据，以及索引数据

    public PayeePickPersonnelJsonAdapter(Activity mContext, List<Plan> mCities, HashMap<String, Integer> indexer, String[] sections) {

        this.mContext = mContext;
        this.mCities = mCities;

        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = indexer;
        this.sections = sections;

    }

    //用于侧滑栏根据首字母查询位置
    public int getLetterPosition(String letter) {
        // A letter missing from the map gives -1 instead of null.
        Integer integer = letterIndexes.get(letter);


        return integer == null ? -1 : integer;

    }

    //用于abc流程中的展示
    public String getLetterName(int letterPosiotn) {
        // No bounds check: an index outside sections throws ArrayIndexOutOfBoundsException.
        return sections[letterPosiotn];
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
            holder.username = (TextView) convertView.findViewById(R.id.usermobile_tx);
            holder.bankname = (TextView) convertView.findViewById(R.id.bankname_tx);
            holder.money = (TextView) convertView.findViewById(R.id.money_tx);
            holder.click_rela = (RelativeLayout) convertView.findViewById(R.id.click_rela);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mCities.get(position).getName());
        // The header shows only when this row's letter differs from the previous row's. Row 0
        // compares against "", so its header shows unless getCopyLetter itself returns "".
        // Example: if rows 3 and 4 give the same letter, row 4 hides its header.
        String currentLetter = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String previousLetter;
        if (position >= 1) {
            previousLetter = PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin());
        } else {
            previousLetter = "";
        }


        if (TextUtils.equals(currentLetter, previousLetter)) {
            holder.letter.setVisibility(View.GONE);
        } else {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentLetter);
        }
        // The supplier view shows bankName and the money view shows commonTelephone.
        holder.supplier.setText(mCities.get(position).bankName);
        holder.money.setText(mCities.get(position).commonTelephone);
        //处理空
        if (TextUtils.isEmpty(mCities.get(position).bankAccount)) {
            holder.username.setVisibility(View.GONE);
        } else {
            holder.username.setVisibility(View.VISIBLE);
        }
        holder.username.setText(mCities.get(position).bankAccount);
        if (TextUtils.isEmpty(mCities.get(position).personnelName)) {
            holder.bankname.setVisibility(View.GONE);
        } else {
            holder.bankname.setVisibility(View.VISIBLE);
        }
        holder.bankname.setText(mCities.get(position).personnelName);
        // The position is stored as a tag so the one shared onClick can find the row. It is set on
        // every bind because recycled views change rows.
        holder.click_rela.setTag(position);
        holder.click_rela.setOnClickListener(this);
        return convertView;
    }

    public static class ViewHolder {

        TextView letter;
        public TextView name;
        public TextView supplier;
        public TextView username;
        public TextView bankname;
        public TextView money;
        public RelativeLayout click_rela;
    }

    public void setOnCityClickListener(OnCopyClickListener mOnCityClickListener) {
        this.onCityClickListener = mOnCityClickListener;
    }

    @Override
    public void onClick(View view) {
        // The tag is read back as the row index. notifyDataSetChanged runs after the callback
        // whether or not a listener is set, so any change the listener made is drawn.
        int position = (Integer) view.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onCopyClick(mCities.get(position));
        }
        PayeePickPersonnelJsonAdapter.this.notifyDataSetChanged();
    }

    public interface OnCopyClickListener {
        void onCopyClick(Plan plan);
    }
}
