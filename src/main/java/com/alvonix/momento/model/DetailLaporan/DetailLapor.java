/*
 * Gson target for a detail reply: a message text and one Data object, each null when its key is
 * missing.
 */
package com.alvonix.momento.model.DetailLaporan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailLapor {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

}
