package com.belmevik.library.helper;

import java.io.File;

/**
 * A profile picture and the mobile number it belongs to.
 */
public class ImageModel {

    private File file;
    private String mobile;

    public void setFile(File file) {
        this.file = file;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
