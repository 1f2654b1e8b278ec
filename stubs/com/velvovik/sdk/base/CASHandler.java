// Stand-in for the mediation SDK's handler: runs tasks on the main looper.
package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.Looper;

public final class CASHandler {
    private CASHandler() {}

    public static void post(Runnable task) {
        main(0, task);
    }

    public static void main(long delayMillis, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
