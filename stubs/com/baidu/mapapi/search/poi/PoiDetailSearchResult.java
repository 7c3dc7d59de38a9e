// Stand-in written for this project for the Baidu map SDK search (no search service can be had): a
// POI search result kind that the listener receives (no detail or indoor searches are made).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
