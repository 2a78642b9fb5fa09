/*
 * Hands out NotifyBuilderImpl instances, whose constructor is package-private.
 */
package com.rendador;

public class NotifyBuilderFactory {

    public static NotifyBuilder create(){
        return new NotifyBuilderImpl();
    }
}
