/*
 * List entry pairing a Uri with a list of path strings.
 */
package com.rendador;

import android.net.Uri;

import java.util.List;

public class UriItem extends ListItem {

    public Uri uri;
    public List<String> paths;
}
