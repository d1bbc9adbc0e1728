/*
 * Gson target for the reply to posting a moment. The new id is read as a Double, so a JSON 12
 * comes back as 12.0.
 */
package com.alvonix.momento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostMoment {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("id")
    @Expose
    private Double id;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Double getId() {
        return id;
    }

}
