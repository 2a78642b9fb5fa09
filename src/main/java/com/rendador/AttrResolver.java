package com.rendador;

import java.util.Locale;

/**
 * Gives the text of a resource value, which may depend on the resource's name and the locale.
 */
public interface AttrResolver {

    String resolve(ResourceName resourceName, Locale locale);
}
