/*
 * Runs the signed-in user's main screen and switches among five layouts inside one activity:
 * explore with no friends, explore with a friends list, own profile, matches with none, and
 * matches with a list. Each switch clears the bar images of the screen named by prevActivity,
 * inflates the new layout, re-binds the button fields to the new views and stores the new screen
 * code in prevActivity. That stored code tells the next switch and onDestroy which images to
 * release. All data comes from the database node keyed by the user's Facebook id. It is read once
 * per event, or live through a FirebaseRecyclerAdapter for the two lists. The starred matches
 * button follows the match_bool node: reads set the star when its data is "not_zero", and opening
 * matches writes "zero" back.
 */
package com.calvodor.sagsam.amour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.firebase.client.Firebase;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Holds its whole state in fields shared by onCreate, the three click listeners and onDestroy.
 * Screen changes replace the content view instead of starting new activities, so each field always
 * refers to views of whichever layout was inflated last.
 */
public class HomePage extends AppCompatActivity {

    /**
     * Recreated, together with shareDialog, every time a screen with a share button is inflated,
     * and registered as that dialog's callback holder.
     */
    CallbackManager callbackManager;
    /**
     * Built on this activity whenever a share button is wired. Its canShow check decides whether a
     * click on the share button does anything at all.
     */
    ShareDialog shareDialog;
    /**
     * Points at the share button of the zero-friends screen or the profile screen, whichever was
     * inflated last. The friends-list and matches screens do not re-bind it.
     */
    Button shareButton;

    /**
     * Read once in onCreate, so a Facebook login must already exist when this activity starts, or
     * getId fails on a null profile.
     */
    Profile profile;
    /**
     * The user's Facebook id, used as the first child under the database root for every read and
     * write in this class, and as the picture id for the own-profile images.
     */
    String fbId;
    /**
     * Code of the screen now showing: 0 explore without friends, 1 explore list, 2 profile, 3
     * matches without matches, 4 matches list. Every switch and onDestroy use it to pick which bar
     * images to clear, so it must be updated right after each new layout's views are looked up.
     */
    int prevActivity;
    /**
     * Taken from the launching intent in onCreate and never re-read. The explore listener checks
     * it again, so the choice between the zero-friends and list layouts is fixed for the
     * activity's life; "0" picks the zero-friends layout.
     */
    String zero_or_not_zero;
    /**
     * Holds the last "data" string read from match_bool. It is overwritten by each read in
     * onStart, the profile screen and the explore list screen.
     */
    String value;
    /**
     * Re-pointed at the current layout's three buttons after every switch. Asynchronous match_bool
     * callbacks therefore style whichever matches button is current when they run, not the one
     * that existed when the read began.
     */
    Button explore_button, match_button, profile_button;
    /**
     * One top/bottom pair per screen. Only the pair named by prevActivity is non-null and showing;
     * the others may still hold views of earlier layouts or be null if that screen was never
     * shown.
     */
    ImageView topBarfromexploreNofriends,topBarfromexplore,topBarfrommatchesNomatches,topBarfrommatches,topBarfromprofile;
    ImageView bottomBarfromexploreNofriends,bottomBarfromexplore,bottomBarfrommatchesNomatches,bottomBarfrommatches,bottomBarfromprofile;
    /**
     * The framed box image on the profile screen. It is cleared along with that screen's bars
     * whenever prevActivity is 2.
     */
    ImageView profileBox;

    /**
     * Receives the user's own circular Facebook picture when the profile screen is shown.
     */
    ImageView own_profile_image_view;

    /**
     * Root reference of the default database. Every path below starts with child(fbId), so each
     * user's data lives under their Facebook id.
     */
    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();

    /**
     * Live list of the user's Remaining_Friends_Info children for the explore screen. It is
     * replaced on each return to that screen and cleaned up in onDestroy.
     */
    FirebaseRecyclerAdapter<Remaining_Friends_Info, recycle_view_holder> mAdapter;
    /**
     * Live list of Matched_Friends_Info for the matches screen. It is replaced each time the
     * matches list layout is shown.
     */
    FirebaseRecyclerAdapter<MatchedFriendsInfo, recycle_view_holder2> mAdapter2;

    /**
     * Profile screen text views. They are filled by the Basic_Info and About_Data reads started
     * from the profile listener.
     */
    TextView own_name ;
    TextView own_gender ;
    TextView own_age ;
    TextView own_tag1 ;
    TextView own_tag2 ;
    TextView own_tag3 ;
    TextView own_tag4 ;
    TextView own_tag5 ;


    /**
     * Chooses the first screen from the launching intent. The "source" extra must be
     * "login_activity" or "about_page", and each names a different extra that carries the friends
     * flag. With flag "0" the zero-friends explore screen is built with a share button. Any other
     * non-null flag builds the explore list screen backed by mAdapter.
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Gives the legacy Firebase client its Android context before any of its classes are used.
        // The database reads themselves go through FirebaseDatabase.
        Firebase.setAndroidContext(this);

        profile = Profile.getCurrentProfile();
        fbId = profile.getId();

        // Both extras are read with equals on the value, so a missing "source" or a missing flag
        // extra ends in a NullPointerException here or on the flag check below.
        String source = getIntent().getStringExtra("source");
        if(source.equals("login_activity")){
            zero_or_not_zero = getIntent().getExtras().getString("checking_zero_friends");
        } else if(source.equals("about_page")) {
            zero_or_not_zero = getIntent().getExtras().getString("checking_zero_friends_from_about_page");
        }

        // Example: a launch from the login screen with checking_zero_friends = "0" shows
        // activity_zero_friends and sets prevActivity to 0; "3" shows activity_home_page and sets
        // it to 1.
        if(zero_or_not_zero.equals("0")) {

            // The layout must be set before any findViewById below, since those ids exist only in
            // this layout.
            setContentView(R.layout.activity_zero_friends);

            // Recorded so the first switch away knows to clear the zero-friends bar images.
            prevActivity = 0;

            topBarfromexploreNofriends = (ImageView) findViewById(R.id.imageView5ez);
            bottomBarfromexploreNofriends = (ImageView) findViewById(R.id.imageView6ez);

            topBarfromexploreNofriends.setImageResource(R.drawable.tb);
            bottomBarfromexploreNofriends.setImageResource(R.drawable.bb);

            // The explore button is disabled because this is already the explore screen; the other
            // two buttons lead to the profile and matches screens.
            match_button = (Button) findViewById(R.id.zero_friends_matches_btn);
            explore_button = (Button) findViewById(R.id.zero_friends_explore_btn);
            profile_button = (Button) findViewById(R.id.zero_friends_profile_btn);
            shareButton = (Button) findViewById(R.id.shareFacebookButton);

            //disable explore button
            explore_button.setEnabled(false);

            //listen for button clicks
            profile_button.setOnClickListener(profile_listener);
            match_button.setOnClickListener(match_listener);

            // A new dialog and callback manager are made for this screen and are replaced if the
            // screen is rebuilt later.
            shareDialog = new ShareDialog(this);
            callbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
            // A click opens the share dialog with a fixed title, description and store link, but
            // only when canShow reports that link content can be shown.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle("Amour")
                                .setContentDescription("I have something to say")
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.calvodor.sagsam.amour"))
                                .build();
                        shareDialog.show(linkContent);
                    }
                }
            });

        } else {

            // Friends exist, so the horizontal list screen is used; the bar ids differ from the
            // zero-friends layout.
            setContentView(R.layout.activity_home_page);

            // Marks the explore list screen so its bar images are the ones cleared on the next
            // switch.
            prevActivity = 1;

            topBarfromexplore = (ImageView) findViewById(R.id.imageView5e);
            bottomBarfromexplore = (ImageView) findViewById(R.id.imageView6e);

            topBarfromexplore.setImageResource(R.drawable.tb);
            bottomBarfromexplore.setImageResource(R.drawable.bb);

            match_button = (Button) findViewById(R.id.home_matches_btn);
            explore_button = (Button) findViewById(R.id.home_explore_btn);
            profile_button = (Button) findViewById(R.id.home_profile_btn);

            //disable explore button
            explore_button.setEnabled(false);

            //listen for button clicks
            profile_button.setOnClickListener(profile_listener);
            match_button.setOnClickListener(match_listener);

            RecyclerView recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
            // Horizontal, not reversed, so friends scroll left to right in database order.
            recycle_view.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false));
            // Lists the current user's Remaining_Friends_Info children. The adapter keeps
            // listening until it is replaced or the activity is destroyed, so rows follow
            // database changes.
            DatabaseReference RemainingInfoRef = mRef.child(fbId).child("Remaining_Friends_Info");
            // The adapter builds each row from the profile layout, creates recycle_view_holder
            // instances from the class passed in, and maps each child to Remaining_Friends_Info.
            mAdapter = new FirebaseRecyclerAdapter<Remaining_Friends_Info, recycle_view_holder>(Remaining_Friends_Info.class,R.layout.profile,recycle_view_holder.class,RemainingInfoRef) {
                @Override
                public void populateViewHolder(final recycle_view_holder holder, final Remaining_Friends_Info remaining_friends_info, final int index) {
                    // The database key of this row's child is captured now so the click handler
                    // can hand it to ProfileOpen, which receives it as EXTRA_SESSION_KEY.
                    final String key = getRef(index).getKey();
                    holder.setName(remaining_friends_info.getName());
                    holder.setImage(remaining_friends_info.getFbId());
                    // A tap on the picture runs two one-shot reads in sequence: Likes first, then
                    // Loves only if no like exists. ProfileOpen opens only when the friend is in
                    // neither list.
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //check in likes
                            mRef.child(fbId).child("Likes").child(remaining_friends_info.getFbId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Any existing value counts, whatever it holds. The user gets
                                    // the already-liked dialog and stays on this screen.
                                    if(dataSnapshot.exists()) {
                                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomePage.this);
                                        View mView = getLayoutInflater().inflate(R.layout.already_liked, null);
                                        mBuilder.setView(mView);
                                        AlertDialog dialog = mBuilder.create();
                                        dialog.show();
                                        // The window background is made transparent after show, so
                                        // only the inflated layout's own shape is visible instead
                                        // of the default dialog frame.
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    } else {
                                        //check in loves
                                        mRef.child(fbId).child("Loves").child(remaining_friends_info.getFbId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // Reached only when there is no like. An existing
                                                // Loves entry shows the already-loved dialog instead
                                                // of opening the profile.
                                                if(dataSnapshot.exists()) {
                                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomePage.this);
                                                    View mView = getLayoutInflater().inflate(R.layout.already_loved, null);
                                                    mBuilder.setView(mView);
                                                    AlertDialog dialog = mBuilder.create();
                                                    dialog.show();
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                } else {
                                                    // Both the row key and the friend's Facebook id are
                                                    // passed so the opened page can find the same child.
                                                    Intent intent = new Intent(getBaseContext(), ProfileOpen.class);
                                                    intent.putExtra("EXTRA_SESSION_KEY", key);
                                                    intent.putExtra("EXTRA_SESSION_ID", remaining_friends_info.getFbId());
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                    });
                }
            };
            // Attaching the adapter starts filling the list; rows update as the
            // Remaining_Friends_Info node changes.
            recycle_view.setAdapter(mAdapter);

        }

    }

    /**
     * Releases the bar images of whichever screen is showing when the activity is destroyed, using
     * the same prevActivity mapping as the switch listeners, and stops the lists' listeners.
     */
    @Override
    protected void onDestroy() {
        // Cleanup happens after the superclass call, and each adapter is checked because either
        // may never have been created, such as mAdapter2 when the matches list was never opened.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        if (mAdapter2 != null) {
            mAdapter2.cleanup();
        }
        // Only the pair for the screen now showing is cleared. Views of earlier screens were
        // already cleared when the user left them.
        if(prevActivity == 0) {
            topBarfromexploreNofriends.setImageDrawable(null);
            bottomBarfromexploreNofriends.setImageDrawable(null);
        } else if(prevActivity == 1) {
            topBarfromexplore.setImageDrawable(null);
            bottomBarfromexplore.setImageDrawable(null);
        } else if(prevActivity == 2) {
            topBarfromprofile.setImageDrawable(null);
            bottomBarfromprofile.setImageDrawable(null);
            profileBox.setImageDrawable(null);
        } else if(prevActivity == 3) {
            topBarfrommatchesNomatches.setImageDrawable(null);
            bottomBarfrommatchesNomatches.setImageDrawable(null);
        } else if(prevActivity == 4) {
            topBarfrommatches.setImageDrawable(null);
            bottomBarfrommatches.setImageDrawable(null);
        }
    }

    /**
     * Builds the profile screen. It first clears the previous screen's bar images, then inflates
     * profile_layout1, wires share and logout, and starts three one-shot reads: match_bool for the
     * star, Basic_Info for name and gender, About_Data for age and tags.
     */
    View.OnClickListener profile_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //clear previous imageviews
            if (prevActivity == 0) {
                // This clearing runs before setContentView, while the old views are still
                // attached.
                topBarfromexploreNofriends.setImageDrawable(null);
                bottomBarfromexploreNofriends.setImageDrawable(null);
            } else if (prevActivity == 1) {
                topBarfromexplore.setImageDrawable(null);
                bottomBarfromexplore.setImageDrawable(null);
            } else if (prevActivity == 2) {
                topBarfromprofile.setImageDrawable(null);
                bottomBarfromprofile.setImageDrawable(null);
                profileBox.setImageDrawable(null);
            } else if (prevActivity == 3) {
                topBarfrommatchesNomatches.setImageDrawable(null);
                bottomBarfrommatchesNomatches.setImageDrawable(null);
            } else if (prevActivity == 4) {
                topBarfrommatches.setImageDrawable(null);
                bottomBarfrommatches.setImageDrawable(null);
            }

            // Every view lookup below depends on this layout. Ids from other screens are no longer
            // found after this call.
            setContentView(R.layout.profile_layout1);

            Button logout = (Button)findViewById(R.id.log_out_btn);

            // The profile layout has its own share button under the same id, so the share setup is
            // repeated here with a new dialog and callback manager.
            shareButton = (Button) findViewById(R.id.shareFacebookButton);
            shareDialog = new ShareDialog(HomePage.this);
            callbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle("Amour")
                                .setContentDescription("I have something to say.")
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.calvodor.sagsam.amour"))
                                .build();
                        shareDialog.show(linkContent);
                    }
                }
            });


            // Logging out signs out of both Facebook and Firebase Auth before returning to
            // LoginActivity.
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager.getInstance().logOut();
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    mAuth.signOut();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes this activity from the back stack, so Back from the login
                    // screen does not return to the signed-out home page.
                    finish();
                }
            });

            //check whether matches done or not? for change in star !
            mRef.child(fbId).child("match_bool").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // match_bool is expected to be a map with a "data" string. A missing node
                    // gives a null map and a failure on the get call.
                    HashMap<String, String> matchBoolMap = (HashMap<String, String>) dataSnapshot.getValue();
                    value = matchBoolMap.get("data");
                    if (value.equals("not_zero")) {
                        //enable change here of button
                        match_button.setBackgroundResource(R.drawable.starmatch2);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Set after the views below are found would also work. Each later switch reads this
            // value only when it clears images, so it just has to name the profile screen by then.
            prevActivity = 2; //current profile activity

            // The three images here are the ones cleared when prevActivity is 2, including the box
            // that only this screen has.
            topBarfromprofile = (ImageView) findViewById(R.id.imageView5p);
            bottomBarfromprofile = (ImageView) findViewById(R.id.imageView6p);
            profileBox = (ImageView) findViewById(R.id.imageView7p);


            topBarfromprofile.setImageResource(R.drawable.profilebarnew);
            bottomBarfromprofile.setImageResource(R.drawable.bb);
            profileBox.setImageResource(R.drawable.boxprofile);

            // On this screen the profile button is disabled and explore and matches are live.
            match_button = (Button) findViewById(R.id.profile_matches_btn);
            explore_button = (Button) findViewById(R.id.profile_explore_btn);
            profile_button = (Button) findViewById(R.id.profile_profile_btn);

            //disable profile button
            profile_button.setEnabled(false);

            //listen for button clicks
            explore_button.setOnClickListener(explore_listener);
            match_button.setOnClickListener(match_listener);

            own_profile_image_view = (ImageView) findViewById(R.id.own_pic_view);
            // Loads a 480-by-480 Facebook picture for fbId and crops it to a circle before showing
            // it.
            Picasso.with(getApplicationContext()).load("https://graph.facebook.com/"+fbId+"/picture?type=large&redirect=true&width=480&height=480").transform(new ImageTrans_CircleTransform()).into(own_profile_image_view);

            own_name = (TextView) findViewById(R.id.name);
            own_gender = (TextView) findViewById(R.id.gender);
            own_age = (TextView) findViewById(R.id.age);
            own_tag1 = (TextView) findViewById(R.id.tag1);
            own_tag2 = (TextView) findViewById(R.id.tag2);
            own_tag3 = (TextView) findViewById(R.id.tag3);
            own_tag4 = (TextView) findViewById(R.id.tag4);
            own_tag5 = (TextView) findViewById(R.id.tag5);

            // Runs asynchronously, so the name and gender fill in after the layout is already
            // shown.
            mRef.child(fbId).child("Basic_Info").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Values are padded with two spaces each side. A missing name shows the text
                    // "null" between the spaces, because string concatenation turns null into that
                    // word.
                    String name = (String) dataSnapshot.child("name").getValue();
                    own_name.setText("  "+name+"  ");

                    String gender = (String) dataSnapshot.child("gender").getValue();
                    // "male" and "female" are shown capitalised and padded. Any other value is
                    // shown as stored, and a missing gender child as no text.
                    if ("male".equals(gender)) {
                        own_gender.setText("  Male  ");
                    } else if ("female".equals(gender)) {
                        own_gender.setText("  Female  ");
                    } else {
                        own_gender.setText(gender);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            mRef.child(fbId).child("About_Data").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Example: an age value of "24" shows as "  24 years ". The age is read as a
                    // String, so a numeric value stored there would fail the cast.
                    String age = (String)dataSnapshot.child("age").getValue();
                    own_age.setText("  "+ age + " years ");

                    // Each tag is shown as stored, and a missing tag leaves its view with no text.
                    String tag1 = (String) dataSnapshot.child("tag1").getValue();
                    own_tag1.setText(tag1);
                    String tag2 = (String) dataSnapshot.child("tag2").getValue();
                    own_tag2.setText(tag2);
                    String tag3 = (String) dataSnapshot.child("tag3").getValue();
                    own_tag3.setText(tag3);
                    String tag4 = (String) dataSnapshot.child("tag4").getValue();
                    own_tag4.setText(tag4);
                    String tag5 = (String) dataSnapshot.child("tag5").getValue();
                    own_tag5.setText(tag5);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }
    };

    /**
     * Opening matches first clears the new-matches flag by writing data "zero" to match_bool and
     * un-starring the current button. It then reads number_of_matches once and chooses between the
     * empty matches layout and the list layout.
     */
    View.OnClickListener match_listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            //set match_bool as zero
            AboutBool matchBoolObj = new AboutBool();
            // AboutBool's map is reused only as a holder for the single "data" entry that is
            // written as the whole match_bool node.
            matchBoolObj.aboutBoolMap.put("data", "zero");
            // The write replaces the whole match_bool node and is not awaited, so the layout
            // switch below can happen before it completes.
            mRef.child(fbId).child("match_bool").setValue(matchBoolObj.aboutBoolMap);
            //change starred button here itself !
            match_button.setBackgroundResource(R.drawable.starmatch);

            // The layout is chosen only after this read returns, so the previous screen stays
            // visible until then.
            mRef.child(fbId).child("number_of_matches").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // number_of_matches must be a map with a "matches_made" entry. Only the exact
                    // string "zero" picks the empty layout; any other value shows the list.
                    HashMap<String, String> matchesMadeMap = (HashMap<String, String>) dataSnapshot.getValue();
                    String checkMatchesMade = matchesMadeMap.get("matches_made");
                    if(checkMatchesMade.equals("zero")) {

                        // In both branches the content view changes before the clearing. The
                        // fields still reference the previous layout's views, so those are the
                        // images released.
                        setContentView(R.layout.matches_no_matches_layout);

                        //clear previous imageviews
                        if(prevActivity == 0) {
                            topBarfromexploreNofriends.setImageDrawable(null);
                            bottomBarfromexploreNofriends.setImageDrawable(null);
                        } else if(prevActivity == 1) {
                            topBarfromexplore.setImageDrawable(null);
                            bottomBarfromexplore.setImageDrawable(null);
                        } else if(prevActivity == 2) {
                            topBarfromprofile.setImageDrawable(null);
                            bottomBarfromprofile.setImageDrawable(null);
                            profileBox.setImageDrawable(null);
                        } else if(prevActivity == 3) {
                            topBarfrommatchesNomatches.setImageDrawable(null);
                            bottomBarfrommatchesNomatches.setImageDrawable(null);
                        } else if(prevActivity == 4) {
                            topBarfrommatches.setImageDrawable(null);
                            bottomBarfrommatches.setImageDrawable(null);
                        }

                        // Recorded before the new bar images are found, so a later switch clears
                        // this screen's pair.
                        prevActivity = 3; //No matches (0 matches activity)

                        // On a matches screen the matches button is disabled; profile and explore
                        // stay live.
                        match_button = (Button) findViewById(R.id.no_matches_matches_btn);
                        explore_button = (Button) findViewById(R.id.no_matches_explore_btn);
                        profile_button = (Button) findViewById(R.id.no_matches_profile_btn);

                        //disable matches button
                        match_button.setEnabled(false);

                        //listen for button clicks
                        profile_button.setOnClickListener(profile_listener);
                        explore_button.setOnClickListener(explore_listener);

                        // These two views are what prevActivity 3 clears later.
                        topBarfrommatchesNomatches = (ImageView) findViewById(R.id.imageView5mz);
                        bottomBarfrommatchesNomatches = (ImageView) findViewById(R.id.imageView6mz);

                        topBarfrommatchesNomatches.setImageResource(R.drawable.matchesbarnew);
                        bottomBarfrommatchesNomatches.setImageResource(R.drawable.bb);


                    } else {

                        setContentView(R.layout.matches_layout);

                        //clear previous imageviews
                        if(prevActivity == 0) {
                            topBarfromexploreNofriends.setImageDrawable(null);
                            bottomBarfromexploreNofriends.setImageDrawable(null);
                        } else if(prevActivity == 1) {
                            topBarfromexplore.setImageDrawable(null);
                            bottomBarfromexplore.setImageDrawable(null);
                        } else if(prevActivity == 2) {
                            topBarfromprofile.setImageDrawable(null);
                            bottomBarfromprofile.setImageDrawable(null);
                            profileBox.setImageDrawable(null);
                        } else if(prevActivity == 3) {
                            topBarfrommatchesNomatches.setImageDrawable(null);
                            bottomBarfrommatchesNomatches.setImageDrawable(null);
                        } else if(prevActivity == 4) {
                            topBarfrommatches.setImageDrawable(null);
                            bottomBarfrommatches.setImageDrawable(null);
                        }

                        // Recorded so the next switch or onDestroy clears the matches list bars.
                        prevActivity = 4; //Actual Matches activity

                        // The list layout uses its own button ids, separate from the empty matches
                        // layout.
                        match_button = (Button) findViewById(R.id.matches_matches_btn);
                        explore_button = (Button) findViewById(R.id.matches_explore_btn);
                        profile_button = (Button) findViewById(R.id.matches_profile_btn);

                        //disable matches button
                        match_button.setEnabled(false);

                        //listen for button clicks
                        profile_button.setOnClickListener(profile_listener);
                        explore_button.setOnClickListener(explore_listener);

                        topBarfrommatches = (ImageView) findViewById(R.id.imageView5m);
                        bottomBarfrommatches = (ImageView) findViewById(R.id.imageView6m);

                        topBarfrommatches.setImageResource(R.drawable.matchesbarnew);
                        bottomBarfrommatches.setImageResource(R.drawable.bb);


                        //RVA 2nd
                        RecyclerView recycle_view2 = (RecyclerView) findViewById(R.id.recycle_view2);
                        // Horizontal, like the explore list.
                        recycle_view2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                        // Rows come from the user's Matched_Friends_Info children, each mapped to
                        // MatchedFriendsInfo.
                        DatabaseReference MatchedInfoRef = mRef.child(fbId).child("Matched_Friends_Info");
                        // The list this one replaces stops listening.
                        if (mAdapter2 != null) {
                            mAdapter2.cleanup();
                        }
                        // Built on match_profile_layout with recycle_view_holder2, which draws the
                        // friend's picture, the user's own picture and an overlap image.
                        mAdapter2 = new FirebaseRecyclerAdapter<MatchedFriendsInfo, recycle_view_holder2>(MatchedFriendsInfo.class,R.layout.match_profile_layout,recycle_view_holder2.class,MatchedInfoRef) {
                            @Override
                            public void populateViewHolder(recycle_view_holder2 recycle_view_holder2, final MatchedFriendsInfo matched_friends_info, final int index) {
                                // Captured for the FeelingsPage intent.
                                final String key = getRef(index).getKey();
                                // setImage runs before setOwnImage. For a real match both set the
                                // overlap's alpha to 0; for the placeholder setImage shows the
                                // overlap and setOwnImage hides only the own picture.
                                recycle_view_holder2.setImage(matched_friends_info.getId());
                                recycle_view_holder2.setName(matched_friends_info.getName());
                                recycle_view_holder2.setOwnImage(fbId,matched_friends_info.getId());
                                recycle_view_holder2.mmatchImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A row whose name is "nullone" is a placeholder. Tapping
                                        // it gives a hint instead of opening a page.
                                        if(matched_friends_info.getName().equals("nullone")) {
                                            Toast.makeText(getApplicationContext(), "Please Swipe Left", Toast.LENGTH_LONG).show();
                                        } else {
                                            //send to Feelings page here
                                            Intent intent = new Intent(getBaseContext(), FeelingsPage.class);
                                            // Key, id, status and name are passed so FeelingsPage
                                            // can show and address this match without another
                                            // read.
                                            intent.putExtra("EXTRA_SESSION_KEY", key);
                                            intent.putExtra("EXTRA_SESSION_ID", matched_friends_info.getId());
                                            intent.putExtra("EXTRA_SESSION_STATUS", matched_friends_info.getStatus());
                                            intent.putExtra("EXTRA_SESSION_NAME", matched_friends_info.getName());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    }
                                });
                            }
                        };
                        // Attaching starts the live listing for the matches list.
                        recycle_view2.setAdapter(mAdapter2);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    };


    /**
     * Rebuilds the explore screen using the friends flag fixed in onCreate. "0" repeats the
     * zero-friends setup with its share button; any other value rebuilds the list screen with a
     * new mAdapter and a match_bool read for the star.
     */
    View.OnClickListener explore_listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The flag is not reloaded, so friends gained while this activity lives do not switch
            // the layout.
            if(zero_or_not_zero.equals("0")) {

                // As in the matches listener, the new layout is set before the old images are
                // cleared through the fields that still point at them.
                setContentView(R.layout.activity_zero_friends);

                //clear previous imageviews
                if(prevActivity == 0) {
                    topBarfromexploreNofriends.setImageDrawable(null);
                    bottomBarfromexploreNofriends.setImageDrawable(null);
                } else if(prevActivity == 1) {
                    topBarfromexplore.setImageDrawable(null);
                    bottomBarfromexplore.setImageDrawable(null);
                } else if(prevActivity == 2) {
                    topBarfromprofile.setImageDrawable(null);
                    bottomBarfromprofile.setImageDrawable(null);
                    profileBox.setImageDrawable(null);
                } else if(prevActivity == 3) {
                    topBarfrommatchesNomatches.setImageDrawable(null);
                    bottomBarfrommatchesNomatches.setImageDrawable(null);
                } else if(prevActivity == 4) {
                    topBarfrommatches.setImageDrawable(null);
                    bottomBarfrommatches.setImageDrawable(null);
                }

                // The zero-friends screen code, matching onCreate.
                prevActivity = 0;

                topBarfromexploreNofriends = (ImageView) findViewById(R.id.imageView5ez);
                bottomBarfromexploreNofriends = (ImageView) findViewById(R.id.imageView6ez);

                topBarfromexploreNofriends.setImageResource(R.drawable.tb);
                bottomBarfromexploreNofriends.setImageResource(R.drawable.bb);

                match_button = (Button) findViewById(R.id.zero_friends_matches_btn);
                explore_button = (Button) findViewById(R.id.zero_friends_explore_btn);
                profile_button = (Button) findViewById(R.id.zero_friends_profile_btn);

                //disable explore button
                explore_button.setEnabled(false);

                //listen for button clicks
                profile_button.setOnClickListener(profile_listener);
                match_button.setOnClickListener(match_listener);

                // The share wiring is the same as in onCreate, with a new dialog and callback
                // manager for the new button.
                shareButton = (Button) findViewById(R.id.shareFacebookButton);
                shareDialog = new ShareDialog(HomePage.this);
                callbackManager = CallbackManager.Factory.create();
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle("Amour")
                                    .setContentDescription("I have something to say")
                                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.calvodor.sagsam.amour"))
                                    .build();
                            shareDialog.show(linkContent);
                        }
                    }
                });

            } else {

                // List variant of the explore screen. Unlike onCreate, it also checks match_bool
                // here so the star reflects new matches after returning from another screen.
                setContentView(R.layout.activity_home_page);

                //clear previous imageviews
                if(prevActivity == 0) {
                    topBarfromexploreNofriends.setImageDrawable(null);
                    bottomBarfromexploreNofriends.setImageDrawable(null);
                } else if(prevActivity == 1) {
                    topBarfromexplore.setImageDrawable(null);
                    bottomBarfromexplore.setImageDrawable(null);
                } else if(prevActivity == 2) {
                    topBarfromprofile.setImageDrawable(null);
                    bottomBarfromprofile.setImageDrawable(null);
                    profileBox.setImageDrawable(null);
                } else if(prevActivity == 3) {
                    topBarfrommatchesNomatches.setImageDrawable(null);
                    bottomBarfrommatchesNomatches.setImageDrawable(null);
                } else if(prevActivity == 4) {
                    topBarfrommatches.setImageDrawable(null);
                    bottomBarfrommatches.setImageDrawable(null);
                }

                // Set before the match_bool read is started. The read's callback styles whatever
                // match_button refers to when it returns, which the lookups below set to this
                // screen's button.
                prevActivity = 1;

                //check whether matches done or not? for change in star !
                mRef.child(fbId).child("match_bool").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Same map shape as the other match_bool reads. Only the exact value
                        // "not_zero" stars the button; anything else leaves it unchanged.
                        HashMap<String, String> matchBoolMap = (HashMap<String, String>) dataSnapshot.getValue();
                        value = matchBoolMap.get("data");
                        if (value.equals("not_zero")) {
                            //enable change here of button
                            match_button.setBackgroundResource(R.drawable.starmatch2);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // This pair is what prevActivity 1 clears on the next switch.
                topBarfromexplore = (ImageView) findViewById(R.id.imageView5e);
                bottomBarfromexplore = (ImageView) findViewById(R.id.imageView6e);

                topBarfromexplore.setImageResource(R.drawable.tb);
                bottomBarfromexplore.setImageResource(R.drawable.bb);

                // Re-bound to the list layout's ids; the explore button is disabled, as on the
                // first build.
                match_button = (Button) findViewById(R.id.home_matches_btn);
                explore_button = (Button) findViewById(R.id.home_explore_btn);
                profile_button = (Button) findViewById(R.id.home_profile_btn);

                //disable explore button
                explore_button.setEnabled(false);

                //listen for button clicks
                profile_button.setOnClickListener(profile_listener);
                match_button.setOnClickListener(match_listener);

                // A fresh RecyclerView comes with the new layout, so the adapter and layout
                // manager must be set again.
                RecyclerView recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
                recycle_view.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                DatabaseReference RemainingInfoRef = mRef.child(fbId).child("Remaining_Friends_Info");
                // The list this one replaces stops listening.
                if (mAdapter != null) {
                    mAdapter.cleanup();
                }
                // Same row behaviour as in onCreate: the Likes check, then the Loves check, then
                // ProfileOpen with the row key and friend id.
                mAdapter = new FirebaseRecyclerAdapter<Remaining_Friends_Info, recycle_view_holder>(Remaining_Friends_Info.class, R.layout.profile, recycle_view_holder.class, RemainingInfoRef) {
                    @Override
                    public void populateViewHolder(final recycle_view_holder holder, final Remaining_Friends_Info remaining_friends_info, final int index) {
                        // The key is captured once per bind, so a reused row always carries the
                        // key of the child bound last.
                        final String key = getRef(index).getKey();
                        holder.setName(remaining_friends_info.getName());
                        holder.setImage(remaining_friends_info.getFbId());
                        holder.mImageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //check in likes
                                mRef.child(fbId).child("Likes").child(remaining_friends_info.getFbId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if(dataSnapshot.exists()) {
                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomePage.this);
                                            View mView = getLayoutInflater().inflate(R.layout.already_liked, null);
                                            mBuilder.setView(mView);
                                            AlertDialog dialog = mBuilder.create();
                                            dialog.show();
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        } else {
                                            //check in loves
                                            mRef.child(fbId).child("Loves").child(remaining_friends_info.getFbId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if(dataSnapshot.exists()) {
                                                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomePage.this);
                                                        View mView = getLayoutInflater().inflate(R.layout.already_loved, null);
                                                        mBuilder.setView(mView);
                                                        AlertDialog dialog = mBuilder.create();
                                                        dialog.show();
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    } else {
                                                        Intent intent = new Intent(getBaseContext(), ProfileOpen.class);
                                                        intent.putExtra("EXTRA_SESSION_KEY", key);
                                                        intent.putExtra("EXTRA_SESSION_ID", remaining_friends_info.getFbId());
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        });
                    }
                };
                // The replaced adapter was cleaned up just before, so only this one keeps
                // listening.
                recycle_view.setAdapter(mAdapter);
            }
        }

    };

    /**
     * Row holder for the explore list. It shows the friend's name and a circular picture, and its
     * image view is the tap target wired by the adapters.
     */
    public static class recycle_view_holder extends RecyclerView.ViewHolder {

        /**
         * Both views are found once per inflated row and reused each time the row is bound.
         */
        private final TextView mNameField;
        private final ImageView mImageView;

        public recycle_view_holder(View itemView) {
            super(itemView);

            // The ids come from the profile row layout passed to the adapter.
            mNameField = (TextView) itemView.findViewById(R.id.name_text);
            mImageView = (ImageView) itemView.findViewById(R.id.profile_pic);
        }

        public void setName(String name){
            mNameField.setText(name);
        }

        /**
         * Loads a 400-by-400 Facebook picture for the given id and crops it to a circle. Picasso
         * loads it asynchronously into this row's image view.
         */
        public void setImage(String id) {
            Picasso.with(itemView.getContext()).load("https://graph.facebook.com/"+id+"/picture?type=large&redirect=true&width=400&height=400").transform(new ImageTrans_CircleTransform()).into(mImageView);
        }

    }


    /**
     * Row holder for the matches list. It draws the friend and the user side by side with an
     * overlap image, and handles the "nullone" placeholder row by hiding pictures and showing a
     * swipe hint.
     */
    public static class recycle_view_holder2 extends RecyclerView.ViewHolder {

        /**
         * The name view is blanked for placeholder rows.
         */
        private final TextView mmatchNameTextView;
        private final ImageView mmatchImageView;
        private final ImageView mmatchImageViewOwn;
        /**
         * Shared by setImage and setOwnImage, which both change its alpha. The later call in a
         * bind decides what shows.
         */
        private final ImageView moverlap;

        public recycle_view_holder2(View itemView) {
            super(itemView);
            mmatchNameTextView = (TextView) itemView.findViewById(R.id.matchName);
            mmatchImageView = (ImageView) itemView.findViewById(R.id.matchImageView);
            mmatchImageViewOwn = (ImageView) itemView.findViewById(R.id.own_pic_match);
            moverlap = (ImageView) itemView.findViewById(R.id.image_overlap);
        }

        /**
         * "nullone" is shown as empty text; any other name is shown as is. A null name would fail
         * on the equals call.
         */
        public void setName(String name){
            if(!name.equals("nullone")) {
                mmatchNameTextView.setText(name);
            } else {
                mmatchNameTextView.setText("");
            }
        }

        /**
         * Example: id "nullone" sets the swipe-hint drawable at alpha 255 and the match picture at
         * 0, so only the hint shows. Any other id hides the overlap at alpha 0, restores the
         * picture at 255 and loads it.
         */
        public void setImage(String id) {
            if(!id.equals("nullone")) {
                // For a real match the overlap image is made invisible. For the placeholder, the
                // overlap shows the swipe hint and the match picture is hidden instead. Rows are
                // reused, so the view that shows is made opaque again.
                moverlap.setAlpha(0);
                mmatchImageView.setAlpha(255);
                Picasso.with(itemView.getContext()).load("https://graph.facebook.com/" + id + "/picture?type=large&redirect=true&width=400&height=400").transform(new ImageTrans_CircleTransform()).into(mmatchImageView);
            } else {
                moverlap.setImageResource(R.drawable.swipeleftnew);
                moverlap.setAlpha(255);
                mmatchImageView.setAlpha(0);
            }
        }

        /**
         * myId is the user's own Facebook id, loaded only for real matches. The overlap is hidden
         * again here, so a real match row never shows the swipe hint.
         */
        public void setOwnImage(String myId,String id) {
            if(!id.equals("nullone")) {
                moverlap.setAlpha(0);
                mmatchImageViewOwn.setAlpha(255);
                Picasso.with(itemView.getContext()).load("https://graph.facebook.com/" + myId + "/picture?type=large&redirect=true&width=400&height=400").transform(new ImageTrans_CircleTransform()).into(mmatchImageViewOwn);
            } else {
                // For placeholder rows only the own picture is hidden; the overlap keeps the state
                // setImage gave it.
                mmatchImageViewOwn.setAlpha(0);
            }
        }


    }

    /**
     * Runs on every start, including the first after onCreate, so the matches star reflects
     * match_bool whenever the activity comes back into view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //check whether matches done or not? for change in star !
        mRef.child(fbId).child("match_bool").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same map shape as the listener reads. The callback runs later and styles
                // match_button as it stands then, which is the button of whichever screen is
                // current.
                HashMap<String, String> matchBoolMap = (HashMap<String, String>) dataSnapshot.getValue();
                value = matchBoolMap.get("data");
                // Only "not_zero" sets the starred background. A "zero" value leaves the current
                // background, which the matches listener already reset to the unstarred drawable.
                if (value.equals("not_zero")) {
                    //enable change here of button
                    match_button.setBackgroundResource(R.drawable.starmatch2);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
