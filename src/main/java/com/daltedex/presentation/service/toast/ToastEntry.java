/*
 * Describes one node in a tree of toast items, with a parent link and optional children. Whether
 * the node is visible or new is asked of the remote service that PresentationManager holds.
 */
package com.daltedex.presentation.service.toast;

import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.presentation.service.PresentationManager;

import java.util.List;

public class ToastEntry {
    String key;
    int type;
    int order;
    int minVersion;
    String label;
    String extra;
    String tag;
    int maxVersion;
    ToastEntry parent;
    List<ToastEntry> children = null;

    /**
     * Maps a type word to its code: "new" gives 1, "dot" 2, "num" 3 and "hide" -1.
     * TextUtils.equals accepts null, so null or any other string gives 0.
     */
    public static int parseType(String str) {
        if (TextUtils.equals(str, "new")) return 1;
        else if (TextUtils.equals(str, "dot")) return 2;
        else if (TextUtils.equals(str, "num")) return 3;
        else if (TextUtils.equals(str, "hide")) return -1;
        else return 0;
    }

    public boolean isVisible() {
        try {
            // If the remote call throws RemoteException, it is logged and the item counts as not
            // visible.
            return PresentationManager.getInstance().getRemoteService().isItemVisible(key, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A failed remote call leaves isNew false, so the item cannot display.
     */
    boolean canDisplay() {
        boolean isNew = false;
        try {
            isNew = PresentationManager.getInstance().getRemoteService().isItemNew(key, label, tag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 is the "hide" type
        return isNew && type != -1;
    }

    /**
     * Only a null children list marks a leaf; an empty list still counts as having children.
     */
    public boolean isLeaf() {
        return children == null;
    }
}
