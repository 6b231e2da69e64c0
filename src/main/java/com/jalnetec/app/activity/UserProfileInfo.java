/*
 * Shows a profile screen from a ChatModel decoded with Gson: an avatar made of the first character
 * of the real name, the real name, and the model's description in the username label. The up
 * button acts as back.
 */
package com.jalnetec.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.util.StaticUtils;
import com.google.gson.Gson;

import com.fenrotro.jalnetec.R;

/**
 * The other user of a private chat, from the chat's ChatModel in the "jsonValue" extra.
 */
public class UserProfileInfo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_info);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The extra must be present and hold ChatModel JSON. With no extras at all, getExtras()
        // returns null and this line throws.
        ChatModel model = new Gson().fromJson(getIntent().getExtras().getString("jsonValue"), ChatModel.class);
        ((TextView) findViewById(R.id.imageUser)).setText(StaticUtils.getFirstCharacterFromName(model.getNamereal()));
        ((TextView) findViewById(R.id.labelName)).setText(model.getNamereal());
        ((TextView) findViewById(R.id.labelUserName)).setText(model.getDescription());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back. Every other item is still consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
