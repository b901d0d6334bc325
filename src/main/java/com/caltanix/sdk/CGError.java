/*
 * Defines the two admob failures the SDK passes to the game, each with a fixed code and message
 * plus a settable extra text, and turns one into a JSON string for the delegate and the logs.
 */
package com.caltanix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Errors that the SDK hands to the game's delegate. The extra carries the details of the latest
 * failure, such as the ad network's own message.
 */
public enum CGError {
    AdmobLoadingAdFail(4001, "admob loading ad fail"),
    AdmobShowAdFail(4002, "admob show ad fail");

    private final int code;
    private final String message;
    /**
     * Each enum constant exists once, so setExtra replaces this text for every holder of that
     * constant, including errors already handed out.
     */
    private String extra;

    CGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * org.json drops a key whose value is null, so while no extra is set the JSON has only code
     * and message.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
