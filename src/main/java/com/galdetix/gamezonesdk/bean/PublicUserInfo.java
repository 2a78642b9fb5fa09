package com.galdetix.gamezonesdk.bean;

/**
 * Public profile of the signed-in user: pass id, nick name, avatar and extra data.
 */
public class PublicUserInfo {
    private String passId;
    private String nick;
    private String profilePhoto;
    private String extra;

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
