/*
 * Holds a Base activity through a weak reference, so objects that keep it do not stop it being
 * collected; getContext then returns null.
 */
package com.cisco.cts_framework.activities;

import java.lang.ref.WeakReference;

public class WeakBaseContext {
    WeakReference<Base> context;

    public WeakBaseContext(Base context) {
        this.context = context == null ? null : new WeakReference<Base>(context);
    }

    public Base getContext() {
        return context.get();
    }

    public void setContext(Base context) {
        this.context = new WeakReference<Base>(context);
    }
}
