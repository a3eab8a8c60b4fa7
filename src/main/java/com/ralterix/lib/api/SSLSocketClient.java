/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.ralterix.lib.api;

public class SSLSocketClient {
}
