// Stand-in for Play Games' invitations service (Games.Invitations). Another player's invitation is
// played by invite(), which hands it to the registered listener.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Invitations {
    private OnInvitationReceivedListener listener;

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        this.listener = listener;
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("games.INVITATION_INBOX");
    }

    // The server's part: player `from` opens a room inviting the local player and `others`.
    public Invitation invite(GoogleApiClient client, String from, String... others) {
        List<String> players = new ArrayList<>(Arrays.asList(from, Games.Players.getCurrentPlayerId(client)));
        players.addAll(Arrays.asList(others));
        Room room = Games.RealTimeMultiplayer.open(players, 1);
        Invitation invitation = new Invitation(room.getRoomId());
        if (listener != null) listener.onInvitationReceived(invitation);
        return invitation;
    }
}
