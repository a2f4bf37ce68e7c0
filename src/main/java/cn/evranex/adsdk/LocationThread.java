/*
 * Looks up the device location on a background thread and keeps the last fix. run picks a
 * provider, reads its last known location and registers a LocationUpdateListener on the main
 * looper. getLocationString formats whatever lastLocation holds at the time it is called.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public final class LocationThread extends Thread {
    Context context;
    Location lastLocation;

    public LocationThread(Context context) {
        this.context = context;
    }

    /**
     * Returns latitude,longitude, for example 31.2,121.5, or an empty string while no fix is
     * known.
     */
    public final String getLocationString() {
        if (lastLocation != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(lastLocation.getLatitude());
            sb.append(",");
            sb.append(lastLocation.getLongitude());
            return sb.toString();
        } else {
            return "";
        }
    }

    public final void run() {
        String provider = null;
        LocationManager locationManager = null;
        // Coarse permission is tried first with a coarse criterion; the true argument limits the
        // choice to enabled providers.
        if (context
                .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            provider = locationManager.getBestProvider(criteria, true);
        }
        // Fine permission is consulted only when the coarse step found no provider.
        if (provider == null
                && context
                .checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            provider = locationManager.getBestProvider(criteria, true);
        }
        if (provider != null) {
            // lastLocation can still be null here if the provider has no cached fix. Updates are
            // requested with a minimum interval of 900000 ms (15 minutes) and a minimum distance
            // of 700 metres, delivered on the main looper.
            lastLocation = locationManager.getLastKnownLocation(provider);
            locationManager.requestLocationUpdates(provider, 900000L, 700.0F,
                    new LocationUpdateListener(this), context.getMainLooper());
        } else {
            Log.w("ADNOVA-AD", "cannot get location provider.");
        }
    }
}
