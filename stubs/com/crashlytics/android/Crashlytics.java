// Stand-in for the Crashlytics crash-reporting kit handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
