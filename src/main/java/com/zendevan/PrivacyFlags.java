package com.zendevan;

/**
 * Which privacy and agreement pages the SDK shows: the clean-version pages when cleanVersion is
 * set by the host, the regular ones otherwise.
 */
public class PrivacyFlags {

    public static boolean cleanVersion = false;
}
