// Stand-in for the Google Places SDK type, written for this project (the SDK is not available here).
package com.google.android.gms.location.places;

/** A place picked by the user. */
public interface Place {
    CharSequence getName();
}
