/*
 * Gson body for logging in with a device OAID string.
 */
package com.rennevan.wellness.data.model;

public class OaidLoginRequest {
    public String oaid;

    public OaidLoginRequest(String oaid) {
        this.oaid = oaid;
    }
}
