/*
 * Static helpers shared by the tracking screens: they pick status icons and colours from a
 * device's filter state and speed, render inflated layouts into bitmaps for map markers, draw
 * geofences parsed from text area descriptions, format durations, parse socket JSON with Gson,
 * compute great-circle distances, and build the call, share, fuel and temperature dialogs and PDF
 * pieces. The device, geofence and toll lists are read from the MainApplication instance, so the
 * filtering, nearby, geofence and toll methods see whatever that application object holds at call
 * time. The five marker-rendering methods and createBitmapFromView cast their Context to Activity
 * to read display metrics, and displayGeofences reaches one of them, so all of these need an
 * Activity passed in. Apart from the shared formatters, the class holds no mutable state of its
 * own.
 */
package com.example.spotit.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.spotit.MainApplication;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.GeofenceModel;
import com.example.spotit.Models.PlaybackResponse;
import com.example.spotit.Models.SocketDevice;
import com.example.spotit.Models.SocketEvent;
import com.example.spotit.Models.SocketPosition;
import com.example.spotit.Models.TollModel;
import com.example.spotit.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.Period;

public class UtilClass {
    /**
     * Report type labels; as compile-time String constants they are inlined into the classes that
     * use them, so changing a value needs those classes rebuilt as well.
     */
    public static final String TYPE_PLAYBACK = "Playback";
    public static final String TYPE_ROUTEPLAYBACK = "Route Playback";
    public static final String TYPE_SUMMARY = "Trip Summary";
    public static final String TYPE_FUELEVENT = "Fuel Refill Event";
    public static final String TYPE_PTOHOUR = "PTO Hours Report";
    public static final String TYPE_FUELDRAIN = "Fuel Drain Report";
    public static final String TYPE_FUELREFILL = "Fuel Refill Report";
    public static final String TYPE_FUELREPORT = "Fuel Graph";
    public static final String TYPE_SPEEDVIOLATION = "Speed Violation Report";
    public static final String TYPE_TOLL = "Crossed Toll Report";
    public static final String TYPE_DAYWISE = "Daywise Trip Summary";
    public static final String TYPE_CONSOLIDATE = "Consolidated Trip Summary";
    public static final String TYPE_PTOSUMMARY = "PTO Hours Summary";
    public static final String TYPE_PTOIGNITION = "PTO Ignition Hours";
    public static final String TYPE_FUELSUMMARY = "Fuel Refill Summary";
    public static final String TYPE_IGNITION = "Ignition Report";
    public static final String TYPE_NOTIFICATION = "Notifications";
    public static final String TYPE_SENSOR = "Temperature Report";
    public static final String TYPE_ROUTE = "Travelled Path Report";

    /**
     * String keys exposed to other classes; nothing inside this class reads them.
     */
    public static final String DEVICE = "DEVICE";
    public static final String POSITION = "POSITION";
    public static final String PAYLOAD_DLIST = "PAYLOAD_DLIST";

    /**
     * Shared timestamp formatters using the device's default locale and time zone; the second
     * treats the trailing Z as a literal character, so it neither reads nor writes a zone offset.
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once.
     */
    public static final SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat sdf_datetimez = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    /**
     * Always prints exactly two decimals, rounding in DecimalFormat's default half-even mode: 5
     * gives "5.00" and 12.5 gives "12.50". It backs the fuel and temperature dialogs below and,
     * like SimpleDateFormat, is not synchronized.
     */
    public static final DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * Action strings grouped in a nested interface, which makes them implicitly public static
     * final; nothing in this class reads them.
     */
    public interface ACTION {
        String PLAY = "play";
        String PLAY_DISMISS = "dismiss";
    }

    /*
     * COLOR FILTER ARRAYLIST
     * */
    public static ArrayList<Devices> getFilterList(Activity activity, String filter_list_str, String query) {
        // Filters the application's device list by two optional criteria: filter_list_str is
        // tested with String.contains against each device's filter type, so "stop,idle" keeps
        // devices typed "stop" or "idle", and the lowercased query must occur anywhere in the
        // lowercased name. Either argument may be empty, but neither may be null.
        ArrayList<Devices> filter_device = new ArrayList<>();
        String search_query = query.toLowerCase();
        if (filter_list_str.length() <= 0 && search_query.length() <= 0) {
            // With no filter and no query, the application's own list object is returned rather
            // than a new list, so adding to or removing from the result changes the shared device
            // list.
            filter_device = ((MainApplication) activity.getApplication()).devices;
        } else {
            // An empty query matches every name because contains("") is true, so with no search
            // text this branch filters by type alone.
            if (filter_list_str.length() > 0) {
                for (Devices devices : ((MainApplication) activity.getApplication()).devices) {
                    if (filter_list_str.contains(devices.getFilter_type())) {
                        if (devices.getName().toLowerCase().contains(search_query)) {
                            filter_device.add(devices);
                        }
                    }
                }
            } else {
                // Only the name test applies here, e.g. query "Tru" keeps "Truck 7" and "my truck"
                // alike, because both sides are lowercased.
                for (Devices devices : ((MainApplication) activity.getApplication()).devices) {
                    if (devices.getName().toLowerCase().contains(search_query)) {
                        filter_device.add(devices);
                    }
                }
            }
        }
        return filter_device;
    }

    /*
     * GET DRAWABLE ON FILTER BY SPEED
     * */
    public static int getFilterDrawable(String filter, int speed) {
        // Maps the filter state to an icon. For "moving", the speed picks a band: 0–49 gives
        // ic_moving, 50–59 ic_move_blue, and 60 or above ic_move_pink. A negative speed while
        // moving, or any unknown filter, falls to ic_disconnect, and a null filter throws, as a
        // switch on a null String does.
        int resources;
        switch (filter) {
            case "stop":
                resources = R.drawable.ic_stop;
                break;
            case "idle":
                resources = R.drawable.ic_idle;
                break;
            case "moving":
                resources = speed >= 0 && speed <= 49 ? (R.drawable.ic_moving)
                        : ((speed >= 50 && speed <= 59) ? (R.drawable.ic_move_blue) : (speed >= 60 ? R.drawable.ic_move_pink : R.drawable.ic_disconnect));
                break;
            default:
                resources = R.drawable.ic_disconnect;
                break;
        }
        return resources;
    }

    /*
     * GET COLOR ON FILTER BY SPEED
     * */
    public static int getFilterColor(String filter, int speed) {
        // Uses the same bands as getFilterDrawable but returns a colour resource id: stop is
        // orange, idle yellow, moving green, blue or pink by speed, and everything else red. For
        // example, moving at 55 gives R.color.blue. The caller still has to resolve the id to a
        // colour value.
        int resources;
        switch (filter) {
            case "stop":
                resources = R.color.orange;
                break;
            case "idle":
                resources = R.color.yellow;
                break;
            case "moving":
                resources = speed >= 0 && speed <= 49 ? (R.color.green)
                        : ((speed >= 50 && speed <= 59) ? (R.color.blue) : (speed >= 60 ? R.color.pink : R.color.red));
                break;
            default:
                resources = R.color.red;
                break;
        }
        return resources;

    }

    /*
     * GET VEHICLE ICON ON FILTER BY SPEED AND VEHICLE TYPE
     * */
    public static int getVehicleDrawable(Context context, String category, String filter, int speed) {
        // Builds a drawable name from the vehicle category and a state suffix, using the same
        // speed bands, then looks it up by name at run time. For example, category "car" moving at
        // 72 gives "ic_car_over". getIdentifier returns 0 when no drawable has that name, so an
        // unknown category yields 0 rather than an exception.
        String string_res;
        switch (filter) {
            case "stop":
                string_res = "stop";
                break;
            case "idle":
                string_res = "idle";
                break;
            case "moving":
                string_res = (speed >= 0 && speed <= 49) ? "move"
                        : ((speed >= 50 && speed <= 59) ? "speed" : (speed >= 60 ? "over" : "discon"));
                break;
            default:
                string_res = "discon";
                break;
        }
        return context.getResources().getIdentifier("ic_" + category + "_" + string_res, "drawable", context.getPackageName());
    }

    /*
     * VIEW TO BITMAP
     * */
    public static Bitmap createCustomMarker(Context context, int drawable) {
        // Renders the custom_marker layout, showing the given drawable, into a bitmap usable as a
        // map marker icon. Any failure while loading the drawable is swallowed, so an invalid id
        // still yields a bitmap of the layout with its default image.
        View marker_root_view = LayoutInflater.from(context).inflate(R.layout.custom_marker, null);
        marker_root_view.setDrawingCacheEnabled(true);
        ImageView marker_imageview = marker_root_view.findViewById(R.id.img_marker);
        try {
            marker_imageview.setImageDrawable(context.getDrawable(drawable));
        } catch (Exception e) {
        }

        // Display metrics come from an Activity's window manager, so the cast throws
        // ClassCastException when given an application or service context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The inflated view is never attached to a window, so it has no size until it is measured
        // and laid out by hand; the bitmap then takes the measured width and height.
        marker_root_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        // ARGB_8888 keeps the transparent area around the icon, so only the drawn layout shows on
        // the map.
        Bitmap returnedBitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        // Drawing the view onto a canvas backed by the new bitmap puts its pixels into that
        // bitmap; this has to follow layout so the child views already have positions.
        Canvas canvas = new Canvas(returnedBitmap);
        marker_root_view.draw(canvas);
        return returnedBitmap;
    }

    /*
     * DOT MARKER
     * */
    public static Bitmap createDotMarker(Context context, int drawable) {
        // Follows the same render steps as createCustomMarker with the layout_dot layout, but the
        // drawable is set outside any try block, so an invalid resource id throws to the caller.
        View marker_root_view = LayoutInflater.from(context).inflate(R.layout.layout_dot, null);
        marker_root_view.setDrawingCacheEnabled(true);
        ImageView marker_imageview = marker_root_view.findViewById(R.id.imageView);
        marker_imageview.setImageDrawable(context.getDrawable(drawable));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker_root_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        marker_root_view.draw(canvas);
        return returnedBitmap;
    }

    /*
     * MARKER ARROW
     * */
    public static Bitmap createArrowDotMarker(Context context) {
        // Renders the fixed layout_arrow_dot layout with nothing set on it, so every call returns
        // a bitmap with the same content.
        View marker_root_view = LayoutInflater.from(context).inflate(R.layout.layout_arrow_dot, null);
        marker_root_view.setDrawingCacheEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker_root_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        marker_root_view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Renders layout_flag the same way; like the arrow dot it takes no data, so its look comes
     * entirely from the layout file.
     */
    public static Bitmap createFlagMarker(Context context) {
        View marker_root_view = LayoutInflater.from(context).inflate(R.layout.layout_flag, null);
        marker_root_view.setDrawingCacheEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker_root_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        marker_root_view.draw(canvas);
        return returnedBitmap;
    }

    /*
     * GEOFENCE TEXT VIEW TO IMAGE
     * */
    public static Bitmap createCustomGeofenceTitle(Context context, String textData) {
        // Puts the geofence name into the custom_geofence layout's text view and renders it,
        // giving the label bitmap that displayGeofences places as a marker icon. Longer names
        // widen the measured view, so the bitmap size follows the text.
        View marker_root_view = LayoutInflater.from(context).inflate(R.layout.custom_geofence, null);
        marker_root_view.setDrawingCacheEnabled(true);
        TextView marker_textview = marker_root_view.findViewById(R.id.txt_name);
        marker_textview.setText(textData);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker_root_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        marker_root_view.draw(canvas);
        return returnedBitmap;
    }

    /*
     * GET LATLNG FROM STRING
     * */
    public static LatLng getLatLngFromString(String str) {
        // Expects "latitude longitude" separated by one space, e.g. "12.97 77.59" gives
        // LatLng(12.97, 77.59). A doubled space creates an empty part that makes parseDouble
        // throw, and a string with no space throws ArrayIndexOutOfBoundsException.
        String[] strings = str.split(" ");
        return new LatLng(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
    }

    /*
     * GET DATE FROM PERIOD
     * */
    public static String getDateTimeFromPeriod(Period period) {
        // Reads only the days, hours, minutes and seconds fields of the Joda Period as stored,
        // without normalising. Years, months, weeks and milliseconds are therefore ignored, and a
        // period built as 90 minutes prints "90min ".
        long days = period.getDays();
        long hrs = period.getHours();
        long mins = period.getMinutes();
        long sec = period.getSeconds();

        // Zero fields are omitted, and, unlike the millisecond, second and minute versions below,
        // an all-zero period returns an empty string rather than "0".
        String str = "";
        str += days > 0 ? days + "days " : "";
        str += hrs > 0 ? hrs + "hr " : "";
        str += mins > 0 ? mins + "min " : "";
        str += sec > 0 ? sec + "sec" : "";
        return str;
    }

    /*
     * GET DATE FROM MILLISECONDS
     * */
    public static String getDateTimeFromMillis(long diffInMillis) {
        // Splits milliseconds into days, hours, minutes and seconds through float arithmetic. For
        // example, 90061000 ms gives diffInSec 90061, so sec is 1, mins 1, hrs 1 and days 1.
        float diffInSec = diffInMillis / 1000f;
        // The cast applies to diffInSec before the %, so fractional seconds are dropped first:
        // 1500 ms gives 1 second.
        int sec = (int) diffInSec % 60;
        float diffInMins = diffInSec / 60;
        int mins = (int) (diffInMins % 60);
        float diffInHrs = diffInMins / 60;
        int hrs = (int) (diffInHrs % 24);
        int days = (int) (diffInHrs / 24);
        String str = "";
        str += days > 0 ? days + "days " : "";
        str += hrs > 0 ? hrs + "hr " : "";
        str += mins > 0 ? mins + "min " : "";
        // Seconds appear only when there is no larger unit, so 90061000 ms prints "1days 1hr 1min
        // " while 45000 ms prints "45sec".
        if (str.equals(""))
            str += sec > 0 ? sec + "sec" : "";
        // Under one second, or for negative input, no part is positive and the result is "0".
        return str.isEmpty() ? "0" : str;
    }

    /*
     * GET DATE FROM TOTAL SECONDS
     * */
    public static String getDateTimeFromSeconds(long diffInSec) {
        // Integer version that takes whole seconds and keeps the seconds part even when larger
        // units are present. For example, 3725 gives sec 5, mins 2 and hrs 1, and prints "1hr 2min
        // 5sec"; 0 prints "0".
        int sec = (int) diffInSec % 60;
        long diffInMins = diffInSec / 60;
        int mins = (int) (diffInMins % 60);
        long diffInHrs = diffInMins / 60;
        int hrs = (int) (diffInHrs % 24);
        int days = (int) (diffInHrs / 24);
        String str = "";
        str += days > 0 ? days + "days " : "";
        str += hrs > 0 ? hrs + "hr " : "";
        str += mins > 0 ? mins + "min " : "";
        str += sec > 0 ? sec + "sec" : "";

        return str.isEmpty() ? "0" : str;
    }

    /*
     * GET DATE FROM TOTAL MINUTES
     * */
    public static String getDateTimeFromMins(long diffInMins) {
        // Works from whole minutes, so seconds never appear: 1500 gives mins 0, hrs 1 and days 1,
        // and prints "1days 1hr "; 0 prints "0".
        int mins = (int) (diffInMins % 60);
        long diffInHrs = diffInMins / 60;
        int hrs = (int) (diffInHrs % 24);
        int days = (int) (diffInHrs / 24);
        String str = "";
        str += days > 0 ? days + "days " : "";
        str += hrs > 0 ? hrs + "hr " : "";
        str += mins > 0 ? mins + "min " : "";

        return str.isEmpty() ? "0" : str;
    }


    /*
     * ANIMATE MARKERS
     * */
    public static void animateMarker(GoogleMap googleMap, final Marker marker, final LatLng toPosition) {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread, which the map and marker calls need anyway.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        // The start is converted to screen pixels and back, so the animation begins from the
        // marker position as the current projection resolves it.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        // Each call runs its own 2000 ms loop and nothing cancels an earlier one, so two calls on
        // the same marker both keep setting its position until each ends.
        final long duration = 2000;

        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is clamped, so the last frame lands on the target; it is the final step
                // because the next post happens only while t < 1.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                // Linear blend of start and target in plain latitude and longitude degrees: at 500
                // ms, t is 0.25 and the marker sits a quarter of the way along.
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Frames are requested about 5 ms apart, but the looper decides the real rate,
                    // so progress depends on elapsed time and not on the frame count.
                    handler.postDelayed(this, 5);
                }
            }
        });
    }

    /*
     * CONVERT JSON TO SOCKET DEVICE
     * */
    public static SocketDevice jsonToSocketDevices(String responses) {
        // Parses with a lenient Gson, which also accepts some non-strict JSON such as unquoted
        // names or single-quoted strings. Any exception is logged and swallowed, so callers must
        // treat a null result as a failed parse.
        SocketDevice socketDevice = null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            socketDevice = gson.fromJson(responses, SocketDevice.class);
        } catch (Exception e) {
            Log.e("JsonParse", e.getMessage());
        }
        return socketDevice;
    }

    /*
     * CONVERT JSON TO SOCKET POSITION
     * */
    public static SocketPosition jsonToSocketPosition(String responses) {
        // Same lenient parse for position payloads, returning null on failure.
        SocketPosition socketPosition = null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            socketPosition = gson.fromJson(responses, SocketPosition.class);
        } catch (Exception e) {
            Log.e("JsonParse", e.getMessage());
        }
        return socketPosition;
    }

    /*
     * CONVERT JSON TO SOCKET EVENT
     * */
    public static SocketEvent jsonToSocketEvent(String responses) {
        // Same lenient parse for event payloads; like the other two, each call builds a new Gson
        // instance.
        SocketEvent socketEvent = null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            socketEvent = gson.fromJson(responses, SocketEvent.class);
        } catch (Exception e) {
            Log.e("JsonParse", e.getMessage());
        }
        return socketEvent;
    }

    /*
     * SPLIT MILLISECONDS INTO DAYS, HOURS, MINUTES AND SECONDS
     * */
    public static HashMap<String, Long> getDayHrMinSecFromMillis(long timeInMilliSeconds) {
        // Whole totals are computed first and only then reduced with %, so each larger unit comes
        // from the full total. For example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day,
        // which reduce to hours 1, minutes 1 and seconds 1.
        long NewDifferenceInSeconds = timeInMilliSeconds / 1000;
        long NewDifferenceInMinutes = NewDifferenceInSeconds / 60;
        long NewDifferenceInHours = NewDifferenceInMinutes / 60;
        long NewDifferenceInDays = NewDifferenceInHours / 24;

        NewDifferenceInHours = NewDifferenceInHours % 24;
        NewDifferenceInMinutes = NewDifferenceInMinutes % 60;
        NewDifferenceInSeconds = NewDifferenceInSeconds % 60;

        // The keys are "days", "hours", "minutes" and "seconds"; days is never reduced, so 40 days
        // stays 40.
        HashMap<String, Long> diffValues = new HashMap<>();
        diffValues.put("days", NewDifferenceInDays);
        diffValues.put("hours", NewDifferenceInHours);
        diffValues.put("minutes", NewDifferenceInMinutes);
        diffValues.put("seconds", NewDifferenceInSeconds);
        return diffValues;
    }

    /*
     * CREATE A GEOFENCES ON MAP
     * */
    public static void displayGeofences(GoogleMap googleMap, Context context) {
        // Reads geofences from the application object and draws each area string according to its
        // prefix: CIRCLE, POLYGON or LINESTRING, while any other prefix is skipped silently. Each
        // shape also gets a title marker from createCustomGeofenceTitle, which needs context to be
        // an Activity even though the list is read through the application context.
        List<GeofenceModel> geofenceModels = ((MainApplication) context.getApplicationContext()).geofenceModels;
        // A null or empty list draws nothing.
        if (geofenceModels != null && geofenceModels.size() > 0) {
            for (int p = 0; p < geofenceModels.size(); p++) {
                GeofenceModel geofenceModel = geofenceModels.get(p);
                if (geofenceModel.getArea().startsWith("CIRCLE")) {
                    //Draw Circle Geofence
                    String[] semi_area = geofenceModel.getArea().replace("CIRCLE (", "").replace(")", "").split(", ");
                    LatLng circle_area = getLatLngFromString(semi_area[0]);
                    CircleOptions circleOptions = new CircleOptions().center(circle_area)
                            .radius(Double.parseDouble(semi_area[1]));
                    // A custom colour is used as given for the stroke, and with 66 inserted after
                    // the hash for the fill. So "#FF0000" becomes "#66FF0000", the same red at
                    // alpha 0x66, about 40% opacity. Without a custom colour, the app's primary
                    // colours are used.
                    if (geofenceModel.getAttributes().getColor() != null) {
                        circleOptions.strokeColor(Color.parseColor(geofenceModel.getAttributes().getColor()));
                        circleOptions.fillColor(Color.parseColor(geofenceModel.getAttributes().getColor().replace("#", "#66")));
                    } else {
                        circleOptions.strokeColor(context.getResources().getColor(R.color.colorPrimary));
                        circleOptions.fillColor(context.getResources().getColor(R.color.colorPrimaryTrans));
                    }


                    googleMap.addCircle(circleOptions);

                    // The label marker sits on the circle centre.
                    googleMap.addMarker(new MarkerOptions().position(circle_area).icon(BitmapDescriptorFactory.fromBitmap(createCustomGeofenceTitle(context, geofenceModel.getName()))));
                    //END

                } else if (geofenceModel.getArea().startsWith("POLYGON")) {
                    //Draw Polygon Geofence
                    String[] semi_area = geofenceModel.getArea().replace("POLYGON((", "").replace("))", "").split(", ");
                    // The POLYGON prefix is removed with no space before the parentheses, so
                    // "POLYGON((a b, c d, e f))" leaves a comma-separated vertex list, each vertex
                    // parsed as latitude then longitude.
                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (String area : semi_area) {
                        LatLng polygon_area = getLatLngFromString(area);
                        polygonOptions.add(polygon_area);
                    }

                    if (geofenceModel.getAttributes().getColor() != null) {
                        polygonOptions.strokeColor(Color.parseColor(geofenceModel.getAttributes().getColor()));
                        polygonOptions.fillColor(Color.parseColor(geofenceModel.getAttributes().getColor().replace("#", "#66")));
                    } else {
                        polygonOptions.strokeColor(context.getResources().getColor(R.color.colorPrimary));
                        polygonOptions.fillColor(context.getResources().getColor(R.color.colorPrimaryTrans));
                    }

                    googleMap.addPolygon(polygonOptions);


                    // The label goes on the last vertex added; an empty vertex list never reaches
                    // this line because parsing the empty part throws first.
                    LatLng lastPosition = polygonOptions.getPoints().get(polygonOptions.getPoints().size() - 1);
                    //Creating a marker
                    MarkerOptions markerOptions = new MarkerOptions();

                    //Setting the position for the marker
                    markerOptions.position(lastPosition).icon(BitmapDescriptorFactory.fromBitmap(createCustomGeofenceTitle(context, geofenceModel.getName())));


                    //End Draw Polygon Geofence
                    googleMap.addMarker(markerOptions);
                } else if (geofenceModel.getArea().startsWith("LINESTRING")) {

                    //Draw Line Geofence
                    String[] semi_area = geofenceModel.getArea().replace("LINESTRING (", "").replace(")", "").split(", ");
                    // LINESTRING follows the CIRCLE pattern, with a space before the parenthesis,
                    // and each point becomes a polyline vertex.
                    PolylineOptions polylineOptions = new PolylineOptions();
                    for (String area : semi_area) {
                        LatLng line_point = getLatLngFromString(area);
                        polylineOptions.add(line_point);
                    }


                    // Lines get only a stroke colour, used as given with no alpha change.
                    if (geofenceModel.getAttributes().getColor() != null) {
                        polylineOptions.color(Color.parseColor(geofenceModel.getAttributes().getColor()));
                    } else {
                        polylineOptions.color(context.getResources().getColor(R.color.colorPrimary));
                    }

                    googleMap.addPolyline(polylineOptions);

                    // The label marker sits on the line's last point.
                    LatLng lastPosition = polylineOptions.getPoints().get(polylineOptions.getPoints().size() - 1);
                    //Creating a marker
                    MarkerOptions markerOptions = new MarkerOptions();

                    //Setting the position for the marker
                    markerOptions.position(lastPosition).icon(BitmapDescriptorFactory.fromBitmap(createCustomGeofenceTitle(context, geofenceModel.getName())));
                    //End Draw Line Geofence
                    googleMap.addMarker(markerOptions);

                }
            }
        }

    }

    /*
     * FIND DISTANCE
     * */
    public static double findDistance(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines: the cosine of the central angle between the points comes from
        // both latitudes and the longitude difference.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just above 1 for identical points, where acos would return
        // NaN, so it is capped at 1.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // The angle in degrees times 60 gives nautical miles, and the factor 1.1515 converts to
        // statute miles, so one degree of arc comes to about 69.09.
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    /*
     * DEGREE TO RADIAN
     * */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*
     * RADIAN TO DEGREE
     * */
    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /*
     * GET NEARBY DEVICES
     * */
    public static ArrayList<Devices> getNearbyDevices(Activity activity, int deviceId, int distance, double lat, double lon) {
        // Collects devices from the application list whose position lies within distance of (lat,
        // lon), comparing in the unit findDistance returns. The device whose id equals deviceId is
        // left out, as are devices with no position. The limit is inclusive, so a device exactly
        // at distance is kept.
        ArrayList<Devices> devices_list = new ArrayList<>();
        for (Devices devices : ((MainApplication) activity.getApplication()).devices) {
            DevicePositions positions = devices.getPositions();
            if (positions != null) {
                if (deviceId != devices.getId()) {
                    double distance_km = findDistance(lat, lon, positions.getLatitude(), positions.getLongitude());
                    if (distance_km <= distance) {
                        devices_list.add(devices);
                    }
                }
            }
        }
        return devices_list;
    }

    public static void dialogDualFuel(Activity activity, double fuel1, double fuel2) {
        // Shows two fuel levels and their sum in a title-less dialog. Each gauge image turns green
        // above 20 and red for values in (0, 20], while zero or negative values keep the layout's
        // own tint. For example, 12.5 and 7 show "12.50", "7.00" and a total of "19.50".
        Dialog dialogDual = new Dialog(activity);
        dialogDual.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDual.setContentView(R.layout.dialog_dualfuel);

        ImageView img_fuel1 = dialogDual.findViewById(R.id.img_fuel1);
        TextView txt_fuel1 = dialogDual.findViewById(R.id.txt_fuel1_value);
        ImageView img_fuel2 = dialogDual.findViewById(R.id.img_fuel2);
        TextView txt_fuel2 = dialogDual.findViewById(R.id.txt_fuel2_value);
        TextView txt_fuel_value = dialogDual.findViewById(R.id.txt_total_fuel);

        if (fuel1 > 20) {
            img_fuel1.setColorFilter(activity.getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (fuel1 > 0) {
            img_fuel1.setColorFilter(activity.getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        if (fuel2 > 20) {
            img_fuel2.setColorFilter(activity.getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (fuel2 > 0) {
            img_fuel2.setColorFilter(activity.getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        txt_fuel1.setText(formatter.format(fuel1));
        txt_fuel2.setText(formatter.format(fuel2));
        txt_fuel_value.setText(formatter.format(fuel1 + fuel2));

        dialogDual.show();
    }

    public static void dialogTemperature(Activity activity, String title, String temp1, String temp2, String temp3, String temp4, int image, int divide_temp) {
        // Fills up to four sensor slots. Each non-null reading is parsed, divided by divide_temp
        // and shown with two decimals plus the unit, e.g. "2550" with divide_temp 100 shows
        // "25.50" followed by the Celsius string. A null reading shows "-" and leaves its image
        // unchanged, and a non-numeric one throws NumberFormatException.
        String unit_TC = activity.getString(R.string.degree_celsius);
        // Battery readings are shown as bare values with no unit.
        if (title.equals("Bluetooth Battery")) {
            unit_TC = "";
        }

        Dialog dialogTemp = new Dialog(activity);
        dialogTemp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTemp.setContentView(R.layout.dialog_temperature);

        TextView txt_title = dialogTemp.findViewById(R.id.txt_title);
        TextView txt_temp1 = dialogTemp.findViewById(R.id.txt_temp1_value);
        TextView txt_temp2 = dialogTemp.findViewById(R.id.txt_temp2_value);
        TextView txt_temp3 = dialogTemp.findViewById(R.id.txt_temp3_value);
        TextView txt_temp4 = dialogTemp.findViewById(R.id.txt_temp4_value);
        ImageView img_temp1 = dialogTemp.findViewById(R.id.img_temp1);
        ImageView img_temp2 = dialogTemp.findViewById(R.id.img_temp2);
        ImageView img_temp3 = dialogTemp.findViewById(R.id.img_temp3);
        ImageView img_temp4 = dialogTemp.findViewById(R.id.img_temp4);

        txt_title.setText(title);

        if (temp1 != null) {
            double temperature = Double.parseDouble(temp1) / divide_temp;
            txt_temp1.setText(String.format("%s %s", formatter.format(temperature), unit_TC));
            // The tint comes from getTempSensorColor with the same title, so only the
            // "Temperature" title varies red, green or blue by value, and every other title is
            // tinted green.
            img_temp1.setColorFilter(activity.getResources().getColor(getTempSensorColor(temperature, title)), android.graphics.PorterDuff.Mode.SRC_IN);
            img_temp1.setImageDrawable(activity.getDrawable(image));
        } else {
            txt_temp1.setText("-");
        }

        if (temp2 != null) {
            double temperature = Double.parseDouble(temp2) / divide_temp;
            txt_temp2.setText(String.format("%s %s", formatter.format(temperature), unit_TC));
            img_temp2.setColorFilter(activity.getResources().getColor(getTempSensorColor(temperature, title)), android.graphics.PorterDuff.Mode.SRC_IN);
            img_temp2.setImageDrawable(activity.getDrawable(image));
        } else {
            txt_temp2.setText("-");
        }

        if (temp3 != null) {
            double temperature = Double.parseDouble(temp3) / divide_temp;
            txt_temp3.setText(String.format("%s %s", formatter.format(temperature), unit_TC));
            img_temp3.setColorFilter(activity.getResources().getColor(getTempSensorColor(temperature, title)), android.graphics.PorterDuff.Mode.SRC_IN);
            img_temp3.setImageDrawable(activity.getDrawable(image));
        } else {
            txt_temp3.setText("-");
        }

        if (temp4 != null) {
            double temperature = Double.parseDouble(temp4) / divide_temp;
            txt_temp4.setText(String.format("%s %s", formatter.format(temperature), unit_TC));
            img_temp4.setColorFilter(activity.getResources().getColor(getTempSensorColor(temperature, title)), android.graphics.PorterDuff.Mode.SRC_IN);
            img_temp4.setImageDrawable(activity.getDrawable(image));
        } else {
            txt_temp4.setText("-");
        }

        dialogTemp.show();
    }

    /**
     * For "Temperature": above 30 is red, 0 to 30 inclusive is green, and below 0 is blue, e.g.
     * 30.5 gives red and -2 gives blue. NaN fails all three tests and falls through to black, and
     * every other title returns green.
     */
    public static int getTempSensorColor(double temperature, String title) {
        switch (title) {
            case "Temperature":
                if (temperature > 30) {
                    return R.color.red;
                } else if (temperature >= 0.00) {
                    return R.color.green;
                } else if (temperature < 0.00) {
                    return R.color.blue;
                }
                break;
            default:
                return R.color.green;
        }
        return R.color.black;
    }



    /*
     * GET MOBILE DEVICE MODEL
     * */
    public static String getDeviceModel() {
        // The manufacturer is uppercased and joined to the model with one space.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer.toUpperCase() + " " + model;
    }

    /*
     * GET TOLL ICON BY TOLL TYPE
     * */
    public static int getTollIcon(String tollType) {
        // Uses exact, case-sensitive matches on the toll type; any other value gets the bridge
        // icon, while null throws.
        switch (tollType) {
            case "OMT":
                return R.drawable.ic_toll_omt;
            case "Public Funded":
                return R.drawable.ic_toll_public;
            case "BOT (Toll)":
                return R.drawable.ic_toll_bot;
        }
        return R.drawable.ic_toll_bridge;
    }


    public static ArrayList<TollModel> getTollModels(Activity activity, ArrayList<PlaybackResponse.TollList> playback_toll_list) {
        // For each toll crossed in the playback, finds the first toll in the application's list
        // with the same plaza id and adds a copy carrying the crossing time. Crossings with no
        // matching plaza are dropped, and a plaza crossed twice yields two copies, each with its
        // own time.
        ArrayList<TollModel> tollModels = new ArrayList<>();
        ArrayList<TollModel> map_list = ((MainApplication) activity.getApplication()).tollDetails;
        for (PlaybackResponse.TollList list : playback_toll_list) {
            for (int j = 0; j < map_list.size(); j++) {
                TollModel tollModel = map_list.get(j);
                if (tollModel.getTollplazaid() == list.getTollplazaID()) {
                    // This also writes the time into the shared model held by the application, so
                    // that model keeps the last crossing time seen; the returned copy takes its
                    // time from list directly.
                    tollModel.setTime(list.getTime());
                    TollModel tollCopy = new TollModel(tollModel.getTollplazaid(), tollModel.getTollplazaname(), tollModel.getLatitude()
                            , tollModel.getLongitude(), tollModel.getType(), tollModel.getLocation(), list.getTime(), tollModel.getAttributes());
                    tollModels.add(tollCopy);
                    // Stops at the first match, so duplicate plaza ids later in the toll list are
                    // never used.
                    break;
                }
            }
        }
        return tollModels;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Measures the view at its natural size with UNSPECIFIED specs and snapshots it through
        // the drawing cache.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.buildDrawingCache(true);
        // The result is made from the cache before the cache is disabled, since disabling it also
        // destroys the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static Bitmap loadBitmapFromView(View v) {
        // A view with no measured height yet is measured at its natural size, laid out at the
        // origin and drawn into a bitmap of exactly that size.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);
            return b;
        }

        // Otherwise the bitmap size comes from the layout params, which must then hold positive
        // pixel sizes; MATCH_PARENT and WRAP_CONTENT are negative constants and make createBitmap
        // throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    public static Bitmap createBitmapFromView(Context context, View view) {
        // Replaces the view's layout params with fixed LinearLayout params of 1080 by 540, then
        // measures, lays out and draws it like the marker helpers. The context must be an Activity
        // for the metrics.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        view.setLayoutParams(new LinearLayout.LayoutParams(1080, 540));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        //Define a bitmap with the same size as the view
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(bitmap);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return bitmap;
    }

    /**
     * Adds one cell holding the trimmed text in the given font, aligned horizontally by align and
     * centred vertically, spanning colspan columns of the table.
     */
    public static void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {

        //create a new cell with the specified Text and Font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        //set the cell column span in case you want to merge two or more cells
        cell.setColspan(colspan);
        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            // The minimum is 10 points, iText's user unit, so a blank cell still gives its row a
            // visible height.
            cell.setMinimumHeight(10f);
        }
        //add the call to the table
        table.addCell(cell);

    }

    /**
     * iText page event that writes a footer line and a page number at the bottom of every page
     * once registered on a PdfWriter.
     */
    public static class HeaderFooterPageEvent extends PdfPageEventHelper {
        private String footer = "";

        public HeaderFooterPageEvent(String footer) {
            this.footer = footer;
        }

        /**
         * iText calls this as each page finishes, and the text goes onto the direct content layer,
         * outside the document flow. Coordinates are points from the bottom-left corner: the
         * footer is centred at x 250 and "page N" at x 550, both 20 points up.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(footer), 250, 20, 0);
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("page " + document.getPageNumber()), 550, 20, 0);
        }
    }

    /**
     * Shows where the PDF was saved and offers cancel, share and open buttons. The dialog ignores
     * back presses and outside taps, so one of the three buttons has to close it.
     */
    public static void dialogSharePdf(Activity activity, File file) {
        Dialog dialogShare = new Dialog(activity);
        dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShare.setCancelable(false);
        dialogShare.setContentView(R.layout.dialog_pdflocation);

        TextView txt_pdfpath = dialogShare.findViewById(R.id.txt_msg);
        Button btn_cancel = dialogShare.findViewById(R.id.btn_cancel);
        Button btn_share = dialogShare.findViewById(R.id.btn_share);
        Button btn_open = dialogShare.findViewById(R.id.btn_open);
        txt_pdfpath.setText(String.format("Location : %s", file.getAbsolutePath()));

        btn_cancel.setOnClickListener(v -> {
            dialogShare.dismiss();
        });
        btn_share.setOnClickListener(v -> {

            // FileProvider needs an authority matching a provider declared in the manifest; this
            // one is the package name plus ".provider", and getUriForFile throws if the file lies
            // outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(activity
                            , activity.getApplicationContext().getPackageName() + ".provider", file);

            Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
            targetShareIntent.setType("application/pdf");
            targetShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            targetShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(targetShareIntent);
            dialogShare.dismiss();
        });

        btn_open.setOnClickListener(v -> {
            Uri uri = FileProvider.getUriForFile(activity
                            , activity.getApplicationContext().getPackageName() + ".provider", file);

            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(uri, "application/pdf");
            // setFlags replaces any earlier flags, so the read grant has to be added after it, as
            // here; NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivity(target);
            dialogShare.dismiss();
        });
        dialogShare.show();
    }

    /**
     * Shows two numbers, with both the label and the value of each row clickable. When from equals
     * "call" the chosen number is dialled, and any other value opens a text message to it. Every
     * choice then dismisses the dialog.
     */
    public static void dialogCallOption(Activity activity, String primary_num, String sec_number, String from) {
        Dialog dialogCall = new Dialog(activity);
        dialogCall.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCall.setCancelable(true);
        dialogCall.setContentView(R.layout.dialog_call_option);

        TextView txt_title = dialogCall.findViewById(R.id.txt_title);
        TextView primary_text = dialogCall.findViewById(R.id.text_primary);
        TextView primary_value = dialogCall.findViewById(R.id.txt_primary);
        TextView secondary_text = dialogCall.findViewById(R.id.text_secondary);
        TextView secondary_value = dialogCall.findViewById(R.id.txt_secondary);
        primary_value.setText(primary_num);
        secondary_value.setText(sec_number);

        if (from.equals("call")) {
            txt_title.setText(activity.getString(R.string.call_to));
        } else {
            txt_title.setText(activity.getString(R.string.message_to));
        }

        primary_text.setOnClickListener(v -> {
            if (from.equals("call")) {
                callPhNumber(activity, primary_num);
            } else {
                messageToNumber(activity, primary_num);
            }
            dialogCall.dismiss();
        });

        primary_value.setOnClickListener(v -> {
            if (from.equals("call")) {
                callPhNumber(activity, primary_num);
            } else {
                messageToNumber(activity, primary_num);
            }
            dialogCall.dismiss();
        });

        secondary_text.setOnClickListener(v -> {
            if (from.equals("call")) {
                callPhNumber(activity, sec_number);
            } else {
                messageToNumber(activity, sec_number);
            }
            dialogCall.dismiss();
        });

        secondary_value.setOnClickListener(v -> {
            if (from.equals("call")) {
                callPhNumber(activity, sec_number);
            } else {
                messageToNumber(activity, sec_number);
            }
            dialogCall.dismiss();
        });
        dialogCall.show();
    }

    /*
     * MESSAGE TO NUMBER
     * */
    private static void messageToNumber(Activity activity, String number) {
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as
        // spaces or + survive, and ACTION_VIEW on an sms URI opens a messaging app addressed to
        // it.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.fromParts("sms", number, null));
        activity.startActivity(smsIntent);
    }


    /*
     * CALL TO PHONE NUMBER
     * */
    private static void callPhNumber(Activity activity, String ph_number) {
        // The number is trimmed but otherwise placed in the tel URI as is, since Uri.parse does no
        // encoding.
        String number = "tel:" + ph_number.trim();
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(number));

        // Without the call permission nothing is started
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // ACTION_CALL dials at once without a confirmation screen, which is why it needs the
        // runtime permission checked above.
        activity.startActivity(callIntent);
    }

    public static void animateTranslation(View view, float position) {
        // Moves the view vertically to position pixels from its laid-out place.
        // AccelerateInterpolator with factor 2 makes progress follow t to the fourth power, so the
        // move starts slowly and ends fast.
        view.animate().translationY(position).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /*GET BITMAP FROM DRAWABLE*/
    public static Image getImageFromDrawable(Context context) {
        Image image = null;
        // Turns the app logo into an iText Image: it is decoded, scaled to 42 by 42 pixels without
        // filtering, drawn on white and encoded as JPEG at quality 100.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_infinity);
        bitmap = Bitmap.createScaledBitmap(bitmap, 42, 42, false);

        // JPEG has no alpha channel, so the logo is first drawn over an opaque white bitmap;
        // otherwise its transparent pixels would come out black in the encoded image.
        Bitmap whiteBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas_img = new Canvas(whiteBitmap);
        canvas_img.drawColor(Color.WHITE);

        canvas_img.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        whiteBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // If iText rejects the bytes, the error is printed and null is returned, so callers must
        // check the result before adding it to a document.
        try {
            image = Image.getInstance(stream.toByteArray());
            image.setBackgroundColor(BaseColor.WHITE);
            image.setAlignment(Element.ALIGN_CENTER);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static void closeKeyboard(Context context, View view) {
        // Hides the soft keyboard for the window that holds view, doing nothing if the input
        // method service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
