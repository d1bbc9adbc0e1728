/*
 * Gson fills these fields from the login reply's data object, each under the JSON key named in its
 * SerializedName. Only getters exist, so values change only through parsing.
 */
package com.alvonix.momento.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user. id and role_id are boxed, so a missing key gives null.
 */
public class Data {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A JSON number such as 42 parses into a Long, but a fractional value such as 4.5 makes Gson
     * throw.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("image_profile")
    @Expose
    private String imageProfile;
    @SerializedName("namabelakang")
    @Expose
    private String namabelakang;
    @SerializedName("namadepan")
    @Expose
    private String namadepan;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("notelpon")
    @Expose
    private String notelpon;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Boxed like id, so a missing key gives null; check for null before unboxing.
     */
    @SerializedName("role_id")
    @Expose
    private Long roleId;
    /**
     * String fields stay null for missing keys, while an empty string in the JSON stays empty.
     */
    @SerializedName("username")
    @Expose
    private String username;

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public String getNamabelakang() {
        return namabelakang;
    }

    public String getNamadepan() {
        return namadepan;
    }

    public String getName() {
        return name;
    }

    public String getNotelpon() {
        return notelpon;
    }

    public String getPassword() {
        return password;
    }

    public Long getRoleId() {
        return roleId;
    }

    public String getUsername() {
        return username;
    }

}
