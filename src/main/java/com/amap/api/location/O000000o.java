package com.amap.api.location;

import android.location.Location;

import com.amap.loc.O00o0000;
import com.amap.loc.O0O0o0;

import org.json.JSONObject;

public class O000000o extends Location {
    private String O0000O0o;
    private String O00000oo;
    private String O0000oOo;
    private String O00000o0;
    private String O00000oO;
    protected String O000000o;
    private boolean O0000o00;
    private String O0000o0o;
    private int O0000o;
    private String O0000OOo;
    private String O00000Oo;
    private String O0000Oo;
    private String O0000OoO;
    private String O0000Ooo;
    private String O00000o;
    private String O0000Oo0;
    private int O0000o0;
    private String O0000o0O;
    private double O0000oO0;
    private double O0000oO;
    private int O0000oOO;

    public int O000000o() {
        return this.O0000o;
    }

    public void O000000o(final int locationType) {
        this.O0000o = locationType;
    }

    public void O000000o(final String locationDetail) {
        this.O0000o0o = locationDetail;
    }

    public void O000000o(final boolean isOffset) {
        this.O0000o00 = isOffset;
    }

    public String O00000Oo() {
        return this.O0000o0o;
    }

    public void O00000Oo(final int errorCode) {
        if (this.O0000o0 != 0) {
            return;
        }
        this.O0000o0O = O0O0o0.O00000o(errorCode);
        this.O0000o0 = errorCode;
    }

    public void O00000Oo(final String errorInfo) {
        this.O0000o0O = errorInfo;
    }

    public String O00000o() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.O0000o0O);
        if (this.O0000o0 != 0) {
            sb.append(" \u8bf7\u5230http://lbs.amap.com/api/android-location-sdk/abouterrorcode/\u67e5\u770b\u9519\u8bef\u7801\u8bf4\u660e.");
        }
        this.O0000o0O = sb.toString();
        return this.O0000o0O;
    }

    protected JSONObject O00000o(final int n) {
        try {
            final JSONObject jsonObject = new JSONObject();
            switch (n) {
                case 1: {
                    jsonObject.put("altitude", this.getAltitude());
                    jsonObject.put("speed", this.getSpeed());
                    jsonObject.put("bearing", this.getBearing());
                    jsonObject.put("citycode", this.O00000oO);
                    jsonObject.put("desc", this.O000000o);
                    jsonObject.put("adcode", this.O00000oo);
                    jsonObject.put("country", this.O0000Oo0);
                    jsonObject.put("province", this.O00000Oo);
                    jsonObject.put("city", this.O00000o0);
                    jsonObject.put("district", this.O00000o);
                    jsonObject.put("road", this.O0000Oo);
                    jsonObject.put("street", this.O0000OoO);
                    jsonObject.put("number", this.O0000Ooo);
                    jsonObject.put("poiname", this.O0000OOo);
                    jsonObject.put("errorCode", this.O0000o0);
                    jsonObject.put("errorInfo", this.O0000o0O);
                    jsonObject.put("locationType", this.O0000o);
                    jsonObject.put("locationDetail", this.O0000o0o);
                    jsonObject.put("aoiname", this.O0000oOo);
                    jsonObject.put("address", this.O0000O0o);
                }
                case 2: {
                    jsonObject.put("time", this.getTime());
                }
                case 3: {
                    jsonObject.put("provider", this.getProvider());
                    jsonObject.put("lon", this.getLongitude());
                    jsonObject.put("lat", this.getLatitude());
                    jsonObject.put("accuracy", this.getAccuracy());
                    jsonObject.put("isOffset", this.O0000o00);
                    return jsonObject;
                }
                default: {
                    return jsonObject;
                }
            }
        } catch (Throwable t) {
            O00o0000.O000000o(t, "", "toStr");
            return null;
        }
    }

    public O000000o(final String s) {
        super(s);
        this.O00000Oo = "";
        this.O00000o0 = "";
        this.O00000o = "";
        this.O00000oO = "";
        this.O00000oo = "";
        this.O0000O0o = "";
        this.O0000Oo0 = "";
        this.O0000Oo = "";
        this.O0000OoO = "";
        this.O0000Ooo = "";
        this.O0000OOo = "";
        this.O0000o00 = true;
        this.O0000o0 = 0;
        this.O0000o0O = "success";
        this.O0000o0o = "";
        this.O0000o = 0;
        this.O0000oO0 = 0.0;
        this.O0000oO = 0.0;
        this.O0000oOO = 0;
        this.O0000oOo = "";
        this.O000000o = "";
    }

    public void O00000o(final String road) {
        this.O0000Oo = road;
    }

    public int O00000o0() {
        return this.O0000o0;
    }

    public String O00000o0(final int n) {
        JSONObject json = null;
        try {
            json = this.O00000o(n);
        } catch (Throwable t) {
            O00o0000.O000000o(t, "AMapLocation", "toStr part2");
        }
        if (json == null) {
            return null;
        }
        return json.toString();
    }

    public void O00000o0(final String country) {
        this.O0000Oo0 = country;
    }

    public String O00000oO() {
        return this.O0000Oo0;
    }

    public void O00000oO(final String address) {
        this.O0000O0o = address;
    }

    public String O00000oo() {
        return this.O0000O0o;
    }

    public void O00000oo(final String province) {
        this.O00000Oo = province;
    }

    public String O0000O0o() {
        return this.O00000Oo;
    }

    public void O0000O0o(final String city) {
        this.O00000o0 = city;
    }

    public String O0000OOo() {
        return this.O00000o0;
    }

    public void O0000OOo(final String district) {
        this.O00000o = district;
    }

    public String O0000Oo() {
        return this.O00000oo;
    }

    public void O0000Oo(final String adCode) {
        this.O00000oo = adCode;
    }

    public String O0000Oo0() {
        return this.O00000oO;
    }

    public void O0000Oo0(final String cityCode) {
        this.O00000oO = cityCode;
    }

    public void O0000OoO(final String poiName) {
        this.O0000OOo = poiName;
    }

    public boolean O0000OoO() {
        return this.O0000o00;
    }

    public String O0000Ooo() {
        return this.O00000o0(1);
    }

    public void O0000Ooo(final String street) {
        this.O0000OoO = street;
    }

    public void O0000o0(final String aoiName) {
        this.O0000oOo = aoiName;
    }

    public void O0000o00(final String streetNum) {
        this.O0000Ooo = streetNum;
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
        return this.O0000oO0;
    }

    public double getLongitude() {
        return this.O0000oO;
    }

    public String getProvider() {
        return super.getProvider();
    }

    public float getSpeed() {
        return super.getSpeed();
    }

    public void setLatitude(final double latitude) {
        this.O0000oO0 = latitude;
    }

    public void setLongitude(final double longitude) {
        this.O0000oO = longitude;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        try {
            sb.append("latitude=" + this.O0000oO0);
            sb.append("longitude=" + this.O0000oO);
            sb.append("province=" + this.O00000Oo + "#");
            sb.append("city=" + this.O00000o0 + "#");
            sb.append("district=" + this.O00000o + "#");
            sb.append("cityCode=" + this.O00000oO + "#");
            sb.append("adCode=" + this.O00000oo + "#");
            sb.append("address=" + this.O0000O0o + "#");
            sb.append("country=" + this.O0000Oo0 + "#");
            sb.append("road=" + this.O0000Oo + "#");
            sb.append("" + this.O0000OOo + "#");
            sb.append("street=" + this.O0000OoO + "#");
            sb.append("streetNum=" + this.O0000Ooo + "#");
            sb.append("" + this.O0000oOo + "#");
            sb.append("errorCode=" + this.O0000o0 + "#");
            sb.append("errorInfo=" + this.O0000o0O + "#");
            sb.append("locationDetail=" + this.O0000o0o + "#");
            sb.append("locationType=" + this.O0000o);
        } catch (Throwable t) {
        }
        return sb.toString();
    }
}
