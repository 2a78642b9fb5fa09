package com.rendador;

/**
 * 获取包含在此键值对容器{@link #items}中,名称为{@link Attribute#getName()}的键值
 */
public class KeyValueStore {

    /**
     * The number of slots is fixed at construction. getValue reads the name of every slot, so each
     * index should be filled through setItem before a lookup.
     */
    private final Attribute[] items;

    /**
     * 直接取标签的键值池（轻量实现）
     *
     * @param length    标签数组的长度
     */
    public KeyValueStore(int length) {
        items = new Attribute[length];
    }

    /**
     * 将属性设置到键值池的指定位置
     *
     * @param index     位置索引
     * @param attr      标签属性
     */
    public void setItem(int index, Attribute attr) {
        items[index] = attr;
    }

    /**
     * 通过属性名称获取属性的值为字符串
     *
     * @param key   属性名称
     * @return      若没有添加这样的键值对，则为{@code null}
     */
    public String getValue(String key) {
        // Scans in index order, so when names repeat, the lowest index wins.
        for (Attribute item : items) {
            if (item.getName().equals(key)) {
                return item.getLabel();
            }
        }
        return null;
    }

    /**
     * 通过属性名称获取属性的值为bool型
     *
     * @param key           标签属性的名称
     * @param defaultVal    默认值，当没有添加这样的键值对，则返回defaultVal
     * @return              属性的bool值
     */
    public boolean getBoolean(String key, boolean defaultVal) {
        String strVal = getValue(key);
        // Any text other than "true" (ignoring case) parses as false. The default applies only
        // when the key is absent.
        return strVal != null ? Boolean.parseBoolean(strVal) : defaultVal;
    }

    /**
     * 通过属性名称获取属性的值为整型
     *
     * @param key           标签属性的名称
     * @return              属性的整型值，若没有添加这样的键值对，则返回null
     */
    public Integer getInteger(String key) {
        String strVal = getValue(key);
        // A non-numeric value throws NumberFormatException rather than returning null. The same
        // holds for getLong.
        return strVal == null ? null : Integer.valueOf(strVal);
    }

    public Long getLong(String key) {
        String strVal = getValue(key);
        return strVal == null ? null : Long.valueOf(strVal);
    }

    /**
     * 返回标签键值池
     *
     * @return          标签键值池实例
     */
    public Attribute[] getItems() {
        // Returns the backing array itself, so writes to it change what lookups see.
        return items;
    }

}
