package com.ZaldaTo.common;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a module running inside a container app: resources come from the module's own
 * base context, while windows such as toasts must be made with the container's context.
 */
public class LYContext extends ContextWrapper {

    private final Context containerContext;

    public LYContext(Context base, Context containerContext) {
        super(base);
        this.containerContext = containerContext;
    }

    public Context getContainerContext() {
        return containerContext == null ? getBaseContext() : containerContext;
    }
}
