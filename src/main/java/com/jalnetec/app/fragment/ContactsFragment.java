/*
 * Lists every DBFriends record in Realm, sorted by name. A label appears when there are none. The
 * fragment registers itself with MinChatUser and ContactSystem, so Users' observer can call
 * refreshContacts when a friend's record changes, and the list also reloads on every resume. A tap
 * passes the friend to openContact, which opens ChatDetailActivity only for an accepted and
 * unexpired contact. Every other contact goes to ContactRequestActivity with a
 * ChatContactViewModel built from the friend's record.
 */
package com.jalnetec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.ContactRequestActivity;
import com.jalnetec.app.activity.util.ChatContactViewModel;
import com.jalnetec.app.adapter.ContactsAdapter;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.gson.Gson;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The contacts page: the friends stored on this device. A tap opens the chat with an accepted
 * contact whose username is valid, otherwise the contact request.
 */
public class ContactsFragment extends BaseFragment {

    ListView listContacts;
    TextView labelNoContacts;
    ContactsAdapter contactsAdapter;
    /**
     * Holds the same results the adapter shows, so a tapped position points at the matching
     * record; each refresh replaces it.
     */
    RealmResults<DBFriends> dbUsers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        listContacts = (ListView) rootView.findViewById(R.id.listContacts);
        labelNoContacts = (TextView) rootView.findViewById(R.id.label_no_contacts);
        contactsAdapter = new ContactsAdapter(getActivity());
        listContacts.setAdapter(contactsAdapter);
        listContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dbUsers, which matches the rows because the adapter was
                // given the same results.
                openContact(dbUsers.get(position));
            }
        });
        MinChatUser.getInstance().setContactsFragment(this);
        ContactSystem.getInstance().setContactsFragment(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both registrations are cleared together, and only while MinChatUser still points at this
        // fragment.
        if (MinChatUser.getInstance().getContactsFragment() == this) {
            MinChatUser.getInstance().setContactsFragment(null);
            ContactSystem.getInstance().setContactsFragment(null);
        }
    }

    public void refreshContacts() {
        if (contactsAdapter == null) {
            return;
        }
        // Sorted ascending by name.
        dbUsers = Realm.getDefaultInstance().where(DBFriends.class).findAllSorted("name");
        contactsAdapter.setDbUsers(dbUsers);
        contactsAdapter.notifyDataSetChanged();
        // The label shows only when no friends are stored.
        labelNoContacts.setVisibility(dbUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openContact(DBFriends dbuser) {
        Gson gson = new Gson();
        String name = dbuser.getName().toLowerCase();
        // Needs a contact request with this lowercased name whose status is "1", and a username
        // that has not expired. Expiry is reached once local UTC seconds reach timestamputc plus
        // the period of the code; with timestamputc 1000 and a 3600-second period, a tap at second
        // 4599 opens the chat and one at 4600 does not. Both fields must hold numbers or parsing
        // throws, but they are parsed only once the request check passes.
        if (MinChatUserTimer.getInstance().validateContactsRequest(name)
                && !MinChatUserTimer.getInstance().validateContactsExpiry(Integer.parseInt(dbuser.getUservalididtycode()), Double.parseDouble(dbuser.getTimestamputc()))) {
            Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
            // The started chat is sent as JSON in the "jsonValue" extra.
            intent.putExtra("jsonValue", gson.toJson(Chat.StartPrivateChat(dbuser)));
            startActivity(intent);
        } else {
            // The flags mark this request screen as opened from the contacts page rather than from
            // a new chat.
            ChatContactViewModel model = new ChatContactViewModel();
            model.setFromNewChatScreen(false);
            model.setFromContactsScreen(true);
            model.setContactRequest(ContactSystem.getInstance().getContactRequest(name, dbuser.getObjectId()));
            model.setSenderName(name);
            model.setSenderRealName(dbuser.getNamereal());
            model.setMessageOneSignalId(StaticUtils.checkNil(dbuser.getOneSignalId(), ""));
            Intent intent = new Intent(getActivity(), ContactRequestActivity.class);
            intent.putExtra("jsonValue", gson.toJson(model));
            startActivity(intent);
        }
    }
}
