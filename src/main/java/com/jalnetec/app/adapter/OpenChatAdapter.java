/*
 * Feeds a RecyclerView with chat messages from a Realm result list, choosing one of six row
 * layouts per message and drawing each row as an incoming or outgoing bubble. getItemViewType maps
 * a message's type and subtype to a view-type code. onCreateViewHolder inflates the matching
 * layout into a holder, and onBindViewHolder casts that holder back and calls its bind. Each bind
 * except the group-info one follows the same steps: it picks the side and colors from outgoing,
 * shows a timestamp on every third row and shows the sender name in group chats. Audio and
 * location rows reuse custom views cached in two maps keyed by adapter position.
 */
package com.jalnetec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalnetec.app.activity.AudioClassLayout;
import com.jalnetec.app.activity.GalleryViewActivity;
import com.jalnetec.app.activity.LocationClassLayout;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.DateUtils;
import com.jalnetec.app.util.ImageUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrotro.jalnetec.R;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class OpenChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type codes that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
   * switch on; the only requirement is that they differ from each other.
   */
  private static final int VIEW_TYPE_TEXT_MESSAGE = 10;
  private static final int VIEW_TYPE_VIDEO_MESSAGE = 20;
  private static final int VIEW_TYPE_AUDIO_MESSAGE = 30;
  private static final int VIEW_TYPE_LOCATION_MESSAGE = 40;
  private static final int VIEW_TYPE_GROUP_INFO_MESSAGE = 50;
  private static final int VIEW_TYPE_PICTURE_MESSAGE = 60;

  /**
   * Handed out by getMaps as the live set, so callers see and change this same instance.
   */
  private final HashSet<MapView> mMaps = new HashSet<>();

  /**
   * Caches of custom audio and location views, keyed by row position as a string such as "4". A
   * bind reuses the cached view for its position instead of building a new one. Nothing here
   * removes entries, so each map holds one view per audio or location position that has been
   * bound.
   */
  Map<String,AudioClassLayout> dictAudioLayout = new HashMap<String, AudioClassLayout>();
  Map<String,LocationClassLayout> dictLocationLayout = new HashMap<String, LocationClassLayout>();
  /**
   * The backing data. It is null until it is set, and getItemCount treats null as an empty list.
   */
  RealmResults<DBMessage> dbMessages = null;


  private Context mContext;
  /**
   * The stored context supplies resources, builds the custom views and starts activities; the
   * binders use it rather than the context argument passed to them.
   */
  public OpenChatAdapter(Context mContext,RealmResults<DBMessage> dbmessage){
    this.mContext = mContext;
    dbMessages = dbmessage;
  }


  /**
   * getItemViewType only ever returns one of the six codes, so exactly one branch runs and a
   * holder is returned. Any other code would leave holder null.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View view;
    RecyclerView.ViewHolder holder = null;

    if (viewType == VIEW_TYPE_TEXT_MESSAGE) { // TextMessage
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_message_item, parent, false);
      holder = new TextMessageItem(view);

    } else if (viewType == VIEW_TYPE_VIDEO_MESSAGE) { // Video
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_item, parent, false);
      holder = new VideoMessageItem(view);

    }else if(viewType == VIEW_TYPE_AUDIO_MESSAGE){
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_item, parent, false);
      holder = new AudioMessageItem(view);

    }else if(viewType == VIEW_TYPE_LOCATION_MESSAGE){
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_location_item, parent, false);
      holder = new LocationMessageItem(view);

    }else if(viewType == VIEW_TYPE_GROUP_INFO_MESSAGE){
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_group_info_item, parent, false);
      holder = new GroupInfoMessageItem(view);

    }else if(viewType == VIEW_TYPE_PICTURE_MESSAGE){
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_picture_item, parent, false);
      holder = new PictureMessageItem(view);

    }
    return holder;

  }

  /**
   * Swaps in a new result set and rebinds every row. Passing null gives zero rows through
   * getItemCount, so no position is looked up afterwards.
   */
  public void setDbMessages(RealmResults<DBMessage> dbMessages) {
    this.dbMessages = dbMessages;
    this.notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The holder's type came from this same position through getItemViewType, so each cast below
    // matches the class that onCreateViewHolder built for that type.
    DBMessage message = dbMessages.get(position);

    switch (holder.getItemViewType()) {
      case VIEW_TYPE_TEXT_MESSAGE:
        ((TextMessageItem) holder).bind(mContext, message,position);
        break;
      case VIEW_TYPE_VIDEO_MESSAGE:
        ((VideoMessageItem) holder).bind(mContext,message,position);
        break;
      case VIEW_TYPE_AUDIO_MESSAGE:
        ((AudioMessageItem) holder).bind(mContext,message,position);
        break;
      case VIEW_TYPE_LOCATION_MESSAGE:
        ((LocationMessageItem) holder).bind(mContext,message,position);
        break;
      // This bind takes no position because group-info rows show no timestamp.
      case VIEW_TYPE_GROUP_INFO_MESSAGE:
        ((GroupInfoMessageItem) holder).bind(mContext,message);
        break;
      case VIEW_TYPE_PICTURE_MESSAGE:
        ((PictureMessageItem) holder).bind(mContext,message,position);
        break;
    }
  }

  @Override
  public int getItemCount() {
    return dbMessages == null ? 0 : dbMessages.size();
  }

  /**
   * The checks run in order, compare case-insensitively and stop at the first match. A message of
   * type "picture" becomes 60 whatever its subtype. A message whose type is none of the four media
   * kinds becomes 50 if its subtype is non-empty and 10 otherwise. getType and, for such messages,
   * getSubtype must not be null, since equalsIgnoreCase is called on them.
   */
  @Override
  public int getItemViewType(int position) {
    int messageTpe = VIEW_TYPE_TEXT_MESSAGE;
      DBMessage message = dbMessages.get(position);
    Log.e("Type",message.getType());
      if(message.getType().equalsIgnoreCase("video")){
        messageTpe = VIEW_TYPE_VIDEO_MESSAGE;
      }else if(message.getType().equalsIgnoreCase("picture")){
        messageTpe = VIEW_TYPE_PICTURE_MESSAGE;
      }else if(message.getType().equalsIgnoreCase("audio")){
        messageTpe = VIEW_TYPE_AUDIO_MESSAGE;
      }else if(message.getType().equalsIgnoreCase("location")){
        messageTpe = VIEW_TYPE_LOCATION_MESSAGE;
      }else if(!message.getSubtype().equalsIgnoreCase("")){
        messageTpe = VIEW_TYPE_GROUP_INFO_MESSAGE;
      }
      else{
        messageTpe = VIEW_TYPE_TEXT_MESSAGE;
      }

    return messageTpe;
  }


  /**
   * Row for plain text: a bubble holding the message body, with an optional sender name and an
   * optional timestamp.
   */
  private class TextMessageItem extends RecyclerView.ViewHolder{
    TextView messageText;
    TextView nameText;
    TextView dateText;
    FrameLayout bgView;
    TextMessageItem(View itemView) {
      super(itemView);
      messageText = (TextView) itemView.findViewById(R.id.textMessage);
      nameText = (TextView) itemView.findViewById(R.id.textName);
      dateText = (TextView) itemView.findViewById(R.id.textDate);
      bgView = (FrameLayout) itemView.findViewById(R.id.bubbleItem);
    }

    void bind(Context context,DBMessage message,int position){
      // Edits the layout params the bubble already holds. Outgoing messages sit on the right with
      // the wide 100 margin on the left. Incoming messages sit on the left with the wide margin on
      // the right.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bgView.getLayoutParams();
      if(outgoing(message)){
        params.leftMargin = 100;
        params.rightMargin = 15;
        params.gravity = Gravity.RIGHT;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_outgoing));
        messageText.setTextColor(mContext.getResources().getColor(R.color.white));
      }else{
        params.leftMargin = 15;
        params.rightMargin = 100;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_incoming));
        messageText.setTextColor(mContext.getResources().getColor(R.color.black));
        params.gravity = Gravity.LEFT;
      }

      // The stored text appears at once and is replaced when Cryptor delivers the decrypted output
      // through the callback.
      messageText.setText(message.getText());

      Cryptor.decryptText(message.getText(), "", new FCallBack.DecryptTextCallback() {
        @Override
        public void decryptedOutput(String output) {
          messageText.setText(output);
        }
      });
      // The date is reset to GONE first because holders are recycled. Only positions divisible by
      // 3 show the time: 0, 3 and 6 show it, while 4 (4 % 3 = 1) does not.
      dateText.setVisibility(View.GONE);
      if(position % 3 == 0){
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(DateUtils.formatTimeWithMarker(message.getCreatedAt()));
      }

      // Sender names appear only in group chats, aligned to the bubble's side. In other chats the
      // name view is hidden, so a recycled row cannot keep an earlier name.
      if(message.getChattype().equalsIgnoreCase("group")){
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(message.getSenderRealName());

        if(outgoing(message)){
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        }else{
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }

        nameText.setTextColor(Color.parseColor("#636161"));

      }else{
        nameText.setVisibility(View.GONE);

      }

    }
  }

  /**
   * Row for a video: a thumbnail with a play icon over it, styled like the text bubble.
   */
  private class VideoMessageItem extends RecyclerView.ViewHolder{
    ImageView image_view_attachment;
    ImageView image_view_play;
    TextView nameText;
    TextView dateText;
    FrameLayout bgView;
    FrameLayout message_item_parent;

    VideoMessageItem(View itemView) {
      super(itemView);
      bgView = (FrameLayout) itemView.findViewById(R.id.bubbleItem);
      image_view_attachment = (ImageView) itemView.findViewById(R.id.image_view_attachment);
      image_view_play = (ImageView)itemView.findViewById(R.id.image_view_play);
      dateText = (TextView) itemView.findViewById(R.id.textDate);
      nameText = (TextView) itemView.findViewById(R.id.textName);
      message_item_parent = (FrameLayout) itemView.findViewById(R.id.message_item_parent);
    }

    void bind(Context context,DBMessage message,int position){
      // A tap opens GalleryViewActivity with the message's group and object ids, but only when
      // ImageUtils.isFileExists reports the video value as present; otherwise the tap does
      // nothing.
      message_item_parent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          //Open the video in the gallery
                  if(ImageUtils.isFileExists(mContext,message.getVideo())){
                    Intent mIntent  = new Intent(mContext, GalleryViewActivity.class);
                    mIntent.putExtra("groupId",message.getGroupId());
                    mIntent.putExtra("objectId",message.getObjectId());
                    mContext.startActivity(mIntent);
                  }
        }
      });
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bgView.getLayoutParams();
      if(outgoing(message)){
        params.leftMargin = 100;
        params.rightMargin = 15;
        params.gravity = Gravity.RIGHT;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_outgoing));

      }else{
        params.leftMargin = 15;
        params.rightMargin = 100;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_incoming));
        params.gravity = Gravity.LEFT;
      }
      dateText.setVisibility(View.GONE);
      if(position % 3 == 0){
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(DateUtils.formatTimeWithMarker(message.getCreatedAt()));
      }

      if(message.getChattype().equalsIgnoreCase("group")){
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(message.getSenderRealName());

        if(outgoing(message)){
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        }else{
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }

        nameText.setTextColor(Color.parseColor("#636161"));

      }else{
        nameText.setVisibility(View.GONE);

      }
      // Raised above the thumbnail so the play icon stays visible after the image loads.
      image_view_play.bringToFront();
      Log.e("url",message.getPicture());
      // A thumbnail load starts only for a non-null, non-empty video value, with the
      // app_background drawable passed in along with the target view. Both listener methods return
      // false, which lets Glide carry on with its normal handling of the result or the failure.
      if(message.getVideo() != null && !message.getVideo().equalsIgnoreCase("")){
        ImageUtils.displayImageFromUrl(mContext,  message.getVideo(), image_view_attachment,mContext.getDrawable(R.drawable.app_background), new RequestListener() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
          }
          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
          }
        });


      }

    }
  }

  /**
   * Row for a picture. It uses the same bubble, date, name and tap rules as the video row, but it
   * always requests the image from the picture value without an empty check.
   */
  private class PictureMessageItem extends RecyclerView.ViewHolder{
    ImageView image_view_attachment;
    TextView nameText;
    TextView dateText;
    FrameLayout bgView;
    FrameLayout message_item_parent;

    PictureMessageItem(View itemView) {
      super(itemView);
      bgView = (FrameLayout) itemView.findViewById(R.id.bubbleItem);
      image_view_attachment = (ImageView) itemView.findViewById(R.id.image_view_attachment);
      dateText = (TextView) itemView.findViewById(R.id.textDate);
      nameText = (TextView) itemView.findViewById(R.id.textName);
      message_item_parent = (FrameLayout) itemView.findViewById(R.id.message_item_parent);
    }

    void bind(Context context,DBMessage message,int position){
      // A tap opens the gallery for this message only when the picture value is reported as
      // present.
      message_item_parent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          //Open and view image
          if(ImageUtils.isFileExists(mContext,message.getPicture())){
            Intent mIntent  = new Intent(mContext, GalleryViewActivity.class);
            mIntent.putExtra("groupId",message.getGroupId());
            mIntent.putExtra("objectId",message.getObjectId());
            mContext.startActivity(mIntent);
          }
        }
      });
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bgView.getLayoutParams();
      if(outgoing(message)){
        params.leftMargin = 100;
        params.rightMargin = 15;
        params.gravity = Gravity.RIGHT;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_outgoing));

      }else{
        params.leftMargin = 15;
        params.rightMargin = 100;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_incoming));
        params.gravity = Gravity.LEFT;
      }
      dateText.setVisibility(View.GONE);
      if(position % 3 == 0){
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(DateUtils.formatTimeWithMarker(message.getCreatedAt()));
      }

      if(message.getChattype().equalsIgnoreCase("group")){
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(message.getSenderRealName());

        if(outgoing(message)){
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        }else{
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }

        nameText.setTextColor(Color.parseColor("#636161"));

      }else{
        nameText.setVisibility(View.GONE);

      }
      Log.e("url",message.getPicture());
      ImageUtils.displayImageFromUrl(mContext, message.getPicture(), image_view_attachment,mContext.getDrawable(R.drawable.app_background), new RequestListener() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
          return false;
        }
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
          return false;
        }
      });

    }
  }

  /**
   * Row for a voice message; the bubble's contents are replaced by an AudioClassLayout.
   */
  private class AudioMessageItem extends RecyclerView.ViewHolder{
    TextView nameText;
    TextView dateText;
    FrameLayout message_item_parent;
    FrameLayout bgView;

    AudioMessageItem(View itemView) {
      super(itemView);
      bgView = (FrameLayout) itemView.findViewById(R.id.bubbleItem);
      dateText = (TextView) itemView.findViewById(R.id.textDate);
      nameText = (TextView) itemView.findViewById(R.id.textName);
      message_item_parent = (FrameLayout) itemView.findViewById(R.id.message_item_parent);
    }

    void bind(Context context,DBMessage message,int position){
      message_item_parent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
      });
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bgView.getLayoutParams();
      if(outgoing(message)){
        params.leftMargin = 100;
        params.rightMargin = 15;
        params.gravity = Gravity.RIGHT;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_outgoing));

      }else{
        params.leftMargin = 15;
        params.rightMargin = 100;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_incoming));
        params.gravity = Gravity.LEFT;
      }
      dateText.setVisibility(View.GONE);
      if(position % 3 == 0){
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(DateUtils.formatTimeWithMarker(message.getCreatedAt()));
      }

      if(message.getChattype().equalsIgnoreCase("group")){
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(message.getSenderRealName());

        if(outgoing(message)){
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        }else{
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }

        nameText.setTextColor(Color.parseColor("#636161"));

      }else{
        nameText.setVisibility(View.GONE);

      }

      Log.e("url",String.valueOf(message.getAudio()));

      // No audio view is added when the message has no audio value.
      if(message.getAudio() != null){
        // A cached layout for this position is reused, or a new one is made. The bubble is emptied
        // and the layout is detached from any earlier parent, because Android refuses to add a
        // view that already has a parent.
        AudioClassLayout layout = dictAudioLayout.get(String.valueOf(position));
          if(layout == null){
                  layout = new AudioClassLayout(mContext);
          }
        bgView.removeAllViews();
                  if(layout.getParent() !=null) {
                    ((ViewGroup)layout.getParent()).removeView(layout);
                  }
                  layout.setAudioUrl(message.getAudio());
                  layout.setIncoming(!outgoing(message));
        // A missing duration counts as 0. Integer.parseInt throws NumberFormatException on a
        // non-integer value such as "12.5", and that would abort the bind.
        String duration = message.getAudio_duration();
        if(duration == null){
          duration = "0";
        }
        layout.setTotalAudioDuration(Integer.parseInt(duration));
                  // The url, side and duration are set before updateUi so it draws this message's
                  // values. The layout is then attached and cached under this position.
                  layout.updateUi();
                  bgView.addView(layout);
                  dictAudioLayout.put(String.valueOf(position),layout);

      }

    }
  }

  /**
   * Row for a shared location, drawn by a LocationClassLayout placed inside the bubble.
   */
  private class LocationMessageItem extends RecyclerView.ViewHolder{
    TextView nameText;
    TextView dateText;
    FrameLayout bgView;


    LocationMessageItem(View itemView) {
      super(itemView);
      dateText = (TextView) itemView.findViewById(R.id.textDate);
      nameText = (TextView) itemView.findViewById(R.id.textName);
      bgView = (FrameLayout) itemView.findViewById(R.id.bubbleItem);

    }

    void bind(Context context,DBMessage message,int position){
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bgView.getLayoutParams();
      if(outgoing(message)){
        params.leftMargin = 100;
        params.rightMargin = 15;
        params.gravity = Gravity.RIGHT;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_outgoing));


      }else{
        params.leftMargin = 15;
        params.rightMargin = 100;
        bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bubble_item_incoming));
        params.gravity = Gravity.LEFT;
      }
      dateText.setVisibility(View.GONE);
      if(position % 3 == 0){
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(DateUtils.formatTimeWithMarker(message.getCreatedAt()));
      }
      if(message.getChattype().equalsIgnoreCase("group")){
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(message.getSenderRealName());

        if(outgoing(message)){
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        }else{
          nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }

        nameText.setTextColor(Color.parseColor("#636161"));

      }else{
        nameText.setVisibility(View.GONE);

      }

      // Uses the same reuse steps as audio rows: take the cached layout for the position, clear
      // the bubble, detach the layout from any old parent, give it this message's latitude and
      // longitude, then attach and cache it. Unlike the audio row, this runs for every location
      // message with no null check.
      LocationClassLayout layout = dictLocationLayout.get(String.valueOf(position));
      if(layout == null){
              layout = new LocationClassLayout(mContext);
      }
      bgView.removeAllViews();
      if(layout.getParent() !=null) {
              ((ViewGroup)layout.getParent()).removeView(layout);
      }
              layout.setLat(message.getLatitude());
              layout.setLng(message.getLongitude());
                  bgView.addView(layout);
                  dictLocationLayout.put(String.valueOf(position),layout);



    }
  }

  /**
   * Row for messages with a non-empty subtype, shown as one line of text with no bubble, date or
   * name handling.
   */
  private class GroupInfoMessageItem extends RecyclerView.ViewHolder{
    TextView messageText;
      GroupInfoMessageItem(View itemView) {
      super(itemView);
      messageText = (TextView) itemView.findViewById(R.id.textMessage);
    }

    void bind(Context context,DBMessage message){
      String txtMessage = "";
      // The actor comes first: the you_text string for the current user, otherwise the sender's
      // real name. A space and the subtext follow, so name X and subtext Y give "X Y".
      if (outgoing(message)) {
        txtMessage = mContext.getResources().getString(R.string.you_text)+" "+message.getSubtext();
      }else{
        txtMessage = message.getSenderRealName()+" "+message.getSubtext();

      }
      messageText.setText(txtMessage);
    }
  }

  /**
   * A message is outgoing when its sender id equals the current user's id from MinChatUser,
   * ignoring case. Every choice of bubble side, text color and name alignment depends on this
   * result.
   */
  private Boolean outgoing(DBMessage message){
      if(message.getSenderId().equalsIgnoreCase(MinChatUser.getInstance().getCurrentId())){
        return true;
      }else{
        return false;
      }
  }

  /**
   * Returns the adapter's own set, not a copy.
   */
  public HashSet<MapView> getMaps() {
    return mMaps;
  }

  /**
   * An immutable pair of a label and a coordinate, taken as input by setMapLocation.
   */
  static private class NamedLocation {

    public final String name;
    public final LatLng location;

    NamedLocation(String name, LatLng location) {
      this.name = name;
      this.location = location;
    }
  }

  /**
   * Centers the camera on the location at zoom level 13, adds a marker at the same point and
   * selects the normal map type.
   */
  private static void setMapLocation(GoogleMap map, NamedLocation data) {
    // Add a marker for this item and set the camera
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, 13f));
    map.addMarker(new MarkerOptions().position(data.location));

    // Set the map type to normal.
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

  }
}
