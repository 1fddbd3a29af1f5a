/*
 * Static helpers over c items. The main one is a pairwise test of whether a later item clashes
 * with an earlier one of the same n() type. It decides either by time alone or by comparing float
 * arrays from c.a(m, time) at two probe times. The rest draw an item into a reusable f cache,
 * compute a size, compare m values, order items, check item bounds and split text on "/n".
 */
package master.flame.danmaku.b.e;

import android.text.TextUtils;

import master.flame.danmaku.b.b.a.f;
import master.flame.danmaku.b.b.a.g;
import master.flame.danmaku.b.b.m;

public class b {

    /**
     * The checks run from cheapest to geometric. A type mismatch or item.f() gives false, and
     * other.l not after item.l gives true. A gap of nearest or more, or e() on either item, gives
     * false. Types 4 and 5 then clash on time alone, and other types go through the array test at
     * averageDur, then at item.l + item.a(). Example: l values 1000 and 1200 with nearest 500
     * leave a gap of 200, so the test goes past the time checks.
     */
    public static boolean a(m disp, master.flame.danmaku.b.b.c item, master.flame.danmaku.b.b.c other, long nearest, long averageDur) {
        int type = item.n();
        if (type != other.n() || item.f()) {
            return false;
        }
        long deltaTime = other.l - item.l;
        if (deltaTime <= 0) {
            return true;
        }
        if (Math.abs(deltaTime) >= nearest || item.e() || other.e()) {
            return false;
        }
        if (type == 5 || type == 4) {
            return true;
        }
        if (a(disp, item, other, averageDur)) {
            return true;
        }
        if (a(disp, item, other, item.l + item.a())) {
            return true;
        }
        return false;
    }

    /**
     * Either array being null counts as no clash.
     */
    private static boolean a(m disp, master.flame.danmaku.b.b.c item, master.flame.danmaku.b.b.c other, long time) {
        float[] rect1 = item.a(disp, time);
        float[] rect2 = other.a(disp, time);
        return rect1 != null && rect2 != null && a(item.n(), other.n(), rect1, rect2);
    }

    /**
     * Only equal types 1 and 6 can match: type 1 when rect2[0] < rect1[2], type 6 when rect2[2] >
     * rect1[0]. Every other type gives false.
     */
    private static boolean a(int type1, int type2, float[] rect1, float[] rect2) {
        boolean result = false;
        if (type1 == type2) {
            if (type1 == 1) {
                result = rect2[0] < rect1[2];
            } else {
                if (type1 == 6) {
                    result = rect2[2] > rect1[0];
                }
            }
        }
        return result;
    }

    /**
     * Reuses the given cache or allocates one when it is null, and sizes it to y and z rounded up
     * (10.2 becomes 11). It draws only if j() returns a g. disp must be an a_2, or the cast
     * throws. Returns the cache object it sized.
     */
    public static f a(master.flame.danmaku.b.b.c imp, m disp, f drawingCache) {
        if (drawingCache == null) {
            drawingCache = new f();
        }
        int imageWidth = (int) Math.ceil((double) imp.y);
        int imageHeight = (int) Math.ceil((double) imp.z);
        drawingCache.a(imageWidth, imageHeight, disp.h(), false);
        g canvas = drawingCache.j();
        if (canvas != null) {
            ((master.flame.danmaku.b.b.a_2) disp).a(imp, canvas.a, 0.0F, 0.0F, true);
            if (disp.b()) {
                canvas.a(disp.e(), disp.f(), disp.l(), disp.m());
            }
        }
        return drawingCache;
    }

    /**
     * Product of width, height and 4; for 100 by 50 that is 20000.
     */
    public static int a(int width, int height) {
        return width * height * 4;
    }

    /**
     * Both arguments must be non-null unless they are identical. The same instance gives false.
     * Otherwise the result is true when the m values are the same reference, both null included,
     * or are equal by equals.
     */
    public static final boolean a(master.flame.danmaku.b.b.c d1, master.flame.danmaku.b.b.c d2) {
        if (d1 == d2) {
            return false;
        }
        if (d1.m == d2.m) {
            return true;
        }
        if (d1.m == null || !d1.m.equals(d2.m)) {
            return false;
        }
        return true;
    }

    /**
     * Orders null first, then by l, n(), the string form of m, p and B, and finally hashCode(). A
     * null d1.m with equal l and n() yields -1 whatever d2 holds. Example: l of 500 against 300
     * gives 1, while 300 against 500 keeps the initial -1.
     */
    public static final int b(master.flame.danmaku.b.b.c d1, master.flame.danmaku.b.b.c d2) {
        int result = -1;
        if (d1 == d2) {
            result = 0;
        } else if (d1 != null) {
            if (d2 == null) {
                result = 1;
            } else {
                long voffset = d1.l - d2.l;
                if (voffset > 0) {
                    result = 1;
                } else if (voffset >= 0) {
                    int offset = d1.n() - d2.n();
                    if (offset > 0) {
                        result = 1;
                    } else if (offset >= 0 && d1.m != null) {
                        if (d2.m == null) {
                            result = 1;
                        } else {
                            int compare = d1.m.toString().compareTo(d2.m.toString());
                            if (compare != 0) {
                                result = compare;
                            } else {
                                offset = d1.p - d2.p;
                                if (offset != 0) {
                                    if (offset >= 0) {
                                        result = 1;
                                    }
                                } else {
                                    offset = d1.B - d2.B;
                                    if (offset != 0) {
                                        if (offset >= 0) {
                                            result = 1;
                                        }
                                    } else {
                                        result = Integer.compare(d1.hashCode(), d2.hashCode());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static final boolean a(m disp, master.flame.danmaku.b.b.c item) {
        return disp.b() && (item.y > disp.l() || item.z > disp.m());
    }

    /**
     * Always stores the text in m. n is set only when the text is non-empty, contains "/n" and
     * splits into more than one piece; otherwise n keeps its previous value. The -1 limit keeps
     * trailing empty pieces, so "ab/n" becomes {"ab", ""}.
     */
    public static void a(master.flame.danmaku.b.b.c imp, CharSequence text) {
        imp.m = text;
        if (!(TextUtils.isEmpty(text)) && text.toString().contains("/n")) {
            String[] lines = String.valueOf(imp.m).split("/n", -1);
            if (lines.length > 1) {
                imp.n = lines;
            }
        }
    }
}
