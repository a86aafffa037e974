// Stand-in for Google Play services' fused location provider, a host program these machines lack:
// told why a task failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
