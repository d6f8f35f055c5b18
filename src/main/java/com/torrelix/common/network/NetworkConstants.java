/*
 * Declares no members, so it holds no values for other code to read.
 */
package com.torrelix.common.network;

public class NetworkConstants {
}
