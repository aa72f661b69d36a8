// Stand-in for the result codes the Play Games screens give besides Activity's own.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_LEAVE_ROOM = 10005;
}
