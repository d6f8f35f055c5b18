/*
 * Marker interface with no members that bounds the value types ReferenceHolder accepts.
 */
package app.cache;

public interface CacheValue {}
