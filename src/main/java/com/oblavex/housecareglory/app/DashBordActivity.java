/*
 * Hosts the customer's main screen: three bottom tabs swap fragments in one container, while the
 * search, notification and cart icons open their own activities on top.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavex.housecareglory.Fragments.HomeFragment;
import com.oblavex.housecareglory.Fragments.MyOrdersFragment;
import com.oblavex.housecareglory.Fragments.ProfileFragment;
import com.oblavex.housecareglory.R;

public class DashBordActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImvCart, mImvNotification, mSearch;
    private TextView mNavHome, mNavOrders, mNavProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_bord);
        initView();
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment that was showing, and adding a HomeFragment here would replace it.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }
    }

    private void initView() {
        mImvCart = (ImageView) findViewById(R.id.imv_cart);
        mImvNotification = (ImageView) findViewById(R.id.imv_notification);
        mSearch = (ImageView) findViewById(R.id.search);
        mNavHome = (TextView) findViewById(R.id.nav_home);
        mNavOrders = (TextView) findViewById(R.id.nav_orders);
        mNavProfile = (TextView) findViewById(R.id.nav_profile);
        mImvCart.setOnClickListener(this);
        mImvNotification.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mNavHome.setOnClickListener(this);
        mNavOrders.setOnClickListener(this);
        mNavProfile.setOnClickListener(this);
    }

    private void loadFragment(Fragment fragment) {
        // replace drops whatever fragment the container held. With no back stack entry, Back
        // leaves the activity instead of returning to the previous tab, and commit applies the
        // change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_home:
                // Each tap builds a new fragment, even when that tab is already showing, so its
                // state starts over.
                loadFragment(new HomeFragment());
                break;
            case R.id.nav_orders:
                loadFragment(new MyOrdersFragment());
                break;
            case R.id.nav_profile:
                loadFragment(new ProfileFragment());
                break;
            // These three open separate activities and leave the current tab in place under them.
            case R.id.search:
                startActivity(new Intent(DashBordActivity.this, SearchActivity.class));
                break;
            case R.id.imv_notification:
                startActivity(new Intent(DashBordActivity.this, UserNotification.class));
                break;
            case R.id.imv_cart:
                startActivity(new Intent(DashBordActivity.this, MyCartActivity.class));
                break;
        }
    }
}
