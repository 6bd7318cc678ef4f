/*
 * Holds the ad placements, whose enum names go to the ad network.
 */
package com.ixlerel.dev18615.app923180;

public final class Ads {
    /** Where on a screen an ad shows. */
    public enum Placement {
        CONTENT
    }
}
