// Stand-in for the Bukkit API (not served here): every event can be cancelled here.
package org.bukkit.event;

public class Event {
    private boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
