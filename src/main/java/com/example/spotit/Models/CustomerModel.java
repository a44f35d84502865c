/*
 * Gson-bound customer record exposing the company name, which starts out as an empty string.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class CustomerModel {

    @SerializedName("companyName")
    private String companyName = "";

    public String getCompanyName() {
        return companyName;
    }
}
