/*
 * Shows a grid of thumbnails for the category in Utils.strCategory and opens VideoActivity for a
 * tapped item. onCreate resets the static listLatestData and starts a Volley GET, which fills the
 * list from the response's data array and then attaches the adapter. onCreate also sets the title.
 * The tapped grid position is passed as an index into that same static list, which VideoActivity
 * reads. Taps are only possible once the adapter is attached after the list is filled.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.tktest.Utilities.Utils;
import talsavel.lyricalvideostatus.technology.tktest.adapter.LatestAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList extends AppCompatActivity {

    private TextView textmain;
    private ImageView iv_back;
    /**
     * Shared with VideoActivity, which reads the entry at the tapped position. Each onCreate
     * replaces it with an empty list.
     */
    public static ArrayList<String> listLatestData;
    private LatestAdapter adapter;
    private GridView gridLatest;
    private ArrayList<String> statusByCategoryList;
    RelativeLayout loaderLayout;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_latest123);
        // Replaced before the request starts, so entries from an earlier category are not mixed
        // in.
        listLatestData = new ArrayList<>();

        gridLatest = findViewById(R.id.gridLatest);
        loaderLayout = findViewById(R.id.rel_screen_loder);
        loaderLayout.setVisibility(View.VISIBLE);

        statusByCategoryList = new ArrayList<>();
        GetLatestData();
        textmain = findViewById(R.id.textmain);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        gridLatest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed. VideoActivity looks the URL up in listLatestData,
                // so it shows whatever the static list holds at that index.
                Intent intent = new Intent(VideoList.this, VideoActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // The title is set only for these eight names. Matching ignores case, and the text shown
        // uses the spelling written here, e.g. romantic shows Romantic. Any other category keeps
        // the layout's text.
        if (Utils.strCategory.equalsIgnoreCase("Devotional")){
            textmain.setText("Devotional");
        }else if (Utils.strCategory.equalsIgnoreCase("Gujarati")){
            textmain.setText("Gujarati");
        }else if (Utils.strCategory.equalsIgnoreCase("Romantic")){
            textmain.setText("Romantic");
        }else if (Utils.strCategory.equalsIgnoreCase("Emotional")){
            textmain.setText("Emotional");
        }
        else if (Utils.strCategory.equalsIgnoreCase("Friendship Day Special")){
            textmain.setText("Friendship Day Special");
        }
        else if (Utils.strCategory.equalsIgnoreCase("English")){
            textmain.setText("English");
        }
        else if (Utils.strCategory.equalsIgnoreCase("Marathi")){
            textmain.setText("Marathi");
        }
        else if (Utils.strCategory.equalsIgnoreCase("Punjabi")){
            textmain.setText("Punjabi");
        }
    }

    /**
     * The category is URL-encoded before it is appended to the base URL. The reply fills the list
     * this screen made, even when a newer VideoList has replaced the static one since.
     */
    private void GetLatestData() {
        final ArrayList<String> latestData = listLatestData;
        // For the category Friendship Day Special the appended part becomes
        // Friendship%20Day%20Special.
        String URL = Utils.strStatusByCategoryUrl + Uri.encode(Utils.strCategory);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // Expects an object whose data field is an array of thumbnail URL strings.
                        // A non-JSON body or a missing data field throws JSONException and goes to
                        // the catch.
                        JSONObject jSONObject = new JSONObject(response);
                        JSONArray jsonArray = jSONObject.getJSONArray("data");
                        for(int i = 0; i < jsonArray.length(); i++) {
                        latestData.add((String)jsonArray.get(i));
                    }
                        // The adapter is attached only after every entry is added. The loader is
                        // hidden on success, parse error and network error alike.
                        adapter = new LatestAdapter(latestData, VideoList.this);
                        gridLatest.setAdapter(adapter);
                        loaderLayout.setVisibility(View.GONE);
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(VideoList.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        loaderLayout.setVisibility(View.GONE);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(VideoList.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    loaderLayout.setVisibility(View.GONE);
                }
            });
        // A new queue is built per call, so each onCreate starts its own queue; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is set when onCreate calls GetLatestData, so it exists here. Stopping it
        // halts the queue's dispatch of requests.
        requestQueue.stop();
    }

}
