/*
 * Feeds a list of GlobalRoaming entries into a ListView, one row per entry showing its Chinese
 * name and its code, with a group header shown only on the first row of each group. A row's group
 * key comes from PinyinUtils.getCopyLetter2 over its pinyin and Chinese name. A header appears
 * whenever that key differs from the previous row's key, so the caller must pass the list already
 * sorted by key. The letterIndexes map is built by the caller and lets a side index jump to the
 * first row of a letter through getLetterPosition.
 */
package com.mobile.cloudcubic.login.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.login.utils.GlobalRoaming;

import java.util.HashMap;
import java.util.List;

/**
 * 全球区号
 * 总适配器
 */
public class ChoseGlobalRoamingAdapter extends BaseAdapter {
    private Activity mContext;
    private List<GlobalRoaming> mCities;
    private LayoutInflater inflater;
    private HashMap<String, Integer> letterIndexes;//每一个字母对应的位置

    public ChoseGlobalRoamingAdapter(Activity context, List<GlobalRoaming> cities, HashMap<String, Integer> letterIndexes) {
        mContext = context;
        mCities = cities;
        inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
    }

    /**
     * 得到首字母所在的位置
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        // A letter with no entry in the map gives -1, so callers must check for that before
        // scrolling.
        Integer pos = letterIndexes.get(letter);

        return pos == null ? -1 : pos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public GlobalRoaming getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle; recycled views keep their
        // ViewHolder in the tag, which avoids repeated findViewById lookups.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.login_decorate_choseglobalroaming_item, arg2, false);
            holder = new ViewHolder();
            holder.letter = view
                    .findViewById(R.id.tv_item_city_listview_letter);
            holder.name = view
                    .findViewById(R.id.tv_item_city_listview_name);
            holder.global = view.findViewById(R.id.plan_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mCities.get(position).zh);
        String currentStr = PinyinUtils.getCopyLetter2(mCities.get(position).pinyin, mCities.get(position).zh);
        // The first row has no previous row, so it is compared with an empty string; every other
        // row is compared with the row just above it.
        String previewStr = position >= 1 ? PinyinUtils.getCopyLetter2(mCities.get(position - 1).pinyin, mCities.get(position - 1).zh) : "";
        if (!TextUtils.equals(currentStr, previewStr)) {
            holder.letter.setVisibility(View.VISIBLE);
            // A key containing 常 is shown as the fixed header 常用 rather than the key itself.
            if (currentStr.contains("常")) {
                holder.letter.setText("常用");
            } else {
                holder.letter.setText(currentStr);
            }
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setTag(position);
        holder.global.setText(mCities.get(position).code);
        return view;
    }

    public static class ViewHolder {
        TextView letter;
        TextView name;
        TextView global;
    }
}
