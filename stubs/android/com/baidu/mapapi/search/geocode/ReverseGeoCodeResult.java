// Plain stand-in for the Baidu reverse geocoding result (the map SDK is not rebuilt): what GeoCoder read from the
// replacement server, or an error.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    AddressComponent addressDetail;
    String address;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public static class AddressComponent {
        public String city;
        public String street;
    }
}
