package com.galdetix.magician.api.upgrade;

/**
 * Stand-in for the hot-patch SDK's patch-check result. The stand-in {@link HotPatchManager} never
 * produces one.
 */
public class HotCheckBean {

    /** Whether a patch is offered. */
    public boolean available;

    /** The offered patch. */
    public PatchInfo data;

    public boolean isAvailable() {
        return available && data != null;
    }

    /** An offered patch. */
    public static class PatchInfo {
        /** Version code of the patch, as text. */
        public String hot_version_code;

        /** Download address. */
        public String url;

        /** MD5 of the patch file. */
        public String md5;
    }
}
