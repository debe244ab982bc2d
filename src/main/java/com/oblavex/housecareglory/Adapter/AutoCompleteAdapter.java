/*
 * Feeds an autocomplete field with suggestions fetched from a server search. The Filter's
 * performFiltering runs on Android's filter worker thread, starts DownloadSuggestions and blocks
 * until it returns. DownloadSuggestions sends the typed text as a GET query and turns the
 * "search_result" JSON array into SearchProductItem objects. publishResults then swaps the new
 * list into mSuggestions on the UI thread and notifies the view. getCount, getItem and getView all
 * read mSuggestions rather than the ArrayAdapter's own storage.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.SearchProductItem;
import com.oblavex.housecareglory.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class  AutoCompleteAdapter extends ArrayAdapter implements Filterable
{
    /**
     * resource goes to ArrayAdapter, but getView inflates its own layout and does not use it.
     */
    public AutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }
    /**
     * The URL-encoded text is appended after the "=", so the whole query is one subcategory name.
     */
    private String SEARCH_URL = "http://shop.example/admin/admin/search_by_subcategory?subcategory_name=";
    /**
     * Starts empty, so getCount is 0 until the first results arrive; later it is replaced whole,
     * never edited in place.
     */
    private ArrayList<SearchProductItem> mSuggestions=new ArrayList<>();
    @Override
    public int getCount() {
        return mSuggestions.size();
    }
    @Override
    public SearchProductItem getItem(int i) {
        return mSuggestions.get(i);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence str)
            {
                    FilterResults filterResults = new FilterResults();
                    // For a null constraint the results keep null values and count 0, so
                    // publishResults keeps the old list but invalidates the view.
                    if(str!=null) {
                        // the new list is only handed over here; publishResults swaps it in on the UI thread
                        ArrayList<SearchProductItem> list = mSuggestions;
                        // If get() throws, list still points at the current suggestions, and they
                        // are published again.
                        try {
                            String text = str.toString();
                            // get() waits on this worker thread until doInBackground finishes, so
                            // the UI thread is not blocked.
                            ArrayList<SearchProductItem> downloaded = new DownloadSuggestions().execute(text).get();
                            // a failed download yields null; keep a non-null list
                            list = downloaded != null ? downloaded : new ArrayList<SearchProductItem>();
                        } catch (Exception e) {
                            Log.d("HUS","EXCEPTION "+e);
                        }
                        filterResults.values = list;
                        // The count picks the notification: for example, 3 downloaded items give
                        // count 3 and notifyDataSetChanged, while an empty or failed download
                        // gives 0 and notifyDataSetInvalidated.
                        filterResults.count = list.size();
                    }

                   return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null && filterResults.values != null) {
                    mSuggestions = (ArrayList<SearchProductItem>) filterResults.values;
                }
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_layout,parent,false);
       // With no suggestions the row is left blank; otherwise position must lie within
       // mSuggestions.
       if(mSuggestions.size()!=0) {
           SearchProductItem suggestion = mSuggestions.get(position);
           TextView productName = (TextView) view.findViewById(R.id.productName);
           productName.setText(suggestion.getName());
       }
       return view;
    }
    /**
     * Returns null on any failure: network, an HTTP error status on getInputStream, or bad JSON.
     */
    private class DownloadSuggestions extends AsyncTask<String, Void, ArrayList> {
        @Override
        protected ArrayList doInBackground(String... strings) {
            StringBuilder builder = new StringBuilder();
            HttpURLConnection con = null;
            BufferedReader bufferedReader = null;
            try {
                // URLEncoder uses form encoding, so "hand wash" becomes "hand+wash".
                String word = URLEncoder.encode(strings[0], "UTF-8");
                String link = SEARCH_URL + word;
                Log.d("HUS", "JSON RESPONSE URL " + link);
                URL url = new URL(link);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                InputStream is = con.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // The newlines that are re-added don't matter, since the JSON parser ignores
                // whitespace between tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                String data=builder.toString();
                JSONObject jObj=new JSONObject(data);
                // The response must be an object holding a "search_result" array. A missing key
                // throws, and the whole download then returns null.
                JSONArray jsonArray=jObj.getJSONArray("search_result");
                ArrayList<SearchProductItem> searchList= new ArrayList<SearchProductItem>();
                System.out.println("JSONResponcec" + jsonArray);
                for ( int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    SearchProductItem suggestion = new SearchProductItem();

                    // Each entry needs "sub_category_name" and "page_id" strings; if one is
                    // missing, getString throws and no partial list is returned.
                    suggestion.setName(json.getString("sub_category_name"));
                    suggestion.setProduct_id(json.getString("page_id"));

                    searchList.add(suggestion);
                }
                return searchList;
            } catch (Exception e) {
                Log.d("HUS", "EXCEPTION " + e);
                return null;
            } finally {
                // Runs whether parsing succeeded or failed, closing the reader before releasing
                // the connection.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException ignored) {
                    // the answer is already read or given up
                }
                if (con != null) {
                    con.disconnect();
                }
            }
        }

}
}
