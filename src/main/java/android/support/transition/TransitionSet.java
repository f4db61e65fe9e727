/*
 * Groups child transitions so they run as one. Child setup goes through b(Transition), which keeps
 * the child list g and each child's d link to this set. a(long) forwards duration to every child,
 * and a(int) picks whether children start together or one after another. On e(), k() attaches a
 * shared counting listener to every child. The set calls its own f() when the first child reports
 * through d(), and g() after every child has reported through a(Transition). The capture, view and
 * copy methods each forward to the children in list order.
 */
package android.support.transition;

import android.animation.TimeInterpolator;
import android.support.annotation.RestrictTo;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TransitionSet extends Transition
{
    /**
     * Children that have not yet reported an end in the current run. k() resets it to the child
     * count.
     */
    private int i;
    private ArrayList<Transition> g;
    /**
     * Start ordering: true means all children start together (a(0)), false means each starts after
     * the previous one ends (a(1)).
     */
    private boolean h;
    /**
     * Set once the first child of a run reports through d(), so f() fires only once per run. It is
     * cleared when the count reaches zero.
     */
    private boolean j;

    public TransitionSet() {
        super();
        this.g = new ArrayList<Transition>();
        this.h = true;
        this.j = false;
    }

    @Override
    public Transition a(final long n) {
        return this.c(n);
    }

    @Override
    public Transition a(final TimeInterpolator timeInterpolator) {
        return this.b(timeInterpolator);
    }

    @Override
    public Transition a(final Transition.b listener) {
        return this.c(listener);
    }

    @Override
    public Transition b(final long n) {
        return this.d(n);
    }

    @Override
    public Transition b(final Transition.b listener) {
        return this.d(listener);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.i();
    }

    /**
     * Only 0 and 1 are accepted. Any other value throws AndroidRuntimeException and leaves the
     * ordering unchanged.
     */
    public TransitionSet a(final int n) {
        switch (n) {
            default: {
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet ordering: " + n);
            }
            case 0: {
                this.h = true;
                break;
            }
            case 1: {
                this.h = false;
                break;
            }
        }
        return this;
    }

    public TransitionSet b(final Transition child) {
        this.g.add(child);
        child.d = this;
        // A child added after a duration was set inherits it. While a_4 is negative, the child
        // keeps its own value.
        if (super.a_4 >= 0L) {
            child.a(super.a_4);
        }
        return this;
    }

    public TransitionSet c(final long duration) {
        super.a(duration);
        // Checks the stored value rather than the argument. A negative duration is stored on the
        // set but leaves every child's own duration alone.
        if (super.a_4 >= 0L) {
            for (int size = this.g.size(), i = 0; i < size; ++i) {
                this.g.get(i).a(duration);
            }
        }
        return this;
    }

    public TransitionSet d(final long n) {
        return (TransitionSet)super.b(n);
    }

    public TransitionSet b(final TimeInterpolator timeInterpolator) {
        return (TransitionSet)super.a(timeInterpolator);
    }

    public TransitionSet c(final Transition.b listener) {
        return (TransitionSet)super.a(listener);
    }

    public TransitionSet d(final Transition.b listener) {
        return (TransitionSet)super.b(listener);
    }

    /**
     * Must run before any child starts. Otherwise an early end would count down a stale i and
     * could call g() too soon or never.
     */
    private void k() {
        final TransitionSet.a listener = new TransitionSet.a(this);
        final Iterator<Transition> iterator = this.g.iterator();
        while (iterator.hasNext()) {
            iterator.next().a(listener);
        }
        this.i = this.g.size();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void a(final ViewGroup viewGroup, final TransitionValuesMaps transitionValuesMaps, final TransitionValuesMaps transitionValuesMaps2, final ArrayList<TransitionValues> list, final ArrayList<TransitionValues> list2) {
        final long duration = this.c();
        for (int size = this.g.size(), i = 0; i < size; ++i) {
            final Transition transition = this.g.get(i);
            // In sequential mode only the first child gets the set's value from c(), because later
            // children start only when their predecessor ends. For example, a set value of 100 and
            // a child value of 50 writes 150 to the child through b(long). A child value of 0
            // writes just 100.
            if (duration > 0L && (this.h || i == 0)) {
                final long duration2 = transition.c();
                if (duration2 > 0L) {
                    transition.b(duration2 + duration);
                }
                else {
                    transition.b(duration);
                }
            }
            transition.a(viewGroup, transitionValuesMaps, transitionValuesMaps2, list, list2);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void e() {
        // An empty set has nothing to wait for, so it reports f() and then g() right away.
        if (this.g.isEmpty()) {
            this.f();
            this.g();
            return;
        }
        this.k();
        if (!this.h) {
            // Sequential ordering: each child starts the next one when it ends.
            for (int i = 1; i < this.g.size(); ++i) {
                final Transition transition = this.g.get(i - 1);
                final Transition nextChild = this.g.get(i);
                // Each adapter starts the next child and then removes itself, so a reused child
                // does not start its successor again in a later run.
                transition.a(new TransitionListenerAdapter() {
                    @Override
                    public void a(final Transition finished) {
                        nextChild.e();
                        finished.b(this);
                    }
                });
            }
            final Transition transition3 = this.g.get(0);
            if (transition3 != null) {
                transition3.e();
            }
            return;
        }
        final Iterator<Transition> iterator = this.g.iterator();
        while (iterator.hasNext()) {
            iterator.next().e();
        }
    }

    @Override
    public void a(final TransitionValues transitionValues) {
        // A child is offered the values only if the set as a whole accepts the view. Each child
        // that also accepts it adds itself to transitionValues.c.
        if (this.a(transitionValues.b)) {
            final Iterator<Transition> iterator = this.g.iterator();
            while (iterator.hasNext()) {
                final Transition next = iterator.next();
                if (next.a(transitionValues.b)) {
                    next.a(transitionValues);
                    transitionValues.c.add(next);
                }
            }
        }
    }

    @Override
    public void b(final TransitionValues transitionValues) {
        if (this.a(transitionValues.b)) {
            final Iterator<Transition> iterator = this.g.iterator();
            while (iterator.hasNext()) {
                final Transition next = iterator.next();
                if (next.a(transitionValues.b)) {
                    next.b(transitionValues);
                    transitionValues.c.add(next);
                }
            }
        }
    }

    @Override
    void c(final TransitionValues transitionValues) {
        super.c(transitionValues);
        for (int i = 0, size = this.g.size(); i < size; ++i) {
            this.g.get(i).c(transitionValues);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void b(final View view) {
        super.b(view);
        for (int i = 0, size = this.g.size(); i < size; ++i) {
            this.g.get(i).b(view);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void c(final View view) {
        super.c(view);
        for (int i = 0, size = this.g.size(); i < size; ++i) {
            this.g.get(i).c(view);
        }
    }

    @Override
    String a(final String s) {
        String string = super.a(s);
        for (int i = 0; i < this.g.size(); ++i) {
            // Each nesting level adds two spaces to the prefix, so nested sets print as an
            // indented tree.
            string = new StringBuilder().append(string).append("\n").append(this.g.get(i).a(s + "  ")).toString();
        }
        return string;
    }

    @Override
    public Transition i() {
        final TransitionSet set = (TransitionSet)super.i();
        // Gives the copy its own list and fills it through b(Transition), which also points each
        // child copy's d at the new set.
        set.g = new ArrayList<Transition>();
        for (int size = this.g.size(), i = 0; i < size; ++i) {
            set.b(this.g.get(i).i());
        }
        return set;
    }

    static class a extends TransitionListenerAdapter
    {
        TransitionSet a;

        a(final TransitionSet transitionSet) {
            super();
            this.a = transitionSet;
        }

        @Override
        public void d(final Transition transition) {
            if (!this.a.j) {
                this.a.f();
                this.a.j = true;
            }
        }

        @Override
        public void a(final Transition transition) {
            final TransitionSet transitionSet = this.a;
            // Decrements the count shared by all children of this run. It reaches zero only after
            // every child started in this run has reported an end.
            --transitionSet.i;
            if (this.a.i == 0) {
                this.a.j = false;
                this.a.g();
            }
            // Detaches from the child, so a child reused elsewhere no longer counts down this set.
            transition.b(this);
        }
    }
}
