package net.velrotia.xmall.otto;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; subscribers and posters run on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
