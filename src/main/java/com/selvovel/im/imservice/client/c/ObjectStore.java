/*
 * Holds Entry objects in memory, keyed by string, behind the MqttConnectOptions interface, with
 * every method delegating to one Hashtable. The table is created only in init, so init must run
 * before any other call. clear and clearAll both empty it the same way.
 */
package com.selvovel.im.imservice.client.c;

import com.selvovel.im.imservice.client.Entry;
import com.selvovel.im.imservice.client.MqttConnectOptions;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectStore implements MqttConnectOptions {
   private Hashtable table;

   @Override
   public final Entry get(String key) {
      return (Entry)this.table.get(key);
   }

   @Override
   public final void clear() {
      this.table.clear();
   }

   @Override
   public final void put(String key, Entry entry) {
      // Hashtable rejects a null key or entry with NullPointerException, and a repeated key
      // replaces the earlier entry.
      this.table.put(key, entry);
   }

   // The arguments are not used; this only creates an empty in-memory table.
   @Override
   public final void init(String name, String location) {
      this.table = new Hashtable();
   }

   @Override
   public final Enumeration keys() {
      return this.table.keys();
   }

   @Override
   public final void remove(String key) {
      this.table.remove(key);
   }

   @Override
   public final void clearAll() {
      this.table.clear();
   }

   @Override
   public final boolean containsKey(String key) {
      return this.table.containsKey(key);
   }
}
