/*
 * Turns a response whose "data" array holds objects with id, icon, imgurl and url into a list of
 * GSMoreapp entries. The stored context is not used by the parser.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.content.Context;
import android.util.Log;

import talsavel.lyricalvideostatus.technology.model.GSMoreapp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
    Context context;

    public JsonParse(Context context) {
        this.context = context;
    }

    public ArrayList<GSMoreapp> parseMoreapp(JSONObject response) {
        ArrayList<GSMoreapp> moreapps = new ArrayList<>();
        try {
            // A missing or non-array "data" throws JSONException, which the catch turns into an
            // empty list.
            JSONArray array = response.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString throws on a missing key, which ends the loop at that element. Entries
                // added before it are still returned, so a partly bad array gives a partial list.
                // Numeric values are accepted because getString converts them to text.
                String id = object.getString("id");
                String icon = object.getString("icon");
                String imgurl = object.getString("imgurl");
                String url = object.getString("url");
                GSMoreapp dto = new GSMoreapp();
                dto.setId(id);
                dto.setIcon(icon);
                dto.setImgurl(imgurl);
                dto.setUrl(url);
                moreapps.add(dto);
            }
        } catch (JSONException e) {
            Log.d("From Method", "");
            e.printStackTrace();
        }
        return moreapps;
    }

}
