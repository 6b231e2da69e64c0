/*
 * Shows a fixed layout; nothing is done beyond setting the content view.
 */
package com.jalnetec.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrotro.jalnetec.R;

public class AddUsersPreview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_users_preview);
    }

}
