/*
 * Represents an account profile read from a JSON string by getUserInfo, with bean-style accessors
 * and two checks for whether an email or phone is bound. It extends Response2345 and is
 * Serializable, but the parser fills only the profile fields declared here, so the inherited
 * response fields stay at their defaults. Each JSON key matches a field name, so renaming a field
 * means keeping its key string in step.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class User extends Response2345 implements Serializable {

    private int id;
    private String username;
    private String email;
    private int email_status;
    private String phone;
    /**
     * A second phone value; isBindPhone gives it the same weight as phone when deciding whether a
     * phone is bound.
     */
    private String phone_redundancy;
    private String m_uid;
    private String reg_time;
    private String login_ip;
    private String reg_ip;
    private String area;
    private String bday;
    private String login_time;
    private String name;
    /**
     * Numeric codes are copied as-is from JSON with no range check, and a missing key gives 0.
     */
    private int gid;
    private int gender;
    private String qq;
    private String uid;

    /**
     * Always returns a User, even when parsing fails. If the string is not a JSON object, the
     * constructor throws, the outer catch swallows the exception, and every field keeps its Java
     * default of 0 or null.
     */
    public static User getUserInfo(String result) {
        User u = new User();
        try {
            JSONObject res = new JSONObject(result);
            try {
                // optInt gives 0 and optString gives an empty string for an absent key, so after a
                // successful parse a missing string field reads as "" rather than null.
                u.setId(res.optInt("id"));
            } catch (Exception e) {

            }
            try {
                u.setUsername(res.optString("username"));
            } catch (Exception e) {

            }
            try {
                u.setEmail(res.optString("email"));
            } catch (Exception e) {
            }
            try {
                // isBindEmail later compares email_status with 1, so any other number counts as
                // unconfirmed, including the 0 given for a missing key.
                u.setEmail_status(res.optInt("email_status"));
            } catch (Exception e) {
            }
            try {
                u.setPhone(res.optString("phone"));
            } catch (Exception e) {
            }

            try {
                u.setPhone_redundancy(res.optString("phone_redundancy"));
            } catch (Exception e) {
            }
            try {
                u.setM_uid(res.optString("m_uid"));
            } catch (Exception e) {
            }
            try {
                u.setReg_time(res.optString("reg_time"));
            } catch (Exception e) {
            }
            try {
                u.setLogin_ip(res.optString("login_ip"));
            } catch (Exception e) {
            }
            try {
                u.setReg_ip(res.optString("reg_ip"));
            } catch (Exception e) {
            }
            try {
                u.setArea(res.optString("area"));
            } catch (Exception e) {
            }

            try {
                u.setBday(res.optString("bday"));
            } catch (Exception e) {
            }
            try {
                u.setLogin_time(res.optString("login_time"));
            } catch (Exception e) {

            }
            try {
                u.setName(res.optString("name"));
            } catch (Exception e) {

            }
            try {
                u.setGid(res.optInt("gid"));
            } catch (Exception e) {

            }
            try {
                u.setGender(res.optInt("gender"));
            } catch (Exception e) {

            }
            try {
                u.setQq(res.optString("qq"));

            } catch (Exception e) {

            }
            // uid is read outside its own try block; an exception here still lands in the outer
            // catch, and the fields already set are kept.
            u.setUid(res.optString("uid"));
        } catch (Exception e) {

        }
        return u;
    }

    public String getArea() {
        return area;
    }

    public String getBday() {
        return bday;
    }

    public String getEmail() {
        return email;
    }

    public int getEmail_status() {
        return email_status;
    }

    public int getGender() {
        return gender;
    }

    public int getGid() {
        return gid;
    }

    public int getId() {
        return id;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getM_uid() {
        return m_uid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_redundancy() {
        return phone_redundancy;
    }

    public String getQq() {
        return qq;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_status(int email_status) {
        this.email_status = email_status;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setM_uid(String m_uid) {
        this.m_uid = m_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_redundancy(String phone_redundancy) {
        this.phone_redundancy = phone_redundancy;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isBindEmail() {
        return !TextUtils.isEmpty(email) && email_status == 1;
    }

    /**
     * Either phone field is enough: phone "" with phone_redundancy set still returns true, while
     * both empty or null returns false.
     */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(phone_redundancy);
    }

    /**
     * Prints only fields declared in User, not the inherited response fields.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", email_status=" + email_status +
                ", phone='" + phone + '\'' +
                ", phone_redundancy='" + phone_redundancy + '\'' +
                ", m_uid='" + m_uid + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", login_ip='" + login_ip + '\'' +
                ", reg_ip='" + reg_ip + '\'' +
                ", area='" + area + '\'' +
                ", bday='" + bday + '\'' +
                ", login_time='" + login_time + '\'' +
                ", name='" + name + '\'' +
                ", gid=" + gid +
                ", gender=" + gender +
                ", qq='" + qq + '\'' +
                '}';
    }
}
