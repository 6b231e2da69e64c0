package com.jalnetec.app.activity;

/**
 * The base of the chat screen: the same loading view and alerts as every screen.
 */
public class BaseActivityChat extends BaseActivity {
}
