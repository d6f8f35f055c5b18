/*
 * Sends one blocking HTTP request and reports the outcome to an HttpCallback. Whether a body was
 * given at construction picks the method. With no body it sends a GET. With a body it sends a POST
 * with JSON headers and writes the body. Only status 200 reaches onSuccess, with the response read
 * as a string. Other statuses and I/O failures go to onError as ApiException code 2005.
 */
package com.torrelix.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpRequester implements HttpRequester {
    /**
     * Null means GET; non-null is the POST payload, fixed for every request this instance makes.
     */
    final byte[] body;

    public DefaultHttpRequester() {
        this.body = null;
    }

    public DefaultHttpRequester(byte[] body) {
        this.body = body;
    }

    @Override
    public void request(HttpCallback callback, String url) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("X-GW-AccessKey", "YOUR_ACCESS_KEY");
            if (body == null) {
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
            } else {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestProperty("accept", "application/json");
                // The length is the byte count of the payload, not a character count.
                httpURLConnection.setRequestProperty("Content-Length", Integer.toString(body.length));
                OutputStream out = httpURLConnection.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }

            // Any status other than 200 counts as a failure, including other 2xx codes such as
            // 201.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                String result = HttpUtils.readString(inputStream);
                HttpUtils.log("result = " + result);
                callback.onSuccess(result);
            } else {
                // The error message is the status code as text, for example "404".
                callback.onError(new ApiException(2005, httpURLConnection.getResponseCode() + ""));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            callback.onError(new ApiException(2005, String.valueOf(e.getMessage())));
        } finally {
            // Disconnect runs on success, on an error status and after an exception. It is skipped
            // only if the connection was never opened.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
