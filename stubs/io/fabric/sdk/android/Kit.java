package io.fabric.sdk.android;

/**
 * Stand-in for Fabric (see Fabric): a reporting kit, named in the log.
 */
public abstract class Kit {
}
