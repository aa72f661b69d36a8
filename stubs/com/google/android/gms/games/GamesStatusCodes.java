// Stand-in for the Play Games status codes the project reads.
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GamesStatusCodes {
    public static final int STATUS_OK = CommonStatusCodes.SUCCESS;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
