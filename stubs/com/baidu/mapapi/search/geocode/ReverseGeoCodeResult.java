// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;
        public String district;
    }

    private final String address;
    private final LatLng location;
    private final List<PoiInfo> poiList;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(String address, LatLng location, List<PoiInfo> poiList, AddressComponent addressDetail) {
        this.address = address;
        this.location = location;
        this.poiList = poiList;
        this.addressDetail = addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    @Override
    public String toString() {
        return "ReverseGeoCodeResult{address=" + address + ", location=" + location + "}";
    }
}
