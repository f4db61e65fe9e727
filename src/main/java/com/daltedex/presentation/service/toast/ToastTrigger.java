package com.daltedex.presentation.service.toast;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * When a toast is asked for: a trigger type and, optionally, the outcomes it answers, written
 * {@code type} or {@code type:outcome1,outcome2}.
 */
public class ToastTrigger {
    final int type;
    private final String[] outcomes;

    private ToastTrigger(int type, String[] outcomes) {
        this.type = type;
        this.outcomes = outcomes;
    }

    static ToastTrigger parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(":", 2);
        try {
            return new ToastTrigger(Integer.parseInt(parts[0].trim()),
                    parts.length > 1 ? parts[1].split(",") : null);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("trigger");
        }
    }

    /** Whether the trigger answers a query of the type with any of the outcomes. */
    public boolean accepts(int type, String[] outcomes) {
        if (type != this.type) {
            return false;
        }
        if (this.outcomes == null) {
            return true;
        }
        if (outcomes == null) {
            return false;
        }
        for (String outcome : outcomes) {
            if (Arrays.asList(this.outcomes).contains(outcome)) {
                return true;
            }
        }
        return false;
    }
}
