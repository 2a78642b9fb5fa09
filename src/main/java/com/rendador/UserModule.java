/*
 * Holds three strings passed in at construction; DaggerTaskCenterComponent's builder requires an
 * instance before build() succeeds.
 */
package com.rendador;

public class UserModule {
    private String primary = "";
    private String secondary = "";
    private String tertiary = "";

    public UserModule(final String primary, final String secondary, final String tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
