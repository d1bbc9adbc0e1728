/*
 * The data object of an update-password reply; it holds only the password text.
 */
package com.alvonix.momento.model.updatepassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("password")
    @Expose
    private String password;

    public String getPassword() {
        return password;
    }

}
