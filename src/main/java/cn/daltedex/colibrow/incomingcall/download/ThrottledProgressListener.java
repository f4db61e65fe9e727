/*
 * Turns raw per-read progress into throttled updates. The first report triggers onStart; later
 * ones reach onUpdate at most every intervalMs milliseconds, except that the report reaching the
 * total always gets through and also calls onFinish. Speed is bytes per millisecond since the
 * previous update, so 2000 bytes over 200 ms gives 10.
 */
package cn.daltedex.colibrow.incomingcall.download;

public abstract class ThrottledProgressListener implements ProgressListener {
    boolean started;

    @Override
    public final void onProgress(long numBytes, long totalBytes, float percent) {
        if (!started) {
            onStart(totalBytes);
            started = true;
        }
        // The all -1 triple means the length is unknown; it passes unthrottled with speed -1 and
        // never leads to onFinish.
        if (numBytes == -1 && totalBytes == -1 && percent == -1) {
            onUpdate(-1, -1, -1, -1);
        } else {

            long now = System.currentTimeMillis();
            if (now - lastUpdateTime >= intervalMs || numBytes == totalBytes || percent >= 1) {
                long intervalTime = now - lastUpdateTime;
                long speed = (numBytes - lastBytes) / (intervalTime == 0 ? intervalTime + 1 : intervalTime);//避免除以0
                onUpdate(numBytes, totalBytes, percent, speed);
                lastUpdateTime = System.currentTimeMillis();
                lastBytes = numBytes;
            }
            if (numBytes == totalBytes || percent >= 1) {
                onFinish();
            }
        }
    }

    public void onStart(long totalBytes) {
    }

    public void onFinish() {

    }

    /**
     * 每更新一次进度条,就会去调用一次该方法
     *
     * @param numBytes   当前读或写的字节数
     * @param totalBytes 总共的字节数
     * @param percent    当前读或写的百分比,取值[0.0-1]
     * @param speed      当前的读写速度，单位kb/s
     */
    public abstract void onUpdate(long numBytes, long totalBytes, float percent, float speed);

    long lastUpdateTime = 0;
    long lastBytes = 0;
    int intervalMs = 100;//进度更新的间隔ms

}
