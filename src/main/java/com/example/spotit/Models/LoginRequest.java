/*
 * Gson writes these three fields under the same keys; they are set only through the constructor,
 * as the class has no setters.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the hub's login (POST /api/userexs).
 */
public class LoginRequest {
    @SerializedName("id")
    private int id;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public LoginRequest(int id, String email, String password) {
        this.id = id;
        this.email = email;
        this.password = password;
    }
}
