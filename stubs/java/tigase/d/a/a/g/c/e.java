/*
 * Stand-in for Tigase JaXMPP's Stanza under its shrunk name (JaXMPP can't be had): an element with
 * a sender, an addressee and a type.
 */
package tigase.d.a.a.g.c;

import tigase.d.a.a.n;

public class e extends tigase.d.a.a.f.c {

    private n from;
    private n to;
    private f type;

    public e(tigase.d.a.a.f.c element) {
        super(element);
        if (element instanceof e) {
            from = ((e) element).from;
            to = ((e) element).to;
            type = ((e) element).type;
        }
    }

    public n getFrom() {
        return from;
    }

    public void setFrom(n from) {
        this.from = from;
    }

    public n getTo() {
        return to;
    }

    public void setTo(n to) {
        this.to = to;
    }

    public f getType() {
        return type;
    }

    public void setType(f type) {
        this.type = type;
    }

    @Override
    public String getAsString() {
        if (from != null) {
            setAttribute("from", from.toString());
        }
        if (to != null) {
            setAttribute("to", to.toString());
        }
        if (type != null) {
            setAttribute("type", type.name());
        }
        return super.getAsString();
    }
}
