package com.rendador;

/**
 * targetClass is a raw Class and starts null until assigned.
 */
public class TypeHolder {
    public Class targetClass; // 对象类型

}
