/*
 * Receives a successful response's status, headers and UTF-8 decoded body.
 */
package talsavel.lyricalvideostatus.technology.support;

import cz.msebera.android.httpclient.Header;

public interface RequestListenerText {

    public void onSuccess(int statusCode, Header[] headers, String response);

}
