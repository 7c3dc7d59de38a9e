/*
 * Feeds a list of Plan records into a person-picker ListView and shows a letter header above the
 * first row of each run of equal initial letters. getView fills each recycled row from the Plan at
 * its position and stores that position in the row's click area. onClick reads the position back
 * and passes the Plan's id, name and type to the listener set through setOnCityClickListener. The
 * letter map and the section array are only read here, to turn a letter into a position or a
 * section position into a letter.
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

public class ApprovalChosePickPersonnelJsonAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mContext;
    private LayoutInflater inflater;
    private List<Plan> mCities;
    private OnCopyClickListener onCityClickListener;

    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    public ApprovalChosePickPersonnelJsonAdapter(Activity context, List<Plan> initCitys, HashMap<String, Integer> letterIndexes, String[] sections) {
        super();
        this.mContext = context;
        this.mCities = initCitys;
        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }

    /**
     * Returns -1 when the letter has no entry, so callers can tell a missing group apart from
     * position 0.
     */
    public int getLetterPosition(String key) {
        Integer pos = letterIndexes.get(key);
        if (pos == null)
            return -1;
        else
            return pos;
    }

    /**
     * Indexes sections directly, so position must lie inside the array or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public String getLetterName(int position) {
        return sections[position];
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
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
        ViewHolder cityViewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            cityViewholder = new ViewHolder();
            cityViewholder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);

            cityViewholder.name = (TextView) convertView.findViewById(R.id.name_tx);
            cityViewholder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
            cityViewholder.username = (TextView) convertView.findViewById(R.id.usermobile_tx);
            cityViewholder.bankname = (TextView) convertView.findViewById(R.id.bankname_tx);
            cityViewholder.money = (TextView) convertView.findViewById(R.id.money_tx);
            cityViewholder.click_rela = (RelativeLayout) convertView.findViewById(R.id.click_rela);

            convertView.setTag(cityViewholder);
        } else {
            cityViewholder = (ViewHolder) convertView.getTag();
        }
        cityViewholder.name.setText(mCities.get(position).getName());
        // A header shows only when this row's letter differs from the previous row's, so rows with
        // letters A, A, B get headers on rows 0 and 2. Row 0 compares against an empty string, so
        // it gets a header whenever its own letter is non-empty.
        String catalog = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String before_catalog = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin())
                : "";
        if (!TextUtils.equals(catalog, before_catalog)) {
            cityViewholder.letter.setVisibility(View.VISIBLE);
            cityViewholder.letter.setText(catalog);
        } else {
            cityViewholder.letter.setVisibility(View.GONE);
        }
        // Row views and Plan fields are paired as shown: supplier shows bankName, money shows
        // commonTelephone, username shows bankAccount and bankname shows personnelName.
        cityViewholder.supplier.setText(mCities.get(position).bankName);
        cityViewholder.money.setText(mCities.get(position).commonTelephone);
        // Recycled rows may carry an earlier GONE state, so these views are set back to VISIBLE
        // when their value is present.
        if(TextUtils.isEmpty(mCities.get(position).bankAccount)){
            cityViewholder.username.setVisibility(View.GONE);
        } else {
            cityViewholder.username.setVisibility(View.VISIBLE);
        }
        cityViewholder.username.setText(mCities.get(position).bankAccount);
        if(TextUtils.isEmpty(mCities.get(position).personnelName)){
            cityViewholder.bankname.setVisibility(View.GONE);
        } else {
            cityViewholder.bankname.setVisibility(View.VISIBLE);
        }
        cityViewholder.bankname.setText(mCities.get(position).personnelName);
        // The tag is set again on every bind because rows are recycled; one shared onClick uses it
        // to find the tapped Plan.
        cityViewholder.click_rela.setTag(position);
        cityViewholder.click_rela.setOnClickListener(this);

        return convertView;
    }

    public interface OnCopyClickListener {
        public void onCopyClick(String id, String name, String type);
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * The listener receives the id as a string. notifyDataSetChanged runs even when no listener is
     * set, which redraws the visible rows.
     */
    @Override
    public void onClick(View vi) {
        Integer position;
        position = (Integer) vi.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onCopyClick(String.valueOf(mCities.get(position).getId()), mCities.get(position).getName(),mCities.get(position).getType());
        }
        notifyDataSetChanged();
    }

    /**
     * Stored in each row's tag so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        TextView letter;
        public TextView name;
        public TextView supplier;
        public TextView username;
        public TextView bankname;
        public TextView money;
        public RelativeLayout click_rela;
    }
}
