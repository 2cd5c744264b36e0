package com.dallero.sdk.testing;

import java.util.TimeZone;

/**
 * Sets the default time zone to one where it is now the given hour of the day, for times the SDK
 * formats on a local clock; close() restores the zone.
 */
public final class LocalHour implements AutoCloseable {
    private final TimeZone before = TimeZone.getDefault();

    public LocalHour(int hour) {
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utcHour + 36) % 24 - 12)));
    }

    @Override
    public void close() {
        TimeZone.setDefault(before);
    }
}
