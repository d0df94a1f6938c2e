/*
 * Singleton around one AsyncHttpClient that sends GET requests and passes successful bodies to a
 * RequestListenerUpdate as a JSONObject. The body is decoded as UTF-8, run through Html.fromHtml
 * to turn HTML entities and markup into plain text, and then parsed. A body that fails to parse is
 * printed and the listener is not called.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.text.Html;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandlerUpdate {

    private AsyncHttpClient client;

    private static RequestHandlerUpdate instance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private RequestHandlerUpdate() {
        client = new AsyncHttpClient();
    }

    public static RequestHandlerUpdate getInstance() {
        if (instance == null) {
            instance = new RequestHandlerUpdate();
        }
        return instance;
    }

    public void makeRequest(final String url, final RequestListenerUpdate listener) {
        // The timeout is set on the shared client, so 120000 ms (two minutes) applies to this and
        // every later request it sends.
        client.setTimeout(120000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    listener.onSuccess(statusCode, headers,
                            new JSONObject(Html.fromHtml(new String(responseBody, "UTF-8")).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }
}
