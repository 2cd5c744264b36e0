package com.dallero.sdk.testing;

import java.lang.reflect.Field;

/** Clears the SDK's static singletons, which outlive Robolectric's per-test application. */
public final class Singletons {
    private Singletons() {
    }

    public static void clear(Class<?> owner, String field) {
        set(owner, field, null);
    }

    /** Sets a static field, e.g. a static flag back to its start value. */
    public static void set(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
