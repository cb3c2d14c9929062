package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ExecutorService threadPollProxy = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPollProxy() {
        return threadPollProxy;
    }
}
