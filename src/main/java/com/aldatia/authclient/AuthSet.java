/*
 * Declares an empty class with no fields or methods.
 */
package com.aldatia.authclient;

public class AuthSet {
}
