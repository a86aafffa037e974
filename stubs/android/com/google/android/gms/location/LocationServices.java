// Stand-in for Google Play services' fused location provider, a host program these machines lack:
// hands out the client that answers location requests.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
