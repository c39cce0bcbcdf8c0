package com.alnonia.tracker;

final class TrackerConfig {
    String baseUrl;

    TrackerConfig() {
        baseUrl = "";
    }

}
