/*
 * MqttException subtype for security failures; each constructor passes a reason code, a cause, or
 * both to the parent.
 */
package com.selvovel.im.imservice.client;

import androidx.annotation.Keep;

@Keep
public class MqttSecurityException extends MqttException {
  private static final long serialVersionUID = 300L;

  public MqttSecurityException(int reason) {
    super(reason);
  }

  public MqttSecurityException(Throwable cause) {
    super(cause);
  }

  public MqttSecurityException(int reason, Throwable cause) {
    super(reason, cause);
  }
}
