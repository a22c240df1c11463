/*
 * HttpClient parses responses into subclasses of this and passes getResultCode to the listener,
 * whatever its value.
 */
package co.belvodex.common.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the API server's responses. A result code of 0 means success; a body without
 * one keeps -1.
 */
public class BaseResponse {

    @SerializedName("code")
    private int resultCode = -1;

    public int getResultCode() {
        return resultCode;
    }
}
