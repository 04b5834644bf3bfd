package com.example.stickerapihhitter;

/**
 * One sticker: from the server it has an image address, built in only a resource id.
 */
public class ImageValues {

    public String ImageId, SubCatId, ImageName, Thumbnail;
    private int resourceId;

    public ImageValues(String imageId, String subCatId, String imageName, String thumbnail, int resourceId) {
        this.ImageId = imageId;
        this.SubCatId = subCatId;
        this.ImageName = imageName;
        this.Thumbnail = thumbnail;
        this.resourceId = resourceId;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public int getId() {
        return resourceId;
    }
}
