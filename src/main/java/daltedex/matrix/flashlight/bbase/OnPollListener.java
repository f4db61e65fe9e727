/*
 * Listener for the EveryDayEvent that PollingUsage.onPollByDay posts, marked for EventBus
 * BACKGROUND delivery.
 */
package daltedex.matrix.flashlight.bbase;

import daltedex.matrix.flashlight.event.EveryDayEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface OnPollListener {

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    void onEveryDay(EveryDayEvent event);
}
