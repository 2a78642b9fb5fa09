package com.melrevik.os.push.medium;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One push message as the push service delivers it (parsed with Gson) and as intents carry it
 * between the notification and the pages it opens.
 */
public class PushInfo implements Parcelable {
    /** The push's id; statistics are keyed by it. */
    public int pushId;
    /** What a click does. */
    public int actionId;
    /** The notification template; 11 is the title-and-icon one. */
    public int styleId;
    /** Where the push leads; 7 is the task page. */
    public int jumpType;
    /** 1 when the push advertises an app to download. */
    public int isYybPush;
    /** 1 to show the push also as a floating top view. */
    public int clientTopStyle;
    /** 1 to draw the notification with its own colors. */
    public int backgroundStyle;
    /** 1 when the app need not be installed to follow the push. */
    public int notInstall;
    /** Which button the notification shows: 1 or 2. */
    public int showButton;
    /** Seconds the desktop picture stays. */
    public int showTime;
    /** Store id of the app. */
    public int sid;
    /** Store id of the app the push opens. */
    public int softId;
    public int sourceFrom;
    /** The topic the push opens. */
    public int topicId;
    /** The topic's page template. */
    public int topicTemplateId;
    public int typeId;
    /** Id of the notification that showed the push. */
    public int notificationId;
    /** The task page's tab. */
    public int xqlmPage;
    /** Which users the task push is for. */
    public int xqlmUserState;
    /** 1 when the start-page picture opens the push's target on a tap. */
    public int canClick;
    /** 1 when the start page shows a button to leave it. */
    public int hasLeaveButton;
    /** Seconds the start-page picture shows when showTime is not set. */
    public int defaultShowTime;
    public String title;
    public String content;
    /** Words of the title drawn in tWordsColor. */
    public String titleWords;
    /** Words of the content drawn in cWordsColor. */
    public String contentWords;
    public String tWordsColor;
    public String cWordsColor;
    public String deeplink;
    public String packageName;
    public String urlIcon;
    public String urlBanner;
    public String image;
    public String imgUrlDesk;
    public String imgUrlGif;
    public String imgUrlNew;
    /** First day the desktop picture may show, yyyy/MM/dd. */
    public String startDate;
    /** Last day the desktop picture may show, yyyy/MM/dd. */
    public String endDate;
    /** Who the push is for; null sends it to everyone. */
    public AccuratePush accuratePush;

    public PushInfo() {
    }

    protected PushInfo(Parcel in) {
        pushId = in.readInt();
        actionId = in.readInt();
        styleId = in.readInt();
        jumpType = in.readInt();
        isYybPush = in.readInt();
        clientTopStyle = in.readInt();
        backgroundStyle = in.readInt();
        notInstall = in.readInt();
        showButton = in.readInt();
        showTime = in.readInt();
        sid = in.readInt();
        softId = in.readInt();
        sourceFrom = in.readInt();
        topicId = in.readInt();
        topicTemplateId = in.readInt();
        typeId = in.readInt();
        notificationId = in.readInt();
        xqlmPage = in.readInt();
        xqlmUserState = in.readInt();
        canClick = in.readInt();
        hasLeaveButton = in.readInt();
        defaultShowTime = in.readInt();
        title = in.readString();
        content = in.readString();
        titleWords = in.readString();
        contentWords = in.readString();
        tWordsColor = in.readString();
        cWordsColor = in.readString();
        deeplink = in.readString();
        packageName = in.readString();
        urlIcon = in.readString();
        urlBanner = in.readString();
        image = in.readString();
        imgUrlDesk = in.readString();
        imgUrlGif = in.readString();
        imgUrlNew = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        String target = in.readString();
        accuratePush = target == null ? null : new Gson().fromJson(target, AccuratePush.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushId);
        dest.writeInt(actionId);
        dest.writeInt(styleId);
        dest.writeInt(jumpType);
        dest.writeInt(isYybPush);
        dest.writeInt(clientTopStyle);
        dest.writeInt(backgroundStyle);
        dest.writeInt(notInstall);
        dest.writeInt(showButton);
        dest.writeInt(showTime);
        dest.writeInt(sid);
        dest.writeInt(softId);
        dest.writeInt(sourceFrom);
        dest.writeInt(topicId);
        dest.writeInt(topicTemplateId);
        dest.writeInt(typeId);
        dest.writeInt(notificationId);
        dest.writeInt(xqlmPage);
        dest.writeInt(xqlmUserState);
        dest.writeInt(canClick);
        dest.writeInt(hasLeaveButton);
        dest.writeInt(defaultShowTime);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(titleWords);
        dest.writeString(contentWords);
        dest.writeString(tWordsColor);
        dest.writeString(cWordsColor);
        dest.writeString(deeplink);
        dest.writeString(packageName);
        dest.writeString(urlIcon);
        dest.writeString(urlBanner);
        dest.writeString(image);
        dest.writeString(imgUrlDesk);
        dest.writeString(imgUrlGif);
        dest.writeString(imgUrlNew);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(accuratePush == null ? null : new Gson().toJson(accuratePush));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
