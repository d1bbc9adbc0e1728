/*
 * Gson target for the sign-up reply: code, message and user_id. The id is a boxed Double: null
 * when the key is absent, and 7.0 for a JSON 7.
 */
package com.alvonix.momento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Register {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_id")
    @Expose
    private Double userId;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Double getUserId() {
        return userId;
    }

}
