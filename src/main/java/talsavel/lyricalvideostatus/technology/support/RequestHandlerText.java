/*
 * Lazily created singleton around one AsyncHttpClient that sends GET requests and hands each
 * successful body, decoded as UTF-8, to a RequestListenerText. The listener receives only
 * successful responses; the start, failure and retry callbacks do nothing.
 */
package talsavel.lyricalvideostatus.technology.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class RequestHandlerText {

    private AsyncHttpClient client;

    private static RequestHandlerText instance;

    /**
     * Protected so subclasses can exist, while getInstance hands out the shared instance.
     */
    protected RequestHandlerText() {
        client = new AsyncHttpClient();
    }

    public static RequestHandlerText getInstance() {
        // Created on the first call and reused afterwards, so every request shares one client and
        // its settings.
        if (instance == null) {
            instance = new RequestHandlerText();
        }
        return instance;
    }

    public void makeRequest(final String url, final RequestListenerText listener) {
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // UTF-8 is a charset every Java runtime must support, so this catch is not
                    // reached in practice.
                    listener.onSuccess(statusCode, headers, new String(
                            responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }
}
