// Stand-in for Google Play services' AndroidAppUri: parses android-app://PACKAGE/... URIs.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Rejects any URI that is not android-app or has no host; the host is the package name.
 */
public class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (!"android-app".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new IllegalArgumentException("not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }
}
