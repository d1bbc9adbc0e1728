/*
 * One venue: its name and a nested Location with the formatted address lines. location is null if
 * the key is missing.
 */
package com.alvonix.momento.model.foursquare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Venue {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("location")
    @Expose
    private Location location;

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

}
