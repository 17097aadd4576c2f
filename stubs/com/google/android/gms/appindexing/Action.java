// Stand-in for Google Play services' app-indexing Action: an action type on a Thing, with a status.
package com.google.android.gms.appindexing;

/**
 * Keeps the action type, its Thing and its status; toString joins type, Thing name, URL and status
 * with spaces.
 */
public class Action {
    final String type;
    final Thing object;
    final String status;

    Action(Builder builder) {
        type = builder.type;
        object = builder.object;
        status = builder.status;
    }

    @Override
    public String toString() {
        return type + " " + object.name + " " + object.url + " " + status;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
