/*
 * Shows a full-screen search page that lists past searches from the local "search" table, newest
 * first, through SearchHistory, and offers suggestions from AutoCompleteAdapter as the user types.
 * Picking a suggestion, or pressing the keyboard search key after one has been picked, saves the
 * search with a timestamp through insertSearch and opens ProductDetails with the item's page_id,
 * then closes this screen. The microphone button starts speech recognition and puts the top phrase
 * into the field. page_id links the two paths: it stays null until a suggestion is chosen.
 */
package com.oblavex.housecareglory.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavex.housecareglory.Adapter.AutoCompleteAdapter;
import com.oblavex.housecareglory.Adapter.SearchHistory;
import com.oblavex.housecareglory.Bean_Classes.SearchItem;
import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity {

    AutoCompleteTextView auto_search;
    ImageButton btnSpeak;
    RecyclerView rc_suggestions;
    LinearLayoutManager lManager;
    /**
     * Matches the speech result in onActivityResult to the request made in promptSpeechInput.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    SearchHistory adapter_search = null;
    ArrayList<SearchItem> searchnames = null;
    DBController dbController = null;
    String productName;
    /**
     * page_id is set only by a suggestion click. datetime is computed once in onCreate, so every
     * search saved during this visit gets the same timestamp.
     */
    String page_id,datetime;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);

        initViews();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        datetime = sdf.format(cal.getTime());
        System.out.println(datetime);

        searchnames = new ArrayList<>();
        dbController = new DBController(SearchActivity.this);
        // Ordering by id descending puts the most recently inserted search first.
        Cursor cs = dbController.getRecords("select id , name,date from search order by id desc");
        System.out.println("cs count=="+cs.getCount());

        if(cs != null && cs.getCount() > 0){
            // Copies each row's id and name into a SearchItem so the cursor can be closed before
            // the list is shown.
            if(cs.moveToFirst()){
                do{
                    SearchItem item = new SearchItem();
                    String id = cs.getString(cs.getColumnIndex("id"));
                    String name = cs.getString(cs.getColumnIndex("name"));
                    System.out.println("search names=="+name);

                    item.setId(id);
                    item.setName(name);
                    searchnames.add(item);

                }while(cs.moveToNext());
            }
        }
        // The rows are already copied into searchnames, so the cursor is no longer needed.
        cs.close();

        linearLayoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
        rc_suggestions.setLayoutManager(linearLayoutManager);

        adapter_search = new SearchHistory(SearchActivity.this, searchnames,auto_search);
        rc_suggestions.setAdapter(adapter_search);
        adapter_search.notifyDataSetChanged();
        final AutoCompleteAdapter adapter = new AutoCompleteAdapter(this,android.R.layout.simple_dropdown_item_1line);
        auto_search.setAdapter(adapter);
        // Keeps the suggestion list hidden when the screen first opens.
        auto_search.dismissDropDown();

        auto_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name and product id of the clicked suggestion from the adapter at that
                // position.
                productName = adapter.getItem(position).getName();
                page_id = adapter.getItem(position).getProduct_id();
                auto_search.setText(productName);

                // Guards against a suggestion with an empty name; then nothing is saved and no
                // screen opens.
                if (auto_search.getText().toString().length() > 0) {

                    dbController.insertSearch(productName,datetime);
                    Intent intent = new Intent(SearchActivity.this, ProductDetails.class);
                    intent.putExtra("page_id", page_id);
                    startActivity(intent);
                    // Finishing removes the search screen, so Back from ProductDetails skips it.
                    finish();
                }

            }
        });

        auto_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Typed text alone is not enough; a suggestion must have been picked first.
                    // After a pick, the saved page_id is used even if the text was edited since.
                    if (page_id == null) {
                        Toast.makeText(SearchActivity.this, "Please select a service from the list", Toast.LENGTH_SHORT).show();
                    } else if (auto_search.getText().toString().length() > 0) {
                        dbController.insertSearch(auto_search.getText().toString(),datetime);
                        Intent intent = new Intent(SearchActivity.this, ProductDetails.class);
                        intent.putExtra("page_id", page_id);
                        startActivity(intent);
                        finish();
                    }
                    // Every search-key press is reported as handled, so the keyboard runs no
                    // default action.
                    handled = true;

                }
                return handled;
            }
        });

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

    }
    public void initViews() {

        auto_search = (AutoCompleteTextView) findViewById(R.id.auto_search);
        btnSpeak = (ImageButton) findViewById(R.id.btnSpeak);
        rc_suggestions = (RecyclerView) findViewById(R.id.rc_history);
    }

    /**
     * Asks for free-form recognition in the device's default language. If no activity can handle
     * the request, a toast appears instead of a crash.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something&#8230;");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Your device doesn\\'t support speech input",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQ_CODE_SPEECH_INPUT:
            {
                // Only a successful result with data is used. The first entry is the recogniser's
                // top match. Setting the text does not set page_id, so a suggestion still has to
                // be picked.
                if (resultCode == RESULT_OK && null != data)
                {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    auto_search.setText(result.get(0));
                    System.out.println("text==="+result.get(0));
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this screen explicitly after the default Back handling.
        finish();
    }
}
