/*
 * Keeps two lists of toasts, pending and current, and answers lookups over them; the find and list
 * lookups search pending first, so a pending match wins over a current one. Both lists are
 * CopyOnWriteArrayLists, so callers iterate a snapshot, and sorting or setting replaces a list
 * wholesale. Lookups through findFirstToast and filterToasts also prune: a matching toast that is
 * no longer active is removed through PresentationManager instead of being returned. Order follows
 * the comparator only after sortToasts, because merges append new toasts at the end.
 */
package com.daltedex.presentation.service;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.prefs.PresentationPrefs;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PresentToastManager {

    public static String logTag = "Presentations";

    // Higher priority first; on equal priority, toasts without the record come first
    private Comparator<PresentToast> toastComparator = new Comparator<PresentToast>() {
        public int compare(PresentToast o1, PresentToast o2) {

            // Example: with o1 at priority 5 and o2 at priority 3, the result is 3 - 5 = -2, so o1
            // sorts first.
            if (o1.getFeature().priority == o2.getFeature().priority) {
                PresentationPrefs prefs = PresentationManager.getInstance().getPrefs();
                int first = prefs.hasRecord(o1.getFeature().id, PresentationPrefs.RECORD_KEY) ? 0 : 1;
                return
                        (prefs.hasRecord(o2.getFeature().id, PresentationPrefs.RECORD_KEY) ? 0 : 1) - first;
            } else {
                return o2.getFeature().priority - o1.getFeature().priority;
            }
        }
    };

    private List<PresentToast> toasts = new CopyOnWriteArrayList<PresentToast>();
    private List<PresentToast> pendingToasts = new CopyOnWriteArrayList<PresentToast>();

    /**
     * Sorts a copy and swaps in a new list, so a reference obtained earlier from getToasts or
     * getPendingToasts keeps the old order and no longer sees later changes.
     */
    public void sortToasts() {
        if (toasts!= null) {
            List<PresentToast> clonedToasts = new ArrayList<PresentToast>(toasts);
            Collections.sort(clonedToasts, toastComparator);
            toasts = new CopyOnWriteArrayList<PresentToast>(clonedToasts);
        }
        if (pendingToasts != null) {
            List<PresentToast> clonedToasts = new ArrayList<PresentToast>(pendingToasts);
            Collections.sort(clonedToasts, toastComparator);
            pendingToasts = new CopyOnWriteArrayList<PresentToast>(clonedToasts);
        }
    }

    public void closeAll() {
        for (PresentToast toast: toasts) {
            toast.close();
        }
    }

    /**
     * Returns the first toast that is non-null, allowed on the current network type, of the given
     * type, valid, permitted by the remote condition check and matching key.
     */
    private PresentToast findFirstToast(Class<? extends PresentToast> type,String key, List<PresentToast> toasts) {
        if (toasts == null || type == null)
            return null;
        for (PresentToast toast: toasts) {
            if (toast != null &&
                    NetworkUtil.isTypeAllowed(toast.networkType) &&
                    type.isInstance(toast) &&
                    toast.isValid()) {
                try {
                    if (!PresentationManager.getInstance().getRemoteService().isAllowed(toast.getConditionKey(), toast.getConditionValue()))
                        continue;
                } catch (RemoteException e) {
                    // A RemoteException skips only this toast; the search goes on with the rest.
                    continue;
                }

                if (toast.getFeature().matches(key)) {
                    // An inactive match is removed and the loop continues, so such a toast is
                    // never returned.
                    if (!toast.isActive()) {
                        PresentationManager.getInstance().removeToast(toast.getId());
                    } else {
                        return toast;
                    }
                } else {
                    Log.i(logTag, "not match");
                }
            }
        }
        return null;
    }

    /**
     * Applies the same filters as findFirstToast except the null-element guard and the remote
     * condition check, and collects every active match instead of stopping at the first.
     */
    private List<PresentToast> filterToasts(Class<? extends PresentToast> type,String key, List<PresentToast> toasts) {
        List<PresentToast> filtered = new ArrayList<PresentToast>();
        if (toasts == null || type == null)
            return null;
        for (PresentToast toast: toasts) {
            if (NetworkUtil.isTypeAllowed(toast.networkType) && type.isInstance(toast) && toast.isValid() && toast.getFeature().matches(key)) {
                if (!toast.isActive()) {
                    PresentationManager.getInstance().removeToast(toast.getId());
                } else {
                    filtered.add(toast);
                }
            }
        }
        return filtered;
    }

    /**
     * Compares the feature id exactly; toasts without a feature are skipped, and the first match
     * in list order is returned.
     */
    public PresentToast findToastByKey(String key, List<PresentToast> toasts) {
        if (toasts == null || key == null) {
            return null;
        }
        for (PresentToast toast : toasts) {
            PresentFeature f = toast.getFeature();
            if (f != null) {
                if (f.id.equals(key)) {
                    return toast;
                }
            }
        }
        return null;
    }

    public List<PresentToast> listToasts(Class<? extends PresentToast> type, String key) {
        // Pending matches come first in the result, followed by matches from the current list.
        List<PresentToast> list = filterToasts(type, key, pendingToasts);
        list.addAll(filterToasts(type, key, this.toasts));
        return list;
    }

    public PresentToast findToast(Class<? extends PresentToast> type, String key) {
        PresentToast result = findFirstToast(type, key, pendingToasts);
        if (result == null) {
            result = findFirstToast(type, key, this.toasts);
        }
        return result;
    }

    public PresentToast findAnyToastByKey(String key) {
        PresentToast result = findToastByKey(key, pendingToasts);
        if (result == null) {
            result = findToastByKey(key, this.toasts);
        }
        return result;
    }

    public void setToasts(List<PresentToast> toasts) {
        // The copy means later changes to the caller's list do not reach the manager.
        this.toasts = new CopyOnWriteArrayList<>(toasts);
    }

    /**
     * Toasts in toastList replace pending toasts with the same id. Example: pending [A, B] merged
     * with [B', C] gives [A, B', C].
     */
    public void mergePendingToasts(List<PresentToast> toastList) {

        List<PresentToast> removeList = new ArrayList<>();

        for (PresentToast toast: toastList) {
            for (PresentToast pendingToast : pendingToasts){
                if (TextUtils.equals(toast.getId(), pendingToast.getId())) {
                    removeList.add(pendingToast);
                }
            }
        }

        pendingToasts.removeAll(removeList);

        // New toasts land at the end; call sortToasts to restore comparator order.
        pendingToasts.addAll(toastList);
    }

    public List<PresentToast> getPendingToasts() {
        // Returns the live list, so changes made through it affect the manager.
        return pendingToasts;
    }

    public void removePendingToasts(String id) {
        List<PresentToast> removeList = new ArrayList<>();
        for (PresentToast pendingToast : pendingToasts) {
            if (TextUtils.equals(pendingToast.getId(), id)) {
                removeList.add(pendingToast);
            }
        }

        pendingToasts.removeAll(removeList);
    }

    public List<PresentToast> getToasts() {
        return toasts;
    }

    public List<PresentToast> queryToastsByType(int type, String[] outcomes) {
        if (toasts == null) {
            return null;
        }
        List<PresentToast> result = new ArrayList<>();
        for (PresentToast toast : toasts) {
            if (toast == null) {
                continue;
            }
            // Type 8 is handled separately: it matches toasts having trigger type 2 and ignores
            // outcomes, while any other type is checked through the trigger's accepts.
            if (type == 8) {
                if (toast.hasTriggerType(2)) {
                    result.add(toast);
                }
            } else {
                if (toast.getTrigger() != null && toast.getTrigger().accepts(type, outcomes)) {
                    result.add(toast);
                }
            }
        }
        // Both a missing list and an empty match yield null, never an empty list.
        return result.isEmpty() ? null : result;
    }
}
