/*
 * Holds a session ID that starts as an empty string.
 */
package com.alnonia.tracker;

final class TrackerConfig {
    String sessionId;

    TrackerConfig() {
        sessionId = "";
    }

}
