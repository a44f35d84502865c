// Stand-in for android-maps-utils' SphericalUtil: great-circle maths on a sphere.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {
    private SphericalUtil() {
    }

    /**
     * The initial bearing of the great circle from one point to another, in degrees clockwise
     * from north, in the range [-180, 180).
     */
    public static double computeHeading(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double heading = Math.toDegrees(Math.atan2(y, x));
        return heading >= 180 ? heading - 360 : heading;
    }
}
