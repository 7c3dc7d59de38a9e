// Stand-in written for this project for the Baidu map SDK search (no search service can be had): a
// suggestion request (city and keyword).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
