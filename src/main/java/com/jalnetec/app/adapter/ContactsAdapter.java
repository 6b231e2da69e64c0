/*
 * Fills a ListView with friend records, showing the real name, an avatar letter, an optional
 * nickname and a status badge, and supports fast scrolling by letter. The caller sets the Realm
 * result set with setDbUsers. An expired badge appears for names that pass the timer's request
 * check and whose validity has expired; names that fail the check get a declined or pending badge
 * based on the request code. Section lookup maps "#" and A–Z to the first matching position by
 * comparing item names through StringMatcher.
 */
package com.jalnetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.jalnetec.app.util.StringMatcher;
import com.fenrotro.jalnetec.R;

import io.realm.RealmResults;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater inflater = null;
    ArrayList<String> mItems = new ArrayList<String>();
    /**
     * Null until setDbUsers is called. getCount then returns 0, but getItem and getView read it
     * without a check.
     */
    RealmResults<DBFriends> dbUsers = null;
    private Activity activity;

    public void setDbUsers(RealmResults<DBFriends> dbUsers) {
        this.dbUsers = dbUsers;
    }

    public ContactsAdapter(Activity a) {
        activity = a;
        // The inflater is obtained once from the activity and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return dbUsers == null ? 0 : dbUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the user name, which is the text the section lookup matches against.
        return dbUsers.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses the recycled view when one is given; otherwise it inflates with a null parent, so
        // the root's layout params are not resolved against the list.
        if (convertView == null)
            vi = inflater.inflate(R.layout.group_partcipant_list, null);

        TextView imgUser = (TextView) vi.findViewById(R.id.imageUser);
        TextView txtName = (TextView) vi.findViewById(R.id.txtName);
        TextView txtNickName = (TextView) vi.findViewById(R.id.txtNickName);
        RelativeLayout layout = (RelativeLayout) vi.findViewById(R.id.chatItemParent);
        TextView buttonStatus = (TextView) vi.findViewById(R.id.buttonStatus);

        DBFriends dbuser = dbUsers.get(position);
        txtName.setText(dbuser.getNamereal());
        imgUser.setText(StaticUtils.getFirstCharacterFromName(dbuser.getName()));

        // Both are hidden on every call so a reused view does not keep the previous row's badge or
        // nickname; the checks below show them again.
        buttonStatus.setVisibility(View.GONE);
        txtNickName.setVisibility(View.GONE);

        // The lowercased name is used for the timer check, the request lookup and the nickname
        // line.
        String name = dbuser.getName().toLowerCase();

        if (MinChatUserTimer.getInstance().validateContactsRequest(name)) {

            // Both strings are parsed on every bind, so a non-numeric validity code or timestamp
            // throws NumberFormatException.
            if (MinChatUserTimer.getInstance().validateContactsExpiry(Integer.parseInt(dbuser.getUservalididtycode()), Double.parseDouble(dbuser.getTimestamputc()))) {
                buttonStatus.setVisibility(View.VISIBLE);
                buttonStatus.setText(activity.getResources().getString(R.string.contacts_expired_text));
                buttonStatus.setBackgroundColor(activity.getResources().getColor(R.color.expiredRed));

            }
        } else {
            buttonStatus.setVisibility(View.VISIBLE);

            int contactRequest = ContactSystem.getInstance().getContactRequest(name, "");
            // Codes 4 and 2 show the declined badge in red; every other code shows pending in
            // brown.
            if ((contactRequest == 4) || (contactRequest == 2)) {
                buttonStatus.setText(activity.getResources().getString(R.string.contact_delined_text));
                buttonStatus.setBackgroundColor(activity.getResources().getColor(R.color.expiredRed));
            } else {
                buttonStatus.setText(activity.getResources().getString(R.string.contact_pending_text));
                buttonStatus.setBackgroundColor(activity.getResources().getColor(R.color.pendingBrown));
            }
        }

        if (dbuser.getNickname() != null && (!dbuser.getNickname().equalsIgnoreCase(""))) {
            txtNickName.setVisibility(View.VISIBLE);
            // The nickname view shows the lowercased name on one line and the nickname on the
            // next.
            txtNickName.setText(name + "\n" + dbuser.getNickname());
        }

        return vi;
    }

    /**
     * Index 0 is "#" for names starting with a digit; indexes 1–26 are the letters A–Z.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    @Override
    public int getPositionForSection(int section) {
        // Walks back from the requested section to earlier ones, so a letter with no names jumps
        // to the nearest earlier letter that has some. For example, requesting 'C' with no C names
        // but some B names returns the first B position; with no match at all it returns 0.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    // Section 0 tests each item against the digits 0 through 9 and returns the
                    // first item that matches any of them.
                    for (int k = 0; k <= 9; k++) {
                        System.out.println("sample == " + getItem(j));

                        if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(k)))
                            return j;
                    }
                } else {
                    System.out.println("sample new == " + mSections.charAt(i));
                    if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(mSections.charAt(i))))
                        return j;
                }
            }
        }
        return 0;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Reports section 0 for every position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Each section is a one-character string in the same order as mSections, so a section
        // index equals its character's index.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
}
