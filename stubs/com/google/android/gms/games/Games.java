// Stand-in for the Play Games API (not served here): the local player, the snapshots, and leaderboards and
// achievements kept in memory, whose screens' intents carry what they show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = new Players();
    public static final Snapshots Snapshots = new Snapshots();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Invitations Invitations = new Invitations();

    public static final class Players {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? "local_player" : null;
        }
    }

    public static final class Leaderboards {
        private final Map<String, Long> best = new ConcurrentHashMap<>();

        /**
         * The higher score is always kept here; Play Games keeps the better one by each board's
         * order, which can rank lower scores first.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            best.merge(leaderboardId, score, Math::max);
        }

        // The boards screen: each board's best score under the board's id.
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
            for (Map.Entry<String, Long> board : best.entrySet()) {
                intent.putExtra(board.getKey(), board.getValue().longValue());
            }
            return intent;
        }
    }

    public static final class Achievements {
        private final Set<String> unlocked = ConcurrentHashMap.newKeySet();

        public void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        // The achievements screen: the unlocked ids under "unlocked".
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
        }
    }
}
