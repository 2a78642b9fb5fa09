package com.rendador;

/**
 * Loads the app's native libraries.
 */
public class NativeLibraryLoader {

    /**
     * Loads the library called name; a missing or broken library is logged and skipped.
     */
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
