// Stand-in for Google Play services' fused location provider, a host program these machines lack:
// told the result of a task that succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
