/*
 * Maps an integer type to a new action object and applies the JSON parameters to it. Types 1 to 4
 * and 7 are handled; any other type returns null without reading the parameters.
 */
package com.rendador;

import org.json.JSONObject;

class NativeActionFactory {
    public static NativeAction create(int type, JSONObject params) {
        NativeAction action = null;
        switch (type) {
            case 1:
                action = new DetailPushTarget();
                break;
            case 2:
                action = new WebViewPushTarget();
                break;
            case 3:
                action = new TopicPushTarget();
                break;
            case 4:
                action = new BookingPageTarget();
                break;

            case 7:
                action = new TaskPushTarget();
                break;
        }
        if (action != null) {
            // Parameters are applied before the action is returned, so callers get it ready for
            // createIntent.
            action.applyParams(params);
        }
        return action;
    }
}
