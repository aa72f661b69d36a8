/*
 * Exercises blmfour's real-time multiplayer on a signed-in or freshly launched activity. Each test
 * calls a blmfour entry point, answers the screen it started through receiveResult, and checks
 * engine calls, toasts, dialogs and room contents. The server side is driven through
 * Games.Invitations.invite and the rooms map of Games.RealTimeMultiplayer, keyed by room or
 * invitation id, which also records delivered messages.
 */
package com.alnorix.bduckm3;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    private static List<String> calls(String... names) {
        // Keeps calls whose name, the text before '(', is one of names; every logged call must
        // contain '(' or substring throws.
        return Engine.calls().stream().filter(c -> asList(names).contains(c.substring(0, c.indexOf('('))))
                .collect(Collectors.toList());
    }

    private static Intent screen(blmfour activity) {
        // Pops the next screen started for result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    // Answers blmfour's last screen as Android would.
    private static void answer(blmfour activity, int result, Intent data) {
        // Delivers the result to the activity as the answer to that screen, then settles.
        shadowOf(activity).receiveResult(screen(activity), result, data);
        Engine.settle();
    }

    // Who joined the room of the waiting room shown last.
    private static List<String> waitingRoom(blmfour activity) {
        // The waiting-room intent carries the room id in its room extra; only joined participants
        // count, listed by display name.
        return Games.RealTimeMultiplayer.rooms.get(screen(activity).getStringExtra("room")).getParticipants().stream()
                .filter(p -> p.getStatus() == Participant.STATUS_JOINED).map(Participant::getDisplayName)
                .collect(Collectors.toList());
    }

    private static String me() {
        return Games.Players.getCurrentPlayerId(blmfour.mHelper.getApiClient());
    }

    // The server's part: another player invites us.
    private static Invitation invite(String from, String... others) {
        return Games.Invitations.invite(blmfour.mHelper.getApiClient(), from, others);
    }

    private static Room quickGame(blmfour activity) {
        activity.startQuickGame();
        Engine.settle();
        // Looks the room up by the id blmfour stored.
        return Games.RealTimeMultiplayer.rooms.get(activity.mRoomId);
    }

    @Test
    public void quickGame() {
        blmfour activity = Engine.launch().get();
        activity.startQuickGame();
        Engine.settle();
        // The player is not signed in yet, so the quick game first signs in: there is one
        // TestSignIn(1) and GoogleIsSigned returns 1.
        assertEquals(asList("TestSignIn(1)"), calls("TestSignIn"));
        assertEquals(1, blmfour.GoogleIsSigned());

        activity.OnConnect_End(); // the engine goes on once signed in
        Engine.settle();
        answer(activity, Activity.RESULT_OK, null); // the waiting room
        // Accepting the waiting room starts the match.
        assertEquals(asList("UIWaitingRoom(1)", "MultiStart(1)"), calls("UIWaitingRoom", "MultiStart"));

        quickGame(activity);
        answer(activity, Activity.RESULT_CANCELED, null);
        // Cancelling a waiting room reports recvGameOut(1).
        assertEquals(asList("recvGameOut(1)"), calls("recvGameOut"));
    }

    @Test
    public void invitePlayers() {
        blmfour activity = Engine.signedIn();
        activity.InvitePlayers();
        Engine.settle();
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(asList("bob", "carol")));
        answer(activity, Activity.RESULT_OK, picked);
        // This player comes first, then the picked players in order.
        assertEquals(asList(me(), "bob", "carol"), waitingRoom(activity));
    }

    @Test
    public void invitations() {
        blmfour activity = Engine.signedIn();
        invite("erin");
        Engine.settle();
        // An incoming invitation shows a toast.
        assertEquals("onInvitationReceived", ShadowToast.getTextOfLatestToast());
        activity.Invitation();
        Engine.settle();
        // Accepting puts the inviter first and this player after.
        assertEquals(asList("erin", me()), waitingRoom(activity));

        Invitation fromDave = invite("dave");
        activity.SeeInvitations();
        Engine.settle();
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, fromDave));
        assertEquals(asList("dave", me()), waitingRoom(activity));
    }

    @Test
    public void roomPlay() {
        blmfour activity = Engine.signedIn();
        Room room = Games.RealTimeMultiplayer.rooms.get(invite("bob", "carol").getInvitationId());
        activity.Invitation();
        Engine.settle();
        activity.onConnectedToRoom(room); // the room connects; carol has not joined
        activity.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
        // Only joined players are named to the engine, so bob alone is named.
        assertEquals(asList("OtherName(bob)"), calls("OtherName"));

        activity.SendMessage_TCP(new byte[] {1, 2});
        activity.SendMessage_UDP(new byte[] {3});
        String bob = room.getParticipantId("bob");
        // TCP sends arrive reliable and UDP sends unreliable, each addressed to bob's participant
        // id.
        assertEquals(asList(bob + " <- [1, 2] reliable", bob + " <- [3] unreliable"), room.delivered);
        activity.onRealTimeMessageReceived(new RealTimeMessage(new byte[] {1, 2, (byte) 0xff}));
        // Received bytes reach the engine as lowercase hex, with 0xff as ff.
        assertEquals(asList("Recv(0102ff)"), calls("Recv"));
    }

    @Test
    public void leaving() {
        blmfour activity = Engine.signedIn();
        activity.GameOut(); // in no room
        quickGame(activity);
        activity.GameOut();
        Engine.settle();
        activity.onDisconnectedFromRoom(quickGame(activity));
        quickGame(activity);
        blmfour.GoogleLogOut();
        activity.GameOut();
        Engine.settle();
        // Trace: GameOut with no room gives 3, GameOut in a quick game gives 1, a room disconnect
        // gives 2, and GameOut after GoogleLogOut gives 5.
        assertEquals(asList("recvGameOut(3)", "recvGameOut(1)", "recvGameOut(2)", "recvGameOut(5)"), calls("recvGameOut"));

        activity.onRoomCreated(CommonStatusCodes.NETWORK_ERROR, null); // the server could not make the room
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // this and the disconnection's
        String problem = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The failed room shows the game_problem text.
        assertEquals(activity.getString(R.string.game_problem), problem);
    }
}
