package com.evbevan.weiji.view;

import android.view.View;

/**
 * Posts runnables with a delay of one frame at 60 fps.
 */
public class Compat {
    /**
     * Integer division gives 16 ms, slightly shorter than a true 60 fps frame.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    private static int JELLY_BEAN = 0x10;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
