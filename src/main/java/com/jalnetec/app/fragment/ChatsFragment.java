/*
 * Shows the current user's recent chats in a vertical RecyclerView, loaded from DBRecent. The list
 * leaves out entries whose isDeleted is true and is sorted by lastMessageDate, newest first. On
 * view creation the fragment registers itself with MinChatUser so other code can call refreshList.
 * The list reloads on every onResume.
 */
package com.jalnetec.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetec.app.adapter.ChatListAdapter;
import com.jalnetec.app.realm.DBRecent;
import com.jalnetec.app.user.MinChatUser;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.Sort;

/**
 * The chats page: the current user's recent chats, newest first.
 */
public class ChatsFragment extends BaseFragment {

    RecyclerView chatList;
    ChatListAdapter chatListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chats, container, false);
        chatList = (RecyclerView) rootView.findViewById(R.id.chatList);
        chatList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        chatListAdapter = new ChatListAdapter(getActivity());
        chatList.setAdapter(chatListAdapter);
        MinChatUser.getInstance().setChatFragment(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer ChatsFragment may already have registered itself; clearing only our own entry
        // keeps that one.
        if (MinChatUser.getInstance().getChatFragment() == this) {
            MinChatUser.getInstance().setChatFragment(null);
        }
    }

    /**
     * Returns early before onCreateView has built the adapter.
     */
    public void refreshList() {
        if (chatListAdapter == null) {
            return;
        }
        // Runs the query again on each call; an entry with lastMessageDate 200 is listed above one
        // with 100.
        chatListAdapter.setDbRecents(Realm.getDefaultInstance().where(DBRecent.class)
                .equalTo("userId", MinChatUser.getInstance().getCurrentId())
                .equalTo("isDeleted", false)
                .findAllSorted("lastMessageDate", Sort.DESCENDING));
        // The adapter's whole data set was replaced, so every row is redrawn.
        chatListAdapter.notifyDataSetChanged();
    }
}
