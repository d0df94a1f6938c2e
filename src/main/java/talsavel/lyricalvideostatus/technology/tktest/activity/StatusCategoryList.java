/*
 * Shows a grid of category names fetched from Utils.strCategotyUrl and opens VideoList for the one
 * tapped. Each fetch runs GetCategory. onPreExecute shows a progress dialog, doInBackground queues
 * a Volley GET on the fragment's single queue, and onPostExecute installs a fresh CategoryAdapter
 * and the click listener. The Volley response then appends the strings of the JSON "data" array to
 * categoryList and passes the list to that adapter. Pulling to refresh clears the list and runs
 * the task again, and onDestroy stops the queue.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.lyricalvideostatus.technology.MainActivity;
import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.tktest.Utilities.Utils;
import talsavel.lyricalvideostatus.technology.tktest.adapter.CategoryAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusCategoryList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView textmain;
    private GridView grid_category;
    private ArrayList<String> categoryList;
    private ProgressDialog pDialog;
    private CategoryAdapter categoryAdapter;
    private ImageView iv_back;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_adplaceholder;
    private RequestQueue queue;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_status_category_list, container, false);
        // execute runs onPreExecute at once on this thread. onPostExecute and every Volley
        // response are posted to the main thread, though, so they cannot run until this method
        // returns, and by then categoryList and grid_category are assigned.
        new GetCategory().execute();
        categoryList = new ArrayList<>();
        grid_category = view.findViewById(R.id.grid_category);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so that it runs once the view is attached, which keeps the swipe indicator hidden
        // on first display.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and the progress dialog from onPreExecute marks the
        // reload instead.
        swipeRefreshLayout.setRefreshing(false);
        // Fetches the names again into the emptied list; onPostExecute sets a new adapter.
        categoryList.clear();
        new GetCategory().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // queue stays null until some task reaches doInBackground, hence the check. Stopping it
        // halts the dispatchers, so no more responses arrive.
        if (queue != null) {
            queue.stop();
        }
    }

    private class GetCategory extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // The user cannot dismiss this dialog; only onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Only queues the request and returns at once. Volley delivers the response later
                // on the main thread. So onPostExecute normally runs with categoryList still
                // empty, and the grid fills when onResponse calls setList. One queue serves every
                // fetch of this fragment, and onDestroy stops it.
                if (queue == null) {
                    queue = Volley.newRequestQueue(getActivity());
                }
                String url = Utils.strCategotyUrl;

                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Parsing json array response
                                if (response != null) {

                                    try {
                                        // getJSONArray throws JSONException when "data" is missing
                                        // or not an array. The catch below only logs it, and the
                                        // grid stays unchanged.
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        if (jsonArray != null) {
                                            Log.e("reponse v splash", jsonArray.toString());
                                            Log.e("dana", "doInBackground:1 " + categoryList.size());

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Log.i("Robin", "onResponse: " + (String) jsonArray.get(i));
                                                // Each element must be a JSON string. A number makes
                                                // the cast throw ClassCastException, which keeps the
                                                // entries already added in categoryList but skips
                                                // setList.
                                                categoryList.add((String) jsonArray.get(i));
                                            }
                                            Log.e("dana", "doInBackground:2 " + categoryList.size());
                                            // Relies on onPostExecute having already assigned
                                            // categoryAdapter.
                                            categoryAdapter.setList(categoryList);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", "Error: " + error.getMessage());
                        Toast.makeText(grid_category.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                queue.add(req);
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            Log.e("dana", "onPostExecute: " + categoryList.size());

            // No list is passed here; rows come from setList in onResponse.
            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.category_item);
            grid_category.setAdapter(categoryAdapter);
            grid_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The chosen name reaches VideoList through the static Utils.strCategory
                    // rather than through the intent. The position indexes categoryList, so the
                    // list must match what the adapter shows.
                    Utils.strCategory = categoryList.get(position);
                    Log.e("tk", "-------------catageryposition---------" + categoryList.get(position));
                    Intent intent = new Intent(getActivity(), VideoList.class);
                    // After VideoList starts, the cast on the next line requires MainActivity as
                    // the host, and any other host throws ClassCastException.
                    startActivity(intent);
                    ((MainActivity) getActivity()).showAdmobIntrestitial();
                }
            });
        }

    }


    private void bindViews() {
    }
}
