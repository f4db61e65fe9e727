/*
 * Builds toast objects from XML elements, checks a toast against a tag name, and checks per-kind
 * display frequency. createToast picks a concrete class from the current element's tag name and
 * lets that class's constructor read the rest. isToastOfType maps the same tag names to instanceof
 * checks, so both chains must list the same kinds when one is added. isWithinFrequency reads a
 * frequency in days and a last-show time from the stats store in PresentationManager; toast
 * classes such as ToolbarToast write that last-show time when they start.
 */
package com.daltedex.presentation.service.toast;

import com.daltedex.presentation.util.TimeUtil;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.stats.PresentStatsStore;

import org.xmlpull.v1.XmlPullParser;

public class ToastFactory {

    /**
     * The parser must sit on a start tag whose name selects the class. An unknown name returns
     * null. An IllegalArgumentException thrown by a constructor is swallowed, so the caller also
     * gets null and must check for it.
     */
    public static PresentToast createToast(XmlPullParser parser) {
        PresentToast ret = null;
        try {
            // The current element name picks the class; for example "popupToast" builds a
            // PopupToast.
            String type = parser.getName();
            if (type.equals("statusbarToast"))
                ret = new StatusbarToast(parser);
            else if (type.equals("toolbarToast"))
                ret = new ToolbarToast(parser);
            else if (type.equals("nextWordToast"))
                ret = new NextWordToast(parser);
            else if (type.equals("cloudInputToast"))
                ret = new CloudInputToast(parser);
            else if (type.equals("startupToast"))
                ret = new StartupToast(parser);
            else if (type.equals("dummyToast"))
                ret = new DummyToast(parser);
            else if (type.equals("fullscreenToast"))
                ret = new FullscreenToast(parser);
            else if (type.equals("extensionStaticToast"))
                ret = new ExtensionStaticToast(parser);
            else if (type.equals("guidePointsToast"))
                ret = new GuidePointsToast(parser);
            else if (type.equals("desktopShortcutToast"))
                ret = new DesktopShortcutToast(parser);
            else if (type.equals("popupToast"))
                ret = new PopupToast(parser);
            else if (type.equals("backgroundImageToast"))
                ret = new BackgroundImageToast(parser);
            else if (type.equals("freecallHangupToast"))
                ret = new FreecallHangupToast(parser);
            else if (type.equals("visualKeyboardDummyToast"))
                ret = new VisualKeyboardDummyToast(parser);
            else if (type.equals("voipSetNetworkToast"))
                ret = new VoipSetNetworkToolbarToast(parser);
            else if (type.equals("skinToolBarToast"))
                ret = new SkinToolbarToast(parser);
            else if (type.equals("toolbarAdsToast"))
                ret = new ToolbarAdsToast(parser);
            else if (type.equals("strategyToast"))
                ret = new StrategyToast(parser);
            else if(type.equals("exitAppToast"))
                ret = new ExitAppToast(parser);
            else if (type.equals("switchPageToast"))
            	ret = new SwitchPageToast(parser);
            else if (type.equals("balloonToast"))
            	ret = new BalloonToast(parser);
            else
                ret = null;
        } catch (IllegalArgumentException e) {
        }
        return ret;
    }

    /**
     * Returns true when the toast is an instance of the class that createToast builds for the same
     * name. Subclasses also match. A null toast fails every instanceof test, and an unknown name
     * falls through to false.
     */
    public static boolean isToastOfType(String type, PresentToast toast) {
        if (type.equals("statusbarToast"))
            return (toast instanceof StatusbarToast);
        else if (type.equals("toolbarToast"))
            return (toast instanceof ToolbarToast);
        else if (type.equals("nextWordToast"))
            return (toast instanceof NextWordToast);
        else if (type.equals("cloudInputToast"))
            return (toast instanceof CloudInputToast);
        else if (type.equals("startupToast"))
            return (toast instanceof StartupToast);
        else if (type.equals("dummyToast"))
            return (toast instanceof DummyToast);
        else if (type.equals("fullscreenToast"))
            return (toast instanceof FullscreenToast);
        else if (type.equals("extensionStaticToast"))
            return (toast instanceof ExtensionStaticToast);
        else if (type.equals("guidePointsToast"))
            return (toast instanceof GuidePointsToast);
        else if (type.equals("desktopShortcutToast"))
            return (toast instanceof DesktopShortcutToast);
        else if (type.equals("popupToast"))
            return (toast instanceof PopupToast);
        else if (type.equals("backgroundImageToast"))
            return (toast instanceof BackgroundImageToast);
        else if (type.equals("freecallHangupToast"))
            return (toast instanceof FreecallHangupToast);
        else if (type.equals("visualKeyboardDummyToast"))
            return (toast instanceof VisualKeyboardDummyToast);
        else if (type.equals("voipSetNetworkToast"))
            return (toast instanceof VoipSetNetworkToolbarToast);
        else if (type.equals("skinToolBarToast"))
            return (toast instanceof SkinToolbarToast);
        else if (type.equals("toolbarAdsToast"))
            return (toast instanceof ToolbarAdsToast);
        else if (type.equals("strategyToast"))
            return (toast instanceof StrategyToast);
        else if (type.equals("exitAppToast"))
            return (toast instanceof ExitAppToast);
        else if (type.equals("switchPageToast"))
        	return (toast instanceof SwitchPageToast);
        else if (type.equals("balloonToast"))
        	return (toast instanceof BalloonToast);

        return false;
    }

    /**
     * Only toolbar, statusbar and startup toast classes and their subclasses have stored limits;
     * any other class returns false at once.
     */
    public static boolean isWithinFrequency(Class<? extends PresentToast> toast) {
        boolean ret = false;
        long now = TimeUtil.now();
        PresentStatsStore pstore = PresentationManager.getInstance().getStatsStore();

        // These defaults are always overwritten by whichever branch below matches.
        int frequency = -1;
        long lastShowTime = 0;
        // isAssignableFrom also matches subclasses, so any class derived from ToolbarToast shares
        // the toolbar frequency and last-show time.
        if (ToolbarToast.class.isAssignableFrom(toast)) {
            frequency = pstore.getToolbarFrequency();
            lastShowTime = pstore.getToolbarLastShowTime();
        } else if (StatusbarToast.class.isAssignableFrom(toast)) {
            frequency = pstore.getStatusbarFrequency();
            lastShowTime = pstore.getStatusbarLastShowTime();
        } else if (StartupToast.class.isAssignableFrom(toast)) {
            frequency = pstore.getStartupFrequency();
            lastShowTime = pstore.getStartupLastShowTime();
        } else {
            return ret;
        }

        // frequency is given in days; -1 means no limit
        if (frequency == -1 || now < lastShowTime + (long)frequency * 1000 * 60 * 60 * 24) {
            ret = true;
        }

        return ret;
    }
}
