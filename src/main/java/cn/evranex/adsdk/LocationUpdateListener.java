package cn.evranex.adsdk;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps the location thread's last location current.
 */
final class LocationUpdateListener implements LocationListener {
    final LocationThread thread;

    LocationUpdateListener(LocationThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onLocationChanged(Location location) {
        thread.lastLocation = location;
    }
}
