/*
 * Supplies the "hmac-sha1" MAC by handing a JCA SHA-1 MessageDigest to the HMAC base class through
 * setH.
 */
package com.jcraft.jsch.jcraft;

import com.jcraft.jsch.MAC;

import java.security.MessageDigest;

public class HMACSHA1 extends HMAC implements MAC{
  private static final String name="hmac-sha1";
  public HMACSHA1(){
    super();
    MessageDigest tmp=null;
    try{
      tmp=MessageDigest.getInstance("SHA-1");
    }
    catch(Exception e){
      // If SHA-1 is unavailable, the error is only printed and setH then receives null.
      System.err.println(e);
    }
    setH(tmp);
  }
  public String getName(){
    return name;
  }
}
