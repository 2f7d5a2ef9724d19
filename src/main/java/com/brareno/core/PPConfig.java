/*
 * Settings kept by PPCore.init: login sends appId, and every request goes to targetServer.
 */
package com.brareno.core;

/** The game's settings. */
public class PPConfig {
    public long appId;
    /** "host:port" of the API server. */
    public String targetServer;
}
