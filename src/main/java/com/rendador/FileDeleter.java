package com.rendador;

/**
 * Host callback the game zone SDK hands a downloaded file path to (the host installs it).
 */
public interface FileDeleter {
    /**
     * Handles the file at the given path.
     */
    void delete(String apkPath);
}
