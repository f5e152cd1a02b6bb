package com.solnero.phototranslation.bean;

import java.util.ArrayList;

/**
 * A named group of images: all of them, or those of one directory.
 */
public class Folder {
    private final String name;
    private final ArrayList<Image> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
