// Stand-in for a player's place in a Play Games room; with no player directory here, the id is the name.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;

    public final String playerId;
    public int status;

    public Participant(String playerId, int status) {
        this.playerId = playerId;
        this.status = status;
    }

    public String getParticipantId() {
        return "p:" + playerId;
    }

    public int getStatus() {
        return status;
    }

    public String getDisplayName() {
        return playerId;
    }
}
