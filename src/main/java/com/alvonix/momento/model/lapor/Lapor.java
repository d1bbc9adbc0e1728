/*
 * Gson target for a report reply: code, message and one Data object. laporByUser.Lapor, which has
 * the same name, holds a list instead.
 */
package com.alvonix.momento.model.lapor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lapor {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

}
