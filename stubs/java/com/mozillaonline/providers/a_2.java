/*
 * Stand-in for mozillaonline's DownloadManager under its shrunk name a_2 (the mozillaonline
 * DownloadProvider was never published): a(c) is enqueue and a(b) query, both done by the
 * platform's android.app.DownloadManager, whose cursor has the same "status" and "local_uri"
 * columns. c is its Request and b its Query.
 */
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class a_2 extends DownloadManager {

    public a_2(ContentResolver resolver, String packageName) {
        super(resolver, packageName);
    }

    public long a(c request) {
        return platform.enqueue(request);
    }

    public Cursor a(b query) {
        return platform.query(query);
    }

    /** Request: a(CharSequence) is setTitle, a(String, String) setDestinationInExternalPublicDir, a(String) setMimeType. */
    public static class c extends android.app.DownloadManager.Request {

        private final Uri uri;

        public c(Uri uri) {
            super(uri);
            this.uri = uri;
        }

        public c a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** A subPath ending in "/" names a folder: the file takes the last segment of the URL as its name. */
        public c a(String dirType, String subPath) {
            if (subPath.endsWith("/") && uri.getLastPathSegment() != null) {
                subPath = subPath + uri.getLastPathSegment();
            }
            setDestinationInExternalPublicDir(dirType, subPath);
            return this;
        }

        public c a(String mimeType) {
            setMimeType(mimeType);
            return this;
        }
    }

    /** Query: a(long) is setFilterById. */
    public static class b extends android.app.DownloadManager.Query {

        public b a(long id) {
            setFilterById(id);
            return this;
        }
    }
}
