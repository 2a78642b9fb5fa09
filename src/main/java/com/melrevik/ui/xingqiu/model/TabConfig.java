package com.melrevik.ui.xingqiu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Titles and page of the two tabs of the game task screen. Passed to it as a Parcelable extra.
 */
public class TabConfig implements Parcelable {
    public String wyName;
    public String xwName;
    public String xwUrl;
    /** Which tab the screen shows. */
    public int showType;

    public TabConfig() {
    }

    protected TabConfig(Parcel in) {
        wyName = in.readString();
        xwName = in.readString();
        xwUrl = in.readString();
        showType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wyName);
        dest.writeString(xwName);
        dest.writeString(xwUrl);
        dest.writeInt(showType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabConfig> CREATOR = new Creator<TabConfig>() {
        @Override
        public TabConfig createFromParcel(Parcel in) {
            return new TabConfig(in);
        }

        @Override
        public TabConfig[] newArray(int size) {
            return new TabConfig[size];
        }
    };
}
