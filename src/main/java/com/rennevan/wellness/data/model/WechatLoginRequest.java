/*
 * Gson body sending a WeChat login code to the server.
 */
package com.rennevan.wellness.data.model;

public class WechatLoginRequest {
    public String code;

    public WechatLoginRequest(String code) {
        this.code = code;
    }
}
