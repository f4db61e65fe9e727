package com.daltedex.business.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; a fragment that has a page name of its own returns it here.
 */
public class BBaseFragment extends Fragment {

    public String getCustomPageName() {
        return null;
    }
}
