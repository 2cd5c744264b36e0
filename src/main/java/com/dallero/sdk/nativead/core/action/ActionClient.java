package com.dallero.sdk.nativead.core.action;

import android.net.Uri;

/**
 * Reads an ad's raw action (its "action" link) into the URI the action opens.
 */
public class ActionClient {
    private final Uri action;

    public ActionClient(String raw) {
        action = Uri.parse(raw == null ? "" : raw.trim());
    }

    public Uri getAction() {
        return action;
    }
}
