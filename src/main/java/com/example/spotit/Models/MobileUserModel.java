/*
 * Serializable record of one app installation tied to a user, holding a numeric id, phone id,
 * version number, fcmtoken, phone model and install and update dates. Every field has a getter and
 * a setter, so instances stay fully mutable after construction.
 */
package com.example.spotit.Models;

import java.io.Serializable;

public class MobileUserModel implements Serializable {
    /**
     * Unlike MobileUserPostModel, this carries an id, and setId can replace it after construction.
     */
    private int id;
    private String phoneid;
    private int userid;
    private int versionno;

    public int getUserid() {
        return userid;
    }

    private String fcmtoken;
    private String phonemodel;
    /**
     * Both dates are stored as plain strings, in whatever format the caller supplies.
     */
    private String installdate, upddate;

    /**
     * Arguments follow field order; phoneid, fcmtoken, phonemodel and both dates are all strings,
     * so swapping two of them still compiles.
     */
    public MobileUserModel(int id, String phoneid, int userid, int versionno, String fcmtoken, String phonemodel, String installdate, String upddate) {
        this.id = id;
        this.phoneid = phoneid;
        this.userid = userid;
        this.versionno = versionno;
        this.fcmtoken = fcmtoken;
        this.phonemodel = phonemodel;
        this.installdate = installdate;
        this.upddate = upddate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
