/*
 * Callback that receives a Devices object when one is delivered.
 */
package com.example.spotit.AppUtils;

import com.example.spotit.Models.Devices;

public interface DeviceArrivedListener {

    void onResponse(Devices devices);
}
