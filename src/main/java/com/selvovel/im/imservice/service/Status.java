/*
 * Outcome codes that the service attaches to callback intents and returns from executeOperation.
 */
package com.selvovel.im.imservice.service;

import androidx.annotation.Keep;

@Keep
enum Status {
    OK,
    ERROR,
    NO_RESULT
}
