/*
 * Call-show page that uses every BaseCallShowFragment behavior unchanged.
 */
package daltedex.matrix.flashlight.fragment;

public class CallShowNewFragment extends BaseCallShowFragment {
}
