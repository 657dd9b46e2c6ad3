package com.aldatia.authclient;

/**
 * Declares no fields or methods.
 */
public class MissionObject {
}
