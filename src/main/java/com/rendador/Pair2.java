/*
 * Holds a mutable key and value of any types; both are null until set.
 */
package com.rendador;

public class Pair2<K, V> {

    private K key;
    private V value;

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
