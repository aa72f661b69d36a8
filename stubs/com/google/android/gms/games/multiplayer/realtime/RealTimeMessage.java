// Stand-in for a message another player sent in a Play Games real-time room.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * Carries no sender, unlike Play Games' message.
 */
public class RealTimeMessage {
    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getMessageData() {
        return data;
    }
}
