/*
 * Describes a row view bound to a DownloadTask, with setters for its name, time, subtext, ratio
 * and visibility plus int-keyed tags. The nested TagStore implements only the tag methods, keeping
 * tags in a SparseArray created on the first store.
 */
package com.rendador;

import android.util.SparseArray;

import com.melrevik.os.download.DownloadTask;

public interface TaggedView {

    Object getTag(int key);

    void setTag(int key, Object data);

    void setName(String name);

    void setItem(DownloadTask item);

    void setLeftTime(String time);

    void setSubtext(String text);

    void setRatio(float ratio);

    void setVisible(boolean visibility);

    abstract class TagStore implements TaggedView {
        private SparseArray<Object> tags;

        @Override
        public Object getTag(int key) {
            // getTag returns null until a tag has been stored.
            if (this.tags != null) {
                return this.tags.get(key);
            }
            return null;
        }

        @Override
        public void setTag(int key, Object tag) {
            // If the package id is 0x00 or 0x01, it's either an undefined package
            // or a framework id
            if ((key >>> 24) < 2) {
                throw new IllegalArgumentException("The key must be an " +
                        "application-specific resource id.");

            }
            this.storeTag(key, tag);
        }

        private void storeTag(int key, Object tag) {
            if (this.tags == null) {
                this.tags = new SparseArray<>(2);
            }
            this.tags.put(key, tag);
        }
    }

}
