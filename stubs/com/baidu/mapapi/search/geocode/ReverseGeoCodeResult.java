// Stand-in written for this project for the Baidu map SDK search (no search service can be had): a
// reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    AddressComponent addressDetail;
    List<PoiInfo> poiList = new ArrayList<>();
    String formattedPoiAddress;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public String getFormattedPoiAddress() {
        return formattedPoiAddress;
    }
}
