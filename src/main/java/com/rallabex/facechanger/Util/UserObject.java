/*
 * Keeps one shared set of user details and photo link strings for the whole process. A nested
 * holder class creates the single instance the first time getInstance is called, and every caller
 * then reads and writes that same object. The getters and setters copy values in and out with no
 * checks, so each field stays null until some caller sets it, and a later set replaces it for
 * every reader.
 */
package com.rallabex.facechanger.Util;

/****
 * Singleton holding user information and photo links
 * 
 */
public class UserObject {

	/******
	 * UserId of user
	 */
	String mUserId;

	/*******
	 * User name of user
	 */
	String mUserName;
	/**
	 * These fields are package-private, so code in the same package can also change them without
	 * going through the setters.
	 */
	String mDropboxLink;
	String mInstaGramLink;
	String mFlickrUserName, mFlickrUserId;
	String mPhotoLink,mFlickrImageURL;

	public static UserObject getInstance() {
		return LazyInitializer.instance;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getPhotoLink() {
		return mPhotoLink;
	}

	public void setPhotoLink(String photoLink) {
		this.mPhotoLink = photoLink;
	}

	public String getDropboxPhotoLink() {
		return mDropboxLink;
	}

	public void setDropboxPhotoLink(String mDropboxLink) {
		this.mDropboxLink = mDropboxLink;
	}

	public String getInstagramPhotoLink() {
		return mInstaGramLink;
	}

	public void setInstagramPhotoLink(String mInstaGramLink) {
		this.mInstaGramLink = mInstaGramLink;
	}

	public String getFlickrUserName() {
		return mFlickrUserName;
	}

	public void setFlickrUserName(String mFlickrUserName) {
		this.mFlickrUserName = mFlickrUserName;
	}
	
	public String getFlickrUserId() {
		return mFlickrUserId;
	}

	public void setFlickrUserId(String mFlickrUserId) {
		this.mFlickrUserId = mFlickrUserId;
	}

	/**
	 * Reads and writes mFlickrImageURL, despite the shorter accessor names.
	 */
	public String getFlickrImage() {
		return mFlickrImageURL;
	}

	public void setFlickrImage(String mFlickrImageURL) {
		this.mFlickrImageURL = mFlickrImageURL;
	}

	/**
	 * The JVM initializes this nested class only when getInstance first touches it, so the
	 * instance is built lazily, and class initialization guarantees it is created once even with
	 * several threads.
	 */
	private static class LazyInitializer {
		private static final UserObject instance = new UserObject();
	}
}
