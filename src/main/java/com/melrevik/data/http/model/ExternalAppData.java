package com.melrevik.data.http.model;

/**
 * Fast-download information for an app opened from outside: the app itself.
 */
public class ExternalAppData
{
    public DetailAppEntity softInfo;
}
