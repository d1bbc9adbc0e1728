/*
 * Keeps only formattedAddress from the venue's location object. Gson skips every other key in that
 * object because no field matches it.
 */
package com.alvonix.momento.model.foursquare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Location {

    /**
     * Starts empty, so a venue without the key shows no address lines.
     */
    @SerializedName("formattedAddress")
    @Expose
    private List<String> formattedAddress = new ArrayList<String>();

    public List<String> getFormattedAddress() {
        return formattedAddress;
    }

}
