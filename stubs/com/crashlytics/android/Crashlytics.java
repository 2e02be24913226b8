package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Fabric's Crashlytics kit (see io.fabric.sdk.android.Fabric).
 */
public class Crashlytics extends Kit {
}
