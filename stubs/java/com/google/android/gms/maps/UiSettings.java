// Stand-in for the Google Maps SDK's UiSettings: keeps the map's control settings.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
