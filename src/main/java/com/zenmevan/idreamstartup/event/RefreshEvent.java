package com.zenmevan.idreamstartup.event;

/**
 * Asks the lists that subscribe to it to load their data again.
 */
public class RefreshEvent {
    private boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
