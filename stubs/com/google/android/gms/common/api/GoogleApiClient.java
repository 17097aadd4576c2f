// Stand-in for Google Play services' GoogleApiClient: no service is reached; connect and
// disconnect are only logged.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class GoogleApiClient {
    public void connect() {
        Log.i("GoogleApiClient", "connect");
    }

    public void disconnect() {
        Log.i("GoogleApiClient", "disconnect");
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
