/*
 * Stand-in for Tigase JaXMPP's EventBus under its shrunk name (JaXMPP can't be had): a(event
 * class, handler) is addHandler; getHandlers gives the handlers of one event class.
 */
package tigase.d.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class l {

    private final Map<Class<?>, List<Object>> handlers = new HashMap<Class<?>, List<Object>>();

    public synchronized void a(Class<?> eventClass, Object handler) {
        List<Object> list = handlers.get(eventClass);
        if (list == null) {
            list = new ArrayList<Object>();
            handlers.put(eventClass, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public synchronized List<Object> getHandlers(Class<?> eventClass) {
        List<Object> list = handlers.get(eventClass);
        return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
    }
}
