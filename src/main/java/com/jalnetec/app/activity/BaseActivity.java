/*
 * Helpers that the app's screens inherit: a progress dialog created on first use, simple
 * one-button alerts, a check that turns a database error into a "try later" alert, and hiding the
 * soft keyboard. showLoadingView and hideLoadingView are meant to bracket asynchronous work.
 */
package com.jalnetec.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DatabaseError;
import com.fenrotro.jalnetec.R;

/**
 * Screens of the app: a loading view, alerts, a refused write, and hiding the keyboard.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show and reused afterwards, so repeated shows use one dialog per
     * screen.
     */
    ProgressDialog loadingView;

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressDialog(this);
            // It cannot be cancelled by the user, so every path that shows it must end in
            // hideLoadingView.
            loadingView.setCancelable(false);
        }
        loadingView.show();
    }

    public void hideLoadingView() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    public void showAlertMessage(String title, String message, String button) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    /** True when the database refused the write; the user is then told to try later. */
    public boolean writeRefused(DatabaseError databaseError) {
        if (databaseError == null) {
            return false;
        }
        StaticUtils.showAlertMessageOnViewController(this, getResources().getString(R.string.try_later_text), null);
        return true;
    }

    public void dismissKeybrd(EditText editText) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the given field. The flag value 0 adds no
        // extra conditions.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
