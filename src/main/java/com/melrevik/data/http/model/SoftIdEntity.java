/*
 * Pairs an app's numeric id with its package name.
 */
package com.melrevik.data.http.model;

public class SoftIdEntity
{
    public int softId;
    public String packageName;
}
