/*
 * Static helpers that URL-encode and URL-decode in UTF-8, keep the personality list in preferences
 * as JSON and look names up in it, and build a DNS manager for the Qiniu DNS library.
 * saveNatureGroup must run before getNature can find anything, since the lookup reads only what
 * was saved under the shared key.
 */
package com.ixsatro.orangecow.tools;

import android.content.Context;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsatro.orangecow.model.Level;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class Util {

    private static final String NATURE_GROUP = "nature_group";

    /**
     * UTF-8; text that isn't valid URL encoding comes back as it is.
     */
    public static String urlDecode(String text) {
        if (text == null) return null;
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String urlEncode(String text) {
        if (text == null) return null;
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Keeps the personality list the server sent, for getNature.
     */
    public static void saveNatureGroup(Context context, List<Level> levels) {
        PreferencesUtils.putString(context, NATURE_GROUP, new Gson().toJson(levels));
    }

    /**
     * The name of a personality from the saved list; "" when it isn't there.
     */
    public static String getNature(Context context, int natureId) {
        // Gson returns null for a null stored string, which the check below treats as an empty
        // list.
        List<Level> levels = new Gson().fromJson(PreferencesUtils.getString(context, NATURE_GROUP),
                new TypeToken<List<Level>>() {
                }.getType());
        if (levels != null) {
            for (Level level : levels) {
                // When ids repeat, the first entry with a matching id wins.
                if (level.getId() == natureId) {
                    return level.getName();
                }
            }
        }
        return "";
    }

    /**
     * A DNS manager that resolves through the system resolver.
     */
    public static DnsManager getDnsManager() {
        IResolver system = new IResolver() {
            @Override
            public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
                // An unknown host throws UnknownHostException, an IOException that propagates out
                // of resolve.
                InetAddress[] addresses = InetAddress.getAllByName(domain.domain);
                Record[] records = new Record[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    // Every address becomes a record with a TTL of 600 seconds, stamped with the
                    // current time in seconds.
                    records[i] = new Record(addresses[i].getHostAddress(), Record.TYPE_A, 600,
                            System.currentTimeMillis() / 1000);
                }
                return records;
            }
        };
        // The system resolver is the only one given.
        return new DnsManager(NetworkInfo.normal, new IResolver[] { system });
    }
}
