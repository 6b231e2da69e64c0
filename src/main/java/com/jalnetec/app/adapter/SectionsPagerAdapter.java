/*
 * Supplies the three pages of a ViewPager: contacts, chats and settings. It keeps references to
 * the live fragments so the host can reach them through the getters. getItem builds a fresh
 * fragment when the pager first needs a page. instantiateItem then overwrites the reference with
 * whichever fragment the fragment manager actually returns.
 */
package com.jalnetec.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalnetec.app.fragment.ChatsFragment;
import com.jalnetec.app.fragment.ContactsFragment;
import com.jalnetec.app.fragment.SettingsFragment;
import com.jalnetec.app.fragment.TryLaterFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    ContactsFragment contacts;
    ChatsFragment chats;
    SettingsFragment settings;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                contacts = new ContactsFragment();
                return contacts;
            case 1:
                chats = new ChatsFragment();
                return chats;

            case 2:
                settings = new SettingsFragment();
                return settings;
        }
        return new TryLaterFragment();
    }

    /**
     * A recreated screen gets its restored pages without getItem, so the fields are set from the
     * page the fragment manager hands back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                contacts = (ContactsFragment) fragment;
                break;
            case 1:
                chats = (ChatsFragment) fragment;
                break;
            case 2:
                settings = (SettingsFragment) fragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position){
            case 0:
                title = "CONTACTS";
                break;
            case 1:
                title = "CHATS";
                break;
            case 2:
                title = "SETTINGS";
                break;
        }
        return title;
    }

    /**
     * Each getter returns null until the pager has instantiated the matching page.
     */
    public ChatsFragment getChats() {
        return chats;
    }

    public ContactsFragment getContacts() {
        return contacts;
    }

    public SettingsFragment getSettings() {
        return settings;
    }

}
