/*
 * Holds one image's path, name and time. Only the path has a getter, and with no equals, lists
 * match Images by reference.
 */
package com.solnero.phototranslation.bean;

/**
 * One image of the device's media store.
 */
public class Image {
    private final String path;
    private final String name;
    private final long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }
}
