/*
 * Wraps one GoogleApiClient for the activity, which forwards onStart, onStop and onActivityResult
 * here; connection results reach the listener given to setup. Two flags decide when to reconnect:
 * mGooglePlayStart lets onStart connect automatically, and mUserDeclined blocks automatic connects
 * after a cancelled sign-in or signOut until beginUserInitiatedSignIn clears it. setup must run
 * before any connect, since onConnected and a cancelled sign-in call the listener without a null
 * check.
 */
package com.alnorix.bduckm3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

// Signs the player in to Play Games: holds the client, connects it and tells the listener how it went.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    final static String TAG = "===>> GameHelper";

    // The sign-in screen's request code (blmfour's RC_SIGN_IN).
    final static int RC_RESOLVE = 9001;

    private final GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;

    // Connect at onStart: set once the game uses Play Games.
    private boolean mGooglePlayStart = false;

    // The player cancelled the sign-in or signed out: only their own sign-in connects again.
    private boolean mUserDeclined = false;

    // clientsToUse: the services the game uses (games, snapshots); the client serves them all.
    public GameHelper(Activity activity, int clientsToUse) {
        // clientsToUse is only logged; the builder registers just this helper's connection
        // callbacks.
        Log.d(TAG, "clients: " + clientsToUse);
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .build();
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public boolean isConnecting() {
        return mGoogleApiClient.isConnecting();
    }

    public void setGooglePlayStart(boolean start) {
        mGooglePlayStart = start;
    }

    // The player's own sign-in.
    public void beginUserInitiatedSignIn() {
        mUserDeclined = false;
        mGoogleApiClient.connect();
    }

    // Signs in without asking the player, so not one who declined.
    public void AutoLogIn() {
        if (!mUserDeclined) {
            mGoogleApiClient.connect();
        }
    }

    public void signOut() {
        // The flag is set before disconnecting, which keeps onStart and AutoLogIn from
        // reconnecting.
        mUserDeclined = true;
        mGoogleApiClient.disconnect();
    }

    // Drops the connection only; signing in again needs no asking.
    public void signOut_ex() {
        mGoogleApiClient.disconnect();
    }

    public void onStart(Activity activity) {
        if (mGooglePlayStart) {
            AutoLogIn();
        }
    }

    /**
     * Disconnects without touching mUserDeclined, so the next onStart reconnects when
     * mGooglePlayStart is set.
     */
    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results with other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        } else {
            // A cancelled or failed sign-in screen counts as declining, so automatic sign-in stays
            // off until the player signs in themselves.
            Log.d(TAG, "sign-in cancelled: " + responseCode);
            mUserDeclined = true;
            mGoogleApiClient.disconnect();
            mListener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "signed in");
        mListener.onSignInSucceeded();
    }
}
