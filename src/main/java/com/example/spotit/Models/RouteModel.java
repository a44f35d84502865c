/*
 * One route segment built from its start and end positions and its average and maximum speeds,
 * with getDistance deriving the length from the two odometer readings.
 */
package com.example.spotit.Models;

public class RouteModel {
    private DevicePositions startPositions;
    private DevicePositions endPositions;
    private float avg_speed;
    private float max_speed;

    public RouteModel(DevicePositions startPositions, DevicePositions endPositions, float avg_speed, float max_speed) {
        this.startPositions = startPositions;
        this.endPositions = endPositions;
        this.avg_speed = avg_speed;
        this.max_speed = max_speed;
    }

    public DevicePositions getStartPositions() {
        return startPositions;
    }

    public DevicePositions getEndPositions() {
        return endPositions;
    }

    public float getAvg_speed() {
        return avg_speed;
    }

    public float getMax_speed() {
        return max_speed;
    }

    /**
     * Parses both odometer strings and divides their difference by 1000. For example, a start of
     * "12000" and an end of "15500" give 3.5. A missing reading at either end returns 0, and a
     * non-numeric one makes parseFloat throw NumberFormatException.
     */
    public float getDistance(){
        if(startPositions.getAttributes().getOdometer()!=null && endPositions.getAttributes().getOdometer()!=null)
            return  (Float.parseFloat(endPositions.getAttributes().getOdometer()) - Float.parseFloat(startPositions.getAttributes().getOdometer()))/1000L;
        else
            return 0;
    }
}
