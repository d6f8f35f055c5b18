/*
 * Empty marker interface that declares no members.
 */
package com.selvovel.im.imservice.client;

public interface ImClientMarker {

}
