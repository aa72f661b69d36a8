// Stand-in for Play Games' description of a room to create or join. Messages and room status come from
// the other players, whom tests play through the listeners themselves, so those listeners are not kept.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    RoomUpdateListener listener;
    final ArrayList<String> invitees = new ArrayList<>();
    Bundle autoMatchCriteria;
    String invitationId;

    public static Builder builder(RoomUpdateListener listener) {
        Builder builder = new Builder();
        builder.listener = listener;
        return builder;
    }

    /**
     * The exclusiveBitMask is ignored here, while Play Games also puts it in the criteria.
     */
    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
        return criteria;
    }

    public static final class Builder extends RoomConfig {
        /**
         * This stub drops this listener and the status listener below, which Play Games would
         * call.
         */
        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(List<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return this;
        }
    }
}
