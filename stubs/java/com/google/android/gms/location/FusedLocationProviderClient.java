/*
 * Stand-in for the fused location provider (play-services-location; it needs Google Play services
 * on a device, which Robolectric lacks): the last known location comes from the platform
 * LocationManager instead, as the newest fix among the GPS, network, fused and passive providers
 * (null when none has one). The answer is a Task from the real play-services-tasks library, already
 * complete; as with the real client its listeners are posted to the main thread. Without location
 * permission the task fails with the SecurityException.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return Tasks.forResult(null);

        try {
            List<String> available = manager.getAllProviders();
            Location best = null;
            for (String provider : PROVIDERS) {
                if (!available.contains(provider))
                    continue;
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || isNewer(location, best)))
                    best = location;
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    // Compares by elapsed realtime when the fixes differ there, otherwise by wall-clock time; on a
    // tie the provider listed first wins.
    private static boolean isNewer(Location location, Location than) {
        if (location.getElapsedRealtimeNanos() != than.getElapsedRealtimeNanos())
            return location.getElapsedRealtimeNanos() > than.getElapsedRealtimeNanos();
        return location.getTime() > than.getTime();
    }
}
