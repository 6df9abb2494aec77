// Stand-in for the result delivery (RxBus) of RxGalleryFinal (cn.finalteam.rxgalleryfinal), which no registry serves.
package cn.finalteam.rxgalleryfinal.rxbus;

import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Holds the callback of the picker visit in progress; MediaActivity hands its result here.
 */
public class PendingResult {

    public interface Callback {
        void onResult(ImageMultipleResultEvent event);
    }

    private static Callback pending;

    public static void set(Callback callback) {
        pending = callback;
    }

    /**
     * Calls the waiting callback once (if any) and forgets it.
     */
    public static void deliver(ImageMultipleResultEvent event) {
        Callback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onResult(event);
        }
    }

    public static void clear() {
        pending = null;
    }
}
