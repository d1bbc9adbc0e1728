/*
 * Holds the venue list. It starts empty, so a reply without venues gives an empty list.
 */
package com.alvonix.momento.model.foursquare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {

    @SerializedName("venues")
    @Expose
    private List<Venue> venues = new ArrayList<Venue>();

    public List<Venue> getVenues() {
        return venues;
    }

}
