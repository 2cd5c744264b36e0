package com.dallero.sdk.testing;

import java.lang.reflect.Field;

/** Clears the SDK's static singletons, which outlive Robolectric's per-test application. */
public final class Singletons {
    private Singletons() {
    }

    public static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
