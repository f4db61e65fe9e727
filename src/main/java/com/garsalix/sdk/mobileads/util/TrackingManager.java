/*
 * Sends tracking requests in the background and retries failed ones. track builds a
 * TrackingRequest and hands it to scheduleRequest, which waits on the scheduler for a delay chosen
 * by the retry count. sendRequest then runs the GET or POST on the executor and discards the
 * reply. Any exception there bumps retryCount and goes back to scheduleRequest, so a request is
 * tried at most four times.
 */
package com.garsalix.sdk.mobileads.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackingManager {

    /**
     * With a SynchronousQueue and no upper thread limit, each submitted task runs at once on an
     * idle or new thread; idle threads end after 60 seconds.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    public static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(0);

    public static void track(String url, String body) {
        if (!TextUtils.isEmpty(url)) {
            TrackingRequest request = new TrackingRequest();
            // POST requests carry a body and no parameters, and doPost sends the URL as given.
            request.isGet = false;
            request.url = url;
            request.params = null;
            request.body = body;
            try {
                scheduleRequest(request);
            } catch (Exception e) {
                if (AdLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void track(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            TrackingRequest request = new TrackingRequest();
            request.isGet = true;
            request.url = url;
            request.params = params;
            request.body = null;
            try {
                scheduleRequest(request);
            } catch (Exception e) {
                if (AdLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void scheduleRequest(final TrackingRequest request) {
        long delayTime;
        // Delays are 0, 5, 10 and 20 seconds for retry counts 0 to 3; at count 4 the request is
        // dropped silently.
        if (request.retryCount == 0) {
            delayTime = 0;
        } else if (request.retryCount == 1) {
            delayTime = 5 * 1000;
        } else if (request.retryCount == 2) {
            delayTime = 10 * 1000;
        } else if (request.retryCount == 3) {
            delayTime = 20 * 1000;
        } else {
            return;
        }

        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    sendRequest(request);
                } catch (Exception e) {
                    if (AdLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }, delayTime, TimeUnit.MILLISECONDS);
    }

    public static void sendRequest(final TrackingRequest request) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.debug(HttpRequestUtils.class, "do tracking:" + request.url);
                    if (request.isGet) {
                        // A 3xx reply counts as success, so it is not retried; codes outside 2xx
                        // and 3xx throw and are retried.
                        HttpRequestUtils.doGet(request.url, request.params, false);
                    } else {
                        HttpRequestUtils.doPost(request.url, request.body, false);
                    }
                } catch (Exception e) {
                    if (AdLog.isDebug()) {
                        e.printStackTrace();
                    }
                    // The same request object carries its count across attempts. For example, a
                    // third failure sets retryCount to 3 and schedules a final try 20 seconds
                    // later.
                    request.retryCount++;
                    scheduleRequest(request);
                }
            }
        });
    }

    public static class TrackingRequest {
        /**
         * Starts at 0, so the first attempt goes out without delay.
         */
        public int retryCount;
        public boolean isGet = true;
        public String url;
        public Map<String, String> params;
        public String body;
    }
}
