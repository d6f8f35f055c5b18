/*
 * Supplies the "hmac-md5" MAC by handing a JCA MD5 MessageDigest to the HMAC base class through
 * setH.
 */
package com.jcraft.jsch.jcraft;

import com.jcraft.jsch.MAC;

import java.security.MessageDigest;

public class HMACMD5 extends HMAC implements MAC{
  private static final String name = "hmac-md5";
  public HMACMD5(){
    super();
    MessageDigest tmp=null;
    try{
      tmp=MessageDigest.getInstance("MD5");
    }
    catch(Exception e){
      // If MD5 is unavailable, the error is only printed and setH then receives null.
      System.err.println(e);
    }
    setH(tmp);
  }
  public String getName(){
    return name;
  }
}
