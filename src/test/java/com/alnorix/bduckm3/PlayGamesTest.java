/*
 * Checks blmfour's Play Games paths under Robolectric: sign-in and sign-out through calls and
 * through the activity's stop and restart, board requests made while signed out, cloud save and
 * load, and the leaderboard and achievement screens. The tests act through blmfour's static and
 * instance methods and judge by three things: blmfour.GoogleIsSigned, the activity the shadow of
 * blmfour records as started for result, and the engine calls that Engine.calls() returns.
 * Engine.settle sits between a step and any check of its outcome, since GoogleApiClient.connect
 * completes a sign-in only in a later main-looper task.
 */
package com.alnorix.bduckm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Keeps only the engine calls whose text starts with GoogleCloud, in the order Engine.calls()
     * gives them, so the cloud tests compare just that part of the log.
     */
    private static List<String> cloudCalls() {
        return Engine.calls().stream().filter(c -> c.startsWith("GoogleCloud")).collect(Collectors.toList());
    }

    @Test
    public void signInAndOut() {
        ActivityController<blmfour> controller = Engine.launch();
        assertEquals(0, blmfour.GoogleIsSigned());
        controller.get().GoogleAutoLogIn();
        Engine.settle();
        assertEquals(1, blmfour.GoogleIsSigned());
        blmfour.GoogleLogOut();
        assertEquals(0, blmfour.GoogleIsSigned());
        controller.get().GoogleAutoLogIn(); // not without asking a player who signed out
        Engine.settle();
        assertEquals(0, blmfour.GoogleIsSigned());
        // GoogleInit signs in even after the player's own sign-out, which GoogleAutoLogIn just
        // refused to do.
        blmfour.GoogleInit();
        Engine.settle();
        assertEquals(1, blmfour.GoogleIsSigned());
        // Stopping the activity drops the sign-in, and restart with no other call signs in again,
        // as the player last chose to sign in.
        controller.stop();
        assertEquals(0, blmfour.GoogleIsSigned());
        controller.restart();
        Engine.settle();
        assertEquals(1, blmfour.GoogleIsSigned());
    }

    @Test
    public void cancelledSignInThenTheWaitingBoardsOnConnectEnd() {
        blmfour activity = Engine.launch().get();
        // The achievement board asked for while signed out waits on a sign-in; RESULT_CANCELED
        // under request code 9001 then leaves GoogleAutoLogIn doing nothing.
        activity.ShowAchievementBoard();
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null); // the player cancels the sign-in screen
        activity.GoogleAutoLogIn();
        Engine.settle();
        assertEquals(0, blmfour.GoogleIsSigned());

        // A second board request does sign in, but no screen is started until OnConnect_End runs,
        // and then the waiting leaderboards screen is started.
        activity.ShowReaderBoard();
        Engine.settle();
        assertEquals(1, blmfour.GoogleIsSigned());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.OnConnect_End();
        assertEquals(blmfour.REQUEST_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cloudSave() {
        Engine.signedIn();
        // A signed-in save logs two calls: GoogleCloudDate with an argument the test does not
        // check, then GoogleCloudSaveResult(0).
        blmfour.cloudsave(new byte[] {1, 2, 3});
        Engine.settle();
        List<String> calls = cloudCalls();
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("GoogleCloudDate("));
        assertEquals("GoogleCloudSaveResult(0)", calls.get(1));

        blmfour.GoogleLogOut();
        // Signed out, the save is not made and only GoogleCloudSaveCall(1) is added, while the two
        // earlier entries stay, as Engine.calls() keeps the whole log.
        blmfour.cloudsave(new byte[] {4});
        Engine.settle();
        assertEquals(List.of(calls.get(0), calls.get(1), "GoogleCloudSaveCall(1)"), cloudCalls());
    }

    @Test
    public void cloudLoadAfterSigningIn() {
        Engine.signedIn();
        // 0xff checks that a byte above 127 reaches the engine as ff rather than as a negative
        // number: {1, 2, 0xff} shows as GoogleCloudLoad(0102ff).
        blmfour.cloudsave(new byte[] {1, 2, (byte) 0xff});
        Engine.settle();
        String date = cloudCalls().get(0);
        blmfour.GoogleLogOut();

        // Loading while signed out still reaches the saved data: the engine gets the bytes in hex,
        // the same date call as the save, then GoogleCloudLoadResult(0).
        blmfour.cloudload();
        Engine.settle();
        assertEquals(List.of(date, "GoogleCloudSaveResult(0)",
                "GoogleCloudLoad(0102ff)", date, "GoogleCloudLoadResult(0)"), cloudCalls());
    }

    @Test
    public void leaderboards() {
        blmfour activity = Engine.launch().get();
        blmfour.SendReaderBoardScore("9999"); // signed out: not sent
        blmfour.GoogleLogIn();
        Engine.settle();
        // Scores go in as strings and come out as longs in the leaderboards intent, under the ids
        // held in the string resources Multi_Best_Score and Heighst_Stages.
        blmfour.SendReaderBoardScore("1200");
        blmfour.SendReaderBoardStage("31");
        activity.ShowReaderBoard();

        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(blmfour.REQUEST_LEADERBOARDS, shown.requestCode);
        // Games.Leaderboards keeps each board's best score, so had the 9999 been sent while signed
        // out, this would read 9999 instead of 1200.
        assertEquals(1200, shown.intent.getLongExtra(activity.getString(R.string.Multi_Best_Score), 0));
        assertEquals(31, shown.intent.getLongExtra(activity.getString(R.string.Heighst_Stages), 0));
    }

    @Test
    public void achievementsAndReconnectRequired() {
        blmfour activity = Engine.signedIn();
        // The unlocked id shows up in the achievements intent's unlocked list, started with
        // REQUEST_ACHIEVEMENTS.
        blmfour.SendAchievementBoardID("first_clear");
        activity.ShowAchievementBoard();
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(blmfour.REQUEST_ACHIEVEMENTS, shown.requestCode);
        assertTrue(shown.intent.getStringArrayListExtra("unlocked").contains("first_clear"));

        // RESULT_RECONNECT_REQUIRED signs the player out, yet unlike GoogleLogOut it does not stop
        // GoogleAutoLogIn from signing in again.
        activity.onActivityResult(shown.requestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertEquals(0, blmfour.GoogleIsSigned());
        activity.GoogleAutoLogIn(); // only the connection was dropped
        Engine.settle();
        assertEquals(1, blmfour.GoogleIsSigned());
    }
}
