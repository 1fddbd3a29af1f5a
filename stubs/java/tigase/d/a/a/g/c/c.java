/*
 * Stand-in for Tigase JaXMPP's Message under its shrunk name (JaXMPP can't be had). The body and
 * child values are kept XML-escaped and the body is given back unescaped. getNotify() is the
 * fork's: the "notify" child of a message broadcast to every room.
 */
package tigase.d.a.a.g.c;

import tigase.d.a.a.f.h;
import tigase.d.a.a.g.e.b;

public class c extends e {

    public c(tigase.d.a.a.f.c element) throws h {
        super(element);
    }

    public String getBody() throws h {
        tigase.d.a.a.f.c body = getFirstChild("body");
        return body == null ? null : b.b(body.getValue());
    }

    public void setBody(String body) throws h {
        setChildElementValue("body", body);
    }

    public void setChildElementValue(String name, String value) throws h {
        tigase.d.a.a.f.c child = getFirstChild(name);
        if (child == null) {
            child = new tigase.d.a.a.f.c(name);
            addChild(child);
        }
        child.setValue(b.escape(value));
    }

    public tigase.d.a.a.f.c getNotify() throws h {
        return getFirstChild("notify");
    }
}
