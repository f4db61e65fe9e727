// Stand-in for the maker's lucky-windmill ad game (not served): gives the game its mediation.
package com.daltedex.tark.windmill;

import com.mobutils.android.mediation.api.IMediation;

public interface IMediationProvider {
    IMediation getMediation();
}
