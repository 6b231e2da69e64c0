/*
 * Binds stored recent-conversation records to the rows of a chat list and sends a tapped row to
 * either a contact-request screen or a chat screen. The caller supplies a Realm result set through
 * setDbRecents, and both getItemCount and onBindViewHolder read from it. Each bind fills the row's
 * labels and asks Cryptor to decrypt the last message; the preview text is set inside that
 * callback. Each bind also attaches a click listener that works out a contact-request code and
 * passes a Gson-serialized model to the launched activity under the "jsonValue" extra. Group rows
 * and one-to-one rows differ in where the title comes from and in how the preview is worded.
 */
package com.jalnetec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.ContactRequestActivity;
import com.jalnetec.app.activity.util.ChatContactViewModel;
import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBRecent;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.Constants;
import com.jalnetec.app.util.DateUtils;
import com.jalnetec.app.util.StaticUtils;
import com.google.gson.Gson;
import com.fenrotro.jalnetec.R;

import io.realm.RealmResults;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> {

    /**
     * Context used to start activities from row clicks and to read strings, colors and date
     * formats during binding.
     */
    private Context mContext;

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so the caller must trigger
     * a refresh for the new rows to appear.
     */
    public void setDbRecents(RealmResults<DBRecent> dbRecents) {
        this.dbRecents = dbRecents;
    }

    /**
     * Rows are indexed directly by adapter position; a null value makes the list empty through
     * getItemCount.
     */
    public RealmResults<DBRecent> dbRecents;


    public ChatListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Holds the row's views, looked up once per inflated view, plus the record most recently bound
     * to the row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout chatItemParent;
        TextView imageUser;
        TextView labelDescription, labelElapsed, labelYou, labelCounter, labelLastMessage;
        /**
         * Set at the end of every bind, so it always refers to the row's current record.
         */
        DBRecent recent;

        public MyViewHolder(View view) {
            super(view);

            this.chatItemParent = (RelativeLayout) view.findViewById(R.id.chatItemParent);
            // itemView is the same view that was passed to super, so this lookup searches the same
            // layout as the others.
            this.imageUser = (TextView) itemView.findViewById(R.id.imageUser);
            this.labelDescription = (TextView) view.findViewById(R.id.labelDescription);
            this.labelElapsed = (TextView) view.findViewById(R.id.labelElapsed);
            this.labelYou = (TextView) view.findViewById(R.id.labelYou);
            this.labelCounter = (TextView) view.findViewById(R.id.labelCounter);
            this.labelLastMessage = (TextView) view.findViewById(R.id.labelLastMessage);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the item's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Captured as final so the click listener and the decrypt callbacks read this row's record
        // and not one bound to the holder later.
        final DBRecent dbrecent = dbRecents.get(position);
        // A fresh listener replaces the previous one on every bind, so a recycled row never opens
        // the conversation it showed before.
        holder.chatItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String groupId = dbrecent.getGroupId();
                String lastMessage = dbrecent.getLastMessage();
                // Looks up the request state by the lowercased description with an empty second
                // argument; the resulting code decides which screen opens.
                int request = ContactSystem.getInstance().getContactRequest(dbrecent.getDescription().toLowerCase(), "");

                // A code of 5 is replaced by one taken from the last-message marker, with 1 as the
                // default when no marker matches. For example, a declined marker gives 4 when the
                // current user sent it and 2 when the other side did.
                if (request == 5) {
                    request = 1;
                    if (lastMessage.equalsIgnoreCase("minchat@contact@requested")) {
                        // The sender is compared case-insensitively with the current user id: sent
                        // by the current user gives 3, received gives 0.
                        if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId()))
                            request = 3;
                        else
                            request = 0;

                    } else if (lastMessage.equalsIgnoreCase("minchat@contact@approved")) {
                        request = 1;
                    } else if (lastMessage.equalsIgnoreCase("minchat@contact@declined")) {
                        if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId()))
                            request = 4;
                        else
                            request = 2;
                    }
                }
                // Only code 1 opens the chat; every other code opens ContactRequestActivity, and
                // the code travels in the model.
                if (request != 1) {
                    Intent mIntent = new Intent(mContext, ContactRequestActivity.class);
                    ChatContactViewModel model = new ChatContactViewModel();
                    model.setFromNewChatScreen(false);
                    model.setFromContactsScreen(false);
                    model.setGroupId(dbrecent.getGroupId());
                    model.setContactRequest(request);
                    model.setSenderName(dbrecent.getDescription());
                    // The row's initials field fills the real-name slot, the same value the list
                    // shows as the title.
                    model.setSenderRealName(dbrecent.getInitials());
                    model.setMessageOneSignalId(StaticUtils.checkNil(dbrecent.getOneSignalId(),""));
                    Gson gson = new Gson();
                    String json = gson.toJson(model);
                    // The model is passed as a Gson JSON string rather than a Parcelable, so the
                    // receiver must decode it with a matching model class.
                    mIntent.putExtra("jsonValue", json);

                    mContext.startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, ChatDetailActivity.class);
                    ChatModel chatModel = null;
                    // The type is compared case-insensitively with "group"; any other value is
                    // handled as a one-to-one chat.
                    if (dbrecent.getType().equalsIgnoreCase("group")) {

                        chatModel = Chat.RestartRecentGroupChat(dbrecent);
                        DBGroup dbgroup = Groups.getInstance().getGroupbyId(groupId);
                        // The local group name overrides the description only when the group is
                        // found; otherwise the value set by RestartRecentGroupChat stays.
                        if (dbgroup != null) chatModel.setDescription(dbgroup.getName());

                    } else {
                        chatModel = Chat.RestartRecentChat(dbrecent);

                    }

                    chatModel.setMessageOneSignalId(StaticUtils.checkNil(dbrecent.getOneSignalId(),""));
                    Gson gson = new Gson();
                    String json = gson.toJson(chatModel);
                    mIntent.putExtra("jsonValue", json);
                    mContext.startActivity(mIntent);
                }
            }
        });


        // Initial title. Group rows may replace it with the group name below, and the avatar
        // letter is taken from whichever title is in place at the end of the bind.
        holder.labelDescription.setText(dbrecent.getInitials());

        final String groupId = dbrecent.getGroupId();
        final String lastMessage = dbrecent.getLastMessage();

        // The elapsed label is formatted from the stored last-message date using the adapter's
        // context.
        holder.labelElapsed.setText(DateUtils.getDateFormat(dbrecent.getLastMessageDate(), mContext));

        if (dbrecent.getType().equalsIgnoreCase("group")) {

            DBGroup dbgroup = Groups.getInstance().getGroupbyId(groupId);
            if (dbgroup != null) holder.labelDescription.setText(dbgroup.getName());

            // Decryption is keyed by the group id. When the callback receives null, the stored raw
            // text is used as the preview instead.
            Cryptor.decryptText(lastMessage, groupId, new FCallBack.DecryptTextCallback() {
                @Override
                public void decryptedOutput(String output) {
                    String lastMsg = lastMessage;
                    if (output != null)
                        lastMsg = output;

                    // Media markers are compared case-insensitively against the decrypted text and
                    // replaced by short localized labels.
                    if (lastMsg.equalsIgnoreCase(Constants.picture_message)) {
                        output = mContext.getResources().getString(R.string.image_text);
                    } else if (lastMsg.equalsIgnoreCase(Constants.video_message)) {
                        output = mContext.getResources().getString(R.string.video_text);
                    } else if (lastMsg.equalsIgnoreCase(Constants.audio_message)) {
                        output = mContext.getResources().getString(R.string.audio_text);

                    } else if (lastMsg.equalsIgnoreCase(Constants.location_message)) {
                        output = mContext.getResources().getString(R.string.location_text);
                    } else {
                        output = lastMsg;
                    }
                    // Each occurrence of the current user's name is replaced with the localized
                    // you-text. For example, a preview of "<name> joined" becomes the you-text
                    // followed by " joined".
                    output = output.replace(MinChatUser.getInstance().getCurrentUser().getName(), mContext.getResources().getString(R.string.you_text));

                    holder.labelLastMessage.setText(output);
                }
            });
            // Shows the sender's real name, then overrides it with the you-text when the current
            // user sent the last message.
            holder.labelYou.setText(dbrecent.getNamereal());
             if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())) {
                    holder.labelYou.setText(mContext.getResources().getString(R.string.you_text));

            }

        } else {

            // One-to-one previews also turn contact-request markers into readable status text, in
            // addition to the media labels.
            Cryptor.decryptText(lastMessage, groupId, new FCallBack.DecryptTextCallback() {
                @Override
                public void decryptedOutput(String output) {
                    String lastMsg = lastMessage;
                    if (output != null)
                        lastMsg = output;

                    if (lastMsg.equalsIgnoreCase(Constants.picture_message)) {
                        output = mContext.getResources().getString(R.string.image_text);
                    } else if (lastMsg.equalsIgnoreCase(Constants.video_message)) {
                        output = mContext.getResources().getString(R.string.video_text);
                    } else if (lastMsg.equalsIgnoreCase(Constants.audio_message)) {
                        output = mContext.getResources().getString(R.string.audio_text);

                    } else if (lastMsg.equalsIgnoreCase(Constants.location_message)) {
                        output = mContext.getResources().getString(R.string.location_text);
                    } else if (lastMsg.equalsIgnoreCase("minchat@contact@requested")) {
                        if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())) {
                            int contactrequest = ContactSystem.getInstance().getContactRequest(dbrecent.getDescription(), "");
                            if (contactrequest == 1) {
                                output = mContext.getResources().getString(R.string.contact_request_accepted);

                            } else {
                                output = mContext.getResources().getString(R.string.contact_request_sent_approval);
                            }
                        } else {

                            int contactrequest = ContactSystem.getInstance().getContactRequest(dbrecent.getDescription(), "");
                            if (contactrequest == 1) {
                                output = mContext.getResources().getString(R.string.contact_request_accepted);
                            } else {
                                // An incoming request still reads as accepted when the sender is
                                // already found among the contacts by name; otherwise it reads as
                                // pending.
                                if (Contacts.getUserbyName(dbrecent.getDescription()) != null)
                                    output = mContext.getResources().getString(R.string.contact_request_accepted);
                                else
                                    output = mContext.getResources().getString(R.string.contact_request_pending);
                            }
                        }
                    } else if (lastMsg.equalsIgnoreCase("minchat@contact@approved")) {
                        output = mContext.getResources().getString(R.string.contact_request_accepted);
                    } else if (lastMsg.equalsIgnoreCase("minchat@contact@declined")) {
                        // For a declined marker, the wording is chosen by whether the current user
                        // sent the marker.
                        if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())) {
                            output = mContext.getResources().getString(R.string.contact_request_declined_you);

                        } else {
                            output = mContext.getResources().getString(R.string.contact_request_declined_other);

                        }
                    } else {
                        output = lastMsg;
                    }


                    holder.labelLastMessage.setText(output);

                    if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId()))
                        holder.labelYou.setText(mContext.getResources().getString(R.string.you_text));

                    // Clearing the label first keeps a recycled row from showing a previous row's
                    // text; it is set again only when the current user is the sender.
                    holder.labelYou.setText("");
                     if (dbrecent.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())) {
                        holder.labelYou.setText(mContext.getResources().getString(R.string.you_text));

                    }

                }
            });
        }

        // A counter of zero hides the badge with GONE so it takes no space; any other value,
        // negative included, is shown as a number.
        if (dbrecent.getCounter() == 0)
            holder.labelCounter.setVisibility(View.GONE);
        else {
            holder.labelCounter.setVisibility(View.VISIBLE);
            holder.labelCounter.setText(Integer.toString(dbrecent.getCounter()));
        }


        // Group names are set synchronously above, so the avatar letter is taken from the final
        // title.
        holder.imageUser.setText(StaticUtils.getFirstCharacterFromName(holder.labelDescription.getText().toString()));

        // The preview color is reset to black on every bind, so a recycled row starts from the
        // same color.
        holder.labelLastMessage.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.recent = dbrecent;


    }

    @Override
    public int getItemCount() {
        // Returns 0 when no result set has been supplied yet.
        return dbRecents == null ? 0 : dbRecents.size();
    }
}
