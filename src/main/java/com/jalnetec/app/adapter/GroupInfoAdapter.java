/*
 * Shows the members of a group in a RecyclerView and turns a tap on a member into an action sheet
 * of member actions. Whenever rows are bound, counted or tapped, the context is cast to
 * GroupInfoActivity, so it must be that activity. Its isAdmin result decides whether an extra "add
 * participants" row sits at position 0, which shifts every member index by one. Member data comes
 * from setDbFriends, and each row's status badge is worked out from the local contact and user
 * stores. Chosen actions go to the activity held by setAct, so setAct must be called before a user
 * picks one.
 */
package com.jalnetec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aromajoin.actionsheet.ActionSheet;
import com.aromajoin.actionsheet.OnActionListener;
import com.jalnetec.app.activity.AddUsersToGroupActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.GroupInfoActivity;
import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.gson.Gson;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Members to show. While this is null the list reports zero rows.
     */
    ArrayList<GroupMemberDetails> dbFriends= null;
    private ArrayList arrayList;
    /**
     * Target of the private action helpers. It is set only through setAct and is separate from the
     * context that onBindViewHolder casts.
     */
    private GroupInfoActivity act;

    public GroupInfoAdapter(Context context, ArrayList arrayList) {
        mContext = context;
        this.arrayList = arrayList;
    }

    public void setDbFriends(ArrayList<GroupMemberDetails> dbFriends) {
        this.dbFriends = dbFriends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_partcipant_list, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Binds either the admin-only add row or a member row. Visibility, colour and click listener
     * are set in both branches because holders are recycled, so a holder that showed the add row
     * can later show a member.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        GroupInfoActivity act = (GroupInfoActivity)mContext;

        if(act.isAdmin() && position == 0){
            holder.imgUser.setVisibility(View.GONE);
            holder.txtNickName.setVisibility(View.GONE);
            holder.buttonStatus.setVisibility(View.GONE);
            holder.txtName.setText(mContext.getResources().getString(R.string.add_participants_text));
            holder.txtName.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder.chatItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is checked at tap time, not bind time, so a user who is no longer
                    // in the group gets the permission alert instead of the add screen.
                    if(act.isUserinGroup(MinChatUser.getInstance().getCurrentId())) {

                        Intent mIntent = new Intent(mContext, AddUsersToGroupActivity.class);
                        // The add screen opens in update mode for this group id.
                        mIntent.putExtra("groupId", act.getGroupId());
                        mIntent.putExtra("isUpdate", true);
                        mContext.startActivity(mIntent);
                    }else{
                        StaticUtils.showAlertMessageOnViewController(act, act.getResources().getString(R.string.permission_dont_have),  null);
                    }
                }
            });

        }
        else {
            // Admins get an extra "add participants" row at position 0
            int adminDecrease = 0;
            if(act.isAdmin())
                adminDecrease = 1;

            // Example: an admin with three members has four rows, and row 2 maps to dbFriends
            // index 1.
            GroupMemberDetails dbuser = dbFriends.get(position - adminDecrease);

            // The lower-cased name is the key passed to ContactSystem below.
            final String  name = dbuser.getName().toLowerCase();
            holder.txtName.setText(dbuser.getNamereal());
            holder.txtName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.imgUser.setVisibility(View.VISIBLE);
            // The badge and nickname are hidden first and only shown again by the checks below, so
            // a recycled row never keeps an earlier member's badge.
            holder.buttonStatus.setVisibility(View.GONE);
            holder.txtNickName.setVisibility(View.GONE);

            final int finadminDecrease = adminDecrease;
            holder.chatItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped member is read from holder.dbUser, which is set at the end of
                    // this bind.
                    updateViewsWhenSelection(holder, position - finadminDecrease);

                }
            });

            // Status badges and nicknames apply only to other members. The current user's own row
            // is labelled with the "you" text instead.
            if(!MinChatUser.getInstance().getCurrentId().equalsIgnoreCase(dbuser.getObjectId())) {


                DBFriends user = Contacts.getUserbyId(dbuser.getObjectId());

                if (user != null) {

                    // For a member found in the contacts store: when validateContactsRequest
                    // passes, the badge appears only if validateContactsExpiry reports the stored
                    // validity code and UTC timestamp as expired. Otherwise the request code from
                    // ContactSystem picks the badge. Integer.parseInt and Double.parseDouble throw
                    // NumberFormatException on stored text that is not a number.
                    if (MinChatUserTimer.getInstance().validateContactsRequest(user.getName())) {
                        if (MinChatUserTimer.getInstance().validateContactsExpiry(Integer.parseInt(user.getUservalididtycode()), Double.parseDouble(user.getTimestamputc()))) {
                            holder.buttonStatus.setVisibility(View.VISIBLE);
                            holder.buttonStatus.setText(mContext.getResources().getString(R.string.contacts_expired_text));
                            holder.buttonStatus.setBackgroundColor(mContext.getResources().getColor(R.color.expiredRed));
                        }
                    } else {
                        int contactRequest = ContactSystem.getInstance().getContactRequest(name, "");
                        // Codes 4 and 2 show the decline badge and codes 0 and 3 show the pending
                        // badge. Any other code leaves the badge hidden.
                        if (contactRequest == 4 || contactRequest == 2) {
                            holder.buttonStatus.setVisibility(View.VISIBLE);
                            holder.buttonStatus.setText(mContext.getResources().getString(R.string.decline_text));
                            holder.buttonStatus.setBackgroundColor(mContext.getResources().getColor(R.color.expiredRed));
                        } else if (contactRequest == 0 || contactRequest == 3) {
                            holder.buttonStatus.setVisibility(View.VISIBLE);
                            holder.buttonStatus.setText(mContext.getResources().getString(R.string.contact_pending_text));
                            holder.buttonStatus.setBackgroundColor(mContext.getResources().getColor(R.color.pendingBrown));
                        }
                    }
                } else {
                    // A member who is not in contacts is looked up in the user store, where only
                    // the expired badge can appear.
                    DBUser user1 = Users.getInstance().getUserbyId(dbuser.getObjectId());
                    if (user1 != null) {
                        if (MinChatUserTimer.getInstance().validateContactsExpiry(Integer.parseInt(user1.getUservalididtycode()), Double.parseDouble(user1.getTimestamputc()))) {
                            holder.buttonStatus.setVisibility(View.VISIBLE);
                            holder.buttonStatus.setText(mContext.getResources().getString(R.string.contacts_expired_text));
                            holder.buttonStatus.setBackgroundColor(mContext.getResources().getColor(R.color.expiredRed));
                        }
                    }
                }

                // The nickname is shown only when it is non-empty.
                if (dbuser.getNickname() != null && !dbuser.getNickname().equalsIgnoreCase("")) {
                    holder.txtNickName.setVisibility(View.VISIBLE);
                    holder.txtNickName.setText(dbuser.getNickname());

                }
            }
            else{
                holder.txtNickName.setVisibility(View.VISIBLE);
                holder.txtNickName.setText(mContext.getResources().getString(R.string.you_text));
            }
            // The avatar letter is taken from the name text just set on txtName.
            holder.imgUser.setText(StaticUtils.getFirstCharacterFromName(holder.txtName.getText().toString()));

            // Stored so the tap handler can read the member without going back to the list.
            holder.dbUser = dbuser;
            holder.context = mContext;
        }

    }
    /**
     * Builds and shows the action sheet for a tapped member. Nothing happens for the current
     * user's own row, and a user who is not in the group gets the permission alert instead.
     * isUserExpied, set by the contact checks, hides the make-admin option and, for non-contacts,
     * the add-to-contact option. Admins always see the remove option, and cancel is always added
     * last.
     */
    public  void updateViewsWhenSelection(MyViewHolder holder, int position){


        GroupMemberDetails dbUser = holder.dbUser;
        final String name = dbUser.getName().toLowerCase();
        final String userId = dbUser.getObjectId();
        Boolean isUserExpied = false;
        // The activity comes from the holder's context rather than mContext. A null context skips
        // everything.
        GroupInfoActivity act = (GroupInfoActivity) holder.context;


        if (act != null) {
            final Boolean isAdmin = act.isAdmin();
            if (act.isUserinGroup(MinChatUser.getInstance().getCurrentId())) {

                if (!dbUser.getObjectId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())) {
                    Resources res = mContext.getResources();
                    ActionSheet actionSheet = new ActionSheet(mContext);
                    actionSheet.setSourceView(holder.itemView);


                    // Contacts branch: when validateContactsRequest passes, an expired contact is
                    // flagged and gets no message option. When it fails, an accept option is
                    // offered only for request code 0.
                    if (StaticUtils.checkContactAvailability(userId)) {
                        if (MinChatUserTimer.getInstance().validateContactsRequest(name)) {

                            final DBFriends userFriend = Contacts.getUserbyId(userId);
                            // The else below belongs to this if, so the message action is added
                            // only when the contact is not expired.
                            if (MinChatUserTimer.getInstance().validateContactsExpiry(Integer.parseInt(userFriend.getUservalididtycode()), Double.parseDouble(userFriend.getTimestamputc())))
                                isUserExpied = true;
                        else {
                            actionSheet.addAction(res.getString(R.string.message_text) + " " + name, ActionSheet.Style.DEFAULT, new OnActionListener() {
                                @Override
                                public void onSelected(ActionSheet actionSheet, String title) {
                                    actionSheet.dismiss();
                                    Intent mIntent = new Intent(mContext, ChatDetailActivity.class);
                                    // Builds the private chat model and passes it to the chat
                                    // screen as Gson JSON under "jsonValue". The member's
                                    // OneSignal id goes through checkNil with an empty-string
                                    // fallback.
                                    ChatModel chatModel = Chat.StartPrivateChat(userFriend);
                                    chatModel.setMessageOneSignalId(StaticUtils.checkNil(dbUser.getOneSignalId(), ""));
                                    Gson gson = new Gson();
                                    String json = gson.toJson(chatModel);
                                    mIntent.putExtra("jsonValue", json);
                                    mContext.startActivity(mIntent);
                                }
                            });
                        }
                        }
                        else{
                            int contactRequest = ContactSystem.getInstance().getContactRequest(name, "");
                            if (contactRequest == 0) {
                                actionSheet.addAction(res.getString(R.string.accept_request_text), ActionSheet.Style.DEFAULT, new OnActionListener() {
                                    @Override
                                    public void onSelected(ActionSheet actionSheet, String title) {
                                        actionSheet.dismiss();
                                        acceptRequest(dbUser);
                                    }
                                });

                            }
                        }
                    } else {
                        // Non-contact branch: a user found in the user store and reported expired
                        // by validateContactsExpiry1 gets no add-to-contact option. A user who is
                        // not found is treated as not expired.
                        DBUser user1 = Users.getInstance().getUserbyId(userId);
                        if(user1 != null){
                            if(MinChatUserTimer.getInstance().validateContactsExpiry1(user1))
                                isUserExpied = true;

                        }
                        if(!isUserExpied) {
                            actionSheet.addAction(res.getString(R.string.add_to_contact_text), ActionSheet.Style.DEFAULT, new OnActionListener() {
                                @Override
                                public void onSelected(ActionSheet actionSheet, String title) {
                                    actionSheet.dismiss();
                                    addToContact(dbUser);
                                }

                            });
                        }

                    }
                    // Admin-only options. Remove is offered even for an expired member.
                    if(isAdmin) {
                        if(!isUserExpied) {
                            actionSheet.addAction(res.getString(R.string.make_group_admin_text), ActionSheet.Style.DEFAULT, new OnActionListener() {
                                @Override
                                public void onSelected(ActionSheet actionSheet, String title) {
                                    actionSheet.dismiss();
                                    makeGroupAdmin(dbUser);

                                }
                            });
                        }
                        actionSheet.addAction(res.getString(R.string.remove_text) + " " + name, ActionSheet.Style.DEFAULT, new OnActionListener() {
                            @Override
                            public void onSelected(ActionSheet actionSheet, String title) {
                                actionSheet.dismiss();
                                removeUser(dbUser);

                            }
                        });
                    }


                    // Cancel is added to every sheet shown, so a sheet with no other options still
                    // has a way to close.
                    actionSheet.addAction(res.getString(R.string.cancel_text), ActionSheet.Style.DESTRUCTIVE, new OnActionListener() {
                        @Override
                        public void onSelected(ActionSheet actionSheet, String title) {
                            actionSheet.dismiss();

                        }
                    });
                    actionSheet.show();

                }
            }else{
                StaticUtils.showAlertMessageOnViewController(act, act.getResources().getString(R.string.permission_dont_have), null);
            }


        }

    }

    /**
     * Each helper passes the lower-cased name and the object id to the activity set by setAct.
     */
    private void addToContact(GroupMemberDetails memberdetail){
        act.addToContact(memberdetail.getName().toLowerCase(), memberdetail.getObjectId());
    }

    private void acceptRequest(GroupMemberDetails memberdetail){
        act.actinAccept(memberdetail.getName().toLowerCase(), memberdetail.getObjectId());

    }

    private void makeGroupAdmin(GroupMemberDetails memberdetail){
        act.makeGroupAdmin(memberdetail.getName().toLowerCase(), memberdetail.getObjectId());

    }

    private void removeUser(GroupMemberDetails memberdetail){
        act.removeUserFromGroup(memberdetail.getName().toLowerCase(), memberdetail.getObjectId());
    }


    /**
     * Adds one to the member count for admins to make room for the add row.
     */
    @Override
    public int getItemCount() {
        if (dbFriends == null)
            return 0;
        else {
            GroupInfoActivity act = (GroupInfoActivity) mContext;
            return act.isAdmin() ? dbFriends.size() + 1 : dbFriends.size();
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds the row views plus the bound member and context, which updateViewsWhenSelection reads
     * when the row is tapped.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView imgUser;
        TextView txtName;
        TextView txtNickName;

        RelativeLayout chatItemParent;
        TextView buttonStatus;


        Context context;
        GroupMemberDetails dbUser;



        public MyViewHolder(View view) {
            super(view);

            imgUser = (TextView) view.findViewById(R.id.imageUser);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtNickName = (TextView) view.findViewById(R.id.txtNickName);
            chatItemParent = (RelativeLayout) view.findViewById(R.id.chatItemParent);
            buttonStatus = (TextView) view.findViewById(R.id.buttonStatus);

        }
    }

    public void setAct(GroupInfoActivity act) {
        this.act = act;
    }
}
