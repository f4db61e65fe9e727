/*
 * Acts on an item's url string within the given Context.
 */
package com.solnetec.aw.action;

import android.content.Context;

public interface ActionHandler {

    void action(Context context, String url);
}
