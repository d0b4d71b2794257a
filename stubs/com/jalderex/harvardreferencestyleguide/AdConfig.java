// Stand-in for the ad service's settings: where a banner would go.
package com.jalderex.harvardreferencestyleguide;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
