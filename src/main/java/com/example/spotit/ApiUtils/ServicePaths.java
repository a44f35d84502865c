/*
 * Holds the connection settings and endpoint strings for the tracking backend: a mutable set of
 * access fields, fixed server and portal settings, REST path constants and two header lines.
 * WebServices references only the header constants and spells out each path as its own literal, so
 * editing a path here leaves those requests unchanged.
 */
package com.example.spotit.ApiUtils;

public class ServicePaths {

        /**
         * Unlike the rest of the class, these three fields are public and not final, so any code
         * can reassign them at runtime. For the same reason they cannot appear inside an
         * annotation, which requires a compile-time constant.
         */
        public static String ACCESS_URL = "http://203.0.113.10:8082/";
        public static String ACCESS_USER ="admin";
        public static String ACCESS_PASS ="YOUR_ACCESS_PASSWORD";


    static final String SPOTIT_URL = "https://hub.vehicle-tracker.example/";
    static final String SPOTIT_USER ="admin";
    static final String SPOTIT_PASS ="YOUR_SPOTIT_PASSWORD";

    static final String SPOTIT_PORTAL_URL = "https://live.vehicle-tracker.example/";



    /**
     * Final and initialised with literals, so each is a compile-time constant that annotations
     * could use. The leading slash makes Retrofit resolve the path from the host root.
     */
    static final String API_POSITION = "/api/positions";
    static final String API_PLAYBACK = "/api/reports/route";
    static final String API_GEOFENCE = "/api/geofences";
    static final String API_DEVICES = "/api/devices";
    static final String API_USERS = "/api/userexs";
    static final String API_SUMMARY = "/api/reports/tripsummary";
    static final String API_ADDSESSION ="/api/session";
    static final String API_IMMOBILIZER ="/api/commands/send";

    static final String API_IGNITIONTRIP = "/api/reports/ignitiontrip";
    static final String API_TEMPERATUE = "/api/reports/tempinfo";
   static final String API_EVENTS = "/api/reports/events";



    static final String API_FUELDRAIN = "/api/fueldata/fueldrains";
    static final String API_FUELREPORT = "/api/fueldata/fuelrefills";
    static final String API_FUELSUMMARY = "/api/fueldata/fuelrefillsummary";
    static final String API_DRIVERS = "/api/drivers";
    static final String API_IGNPTOSUMMARY = "/api/reports/ignitionptosummary";
    static final String API_PTOSUMMARY = "/api/reports/ptosummary";
    static final String API_SPEEDVIOLATE= "/api/reports/speedviolate";

    static final String API_PTOHOUR = "/api/reports/ptohours";
    static final String API_PTOIGNHOURS = "/api/reports/ignitionptohours";
    static final String API_FUELREPORTMAIN = "/api/reports/fueldata";
    static final String API_CONSOLIDATED = "/api/reports/dailysummary";

    static final String API_TOLLPLAZAS = "/api/tollplazas/getlist";
    static final String API_CUSTOMERS = "/api/customers";
    static final String API_WEBENQ = "/api/webenquiry/fueldata";
    static final String API_FUELALL = "/api/reports/fuelall";
    static final String API_DEVICEDRIVERS = "/api/devices/devicedriver";
    static final String API_DRIVERASSIGN = "/api/permissions";
    static final String API_MOBILEUSER = "/api/mobileusers";
    static final String API_TOLLDATA = "/api/tollplazas/tolldata";
    static final String API_DELETEMOBILEUSER = "/api/mobileusers/remove";


    static final String HEADER_CONTENT_TYPE_JSON = "Content-Type: application/json";
    static final String HEADER_ACCEPT_JSON = "Accept: application/json";
}
