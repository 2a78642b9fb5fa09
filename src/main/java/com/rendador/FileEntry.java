/*
 * Describes one file by its path, modification time and byte size, plus user-selection and
 * deletion flags and a private order value. Groups and maps copy and track these entries.
 */
package com.rendador;

public class FileEntry implements Cloneable {
    public String path; // 路径
    public long lastModified; // 最近修改时间
    public long size; // 字节数
    public boolean checked; // 用户是否选中标志
    private int order;
    public boolean deleted;

    public FileEntry() {

    }

    public FileEntry(final String path, final long modified, final long size) {
        this.path = path;
        this.lastModified = modified;
        this.size = size;
        this.order = 0;
        this.deleted = false;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    /**
     * Because the class implements Cloneable, super.clone yields a field-by-field copy, including
     * the private order.
     */
    @Override public Object clone() {
        try {
            return super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }
}
