package com.belmevik.library.model;

/**
 * One entry of the side menu. id is the value MenuClickController switches on.
 */
public class NavDrawerItem {

    private final int id;
    private final int imageRes;
    private final String title;

    public NavDrawerItem(int id, int imageRes, String title) {
        this.id = id;
        this.imageRes = imageRes;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }
}
