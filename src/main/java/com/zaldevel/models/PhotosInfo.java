package com.zaldevel.models;

import java.util.ArrayList;
import java.util.List;

public class PhotosInfo {

	public List<PhotoInfo> photoInfoList;
	/**
	 * Number of slots the String constructor creates; the no-arg constructor leaves photoInfoList
	 * null.
	 */
	public static final int numberOfPhotos = 6;

    /**
     * Constructor to init PhotosInfo. Values 'null' rather empty String
     */
	public PhotosInfo() {
	}

    /**
     * Constructor to init PhotosInfo
     * @param e default value
     */
	PhotosInfo(String e) {
		this.photoInfoList = new ArrayList<>();
		for (int i = 0; i < numberOfPhotos; i++)
			this.photoInfoList.add(new PhotoInfo(e, 0));
	}

	public PhotoInfo getPhotoInfo(int position) {
		return this.photoInfoList.get(position);
	}

	/**
	 * Updates the existing entry in place; i must be a valid index.
	 */
	public void setPhotoInfo(int i, String uri, int count) {
		this.photoInfoList.get(i).setPhotoUri(uri);
		this.photoInfoList.get(i).setLikesCount(count);
	}

    /**
     * Returns Boolean result of checking 2 first photo uri
     * @param e is a default value which contains in photouri if it is empty
     */
	Boolean checkCorrectness(String e) {
		// Only the first two slots must hold a real uri; the remaining slots may stay as
		// placeholders. The list needs at least two entries.
		return this.photoInfoList.get(0).checkCorrectness(e) && this.photoInfoList.get(1).checkCorrectness(e);
	}
}
