// Stand-in for the Google Places SDK type, written for this project (the SDK is not available here).
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/** Told which place the user picked, or why picking failed. */
public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
