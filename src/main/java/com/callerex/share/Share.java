/*
 * Declares an empty class with no fields or methods.
 */
package com.callerex.share;

public class Share {
}
