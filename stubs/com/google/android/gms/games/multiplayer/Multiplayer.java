// Stand-in for Play Games' multiplayer constants: the extras its screens hand back.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
    String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch";
    String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch";
}
