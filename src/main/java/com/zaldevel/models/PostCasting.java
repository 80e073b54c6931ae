/*
 * Holds a casting post as eight public strings. The full constructor maps the given user-type
 * label to an entry of StaticVariablesValues.userTypes. checkCorrectness reports whether seven of
 * the fields are filled, and getWrongInputs names the first one that is not. Both use the same
 * test, in which null and "" both count as empty. castingImage is in neither check.
 */
package com.zaldevel.models;

import com.zaldevel.data.StaticVariablesValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostCasting {
    public String castingTitle;
    public String castingInfo;
    public String castingImage;
    public String userType;
    public String cost;
    public String location;
    public String castingStartDate;
    public String castingEndDate;

    public PostCasting() {
    }

    public PostCasting(String castingImage, String castingTitle, String castingInfo, String userType, String cost, String location, String castingStartDate, String castingEndDate) {
        this.castingTitle = castingTitle;
        this.castingInfo = castingInfo;
        this.castingImage = castingImage;

        // The label is looked up by exact match, and its position here picks the entry at the same
        // position in StaticVariablesValues.userTypes. For example, "MUA" is at index 2, so it
        // takes the third entry.
        List<String> availableCasting = new ArrayList<>(Arrays.asList("Model", "PHO\u2026", "MUA", "Stylist"));
        if (userType != null) {
            int userTypeIndex = availableCasting.indexOf(userType);
            this.userType = StaticVariablesValues.userTypes.get(userTypeIndex);
        }
        else {
            // A null userType falls back to the first entry.
            this.userType = StaticVariablesValues.userTypes.get(0);
        }
        this.cost = cost;
        this.location = location;

        this.castingStartDate = castingStartDate;
        this.castingEndDate = castingEndDate;
    }

    /**
     * Checking castingAd for Correctness
     */
    public Boolean checkCorrectness() {
        // The single & evaluates all seven checks even after one fails, and the result is the same
        // as with &&.
        return checkValue(castingTitle) & checkValue(castingInfo) & checkValue(userType) & checkValue(cost) & checkValue(location) & checkValue(castingStartDate) & checkValue(castingEndDate);
    }

    /**
     * Returns the number, counted from 1, of the first empty value, for example 1 for an empty
     * castingTitle and 4 for an empty cost; 0 when all seven are filled.
     */
    public int getWrongInputs() {
        List<String> allValues = Arrays.asList(castingTitle, castingInfo, userType, cost, location, castingStartDate, castingEndDate);
        // The result stays 0 if the loop finds no empty value.
        int wrongInputNumber = 0;
        for (int i = 0; i < allValues.size(); i++) {
            wrongInputNumber = getDigit(allValues.get(i), i + 1);
            if (wrongInputNumber > 0) {
                return wrongInputNumber;
            }
        }
        return wrongInputNumber;
    }

    /**
     * A filled value gives 0; an empty one gives its number.
     */
    private int getDigit(String valueOfInput, int number) {
        return checkValue(valueOfInput) ? 0 : number;
    }

    private Boolean checkValue(String value) {
        // Null is tested first, so equals never runs on null.
        return value != null && !value.equals("") ? true : false;
    }
}
