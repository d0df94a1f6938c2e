/*
 * Receives a successful response's status, headers and body parsed as a JSONObject.
 */
package talsavel.lyricalvideostatus.technology.support;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface RequestListenerUpdate {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response);


}
