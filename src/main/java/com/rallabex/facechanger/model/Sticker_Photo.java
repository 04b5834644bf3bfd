/*
 * Holds one sticker's string ids, name, thumbnail and mask, plus numeric ids, as a Serializable
 * value object. setId writes the category id, not the int id. The int id and originalID are
 * changed only through SetID and SetOrgID, and GetID and GetOrgID return -1 until they are set.
 */
package com.rallabex.facechanger.model;

import java.io.Serializable;

public class Sticker_Photo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized copies be read back after changes to the class, as
	 * long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String categoryid;
	private String imageid, imagename, imageMask;

	private String imagethumbnail;
	/**
	 * These public ints are separate from the string imageid; getImageId returns the string.
	 */
	public int ImageId, ThumnailId;
	private int id = -1;
	private int originalID = -1;
	public String _color; // for color

	public String getImageId() {
		return imageid;
	}

	public void setImageId(String imageid) {
		this.imageid = imageid;
	}

	public String getCategoryId() {
		return categoryid;
	}

	public void setId(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getImageName() {
		return imagename;
	}

	public void setImageName(String imagename) {
		this.imagename = imagename;
	}

	public String getImageThumbnail() {
		return imagethumbnail;
	}

	public void setImageThumbnail(String imagethumbnail) {
		this.imagethumbnail = imagethumbnail;
	}

	public void setImageMask(String imageMask) {
		this.imageMask = imageMask;
	}

	public String getImageMask() {
		return imageMask;
	}

	public void SetID(int id) {
		this.id = id;
	}

	public int GetID() {
		return this.id;
	}

	public void SetOrgID(int id) {
		this.originalID = id;
	}

	public int GetOrgID() {
		return this.originalID;
	}

}
