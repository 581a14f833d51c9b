// Stand-in for the PictureSelector library (com.luck.picture.lib).
package com.luck.picture.lib.entity;

/** A picked file; the stand-in neither crops nor compresses, so the compressed path is the file itself. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }
}
