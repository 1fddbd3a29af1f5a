/*
 * Stand-in for Tigase JaXMPP's XML Element under its shrunk name (JaXMPP can't be had): a name,
 * attributes, a text value (kept XML-escaped, as read from the wire) and child elements.
 */
package tigase.d.a.a.f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<c> children = new ArrayList<c>();
    private String value;

    public c(String name) {
        this.name = name;
    }

    /** A copy of element's name, attributes, value and children (the children are shared). */
    protected c(c element) {
        this.name = element.name;
        this.attributes.putAll(element.attributes);
        this.children.addAll(element.children);
        this.value = element.value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public List<c> getChildren() throws h {
        return new ArrayList<c>(children);
    }

    public c getFirstChild(String childName) throws h {
        for (c child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public void addChild(c child) {
        children.add(child);
    }

    public void removeChild(c child) {
        children.remove(child);
    }

    public String getAsString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            sb.append(' ').append(attribute.getKey()).append("=\"")
                    .append(attribute.getValue()).append('"');
        }
        sb.append('>');
        if (value != null) {
            sb.append(value);
        }
        for (c child : children) {
            sb.append(child.getAsString());
        }
        return sb.append("</").append(name).append('>').toString();
    }
}
