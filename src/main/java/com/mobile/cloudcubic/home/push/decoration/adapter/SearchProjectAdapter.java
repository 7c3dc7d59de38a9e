/*
 * Loads comma-joined search history from shared preferences, keeps the non-empty entries in
 * mOriginalValues, and exposes a possibly capped copy in mObjects for display. The constructor
 * runs the load and then the cap. Because getView reads only mObjects, code that changes the
 * stored history must call initSearchHistory and then performFiltering before the list reflects
 * it.
 */
package com.mobile.cloudcubic.home.push.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.push.decoration.SearchProjectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修公司搜索的历史记录：历史以逗号连接保存在 SearchProjectActivity.SEARCH_HISTORY 中，
 * 最多显示 mMaxMatch 条
 */
public class SearchProjectAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mMaxMatch;
    private ArrayList<String> mOriginalValues = new ArrayList<>();
    /**
     * Read by getCount, getItem and getView; performFiltering replaces it as a whole.
     */
    private List<String> mObjects;

    public SearchProjectAdapter(Context mContext, int mMaxMatch) {
        this.mContext = mContext;
        this.mMaxMatch = mMaxMatch;
        initSearchHistory();
        performFiltering();
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_homesearch_searchauto_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.searchauto_tx)).setText(mObjects.get(i));
        return view;
    }

    /**
     * 重新读取搜索历史（空项跳过）
     */
    public void initSearchHistory() {
        String[] strings = mContext.getSharedPreferences(SearchProjectActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(SearchProjectActivity.SEARCH_HISTORY, "")
                .split(",");
        mOriginalValues = new ArrayList<>();
        for (String s : strings) {
            // Empty pieces come from doubled or trailing commas, and splitting an empty stored
            // string yields one empty element, so with no history the list ends up empty.
            if (s.length() > 0) {
                mOriginalValues.add(s);
            }
        }
    }

    /**
     * 取最近的 mMaxMatch 条历史显示
     */
    public void performFiltering() {
        ArrayList<String> values = new ArrayList<>();
        for (String s : mOriginalValues) {
            // A cap of zero or less means no limit. With a cap of 3 and five stored entries, only
            // the first three in stored order are kept.
            if (mMaxMatch > 0 && values.size() >= mMaxMatch) {
                break;
            }
            values.add(s);
        }
        mObjects = values;
        notifyDataSetChanged();
    }
}
