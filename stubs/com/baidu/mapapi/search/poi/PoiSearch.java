// Stand-in written for this project for the Baidu map SDK search (no search service can be had): the
// POI search answers through its listener on the main looper. It knows only the place of the
// location setting (see com.baidu.location.LocationSetting): a keyword that is part of its name or
// address finds it (within the city when cityLimit is set); anything else is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        if (option.pageNum == 0 && LocationSetting.matches(option.keyword)
                && (!option.cityLimit || LocationSetting.inCity(option.city))) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi.add(PoiInfo.ofSetting());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
