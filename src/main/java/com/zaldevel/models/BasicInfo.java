package com.zaldevel.models;

/**
 * Profile text plus gender and birthday. The String constructor fills every text field with a
 * placeholder that checkUserInfo later tests against.
 */
public class BasicInfo {
	private String userId;
	private String webSite;
	private String userName;
	private String userSurname;
	private String userDisplayName;
	private String about;
	private String city;
	private String emailAddress;
	private Gender userGender;
	private Birthday birthday;

    /**
     * Constructor to init BasicInfo
     */
	public BasicInfo() {
	}

    /**
     * Fills every text field with the given default value
     * @param e default value
     */
	public BasicInfo(String e) {
		setUserId(e);
		setEmailAddress(e);
		setUserName(e);
		setUserSurname(e);
		setUserDisplayName(e);
		// Day 0 marks the birthday as unset; checkUserInfo fails while getDAY() returns 0.
		setBirthday(new Birthday(0, 0, 0));
		setUserGender(Gender.NONE);
		setAbout(e);
		setWebSite(e);
		setCity(e);
	}

    /**
     * Checking user's BasicInfo for Correctness
     * @param e default value
     */
	Boolean checkUserInfo(String e) {
		// True only when no checked field still holds the placeholder e, gender is not NONE and
		// the birthday day is nonzero. A null gender, birthday or checked text field throws
		// NullPointerException.
		return !(checkEquality(getUserId(), e)
				|| checkEquality(getEmailAddress(), e)
				|| checkEquality(getUserName(), e)
				|| checkEquality(getUserSurname(), e)
				|| checkEquality(getUserDisplayName(), e)
				|| getUserGender().equals(Gender.NONE)
				|| getCity().equals(e)
				|| getBirthday().getDAY() == 0);
	}

    /**
     * Checking that the first value equals the second one and is not empty
     * @param f1 first user data
     * @param f2 second user data
     */
	private Boolean checkEquality(String f1, String f2) {
		// Counts as a match only when f1 equals f2 and is non-empty; f1 must not be null.
		return f1.equals(f2) && !f1.equals("");
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		// A null city reads back as "None", so the getter never returns null.
		return this.city != null ? this.city : "None";
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getWebSite() {
		return this.webSite != null ? this.webSite : "None";
	}

    /**
     * @see Gender
     */
	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

    /**
     * @see Gender
     */
	public Gender getUserGender() {
		return this.userGender;
	}

	public void setEmailAddress(String e) {
		this.emailAddress = e;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public void setUserName(String name) {
		this.userName = name;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserSurname(String surname) {
		this.userSurname = surname;
	}

	public String getUserSurname() {
		return this.userSurname;
	}

	public void setUserDisplayName(String name) {
		this.userDisplayName = name;
	}

	public String getUserDisplayName() {
		return this.userDisplayName;
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setBirthday(Birthday d) {
		this.birthday = d;
	}

    /**
     * @see Birthday
     */
	public Birthday getBirthday() {
		return this.birthday;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getAbout() {
		return this.about;
	}
}
