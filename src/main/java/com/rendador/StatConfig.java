package com.rendador;

/**
 * Switch of the statistics the permission library sends.
 */
public class StatConfig {

    public static boolean statEnabled;
}
