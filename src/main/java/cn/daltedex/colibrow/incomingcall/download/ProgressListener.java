package cn.daltedex.colibrow.incomingcall.download;

interface ProgressListener {
    /**
     * 每更新一次进度条,就会去调用一次该方法
     *
     * @param numBytes   当前已读或已写的字节数
     * @param totalBytes 总字节数
     * @param percent    已读取或写入的百分比,取值[0.0f - 1.0f]
     */
    void onProgress(long numBytes, long totalBytes, float percent);
}
