/*
 * Holds a LocalNotifyService reference and one optional DeviceArrivedListener, relaying each
 * Devices message to that listener.
 */
package com.example.spotit.AppUtils;

import android.os.Binder;

import com.example.spotit.LocalNotifyService;
import com.example.spotit.Models.Devices;

public class ServiceBinder extends Binder {

    private LocalNotifyService service;
    private DeviceArrivedListener listener;

    public ServiceBinder(LocalNotifyService service) {
        this.service = service;
    }

    public LocalNotifyService getService() {
        return service;
    }

    public void setListener(DeviceArrivedListener listener) {
        this.listener = listener;
    }

    public void messageArrived(Devices devices){
        // Messages that arrive while no listener is set are dropped, not queued; setListener
        // replaces any earlier listener.
        if (listener != null){
            listener.onResponse(devices);
        }
    }
}
