package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reply to the account lookup of password recovery: the code (200 when the account exists), the
 * message, and the masked phone and email bound to the account (empty when none).
 */
public class PhoneEmailData {
    public int code;
    public String msg;
    public String Set_Cookie;
    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Reads a reply of the form {"code":..,"msg":..,"data":{"phone":..,"email":..}}; data may
     * also come as a JSON string.
     */
    public static PhoneEmailData parse(JSONObject json) {
        PhoneEmailData result = new PhoneEmailData();
        result.code = json.optInt("code");
        result.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            String text = json.optString("data");
            if (!TextUtils.isEmpty(text)) {
                try {
                    data = new JSONObject(text);
                } catch (Exception ignored) {
                    data = null;
                }
            }
        }
        if (data != null) {
            result.phone = data.optString("phone");
            result.email = data.optString("email");
        }
        return result;
    }
}
