/*
 * Shows a home screen with a category menu grid, a card list and an auto-advancing image slider,
 * all filled from one POST request. onViewCreated binds the views. setupRecyclerView then gives
 * each list an empty backing list and adapter, and getSubCategories fills those lists from the
 * JSON reply and refreshes the adapters, so setup must run first. Once slider items arrive,
 * setPageViewIndicator builds one dot per page and a Timer steps the pager on the UI thread, while
 * onPageSelected keeps the highlighted dot in step with the page. A failed request or parse swaps
 * the content for an error layout whose retry button repeats setup and load.
 */
package com.oblavex.housecareglory.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.AdsPagerAdapter;
import com.oblavex.housecareglory.Adapter.DashBoardCardAdapter;
import com.oblavex.housecareglory.Adapter.DashBoardMENUAdapter;
import com.oblavex.housecareglory.Bean_Classes.AdItem;
import com.oblavex.housecareglory.Bean_Classes.Dash_Board_Card_Item;
import com.oblavex.housecareglory.Bean_Classes.Dash_Board_MENU_ITEM;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own slider page-change listener and its own retry-button click listener. Both are
 * registered during view setup, so no separate listener objects exist.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Index of the next slider page the timer will show. It lives across ticks and is only reset
     * by the wrap-around branch inside the timer task.
     */
    int  count = 0;

    DashBoardMENUAdapter dashBoardMENUAdapter;
    DashBoardCardAdapter dashBoardCardAdapter;

    /**
     * Handed to the menu adapter in setupRecyclerView, then appended to by getSubCategories before
     * that adapter is notified.
     */
    ArrayList<Dash_Board_MENU_ITEM> menuListData;
    /**
     * Handed to the card adapter in setupRecyclerView, then appended to by getSubCategories before
     * that adapter is notified.
     */
    ArrayList<Dash_Board_Card_Item> productListData;

    RecyclerView dash_board_MENU_recycler_view, dash_board_recycler_view;
    GridLayoutManager mGridLayoutManager;

    AdsPagerAdapter adsPagerAdapter;
    /**
     * Handed to the slider adapter in setupRecyclerView. It is filled from the reply's slider
     * array, and its size drives the timer's wrap-around.
     */
    ArrayList<AdItem> adsList;
    ViewPager adsPager;
    /**
     * Set together with dots in setPageViewIndicator to the adapter's page count; onPageSelected
     * loops up to this value.
     */
    private int dotsCount;
    /**
     * One ImageView per slider page, indexed by page position, so that dots[position] is the dot
     * for that page.
     */
    private ImageView[] dots;
    LinearLayout adsPagerIndicator;
    /**
     * Set to the selected page by onPageSelected and by touches on a dot.
     */
    int currentPage = 0;
    /**
     * Created only when a load yields at least one slider item. Otherwise it stays null, which is
     * why onDestroyView checks it before cancelling.
     */
    Timer timer;
    RelativeLayout rel_baner;
    AlertDialog.Builder builder;
    /**
     * Both error paths hide mainlay and show lay_error; onClick reverses that before retrying.
     */
    LinearLayout mainlay, lay_error;
    ProgressBar ProgressBar;
    Button btnRetry;

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are looked up here, before setupRecyclerView uses the two RecyclerViews and
        // the pager.
        dash_board_MENU_recycler_view = (RecyclerView) view.findViewById(R.id.dash_board_MENU_recycler_view);
        dash_board_recycler_view = (RecyclerView) view.findViewById(R.id.dash_board_recycler_view);
        adsPagerIndicator = (LinearLayout) view.findViewById(R.id.adsPagerCountDots);
        mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        ProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        lay_error = (LinearLayout) view.findViewById(R.id.lay_error);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        adsPager = (ViewPager) view.findViewById(R.id.adsviewpager);
        // Must come before getSubCategories, because the response handler appends to the lists
        // that this call creates and notifies the adapters built over them.
        setupRecyclerView();
        // Stays visible until one of the two response listeners hides it.
        ProgressBar.setVisibility(View.VISIBLE);
        getSubCategories();
        // The fragment handles the click itself in onClick, which tells the button apart by its
        // id.
        btnRetry.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider timer belongs to this view; the next view's load starts a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creates fresh empty lists and adapters for the menu, card and slider views and sizes the
     * slider. Calling it again, as retry does, replaces the earlier lists and adapters with new
     * empty ones.
     */
    private void setupRecyclerView() {
        menuListData = new ArrayList<Dash_Board_MENU_ITEM>();

        dash_board_MENU_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        dashBoardMENUAdapter = new DashBoardMENUAdapter(getActivity(), menuListData);
        dash_board_MENU_recycler_view.setAdapter(dashBoardMENUAdapter);
        dashBoardMENUAdapter.notifyDataSetChanged();
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it skips a full relayout on each change.
        dash_board_MENU_recycler_view.setHasFixedSize(true);
        dash_board_MENU_recycler_view.setNestedScrollingEnabled(false);

        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        // This grid manager replaces the linear one set above, so the menu lays out in two
        // columns.
        dash_board_MENU_recycler_view.setLayoutManager(mGridLayoutManager);
        productListData = new ArrayList<Dash_Board_Card_Item>();
        dash_board_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        dashBoardCardAdapter = new DashBoardCardAdapter(getActivity(), productListData);
        dash_board_recycler_view.setAdapter(dashBoardCardAdapter);
        dashBoardCardAdapter.notifyDataSetChanged();
        dash_board_recycler_view.setHasFixedSize(true);
        dash_board_recycler_view.setNestedScrollingEnabled(false);


        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size in pixels; the width and height below come from
        // it.
        wm.getDefaultDisplay().getMetrics(dm);
        final int h = dm.heightPixels;
        final int w = dm.widthPixels;


        // banner takes a third of the screen height
        int newHeight = h / 3;
        adsList = new ArrayList<>();

        // The pager is full screen width by a third of the height. For example, on a 1080 x 1920
        // px screen it is 1080 x 640 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, newHeight);
        adsPager.setLayoutParams(params);


        adsPagerAdapter = new AdsPagerAdapter(getActivity(), adsList);
        // The adapter starts over an empty list; pages appear only after the response handler adds
        // items and calls notifyDataSetChanged.
        adsPager.setAdapter(adsPagerAdapter);

        // Routes page changes to onPageSelected, which moves the highlighted dot.
        adsPager.setOnPageChangeListener(this);
    }


    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to the unselected drawable, then marks the one at position, so only the dot
     * at position shows as selected.
     */
    @Override
    public void onPageSelected(int position) {

        Log.d("###onPageSelected, pos ", String.valueOf(position));
        currentPage = position;
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        // position comes from the pager, and the auto-advance keeps it inside the page count.
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Required by the listener interface; scroll state changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one dot per adapter page, adds each to adsPagerIndicator and marks the first as
     * selected. For example, with 3 pages it adds three dots, and dot 0 is drawn selected.
     */
    private void setPageViewIndicator() {

        Log.d("###setPageViewIndicator", " : called");
        // Read from the adapter, which the caller has just notified, so the count already includes
        // the newly added slider items.
        dotsCount = adsPagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so neighbouring dots sit 8 px apart (4 + 4) on any screen
            // density.
            params.setMargins(4, 0, 4, 0);

            // The anonymous listener cannot capture the loop variable i, so each dot keeps its own
            // index in this final copy.
            final int presentPosition = i;
            currentPage = i;
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    adsPager.setCurrentItem(presentPosition);
                    currentPage = presentPosition;
                    // Returning true consumes every touch event on the dot, including down and
                    // move as well as up, and each one sets the pager to this dot's page.
                    return true;
                }
            });

            adsPagerIndicator.addView(dots[i], params);
        }

        // Needs at least one page; the only caller runs this only when adsList has items.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Posts an empty-parameter request to the dashboard endpoint and fills the menu, card and
     * slider lists from one JSON array response. On success the progress bar hides. On a network
     * error or a parse failure the main layout is swapped for the error layout.
     */
    public void getSubCategories() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://portal.example/admin/admin/men_cats",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        // The progress bar hides before parsing; a response that fails to parse
                        // shows the error layout from the catch below.
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("dash bord category response=" + response);

                        if (response != null) {
                            try {
                                // The reply must be a JSON array, or this throws into the catch
                                // below. Each element may carry three arrays, and items from every
                                // element are appended in order.
                                JSONArray jsonarray = new JSONArray(response);
                                System.out.println("main length" + jsonarray.length());
                                // An empty array adds nothing and starts no timer. The progress
                                // bar is already hidden and the content layout stays as it was.
                                if (jsonarray.length() > 0) {
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject responseObject = jsonarray.getJSONObject(i);
                                        // getString throws when the key is absent, which ends the
                                        // whole parse in the catch. The key therefore has to be
                                        // present in each element, and its value must be an array
                                        // for getJSONArray to succeed.
                                        if (responseObject.getString("category_menu_app") != null) {

                                            JSONArray category = responseObject.getJSONArray("category_menu_app");
                                            System.out.println("category_menu_app length " + category.length());
                                            System.out.println("category_menu_app Array " + category);


                                            if (category != null && category.length() != 0) {
                                                for (int j = 0; j < category.length(); j++) {

                                                    JSONObject json_data = category.getJSONObject(j);
                                                    System.out.println("demo json_data " + json_data);

                                                    Dash_Board_MENU_ITEM product_data = new Dash_Board_MENU_ITEM();
                                                    // Each field is copied only when it is present and
                                                    // not JSON null, so a missing field simply leaves
                                                    // that setter uncalled instead of failing the parse.
                                                    if (!json_data.isNull("category_image")) {

                                                        // The URL is the category upload prefix plus the
                                                        // file name; the same full address goes into the
                                                        // image field a few steps below.
                                                        product_data.setOnImageUrl("http://portal.example/admin/upload/category/" + json_data.getString("category_image").toString());
                                                    }
                                                    if (!json_data.isNull("category_image")) {

                                                        // Any item with an image gets the same fixed label
                                                        // as its image name, not a value from the reply.
                                                        product_data.setOnlineImageName("Diwali Offer");
                                                    }

                                                    if (!json_data.isNull("category_image")) {
                                                        product_data.setOnlineImage("http://portal.example/admin/upload/category/" + json_data.getString("category_image").toString());
                                                    }
                                                    if (!json_data.isNull("offer")) {
                                                        product_data.setOffer(json_data.getString("offer").toString());
                                                    }

                                                    if (!json_data.isNull("category_id")) {
                                                        System.out.println("HOMECAT" + json_data.getString("category_id").toString());
                                                        product_data.setCategory_id(json_data.getString("category_id").toString());
                                                    }

                                                    if (!json_data.isNull("category_name")) {
                                                        product_data.setCategory_name(json_data.getString("category_name").toString());
                                                    }


                                                    if (!json_data.isNull("is_active")) {
                                                        product_data.setIs_active(json_data.getString("is_active").toString());
                                                    }

                                                    if (!json_data.isNull("parent_id")) {
                                                        product_data.setParent_id(json_data.getString("parent_id").toString());
                                                    }
                                                    // Appended even when every field was missing, which
                                                    // gives an item with no values set.
                                                    menuListData.add(product_data);

                                                }
                                                if (menuListData.size() > 0) {
                                                    for (int c = 0; c < menuListData.size(); c++) {
                                                        System.out.println("name in list==" + menuListData);
                                                    }
                                                    // One refresh per menu array, after all of its items
                                                    // are added.
                                                    dashBoardMENUAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // Same presence rule as the menu key: if this key is
                                        // missing, parsing ends in the catch, and menu items
                                        // already added stay in their list.
                                        if (responseObject.getString("dash_board_image") != null) {

                                            JSONArray category = responseObject.getJSONArray("dash_board_image");
                                            System.out.println("dash_board_image length " + category.length());
                                            System.out.println("dash_board_image Array " + category);


                                            if (category != null && category.length() != 0) {
                                                for (int j = 0; j < category.length(); j++) {

                                                    JSONObject json_data = category.getJSONObject(j);
                                                    System.out.println("dash_board_image json_data " + json_data);

                                                    // Card items follow the same rule of copying only
                                                    // present, non-null fields. Their image addresses
                                                    // use the banner upload prefix.
                                                    Dash_Board_Card_Item product_data = new Dash_Board_Card_Item();
                                                    if (!json_data.isNull("image_name")) {

                                                        product_data.setOnImageUrl("http://portal.example/admin/upload/banner/" + json_data.getString("image_name").toString());

                                                        System.out.println("dash_board_image image_nameIMage http://portal.example/admin/upload/banner/" + json_data.getString("image_name").toString());
                                                    }
                                                    if (!json_data.isNull("title")) {
                                                        // The reply's title becomes the card's image name.
                                                        product_data.setOnlineImageName(json_data.getString("title").toString());
                                                    }
                                                    if (!json_data.isNull("image_name")) {
                                                        product_data.setOnlineImage("http://portal.example/admin/upload/banner/" + json_data.getString("image_name").toString());
                                                    }
                                                    if (!json_data.isNull("product_id")) {
                                                        product_data.setProduct_id(json_data.getString("product_id").toString());
                                                    }

                                                    if (!json_data.isNull("is_active")) {
                                                        product_data.setIs_active(json_data.getString("is_active").toString());
                                                    }
                                                    if (!json_data.isNull("max_discount")) {
                                                        product_data.setMax_discount(json_data.getString("max_discount").toString());
                                                    }
                                                    if (!json_data.isNull("sub_category_id")) {
                                                        product_data.setSub_category_id(json_data.getString("sub_category_id").toString());

                                                    }

                                                    if (!json_data.isNull("min_discount")) {
                                                        product_data.setMin_discount(json_data.getString("min_discount").toString());
                                                    }

                                                    if (!json_data.isNull("sort_order")) {
                                                        product_data.setSort_order(json_data.getString("sort_order").toString());
                                                    }

                                                    if (!json_data.isNull("banner_type")) {
                                                        product_data.setBanner_type(json_data.getString("banner_type").toString());
                                                    }
                                                    if (!json_data.isNull("brand_name")) {
                                                        product_data.setBrand_name(json_data.getString("brand_name").toString());
                                                        System.out.println("AlexBrandChk" + json_data.getString("brand_name").toString());
                                                    }
                                                    if (!json_data.isNull("image_id")) {
                                                        product_data.setImage_id(json_data.getString("image_id").toString());
                                                    }

                                                    if (!json_data.isNull("category_id")) {
                                                        product_data.setCategory_id(json_data.getString("category_id").toString());
                                                    }
                                                    productListData.add(product_data);

                                                }
                                                if (productListData.size() > 0) {
                                                    for (int c = 0; c < productListData.size(); c++) {
                                                        System.out.println("name in list==" + productListData);
                                                    }
                                                    // One refresh per banner array, after all of its
                                                    // items are added.
                                                    dashBoardCardAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // Same presence rule again: the slider key must exist in
                                        // each element or the parse ends in the catch.
                                        if (responseObject.getString("home_slider") != null) {

                                            JSONArray addArray = responseObject.getJSONArray("home_slider");
                                            System.out.println("sliderlengtharray=" + addArray);
                                            System.out.println("sliderlengtharray length" + addArray.length());

                                            if (addArray != null && addArray.length() != 0) {
                                                for (int j = 0; j < addArray.length(); j++) {
                                                    JSONObject json_data = addArray.getJSONObject(j);

                                                    AdItem adItem = new AdItem();

                                                    // Unlike menu and card items, slider fields are read
                                                    // with getString and no isNull check. A slider entry
                                                    // missing any of these keys therefore throws and
                                                    // sends the load to the error layout.
                                                    String banner_type = json_data.getString("banner_type");
                                                    System.out.println("banner_type=" + banner_type);

                                                    String product_id = json_data.getString("product_id").toString();

                                                    String image_name = json_data.getString("image_name").toString();
                                                    String min_discount = json_data.getString("min_discount").toString();
                                                    String max_discount = json_data.getString("max_discount").toString();
                                                    String brand_name = json_data.getString("brand_name").toString();
                                                    String sub_category_id = json_data.getString("sub_category_id").toString();
                                                    String category_id = json_data.getString("category_id").toString();

                                                    System.out.println("sub_category_idsub_category_id==" + sub_category_id + ",min==" + min_discount + "max==" + max_discount);
                                                    adItem.setBanner_type(banner_type);
                                                    adItem.setProduct_id(product_id);
                                                    adItem.setBrand_name(brand_name);
                                                    adItem.setMax_discount(max_discount);
                                                    adItem.setMin_discount(min_discount);
                                                    adItem.setProduct_id(product_id);
                                                    adItem.setSub_category_id(sub_category_id);
                                                    // Every slider item gets this fixed marker string
                                                    // rather than a value from the reply.
                                                    adItem.setSlider_Product("Slider_Product");
                                                    adItem.setCategory_id(category_id);
                                                    // The stored image name is the full address, formed
                                                    // from the slider upload prefix and the file name.
                                                    adItem.setImage_name("http://portal.example/admin/upload/slider/" + image_name);

                                                    adsList.add(adItem);
                                                }
                                            }
                                        }
                                    }

                                    // This runs once, after the loop over the outer response
                                    // array, so the adapter refresh, the dot creation and the
                                    // timer start happen once per load.
                                    if (adsList.size() > 0) {
                                        // The pages are refreshed before setPageViewIndicator,
                                        // because it takes the dot count from the adapter.
                                        adsPagerAdapter.notifyDataSetChanged();
                                        setPageViewIndicator();
                                        // The pager starts on the first page, which matches the
                                        // dot that setPageViewIndicator marks as selected.
                                        adsPager.setCurrentItem(0);

                                        // auto-advance the slider every 2 seconds
                                        timer = new Timer();
                                        // The first tick comes 200 ms after scheduling, then
                                        // one every 2000 ms, until onDestroyView cancels it.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // A tick already under way when onDestroyView cancels
                                                // the timer can find getActivity() null. A tab switch
                                                // can also detach the fragment after this
                                                // check and before the post runs, so the post checks
                                                // again on the main thread and skips that tick.
                                                if (getActivity() != null) {
                                                    // TimerTask runs on the timer's background thread,
                                                    // and pager changes must happen on the main thread,
                                                    // so each tick posts its work there.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null) {
                                                                return;
                                                            }
                                                            // count runs from 0 through adsList.size() - 1,
                                                            // the last page; the tick after it goes back to 0.
                                                            // With 3 ads the sequence is 0,1,2, then 0 again.
                                                            if (count < adsList.size()) {
                                                                adsPager.setCurrentItem(count);
                                                                count++;
                                                            } else {
                                                                count = 0;
                                                                adsPager.setCurrentItem(count);
                                                                count++;
                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        }, 200, 2000);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from parsing lands here, such as a non-array reply
                                // or a missing key. Items parsed before the failure stay in their
                                // lists, but the content is hidden.
                                mainlay.setVisibility(View.GONE);
                                lay_error.setVisibility(View.VISIBLE);
                                System.out.println("parse eror=" + e.getMessage());

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Volley calls this for network failures, timeouts and non-success HTTP
                    // statuses. The reply is never parsed in these cases, so the lists stay empty.
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressBar.setVisibility(View.GONE);
                        mainlay.setVisibility(View.GONE);
                        lay_error.setVisibility(View.VISIBLE);
                        System.out.println("volley error.." + volleyError.getMessage());
                    }
                }) {
            // Returns no fields, so the POST body carries no form parameters.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        //Adding request to the queue
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
        // Once its single request finishes, by success or error, the queue stops, which ends those
        // dispatcher threads instead of leaving one running queue per load.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retry asks the server again in place, on lists emptied by setupRecyclerView.
        if (v.getId() == R.id.btnRetry) {
            // This restores the state onViewCreated leaves before loading: content visible, error
            // hidden and progress bar showing.
            lay_error.setVisibility(View.GONE);
            mainlay.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.VISIBLE);
            setupRecyclerView();
            // Runs the same request and parse as the first load, and starts the slider timer only
            // if slider items arrive.
            getSubCategories();
        }

    }
}
