/*
 * Marker type for the payload given to ShareHandler.share; it declares no members.
 */
package com.callerex.share.interfaces;

public interface ShareData {
}
