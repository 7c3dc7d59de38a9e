// Stand-in written for this project for the Baidu map SDK search (no search service can be had): the
// listener of SuggestionSearch results.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
