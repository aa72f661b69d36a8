// Stand-in for Play Games' real-time multiplayer service (Games.RealTimeMultiplayer): it keeps the rooms
// and answers on the main thread; tests play the other players through the listeners.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
    }

    // Rooms by id; an invitation is to one room and goes by that room's id.
    public final Map<String, Room> rooms = new HashMap<>();
    private int made;

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("games.SELECT_OPPONENTS");
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minPlayers) {
        return new Intent("games.WAITING_ROOM").putExtra("room", room.getRoomId());
    }

    // Opens a room of these players, of whom the first `joined` have joined and the rest are invited.
    public Room open(List<String> players, int joined) {
        Room room = new Room("room" + ++made);
        for (String player : players) {
            room.participants.add(new Participant(player,
                    room.participants.size() < joined ? Participant.STATUS_JOINED : Participant.STATUS_INVITED));
        }
        rooms.put(room.getRoomId(), room);
        return room;
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        List<String> players = new ArrayList<>();
        players.add(Games.Players.getCurrentPlayerId(client));
        players.addAll(config.invitees);
        if (config.autoMatchCriteria != null) {
            for (int i = config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS); i > 0; i--) {
                players.add("matched" + ++made);
            }
        }
        Room room = open(players, players.size());
        // Only onRoomCreated is answered; onRoomConnected, which Play Games sends once the players
        // are connected, never comes from this stub.
        answer(() -> config.listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room));
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        Room room = rooms.get(config.invitationId);
        if (room != null) {
            for (Participant p : room.participants) {
                if (p.playerId.equals(Games.Players.getCurrentPlayerId(client))) p.status = Participant.STATUS_JOINED;
            }
        }
        int status = room != null ? GamesStatusCodes.STATUS_OK : CommonStatusCodes.ERROR;
        answer(() -> config.listener.onJoinedRoom(status, room));
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        rooms.remove(roomId);
        answer(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    /**
     * Unlike Play Games, where this call returns a token and later reports the send through the
     * callback, here nothing is returned, the callback is never called, and the message is only
     * logged and added to the room's delivered list.
     */
    public void sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] message,
            String roomId, String participantId) {
        deliver(roomId, participantId, message, "reliable");
    }

    public void sendUnreliableMessage(GoogleApiClient client, byte[] message, String roomId, String participantId) {
        deliver(roomId, participantId, message, "unreliable");
    }

    private void deliver(String roomId, String participantId, byte[] message, String how) {
        String line = participantId + " <- " + Arrays.toString(message) + " " + how;
        Log.d("RealTimeMultiplayer", roomId + ": " + line);
        rooms.get(roomId).delivered.add(line);
    }

    private void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
