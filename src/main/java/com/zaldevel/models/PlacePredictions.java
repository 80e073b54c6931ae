package com.zaldevel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the place-autocomplete service, read with Gson.
 */
public class PlacePredictions {

    @SerializedName("predictions")
    private ArrayList<PlaceAutoComplete> places;

    public ArrayList<PlaceAutoComplete> getPlaces() {
        return places;
    }

    /**
     * One suggestion; its description is the text shown and picked.
     */
    public static class PlaceAutoComplete {
        @SerializedName("description")
        private String placeDesc;

        public String getPlaceDesc() {
            return placeDesc;
        }
    }
}
