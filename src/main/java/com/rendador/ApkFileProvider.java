package com.rendador;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the {@code .fileprovider} authority that {@link ApkUtils} hands apks to the
 * installer through. A class of its own, since one FileProvider declaration serves one authority.
 */
public class ApkFileProvider extends FileProvider {
}
