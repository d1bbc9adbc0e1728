/*
 * Gson target for the main object of a weather reply; only its temp field is mapped.
 */
package com.alvonix.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Main {

    @SerializedName("temp")
    @Expose
    private double temp;

    public double getTemp() {
        return temp;
    }

}
