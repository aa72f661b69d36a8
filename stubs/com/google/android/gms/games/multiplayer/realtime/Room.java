// Stand-in for a Play Games real-time room: its participants, and the messages the server delivered in it.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {
    private final String id;
    final ArrayList<Participant> participants = new ArrayList<>();
    /**
     * This list exists only in this stub; Play Games' Room keeps no record of messages sent.
     */
    public final List<String> delivered = new ArrayList<>();

    Room(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return id;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.playerId.equals(playerId)) return p.getParticipantId();
        }
        return null;
    }
}
