/*
 * Holds the server base URL and an API path prefix as reassignable static strings.
 */
package cn.com.alvavia.http;


public class ConstantData {

    public static String JAVA_SERVER_URL = "https://api.example/";
    public static String JAVA_URL_SOCIAL = "/api/";

}
