/*
 * Supplies the search-history dropdown. initSearchHistory loads the comma-separated history from
 * shared preferences into mOriginalValues, and performFiltering builds a lowercased, optionally
 * capped copy in mObjects, which getCount, getItem and getView read. Until the first filtering,
 * mObjects is the same list that was loaded.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchAdapter extends BaseAdapter {

    /**
     * Full history in stored order; it is rebuilt from preferences on each initSearchHistory call
     * and never capped.
     */
    private ArrayList<String> mOriginalValues;
    private List<String> mObjects;
    private final Object mLock = new Object();
    private Context mContext;
    /**
     * Cap used by performFiltering; zero or a negative value means no cap.
     */
    private int mMaxMatch;

    public HomeSearchAdapter(Context mContext, int mMaxMatch) {
        this.mContext = mContext;
        this.mMaxMatch = mMaxMatch;
        // Must come after the context is assigned, since loading reads that context's shared
        // preferences.
        initSearchHistory();
        mObjects = mOriginalValues;
    }

    @Override
    public int getCount() {
        Log.i("cyl","getCount");
        if (mObjects == null) {
            return 0;
        }
        return mObjects.size();
    }

    @Override
    public Object getItem(int i) {
        if (mObjects == null) {
            return 0;
        }
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AutoHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_homesearch_searchauto_item, viewGroup, false);
            holder = new AutoHolder();
            holder.content = (TextView) view.findViewById(R.id.searchauto_tx);
            view.setTag(holder);
        } else {
            holder = (AutoHolder) view.getTag();
        }
        String contentStr = mObjects.get(i);
        holder.content.setText(contentStr);
        return view;
    }

    private class AutoHolder {
        TextView content;
    }

    public void initSearchHistory() {
        // A missing key gives "", which split turns into a single empty string, hence the length
        // check below; "a,b" gives two entries.
        String[] strings = mContext.getSharedPreferences("homesearch_history", Context.MODE_PRIVATE)
                .getString("homesearch_history","")
                .split(",");
        mOriginalValues = new ArrayList<String>();
        if(strings.length==0 || (strings.length==1 && strings[0].length()==0)){
            return;
        }
        for(int k = 0;k<strings.length;k++){
            mOriginalValues.add(strings[k]);
        }
    }

    // Copies the history in lowercase, keeping at most mMaxMatch entries when mMaxMatch > 0.
    public void performFiltering() {
        ArrayList<String> allValues;
        int count = mOriginalValues.size();
        allValues = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            allValues.add(mOriginalValues.get(i).toLowerCase());
            if (mMaxMatch > 0) {
                // The loop stops once the copy reaches mMaxMatch entries, e.g. with mMaxMatch 3 it
                // breaks after the third add, because 3 > 2.
                if (allValues.size() > mMaxMatch - 1) {
                    break;
                }
            }
        }
        // Each call starts again from mOriginalValues, so repeated filtering does not shrink the
        // list further.
        mObjects = allValues;
        notifyDataSetChanged();
    }
}
