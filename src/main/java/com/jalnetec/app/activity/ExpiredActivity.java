/*
 * Shows the current user's real name and an initial letter taken from their name, with one button
 * that removes the user from the device, runs Users.deleteUser, then opens the login screen. Back
 * presses are ignored, so that button is the only way to leave this screen.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetec.app.backend.Users;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

public class ExpiredActivity extends AppCompatActivity {
    TextView imageUser;
    TextView labelName;
    Button newUsername;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired);
        imageUser=  findViewById(R.id.imageViewName);
        labelName = findViewById(R.id.labelName);
        newUsername = findViewById(R.id.newuserNameBtn);

        labelName.setText(MinChatUser.getInstance().getCurrentUser().getNamereal());
        imageUser.setText(StaticUtils.getFirstCharacterFromName(MinChatUser.getInstance().getCurrentUser().getName()));

        newUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticUtils.deleteUserFromDevice(null);
                Users.deleteUser();
                Intent mIntent = new Intent(ExpiredActivity.this, LoginActivity.class);
                startActivity(mIntent);
                // Finishing after starting LoginActivity keeps this screen off the back stack, so
                // back from login can't return here.
                finish();

            }
        });
    }

    /**
     * Left empty so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
