package com.alvonix.momento.model.recentreport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @Expose
    private String descriptions;
    /**
     * Boxed Double, so a missing key leaves null instead of 0. A JSON 42 reads back as 42.0.
     */
    @Expose
    private Double id;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * latitude and longitude may be null when absent. Unboxing into a primitive double then throws
     * NullPointerException.
     */
    @Expose
    private Double latitude;
    @Expose
    private Double longitude;
    @SerializedName("moment_type")
    @Expose
    private String momentType;
    @SerializedName("place_name")
    @Expose
    private String placeName;
    @Expose
    private String sticker;
    /**
     * Same boxing as id: null when user_id is missing, and a whole number comes back as a double,
     * e.g. 7 as 7.0.
     */
    @SerializedName("user_id")
    @Expose
    private Double userId;

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @return
     *     The descriptions
     */
    public String getDescriptions() {
        return descriptions;
    }

    /**
     * 
     * @param descriptions
     *     The descriptions
     */
    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Double getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Double id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 
     * @param imageUrl
     *     The image_url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 
     * @return
     *     The latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * 
     * @param latitude
     *     The latitude
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * 
     * @return
     *     The longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * 
     * @param longitude
     *     The longitude
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * 
     * @return
     *     The momentType
     */
    public String getMomentType() {
        return momentType;
    }

    /**
     * 
     * @param momentType
     *     The moment_type
     */
    public void setMomentType(String momentType) {
        this.momentType = momentType;
    }

    /**
     * 
     * @return
     *     The placeName
     */
    public String getPlaceName() {
        return placeName;
    }

    /**
     * 
     * @param placeName
     *     The place_name
     */
    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    /**
     * 
     * @return
     *     The sticker
     */
    public String getSticker() {
        return sticker;
    }

    /**
     * 
     * @param sticker
     *     The sticker
     */
    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Double getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(Double userId) {
        this.userId = userId;
    }

}
