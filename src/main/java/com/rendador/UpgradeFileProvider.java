package com.rendador;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the {@code .upgrade.fileprovider} authority that {@link ApkInstaller} hands
 * the downloaded upgrade to the installer through. A class of its own, since one FileProvider
 * declaration serves one authority.
 */
public class UpgradeFileProvider extends FileProvider {
}
