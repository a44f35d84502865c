/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method maps to one request, and
 * Retrofit builds an implementation that turns the annotations and arguments into a URL, a query
 * string, headers and a body, returning a Call that the caller runs synchronously or enqueues.
 * Most methods are GET report queries keyed by device and a from/to time range. A few create,
 * update or delete mobile users, sessions, commands and driver permissions. Every path except the
 * nearby-places search begins with a slash, so it keeps only the host of the base URL and replaces
 * the base URL's own path.
 */
package com.example.spotit.ApiUtils;

import com.example.spotit.Models.ConsolidatedTrip;
import com.example.spotit.Models.CustomerModel;
import com.example.spotit.Models.DeviceDriverModel;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.DriverAssignRequest;
import com.example.spotit.Models.DriverModel;
import com.example.spotit.Models.Events;
import com.example.spotit.Models.FuelDevices;
import com.example.spotit.Models.FuelDrainRptModel;
import com.example.spotit.Models.FuelRefillRptModel;
import com.example.spotit.Models.FuelRefillSumaryModel;
import com.example.spotit.Models.FuelReportModel;
import com.example.spotit.Models.GeofenceModel;
import com.example.spotit.Models.ImmolizerRequest;
import com.example.spotit.Models.LoginRequest;
import com.example.spotit.Models.LoginResponse;
import com.example.spotit.Models.MobileUserModel;
import com.example.spotit.Models.MobileUserPostModel;
import com.example.spotit.Models.PlacesApiResult;
import com.example.spotit.Models.PlaybackResponse;
import com.example.spotit.Models.SpeedViolateModel;
import com.example.spotit.Models.TemperatureModel;
import com.example.spotit.Models.TollModel;
import com.example.spotit.Models.TripSummary;
import com.example.spotit.Models.User;
import com.example.spotit.Models.pto.IgnitionReportModel;
import com.example.spotit.Models.pto.PtoHoursModel;
import com.example.spotit.Models.pto.PtoIgnHoursModel;
import com.example.spotit.Models.pto.PtoSummaryModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebServices {

    @Headers(ServicePaths.HEADER_ACCEPT_JSON)
    @GET("/api/positions")
    Call<List<DevicePositions>> getPositions();

    /**
     * from and to go into the query exactly as given, so their format is whatever the server
     * accepts; deviceId 7 yields /api/reports/route?deviceId=7&from=...&to=...
     */
    @GET("/api/reports/route")
    @Headers("Accept: application/json")
    Call<List<DevicePositions>> getRoutes(@Query("deviceId") int deviceId,
                                          @Query("from") String from,@Query("to") String to);

    /**
     * Unlike its neighbours this decodes a single PlaybackResponse rather than a list, and
     * stopTime is sent under the lowercase key stoptime.
     */
    @GET("/api/reports/fuelall")
    @Headers("Accept: application/json")
    Call<PlaybackResponse> getFuelAll(@Query("deviceId") int deviceId,
                                      @Query("from") String from, @Query("to") String to,@Query("stoptime") int stopTime);

    @GET("/api/devices")
    @Headers("Accept: application/json")
    Call<List<Devices>> getDevices();

    @GET("/api/mobileusers")
    @Headers("Accept: application/json")
    Call<MobileUserModel> getMobileUsers(@Query("phoneid") String phoneid);

    /**
     * Same path as getMobileUsers with an added userid. A null phoneid drops that parameter from
     * the URL, because Retrofit skips null query values.
     */
    @GET("/api/mobileusers")
    @Headers("Accept: application/json")
    Call<MobileUserModel> getCheckMobileUsers(@Query("phoneid") String phoneid,@Query("userid") int userid );

    //INSERT MOBILE USERS
    @POST("/api/mobileusers")
    @Headers("Accept: application/json")
    Call<MobileUserModel> insertMobileUsers(@Body MobileUserPostModel mobileUserPostModel);


    /**
     * The {id} placeholder follows a literal id= inside the path segment, so id 5 produces
     * /api/mobileusers/id=5 rather than a query parameter; the value is URL-encoded before
     * substitution.
     */
    @PUT("/api/mobileusers/id={id}")
    @Headers("Accept: application/json")
    Call<MobileUserModel> updateMobileUsers(@Path("id") int id,
                                           @Body MobileUserModel mobileUserModel);

    /**
     * Identifies the user by phoneid in the query, not by the numeric id that updateMobileUsers
     * puts in the path.
     */
    @DELETE("/api/mobileusers/remove")
    @Headers("Accept: application/json")
    Call<String> deleteMobileUsers(@Query("phoneid") String phoneid);


    /**
     * Same endpoint as getDevices narrowed by an id filter and still decoded as a list;
     * getAppUpdation sends the same filter with the id as a String.
     */
    @Headers(ServicePaths.HEADER_ACCEPT_JSON)
    @GET("/api/devices")
    Call<List<Devices>> getSingleDevice(@Query("id") int deviceID);

    /**
     * isDayByDay is sent under the key day, and passing null leaves it out of the URL altogether.
     */
    @GET("/api/reports/tripsummary")
    @Headers("Accept: application/json")
    Call<List<TripSummary>> getTripSummary(@Query("deviceId") int deviceId,
                                           @Query("from") String from, @Query("to") String to,@Query("day") String isDayByDay);

    @GET("/api/reports/ignitiontrip")
    @Headers("Accept: application/json")
    Call<List<IgnitionReportModel>> getIgnitionReport(@Query("deviceId") int deviceId,
                                                      @Query("from") String from, @Query("to") String to,@Query("day") String isDayByDay);

    @GET("/api/geofences")
    @Headers("Accept: application/json")
    Call<List<GeofenceModel>> getGeofences();

    @GET("/api/reports/events")
    @Headers("Accept: application/json")
    Call<List<Events>> getNotifications(@Query("deviceId")  List<Integer> deviceIds,
                                        @Query("from") String from, @Query("to") String to);

    /**
     * Same endpoint and list encoding as getNotifications, plus a type filter that is omitted when
     * null.
     */
    @GET("/api/reports/events")
    @Headers("Accept: application/json")
    Call<List<Events>> getEvents(@Query("deviceId")  List<Integer> deviceIds,
                                        @Query("from") String from, @Query("to") String to, @Query("type") String type);


    @FormUrlEncoded
    @POST("/api/session")
    Call<User> addSession(@Field("email") String email , @Field("password") String password);

    /**
     * Sets an explicit JSON Content-Type and posts LoginRequest as the body, which the Retrofit
     * instance's converter serializes.
     */
    @POST("/api/userexs")
    @Headers(ServicePaths.HEADER_CONTENT_TYPE_JSON)
    Call<LoginResponse> login(
            @Body LoginRequest loginRequest);

    /**
     * The only path without a leading slash, so it is appended to the base URL's own path and
     * needs a base URL that serves it. The API key travels with each call as an ordinary query
     * parameter.
     */
    @GET("maps/api/place/nearbysearch/json?")
    Call<PlacesApiResult> getNearbyPlaces(@Query("location")String location,
                                          @Query("type")String type,
                                          @Query("radius") String radius,
                                          @Query("sensor") String sensor,
                                          @Query("key") String key);

    @GET("/api/fueldata/fuelrefills")
    @Headers("Accept: application/json")
    Call<List<FuelRefillRptModel>> getFuelRefillReport(@Query("deviceId") int deviceId,
                                                       @Query("from") String from, @Query("to") String to,
                                                       @Query("day") String day);


    @GET("/api/reports/speedviolate")
    @Headers("Accept: application/json")
    Call<List<SpeedViolateModel>> getSpeedViolate(@Query("deviceId") int deviceId,
                                                       @Query("from") String from, @Query("to") String to);


    @GET("/api/fueldata/fuelrefillsummary")
    @Headers("Accept: application/json")
    Call<List<FuelRefillSumaryModel>> getFuelRefillSumary(@Query("deviceId") int deviceId,
                                                       @Query("from") String from, @Query("to") String to,
                                                       @Query("day") String day);

    /**
     * Requests the ignitionptosummary report and decodes each row as PtoSummaryModel.
     */
    @GET("/api/reports/ignitionptosummary")
    @Headers("Accept: application/json")
    Call<List<PtoSummaryModel>> getPTOSummary(@Query("deviceId") int deviceId,
                                                          @Query("from") String from, @Query("to") String to,
                                                          @Query("day") String day);

    /**
     * timeGap is a long written in decimal, so 300 gives timegap=300; nothing here fixes its unit.
     */
    @GET("/api/reports/tempinfo")
    @Headers("Accept: application/json")
    Call<List<TemperatureModel>> getTemperature(@Query("deviceId") int deviceId,
                                                          @Query("from") String from, @Query("to") String to,
                                                          @Query("timegap") long timeGap);

    @GET("/api/fueldata/fueldrains")
    @Headers("Accept: application/json")
    Call<List<FuelDrainRptModel>> getFuelDrainReport(@Query("deviceId") int deviceId,
                                                       @Query("from") String from, @Query("to") String to,
                                                       @Query("day") String day);

    @GET("/api/reports/ptohours")
    @Headers("Accept: application/json")
    Call<List<PtoHoursModel>> getPTOHours(@Query("deviceId") int deviceId,
                                                       @Query("from") String from, @Query("to") String to,
                                                       @Query("day") String day);

    @GET("/api/reports/fueldata")
    @Headers("Accept: application/json")
    Call<List<FuelReportModel>> getFuelReport(@Query("deviceId") int deviceId,
                                                              @Query("from") String from, @Query("to") String to,
                                                              @Query("day") String day);


    /**
     * Takes a list of device ids, so one request covers several vehicles, each id repeated as its
     * own deviceId parameter.
     */
    @GET("/api/reports/dailysummary")
    @Headers("Accept: application/json")
    Call<List<ConsolidatedTrip>> getConsolidatedSummary(@Query("deviceId") List<Integer> deviceId,
                                                        @Query("from") String from, @Query("to") String to,@Query("day") String isDayByDay);

    /**
     * Carries no Accept header, unlike its neighbours, so the request relies on whatever the
     * client adds by default.
     */
    @GET("/api/tollplazas/getlist")
    Call<List<TollModel>> getAllTollList(@Query("tollid") String tollid);

    @GET("/api/reports/ignitionptohours")
    @Headers("Accept: application/json")
    Call<List<PtoIgnHoursModel>> getPTOIgnHours(@Query("deviceId") int deviceId,
                                          @Query("from") String from, @Query("to") String to,
                                          @Query("day") String day);



    /**
     * Rows decode into the nested TollList type of PlaybackResponse, the same model that
     * getFuelAll returns.
     */
    @GET("/api/tollplazas/tolldata")
    @Headers("Accept: application/json")
    Call<List<PlaybackResponse.TollList>> getTollData(@Query("deviceId") int deviceId,
                                              @Query("from") String from, @Query("to") String to);

    @GET("/api/customers")
    @Headers("Accept: application/json")
    Call<List<CustomerModel>> getCustomerDetails(@Query("id") String id);


    /**
     * The response is read as a String, so the Retrofit instance needs a converter that can
     * produce String bodies; the same holds for deleteMobileUsers and both driver permission
     * calls.
     */
    @Headers("Accept: application/json")
    @POST("/api/commands/send")
    Call<String> passImmobilizer(@Body ImmolizerRequest immolizerRequest);

    @GET("/api/devices")
    @Headers("Accept: application/json")
    Call<List<Devices>> getAppUpdation(@Query("id") String id);


    @GET("/api/webenquiry/fueldata")
    @Headers("Accept: application/json")
    Call<List<FuelDevices>> getFuelData(@Query("all") String id);

    @GET("/api/devices/devicedriver")
    @Headers("Accept: application/json")
    Call<List<DeviceDriverModel>> getDeviceDrivers();

    @GET("/api/drivers")
    @Headers("Accept: application/json")
    Call<List<DriverModel>> getDrivers();

    /**
     * assignDriver and unAssignDriver differ only in the HTTP method: both send the same
     * DriverAssignRequest body to /api/permissions.
     */
    @Headers("Accept: application/json")
    @POST("/api/permissions")
    Call<String> assignDriver(@Body DriverAssignRequest driverAssignRequest);

    // DELETE with a request body needs the generic @HTTP form
    @HTTP(method = "DELETE", path = "/api/permissions", hasBody = true)
    @Headers("Accept: application/json")
    Call<String> unAssignDriver(@Body DriverAssignRequest driverAssignRequest);
}
