/*
 * Aggregates a user profile from BasicInfo, PhotosInfo, Rates, Features and Sizes, and adds flags,
 * a travel distance, an agent id and a friend-id list. User(e) fills every part with the default
 * value e or with zeros. isUserInfoAvailable then asks each part's own check whether it has moved
 * off those defaults. Users whose type equals the first entry of StaticVariablesValues.userTypes
 * must also pass the Sizes check. getAge works out whole years from the stored birthday.
 */
package com.zaldevel.models;

import com.zaldevel.data.StaticVariablesValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class User {
    private BasicInfo basicInfo;
    private PhotosInfo photosInfo;

    private String userAuthType;
    private String userType;
    private Rates rates;
    private Features features;
    private Sizes sizes;
    private Boolean travel;
    private int distanceOfTraveling;
    private Boolean signed;
    private String userAgentId;
    private List<String> userFriendsIdList;

    /**
     * Constructor to init User
     */
    public User() {
    }

    /**
     * Every text field gets e, photos get six entries with URI e, the numeric parts get zeros, and
     * both flags start true. The result therefore fails isUserInfoAvailable(e) until it is filled
     * in.
     */
    public User(String e) {
        setBasicInfo(new BasicInfo(e));
        setUserType(e);
        setUserAuthType(e);
        setPhotosInfo(new PhotosInfo(e));
        enableTraveling();
        setDistanceOfTraveling(0);
        enableSigned();
        setUserFriendsIdList(new ArrayList<>());
        // The friend list starts with one entry, e, rather than empty. The list must be set before
        // this line, or add has nothing to work on.
        addUserFriendId(e);
        setRates(new Rates(0, 0, 0, 0, 0, 0));
        setSizes(new Sizes(0, 0, 0, 0, 0));
        setFeatures(new Features(e, e, e));
    }

    /**
     * Checking Model's User info for Correctness
     */
    private Boolean isModelUserInfoAvailable(String e) {
        // The && chain stops at the first part that fails. Only the basic info and the first two
        // photos are checked against e.
        return getBasicInfo().checkUserInfo(e) && getPhotosInfo().checkCorrectness(e) && getRates().checkCorrectness() && getFeatures().checkCorrectness() && getSizes().checkSizes();
    }

    /**
     * Checking Non Model's User info for Correctness
     */
    private Boolean isNonModelUserInfoAvailable(String e) {
        // Same as the model check, but without Sizes.
        return getBasicInfo().checkUserInfo(e) && getPhotosInfo().checkCorrectness(e) && getRates().checkCorrectness() && getFeatures().checkCorrectness();
    }

    public Boolean isUserInfoAvailable(String e) {
        if (getUserType() != null) {
            // The first entry of StaticVariablesValues.userTypes selects the stricter model check.
            // Any other non-null type uses the check without Sizes.
            return getUserType().equals(StaticVariablesValues.userTypes.get(0))
                    ? isModelUserInfoAvailable(e) : isNonModelUserInfoAvailable(e);
        } else {
            return false;
        }
    }

    public void setUserAuthType(String authType) {
        this.userAuthType = authType;
    }

    public String getUserAuthType() {
        return userAuthType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return this.userType;
    }

    /**
     * @see PhotosInfo
     */
    public void setPhotosInfo(PhotosInfo photosInfo) {
        this.photosInfo = photosInfo;
    }

    /**
     * @see PhotosInfo
     */
    public PhotosInfo getPhotosInfo() {
        return this.photosInfo;
    }

    /**
     * @see BasicInfo
     */
    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    /**
     * @see BasicInfo
     */
    public BasicInfo getBasicInfo() {
        // When no BasicInfo is set, a new one filled with "None" is built on each call. Changes
        // made to that object are not kept.
        return this.basicInfo != null ? this.basicInfo : new BasicInfo("None");
    }

    /**
     * @see Features
     */
    public void setFeatures(Features features) {
        this.features = features;
    }

    /**
     * @see Features
     */
    public Features getFeatures() {
        return this.features;
    }

    /**
     * @see Sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    /**
     * @see Sizes
     */
    public Sizes getSizes() {
        return this.sizes;
    }

    /**
     * @see Rates
     */
    public void setRates(Rates rates) {
        this.rates = rates;
    }

    /**
     * @see Rates
     */
    public Rates getRates() {
        return this.rates;
    }

    public void disableTraveling() {
        this.travel = false;
    }

    public void enableTraveling() {
        this.travel = true;
    }

    public Boolean canTravel() {
        return this.travel;
    }

    public void setDistanceOfTraveling(int distanceOfTraveling) {
        this.distanceOfTraveling = distanceOfTraveling;
    }

    public int getDistanceOfTraveling() {
        return this.distanceOfTraveling;
    }

    public void enableSigned() {
        this.signed = true;
    }

    public void disableSigned() {
        this.signed = false;
    }

    public Boolean isSigned() {
        return this.signed;
    }

    public void setUserFriendsIdList(List<String> userFriendsIdList) {
        this.userFriendsIdList = userFriendsIdList;
    }

    public void addUserFriendId(String userFriendId) {
        // The list must be set first. The no-argument constructor leaves it null.
        this.userFriendsIdList.add(userFriendId);
    }

    public List<String> getUserFriendsIdList() {
        return this.userFriendsIdList;
    }

    public void setUserAgentId(String agentId) {
        this.userAgentId = agentId;
    }

    public String getUserAgentId() {
        return this.userAgentId;
    }

    public String getAge() {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // The stored month runs 1-12 and Calendar's from 0, so one is taken off. The time of day
        // stays at the current time.
        dob.set(getBasicInfo().getBirthday().getYEAR(),
                getBasicInfo().getBirthday().getMONTH() - 1,
                getBasicInfo().getBirthday().getDAY());

        // Starts from the difference in calendar years, then takes off one if this year's birthday
        // has not been reached yet.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // For example, born on 10 Dec 2000 with today being 1 Mar 2024: 2024 - 2000 = 24. Today's
        // day of year, 61, is below the birthday's, 345, so the age becomes 23.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return Integer.toString(age);
    }
}
