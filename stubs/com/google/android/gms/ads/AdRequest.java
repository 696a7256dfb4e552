// Stand-in for the ads SDK's ad request. It serves no ads, so the builder's settings go nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Builds an empty request here, unlike the SDK's, which keeps the builder's settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
