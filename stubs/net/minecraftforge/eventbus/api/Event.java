package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Event, which a listener may cancel. */
public class Event {
    private boolean canceled;

    /**
     * Any event may be cancelled here; Forge throws unless it is cancelable.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public boolean isCanceled() { return canceled; }
}
