package com.rendador;

import java.io.IOException;

/**
 * Rebuilds a new file from an old file and a patch.
 */
public interface Patcher {

    /**
     * Writes to {@code newPath} the file that {@code patchPath} turns {@code oldPath} into.
     *
     * @throws IOException when a file cannot be read or written or the patch is corrupt
     */
    void patch(String oldPath, String patchPath, String newPath) throws IOException;
}
