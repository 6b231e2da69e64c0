/*
 * Shows the pictures and videos of one chat group as swipeable pages, opening on the message whose
 * id came in the intent. onCreate reads the group's messages from Realm in createdAt order and
 * builds one page layout for each picture or video whose file exists on the device. It keeps
 * mediaMessageList in step with layoutList, so index i in both names the same message. The adapter
 * hands out these prebuilt layouts, and the page listener loads a page's content when it becomes
 * current. The Realm stays open until onDestroy because the listener reads the messages after
 * onCreate.
 */
package com.jalnetec.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.util.ImageUtils;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * One page view per shown media message, in the same order as mediaMessageList.
     */
    private final List<RelativeLayout> layoutList = new ArrayList<>();
    String groupId;
    RealmResults<DBMessage> dbMessages = null;
    String objectId;
    /**
     * Page index of the message matching objectId; stays 0 when no shown message matches.
     */
    int currentCount = 0;
    Boolean isVideoPlay =false;
    Boolean isPicturePlay=false;
    private final List<DBMessage> mediaMessageList = new ArrayList<>();
    VideoView videoView = null;
    /**
     * Last page whose title and content were set; the page listener compares against it so each
     * page change does its work once.
     */
    int mPageLastScreen=0;
    /** Holds the pages' messages; closed with the screen. */
    Realm realm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        // The launching intent must carry the groupId and objectId extras.
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        objectId = bundle.getString("objectId");

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        realm = Realm.getDefaultInstance();
        // i counts only pages actually added, so it is always the index the next layout gets. For
        // example, messages text, picture with file, video without file, video with file give
        // picture at page 0 and video at page 1.
        int i =0;
        RealmResults<DBMessage> messages = realm.where(DBMessage.class)
                .equalTo("groupId", groupId).findAllSorted("createdAt");
            for (DBMessage dbMessage : messages) {
                Boolean check=false;
                if (dbMessage.getType().equalsIgnoreCase("video")){
                    if (ImageUtils.isFileExists(this,dbMessage.getVideo())){
                        check= true;
                        // Called before i is incremented, so a match stores this page's own index.
                        if (setupCurrentCount(dbMessage.getObjectId(),i)){
                            isVideoPlay=true;
                        }
                        VideoClassLayout videoLayout = new VideoClassLayout(GalleryViewActivity.this);
                        // A video page gets its file now; a picture page gets its image only when
                        // shown, through setupImageViewContent.
                        videoLayout.setFileUrl(dbMessage.getVideo());
                        layoutList.add(videoLayout);
                        i++;
                    }
                }else if (dbMessage.getType().equalsIgnoreCase("picture")){
                    if (ImageUtils.isFileExists(this,dbMessage.getPicture())){
                        if (setupCurrentCount(dbMessage.getObjectId(),i)){
                            isPicturePlay=true;
                        }
                        check = true;
                        PictureCalssLayout pictureLayout = new PictureCalssLayout(GalleryViewActivity.this);
                        layoutList.add(pictureLayout);
                        i++;
                    }
                }
                // check is true only when a layout was added above, which keeps the two lists the
                // same length and order.
                if (check){
                    mediaMessageList.add(dbMessage);
                }
            }

        // Starting from the opening page stops the first scroll callback at that position from
        // loading it a second time.
        mPageLastScreen = currentCount;
        viewPager.setAdapter(new MediaViewPagerAdapter());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        viewPager.setCurrentItem(currentCount, true);

        // nothing to show when no media file of this group exists on the device
        if (mediaMessageList.isEmpty()) {
            finish();
            return;
        }

        // currentCount is 0 or a stored page index, so it is within the non-empty list.
        DBMessage message = mediaMessageList.get(currentCount);

        // The page at currentCount is shown by its message's type, as onPageScrolled does.
        if (message.getType().equalsIgnoreCase("picture")) {
            PictureCalssLayout pictureLayout = (PictureCalssLayout) layoutList.get(currentCount);
            pictureLayout.setupImageViewContent(message.getPicture());
        }else {
            VideoClassLayout videoLayout = (VideoClassLayout) layoutList.get(currentCount);
            videoLayout.playVideo(message.getVideo());
           }

        // With currentCount 2 and five media messages the title reads "3", the of_text string,
        // then "5".
        setTitle((currentCount+1)+ " "+ getResources().getString(R.string.of_text)+ " " +mediaMessageList.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the Realm here, after the pages are no longer used, ends access to the DBMessage
        // objects held in mediaMessageList.
        realm.close();
    }

    /**
     * Compares ids ignoring case and stores i on a match; if several messages matched, the last
     * one would win.
     */
    public Boolean setupCurrentCount(String objectIDFile,int i){
            if (objectIDFile.equalsIgnoreCase(objectId)){
                currentCount=i;
                return true;
            }
return false;
    }

    public void setUpVideoViewContainer(VideoView video){
        videoView=video;
    }
    public  VideoView getVideoView(){
        return videoView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, yet true is returned for every item, so all items are
        // reported as consumed.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts the same as the back key.
                super.onBackPressed();
                break;
        }
        return true;
    }

    ViewPager.OnPageChangeListener    viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            DBMessage message = mediaMessageList.get(position);

            if (mPageLastScreen != position) {
                  mPageLastScreen = position;
                setTitle((position+1)+ " "+ getResources().getString(R.string.of_text)+ " " +mediaMessageList.size());

                if (null != message) {
                    if (message.getType().equalsIgnoreCase("video")) {
                        // The cast holds because layoutList and mediaMessageList share indices,
                        // and a video message always got a VideoClassLayout.
                        VideoClassLayout layout =  (VideoClassLayout) layoutList.get(position);
                        layout.playVideo(message.getVideo());
                    }else if  (message.getType().equalsIgnoreCase("picture")) {
                        PictureCalssLayout pictureLayout = (PictureCalssLayout) layoutList.get(position);
                        pictureLayout.setupImageViewContent(message.getPicture());
                    }
                }
            }


        }
        @Override
        public void onPageSelected(int position) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Serves the layouts built in onCreate instead of inflating new views.
     */
    public class MediaViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;


        @Override
        public float getPageWidth(int position) {
            // Each page fills the whole width of the pager.
            return 1f;
        }

        public MediaViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The same layout object is reused, so destroyItem must remove it from the container
            // before it can be added again.
            final RelativeLayout layout = layoutList.get(position);
            container.addView(layout);
            return layout;
        }
        @Override
        public int getCount() {
            return layoutList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself, so identity is the match.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }
    }
}
