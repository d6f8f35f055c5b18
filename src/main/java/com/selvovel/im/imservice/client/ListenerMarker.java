/*
 * Empty interface with no members, so implementing it adds no methods.
 */
package com.selvovel.im.imservice.client;

public interface ListenerMarker {
}
