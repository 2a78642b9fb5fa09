package com.melrevik.ui.feedback.model;

import java.io.Serializable;

/**
 * An image picked for a feedback: its original path and the path of its compressed copy, which
 * is what gets uploaded.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String compressPath;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
