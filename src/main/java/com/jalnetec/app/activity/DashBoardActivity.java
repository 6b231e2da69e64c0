/*
 * The main screen: a ViewPager fed by SectionsPagerAdapter, with a menu that opens the add-contact
 * screen or the group screen. On creation it first registers itself with AppManager as the current
 * activity and then calls AppManager's Firebase retrieval, in that order.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetec.app.adapter.SectionsPagerAdapter;
import com.jalnetec.app.backend.AppManager;
import com.fenrotro.jalnetec.R;

/**
 * The main screen: the Contacts, Chats and Settings pages.
 */
public class DashBoardActivity extends BaseActivity {

    ViewPager viewPager;
    SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // A limit of two pages each side keeps every page of a three-page pager alive, so swiping
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        AppManager.getInstance().setCurrentActivity(this);
        AppManager.getInstance().reteriveDataFromFirebase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_contact_btn:
                startActivity(new Intent(this, AddNewActivity.class));
                break;
            case R.id.new_group_btn:
                // The group screen is opened with isUpdate set to false on this path.
                Intent intent = new Intent(this, AddUsersToGroupActivity.class);
                intent.putExtra("isUpdate", false);
                startActivity(intent);
                break;
        }
        // Returns true for every item, including unhandled ones, so the menu event is always
        // consumed.
        return true;
    }
}
