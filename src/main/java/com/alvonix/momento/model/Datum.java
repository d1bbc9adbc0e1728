/*
 * Holds one user record that Gson reads from or writes to JSON. Each annotated field is bound to a
 * JSON key by @SerializedName and marked with @Expose, so it is still mapped when Gson is built to
 * exclude fields that lack @Expose. The getters and setters only read and write those fields with
 * no checks, and no method depends on another or on call order. The numeric fields are primitive
 * int, while additionalProperties is a separate in-memory map that the annotations do not cover.
 */
package com.alvonix.momento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Datum {

    /**
     * Primitive int, so a missing key leaves 0, and a zero cannot be told apart from an absent
     * value; the same holds for totalPoint, totalPost, momentOnly and momentLaporTuntas.
     */
    @SerializedName("user_id")
    @Expose
    private int userId;
    /**
     * String fields stay null when their key is absent or null in the JSON, so callers must check
     * for null before using them.
     */
    @SerializedName("image_profile")
    @Expose
    private String imageProfile;
    @SerializedName("namabelakang")
    @Expose
    private String namabelakang;
    @SerializedName("namadepan")
    @Expose
    private String namadepan;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("total_point")
    @Expose
    private int totalPoint;
    @SerializedName("total_post")
    @Expose
    private int totalPost;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("moment_only")
    @Expose
    private int momentOnly;
    @SerializedName("moment_lapor_tuntas")
    @Expose
    private int momentLaporTuntas;
    @SerializedName("leaderboard_title")
    @Expose
    private String leaderboardTitle;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 
     * @param email
     *     The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 
     * @return
     *     The imageProfile
     */
    public String getImageProfile() {
        return imageProfile;
    }

    /**
     * 
     * @param imageProfile
     *     The image_profile
     */
    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    /**
     *
     * @return
     *     The momentLaporTuntas
     */
    public int getMomentLaporTuntas() {
        return momentLaporTuntas;
    }

    /**
     *
     * @param momentLaporTuntas
     *     The moment_lapor_tuntas
     */
    public void setMomentLaporTuntas(int momentLaporTuntas) {
        this.momentLaporTuntas = momentLaporTuntas;
    }

    /**
     *
     * @return
     *     The momentOnly
     */
    public int getMomentOnly() {
        return momentOnly;
    }

    /**
     *
     * @param momentOnly
     *     The moment_only
     */
    public void setMomentOnly(int momentOnly) {
        this.momentOnly = momentOnly;
    }

    /**
     * 
     * @return
     *     The namabelakang
     */
    public String getNamabelakang() {
        return namabelakang;
    }

    /**
     * 
     * @param namabelakang
     *     The namabelakang
     */
    public void setNamabelakang(String namabelakang) {
        this.namabelakang = namabelakang;
    }

    /**
     * 
     * @return
     *     The namadepan
     */
    public String getNamadepan() {
        return namadepan;
    }

    /**
     * 
     * @param namadepan
     *     The namadepan
     */
    public void setNamadepan(String namadepan) {
        this.namadepan = namadepan;
    }

    /**
     * 
     * @return
     *     The totalPoint
     */
    public int getTotalPoint() {
        return totalPoint;
    }

    /**
     * 
     * @param totalPoint
     *     The total_point
     */
    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    /**
     * 
     * @return
     *     The totalPost
     */
    public int getTotalPost() {
        return totalPost;
    }

    /**
     * 
     * @param totalPost
     *     The total_post
     */
    public void setTotalPost(int totalPost) {
        this.totalPost = totalPost;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * 
     * @param username
     *     The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters this object's
     * contents.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Delegates to HashMap.put, so a repeated name replaces the earlier value, and null names and
     * null values are accepted.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * No check is made, so passing null returns the title to the state it has when the key is
     * absent.
     */
    public void setLeaderboardTitle(String leaderboardTitle) {
        this.leaderboardTitle = leaderboardTitle;
    }

    public String getLeaderboardTitle() {
        return leaderboardTitle;
    }

}
