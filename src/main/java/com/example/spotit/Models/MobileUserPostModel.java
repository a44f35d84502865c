/*
 * Serializable counterpart of MobileUserModel with the same installation fields except id. Values
 * are set through the constructor and each can be changed later through its setter. No field is
 * checked or converted on the way in.
 */
package com.example.spotit.Models;

import java.io.Serializable;

public class MobileUserPostModel implements Serializable {
    private String phoneid;
    private int userid;
    private int versionno;
    private String fcmtoken;
    private String phonemodel;
    /**
     * Dates stay as caller-supplied strings, with no parsing or format check.
     */
    private String installdate, upddate;

    /**
     * Parameter order matches MobileUserModel's constructor without the leading id, and the five
     * String parameters can be swapped without a compile error.
     */
    public MobileUserPostModel( String phoneid, int userid, int versionno, String fcmtoken, String phonemodel, String installdate, String upddate) {

        this.phoneid = phoneid;
        this.userid = userid;
        this.versionno = versionno;
        this.fcmtoken = fcmtoken;
        this.phonemodel = phonemodel;
        this.installdate = installdate;
        this.upddate = upddate;
    }

    public int getUserid() {
        return userid;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }

    public int getVersionno() {
        return versionno;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setVersionno(int versionno) {
        this.versionno = versionno;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getInstalldate() {
        return installdate;
    }

    public void setInstalldate(String installdate) {
        this.installdate = installdate;
    }

    public String getUpddate() {
        return upddate;
    }

    public void setUpddate(String upddate) {
        this.upddate = upddate;
    }
}
