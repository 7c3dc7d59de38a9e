// Stand-in written for this project for the Baidu map SDK search (no search service can be had): a
// suggestion result.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        String key;
        String city;
        String address;
        LatLng pt;

        public String getKey() {
            return key;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getPt() {
            return pt;
        }
    }

    List<SuggestionInfo> allSuggestions = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }
}
