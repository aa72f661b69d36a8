// Stand-in for a Play Games invitation to a real-time room; it names the room by its id.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No CREATOR: unlike Play Games', it can't be unparcelled.
 */
public class Invitation implements Parcelable {
    private final String id;

    Invitation(String id) {
        this.id = id;
    }

    public String getInvitationId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
    }
}
