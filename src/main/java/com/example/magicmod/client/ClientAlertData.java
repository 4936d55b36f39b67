/*
 * Holds the one alert the client shows in static state, written by setAlert, counted down by tick
 * and read by AlertHudOverlay.
 */
package com.example.magicmod.client;

/**
 * The alert text shown on the client (from PacketAlertToClient) and the ticks it has left.
 */
public final class ClientAlertData {
    private ClientAlertData() {}

    private static String alertMessage = null;
    /**
     * 0 means no countdown is running; tick does nothing then.
     */
    private static int ticksLeft = 0;

    /**
     * A new alert replaces the current one and restarts the count.
     */
    public static void setAlert(String message, int durationTicks) {
        alertMessage = message;
        // A duration of 0 or less is never counted down, so that message stays until a later alert
        // replaces it.
        ticksLeft = durationTicks;
    }

    /**
     * Called once per client tick; the text is cleared when the count reaches 0.
     */
    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
            if (ticksLeft == 0) {
                alertMessage = null;
            }
        }
    }

    /**
     * Null when no alert is showing.
     */
    public static String getAlertMessage() {
        return alertMessage;
    }
}
