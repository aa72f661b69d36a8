/*
 * Gives one full run of the app for reading its log; it asserts nothing, so it passes unless a
 * lifecycle step throws.
 */
package com.alnorix.bduckm3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, as the host, runs blmfour on a phone-sized screen with the billing stand-in answering as
 * Google Play would, prints the log (the engine's calls under the tag cocos2dcpp among it), then pauses, stops and
 * destroys it. Run with: mvn -q test -Dtest=Start (the test command leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        // Set before launch so start-up lines print too.
        ShadowLog.stream = System.out;
        Engine.playStore();
        Engine.launch().pause().stop().destroy();
    }
}
