/*
 * Gson reads a reply into this root type: the weather array becomes Weather_ entries and main
 * becomes a Main.
 */
package com.alvonix.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an OpenWeatherMap current-weather reply the editor reads.
 */
public class Weather {

    @SerializedName("weather")
    @Expose
    private List<Weather_> weather = new ArrayList<Weather_>();
    @SerializedName("main")
    @Expose
    private Main main;

    public List<Weather_> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

}
