// Stand-in for Google Play services' OnFailureListener (only the members the app calls).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
