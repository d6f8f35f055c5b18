/*
 * Declares no fields or methods; the class body is empty.
 */
package app.net;

public class NetworkConstants {
}
