package com.daltedex.business.func.noah;

/**
 * The promotion system's entry: its start, the status toast check and the config update.
 */
public interface NoahManager {
    void init();
    void create();
    void destroy();
    void doTest();
    void checkToast();
    void updateNoahConfig();
    void start();
}
