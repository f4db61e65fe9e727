/*
 * Rebuilds the call fragment's pager with the test override, which forces both tabs.
 */
package daltedex.matrix.flashlight.fragment;

import com.daltedex.business.bbase;

class TestHotTabRunnable implements Runnable {
    CallMainFragment fragment;

    @Override
    public void run() {
        bbase.log("vz-CallMainFragment", "run test hot tab");
        fragment.initViewPager(true);
    }
}
