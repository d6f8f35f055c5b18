/*
 * Empty interface with no members to implement or call.
 */
package com.selvovel.im.imservice.client;

public interface ConnectionMarker {
}
