/*
 * Shows saved search entries as tappable cards. Tapping a card copies that entry's name into the
 * AutoCompleteTextView passed to the constructor and places the cursor at its end. The constructor
 * also creates a DBController tied to the given context. getitems exposes the same list the
 * adapter draws from.
 */
package com.oblavex.housecareglory.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.SearchItem;
import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;

public class SearchHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<SearchItem> mDataSet;
    private Context mContext;
    LinearLayout mainlay;
    Dialog dialog;
    DBController dbController;
    AutoCompleteTextView autoText;

    /**
     * searchv is the field that receives tapped entries; onClick uses it directly, so it must not
     * be null when a card is tapped.
     */
    public SearchHistory(Context context, ArrayList<SearchItem> data, AutoCompleteTextView searchv) {
        this.mDataSet = data;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dbController = new DBController(context);
        this.autoText = searchv;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lay_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final SearchItem item = mDataSet.get(position);
        holder.name.setText(item.getName());
        // The listener reads the text back from the holder's name view, which was set from this
        // item just above. A recycled card therefore always copies the entry it currently shows.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Put the picked entry into the search field and move the cursor to its end
                autoText.setText(holder.name.getText().toString());
                Selection.setSelection(autoText.getText(), autoText.getText().toString().length());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainlay;
        public TextView name = (TextView) itemView.findViewById(R.id.name);
        public CardView main = (CardView) itemView.findViewById(R.id.card);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This returns the adapter's own list, not a copy. Changes made through it appear only after
     * the RecyclerView is told with a notify call.
     */
    public ArrayList<SearchItem> getitems() {
        return mDataSet;
    }
}
