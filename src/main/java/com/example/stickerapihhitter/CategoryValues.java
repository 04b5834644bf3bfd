package com.example.stickerapihhitter;

/**
 * One sticker category of the content server, in the order GetCategoryData reads it.
 */
public class CategoryValues {

    public String id, name, image, extra;

    public CategoryValues(String id, String name, String image, String extra) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.extra = extra;
    }
}
