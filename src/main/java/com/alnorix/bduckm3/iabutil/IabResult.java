/*
 * Success means exactly response 0, so locally made codes such as 3 or 6 count as failures;
 * toString puts the message before the code, as in IabResult: Purchase failed. (response 1).
 */
package com.alnorix.bduckm3.iabutil;

/** The outcome of a billing call: the service's response code (0 is success) and what it means. */
public class IabResult {
    final int mResponse;
    final String mMessage;

    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
