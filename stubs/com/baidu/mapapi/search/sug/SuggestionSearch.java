// Stand-in written for this project for the Baidu map SDK search (no search service can be had): the
// suggestion search answers through its listener on the main looper. It knows only the place of the
// location setting (see com.baidu.location.LocationSetting): a keyword that is part of its name or
// address suggests it; anything else is RESULT_NOT_FOUND with no suggestions.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        final SuggestionResult result = new SuggestionResult();
        if (LocationSetting.matches(option.keyword)) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = LocationSetting.poi();
            info.city = LocationSetting.city();
            info.address = LocationSetting.address();
            info.pt = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
            result.allSuggestions.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
