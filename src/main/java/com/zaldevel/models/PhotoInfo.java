/*
 * Holds one photo's URI and like count. checkCorrectness treats a URI equal to the given default
 * as not yet filled in.
 */
package com.zaldevel.models;

public class PhotoInfo {
	private String PHOTO_URI;
	private int LIKES_COUNT;

    /**
     * Constructor to init PhotoInfo
     */
	PhotoInfo(String uri, int count) {
		this.PHOTO_URI = uri;
		this.LIKES_COUNT = count;
	}

    /**
     * Constructor to init PhotoInfo
     */
	public PhotoInfo() {
	}

    /**
     * Checking user's PhotoInfo for Correctness
     */
	Boolean checkCorrectness(String e) {
		// PHOTO_URI must be non-null here, and the no-argument constructor leaves it null.
		return !this.PHOTO_URI.equals(e);
	}

	public String getPhotoUri() {
		return this.PHOTO_URI;
	}

	public void setPhotoUri(String uri) {
		this.PHOTO_URI = uri;
	}

	public void setLikesCount(int count) {
		this.LIKES_COUNT = count;
	}

	public int getLikesCount() {
		return this.LIKES_COUNT;
	}

}
