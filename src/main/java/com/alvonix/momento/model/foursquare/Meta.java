/*
 * Status part of the reply. code is boxed, so it is null when the key is absent.
 */
package com.alvonix.momento.model.foursquare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {

    @SerializedName("code")
    @Expose
    private Integer code;

    public Integer getCode() {
        return code;
    }

}
