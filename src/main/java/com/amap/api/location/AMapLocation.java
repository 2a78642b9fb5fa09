package com.amap.api.location;

import android.location.Location;

import com.amap.loc.LocationErrorLog;
import com.amap.loc.ErrorCodes;

import org.json.JSONObject;

public class AMapLocation extends Location {
    private String address;
    private String adCode;
    private String aoiName;
    private String city;
    private String cityCode;
    protected String description;
    private boolean offset;
    private String locationDetail;
    private int locationType;
    private String poiName;
    private String province;
    private String road;
    private String street;
    private String streetNum;
    private String district;
    private String country;
    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;
    private int satellites;

    public int getLocationType() {
        return this.locationType;
    }

    public void setLocationType(final int locationType) {
        this.locationType = locationType;
    }

    public void setLocationDetail(final String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setOffset(final boolean isOffset) {
        this.offset = isOffset;
    }

    public String getLocationDetail() {
        return this.locationDetail;
    }

    public void setErrorCode(final int errorCode) {
        if (this.errorCode != 0) {
            return;
        }
        this.errorInfo = ErrorCodes.describe(errorCode);
        this.errorCode = errorCode;
    }

    public void setErrorInfo(final String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.errorInfo);
        if (this.errorCode != 0) {
            sb.append(" \u8bf7\u5230http://lbs.amap.com/api/android-location-sdk/abouterrorcode/\u67e5\u770b\u9519\u8bef\u7801\u8bf4\u660e.");
        }
        this.errorInfo = sb.toString();
        return this.errorInfo;
    }

    protected JSONObject toJson(final int n) {
        try {
            final JSONObject jsonObject = new JSONObject();
            switch (n) {
                case 1: {
                    jsonObject.put("altitude", this.getAltitude());
                    jsonObject.put("speed", this.getSpeed());
                    jsonObject.put("bearing", this.getBearing());
                    jsonObject.put("citycode", this.cityCode);
                    jsonObject.put("desc", this.description);
                    jsonObject.put("adcode", this.adCode);
                    jsonObject.put("country", this.country);
                    jsonObject.put("province", this.province);
                    jsonObject.put("city", this.city);
                    jsonObject.put("district", this.district);
                    jsonObject.put("road", this.road);
                    jsonObject.put("street", this.street);
                    jsonObject.put("number", this.streetNum);
                    jsonObject.put("poiname", this.poiName);
                    jsonObject.put("errorCode", this.errorCode);
                    jsonObject.put("errorInfo", this.errorInfo);
                    jsonObject.put("locationType", this.locationType);
                    jsonObject.put("locationDetail", this.locationDetail);
                    jsonObject.put("aoiname", this.aoiName);
                    jsonObject.put("address", this.address);
                }
                case 2: {
                    jsonObject.put("time", this.getTime());
                }
                case 3: {
                    jsonObject.put("provider", this.getProvider());
                    jsonObject.put("lon", this.getLongitude());
                    jsonObject.put("lat", this.getLatitude());
                    jsonObject.put("accuracy", this.getAccuracy());
                    jsonObject.put("isOffset", this.offset);
                    return jsonObject;
                }
                default: {
                    return jsonObject;
                }
            }
        } catch (Throwable t) {
            LocationErrorLog.report(t, "", "toStr");
            return null;
        }
    }

    public AMapLocation(final String s) {
        super(s);
        this.province = "";
        this.city = "";
        this.district = "";
        this.cityCode = "";
        this.adCode = "";
        this.address = "";
        this.country = "";
        this.road = "";
        this.street = "";
        this.streetNum = "";
        this.poiName = "";
        this.offset = true;
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationDetail = "";
        this.locationType = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.satellites = 0;
        this.aoiName = "";
        this.description = "";
    }

    public void setRoad(final String road) {
        this.road = road;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String toStr(final int n) {
        JSONObject json = null;
        try {
            json = this.toJson(n);
        } catch (Throwable t) {
            LocationErrorLog.report(t, "AMapLocation", "toStr part2");
        }
        if (json == null) {
            return null;
        }
        return json.toString();
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getCountry() {
        return this.country;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setProvince(final String province) {
        this.province = province;
    }

    public String getProvince() {
        return this.province;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public void setAdCode(final String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public void setCityCode(final String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPoiName(final String poiName) {
        this.poiName = poiName;
    }

    public boolean isOffset() {
        return this.offset;
    }

    public String toStr() {
        return this.toStr(1);
    }

    public void setStreet(final String street) {
        this.street = street;
    }

    public void setAoiName(final String aoiName) {
        this.aoiName = aoiName;
    }

    public void setNumber(final String streetNum) {
        this.streetNum = streetNum;
    }

    public float getAccuracy() {
        return super.getAccuracy();
    }

    public double getAltitude() {
        return super.getAltitude();
    }

    public float getBearing() {
        return super.getBearing();
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getProvider() {
        return super.getProvider();
    }

    public float getSpeed() {
        return super.getSpeed();
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        try {
            sb.append("latitude=" + this.latitude);
            sb.append("longitude=" + this.longitude);
            sb.append("province=" + this.province + "#");
            sb.append("city=" + this.city + "#");
            sb.append("district=" + this.district + "#");
            sb.append("cityCode=" + this.cityCode + "#");
            sb.append("adCode=" + this.adCode + "#");
            sb.append("address=" + this.address + "#");
            sb.append("country=" + this.country + "#");
            sb.append("road=" + this.road + "#");
            sb.append("" + this.poiName + "#");
            sb.append("street=" + this.street + "#");
            sb.append("streetNum=" + this.streetNum + "#");
            sb.append("" + this.aoiName + "#");
            sb.append("errorCode=" + this.errorCode + "#");
            sb.append("errorInfo=" + this.errorInfo + "#");
            sb.append("locationDetail=" + this.locationDetail + "#");
            sb.append("locationType=" + this.locationType);
        } catch (Throwable t) {
        }
        return sb.toString();
    }
}
