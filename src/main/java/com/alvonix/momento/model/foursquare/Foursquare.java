/*
 * Gson root of a venue search reply. meta holds the status code and response holds the venue list;
 * either is null when missing.
 */
package com.alvonix.momento.model.foursquare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Foursquare {

    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("response")
    @Expose
    private Response response;

    public Meta getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

}
