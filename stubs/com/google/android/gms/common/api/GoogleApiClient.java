// Stand-in for Play services' sign-in client of the Games API (not served here): connect() signs the one
// local player in and reports it on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new Handler(context.getMainLooper()), callbacks);
        }
    }

    private final Handler main;
    private final ConnectionCallbacks callbacks;
    private volatile boolean connected;
    private volatile boolean connecting;

    private GoogleApiClient(Handler main, ConnectionCallbacks callbacks) {
        this.main = main;
        this.callbacks = callbacks;
    }

    /**
     * Always succeeds here, one main-looper task later; Play services may instead report a failed
     * connection that needs a sign-in resolution.
     */
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        main.post(() -> {
            if (!connecting) return; // disconnected meanwhile
            connecting = false;
            connected = true;
            callbacks.onConnected(null);
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
