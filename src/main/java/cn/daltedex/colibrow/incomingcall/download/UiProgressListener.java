/*
 * Moves the throttled progress callbacks onto the main thread so that subclasses can touch views.
 * Each of onStart, onUpdate and onFinish calls its dispatch method directly when already on the
 * main looper. From any other thread it packs its values into a Bundle and sends a message to a
 * handler on the main looper, which unpacks it and calls the same dispatch method. Messages sent
 * from one thread reach the handler in the order sent, so start, progress and finish keep their
 * order.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class UiProgressListener extends ThrottledProgressListener {
    private Handler handler;

    /**
     * Creates the main-looper handler on first use with check, lock, check, so that concurrent
     * callers build it once; it is needed only when a callback arrives off the main thread.
     */
    private void ensureHandler() {
        if (handler == null) {
            synchronized (UiProgressListener.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (null != msg) {
                                // Message codes: 1 carries totalBytes for start, 2 carries the
                                // four progress values, and 3 has no data and signals finish; any
                                // other code is ignored.
                                switch (msg.what) {
                                    case 1:
                                        Bundle data = msg.getData();
                                        if (null != data) {
                                            long size = data.getLong("totalBytes");
                                            dispatchStart(size);
                                        }
                                        break;
                                    case 2:
                                        Bundle bundle = msg.getData();
                                        if (null != bundle) {
                                            long numBytes = bundle.getLong("numBytes");
                                            long totalBytes = bundle.getLong("totalBytes");
                                            float percent = bundle.getFloat("percent");
                                            float speed = bundle.getFloat("speed");
                                            dispatchProgress(numBytes, totalBytes, percent, speed);
                                        }
                                        break;
                                    case 3:
                                        dispatchFinish();
                                        break;
                                }
                            }
                        }
                    };
                }
            }
        }
    }

    @Override
    public final void onUpdate(long numBytes, long totalBytes, float percent, float speed) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchProgress(numBytes, totalBytes, percent, speed);
        } else {//放到主线程中取执行
            ensureHandler();
            // The Bundle keys set here must match the ones read in handleMessage.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putLong("numBytes", numBytes);
            bundle.putLong("totalBytes", totalBytes);
            bundle.putFloat("percent", percent);
            bundle.putFloat("speed", speed);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onStart(long totalBytes) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchStart(totalBytes);
        } else {//放到主线程中取执行
            ensureHandler();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putLong("totalBytes", totalBytes);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onFinish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchFinish();
        } else {//放到主线程中取执行
            ensureHandler();
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }


    /**
     * Default no-op; override it to react on the main thread when reading begins, given the
     * expected size, or -1 if the size is unknown.
     */
    public void dispatchStart(long totalBytes) {

    }

    /**
     * Default no-op, called on the main thread once the total has been read.
     */
    public void dispatchFinish() {

    }
    /**
     * 每更新一次进度条,就会去调用一次该方法
     *
     * @param numBytes   当前读或写的字节数
     * @param totalBytes 总共的字节数
     * @param percent    当前读或写的百分比,取值[0.0-1]
     * @param speed      当前的读写速度，单位kb/s
     */
    public abstract void dispatchProgress(long numBytes, long totalBytes, float percent, float speed);

}
