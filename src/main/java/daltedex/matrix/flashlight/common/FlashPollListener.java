/*
 * Singleton that, once registered on the default EventBus, receives EveryDayEvent posts and
 * records a usage event, tagged with the A/B test name, for each of two states: call show enabled
 * and notification bar due to show.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.bbase;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.bbase.OnPollListener;
import daltedex.matrix.flashlight.event.EveryDayEvent;
import daltedex.matrix.flashlight.notification.NotificationBarManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashPollListener implements OnPollListener
{
    private static final FlashPollListener INSTANCE = new FlashPollListener();

    public static FlashPollListener getInstance()
    {
        return INSTANCE;
    }

    private FlashPollListener()
    {

    }

    /**
     * Must be called for onEveryDay to receive EveryDayEvent posts.
     */
    public void register()
    {
        // EventBus rejects registering the same subscriber twice, so call this once per process.
        EventBus.getDefault().register(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEveryDay(EveryDayEvent event)
    {
        bbase.log("vz-FlashOnPollListener", "onEveryDay");

        // The two checks are independent, so one day can record both events, either one, or
        // neither.
        if (CallViewManager.getInstance(bbase.app()).isCallShowEnabled())
        {
            bbase.usage().record("Call_Show_State_Enabled", BaseConfig.getAbTestName());
        }

        if (NotificationBarManager.shouldShow())
        {
            bbase.usage().record("Notification_Bar_Show_UV", BaseConfig.getAbTestName());
        }

    }
}
