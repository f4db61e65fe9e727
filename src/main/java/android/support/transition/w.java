/*
 * Starts a transition on a scene root at its next frame. a(ViewGroup, Transition) accepts a root
 * only once it is laid out and not already pending. It calls b(root) on each transition already
 * running there, calls a(root, true) on the new copy, clears the root's scene, and parks the root
 * in the pending list c. Listener a then waits for the root's next pre-draw, or for it to detach.
 * On pre-draw it moves the copy into the per-thread running map that a() returns and starts it. On
 * detach it calls c(root) on the running transitions instead.
 */
package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class w {
    /**
     * Used when the caller passes null. Every run takes i() of it, so this shared instance is
     * never started itself.
     */
    private static Transition a = new e();
    /**
     * Roots already claimed by a(ViewGroup, Transition) that have not yet reached pre-draw or
     * detach. Any later call on a root in this list is ignored.
     */
    private static ArrayList<ViewGroup> c;
    /**
     * The weak reference lets the map be collected. If that happens, a() builds a new empty map,
     * so transitions recorded in the old one can no longer be found by root.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> b;

    static {
        w.b = new ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>();
        w.c = new ArrayList<ViewGroup>();
    }

    public w() {
        super();
    }

    // Running transitions per scene root, kept per thread behind a weak reference.
    static ArrayMap<ViewGroup, ArrayList<Transition>> a() {
        // Both a missing thread entry and a collected map take the same path: a fresh empty map is
        // stored and returned.
        final WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> weakReference = w.b.get();
        if (weakReference == null || weakReference.get() == null) {
            final ArrayMap<ViewGroup, ArrayList<Transition>> value = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            w.b.set(new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(value));
            return value;
        }
        return weakReference.get();
    }

    /**
     * With a null root or transition, nothing is registered and the root stays in c until another
     * path removes it.
     */
    private static void b(final ViewGroup viewGroup, final Transition transition) {
        if (transition != null && viewGroup != null) {
            final a listener = new a(transition, viewGroup);
            viewGroup.addOnAttachStateChangeListener(listener);
            // The one listener watches both events. Whichever fires first unregisters both, so
            // only one of them is ever acted on.
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void c(final ViewGroup viewGroup, final Transition transition) {
        // Runs before the new copy is registered, so only earlier transitions on this root receive
        // b(viewGroup).
        final ArrayList<Transition> list = a().get(viewGroup);
        if (list != null && list.size() > 0) {
            final Iterator<Transition> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().b(viewGroup);
            }
        }
        if (transition != null) {
            transition.a(viewGroup, true);
        }
        // Calls a() on the root's current Scene, if it has one, before a(ViewGroup, Transition)
        // clears it with Scene.a(root, null).
        final Scene current = Scene.a(viewGroup);
        if (current != null) {
            current.a();
        }
    }

    public static void a(final ViewGroup viewGroup, Transition trans) {
        // Roots that are not laid out yet get no transition, and the call does nothing else.
        if (!w.c.contains(viewGroup) && ViewCompat.isLaidOut(viewGroup)) {
            w.c.add(viewGroup);
            if (trans == null) {
                trans = w.a;
            }
            // Works on the result of i() rather than the passed instance, so one caller's
            // transition can be handed in again while an earlier run is still going.
            final Transition clone = trans.i();
            c(viewGroup, clone);
            Scene.a(viewGroup, null);
            b(viewGroup, clone);
        }
    }

    private static class a implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener
    {
        Transition a;
        ViewGroup b;

        a(final Transition transition, final ViewGroup sceneRoot) {
            super();
            this.a = transition;
            this.b = sceneRoot;
        }

        /**
         * Removes both registrations, so the root holds no reference to this listener afterwards.
         */
        private void a() {
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        public void onViewAttachedToWindow(final View view) {
        }

        public void onViewDetachedFromWindow(final View view) {
            this.a();
            // Taking the root out of c lets a later a(ViewGroup, Transition) claim it again. It
            // also makes a still-queued onPreDraw do nothing, because its remove returns false.
            w.c.remove(this.b);
            final ArrayList<Transition> list = w.a().get(this.b);
            if (list != null && list.size() > 0) {
                final Iterator<Transition> iterator = list.iterator();
                while (iterator.hasNext()) {
                    iterator.next().c(this.b);
                }
            }
            // Calls a(true) on the pending transition, which never reached the running map.
            this.a.a(true);
        }

        public boolean onPreDraw() {
            this.a();
            // The remove both claims the root and checks it was still pending. Without it, a
            // pre-draw after a detach would start a transition nobody is waiting for.
            if (w.c.remove(this.b)) {
                final ArrayMap<ViewGroup, ArrayList<Transition>> map = w.a();
                ArrayList<Transition> runningTransitions;
                ArrayList<Transition> previousRunning = runningTransitions = map.get(this.b);
                if (previousRunning == null) {
                    runningTransitions = new ArrayList<Transition>();
                    map.put(this.b, runningTransitions);
                }
                else if (previousRunning.size() > 0) {
                    // A snapshot, so the loop below is not affected if the live list changes while
                    // c(root) runs. That list is also where the new transition was just added.
                    previousRunning = new ArrayList<Transition>(previousRunning);
                }
                else {
                    previousRunning = null;
                }
                runningTransitions.add(this.a);
                // When the new transition ends, it removes itself from the root's running list.
                // Without this the list would keep growing with finished transitions.
                this.a.a(new TransitionListenerAdapter() {
                    @Override
                    public void a(final Transition transition) {
                        map.get(a.this.b).remove(transition);
                    }
                });
                this.a.a(this.b, false);
                if (previousRunning != null) {
                    final Iterator<Transition> iterator = previousRunning.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().c(this.b);
                    }
                }
                this.a.a(this.b);
            }
            // Returning true lets the current frame draw.
            return true;
        }
    }
}
