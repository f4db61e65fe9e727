package com.daltedex.business.daemon;

/**
 * Polling callbacks the framework's daemon delivers: often, and once a day.
 */
public interface IBBasePolling {
    void pollingAction();

    /**
     * @param firstTime true on the first daily poll after the app is installed
     */
    void pollingActionByDay(boolean firstTime);
}
