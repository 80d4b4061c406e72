/*
 * Shows another user's profile, chosen by the intent extra, and lets the signed-in user send that
 * person a like or a love with a required message. onCreate takes the current user's id from the
 * Facebook profile and the other user's id from the intent, and binds the views. onStart loads the
 * picture, reads the other user's Basic_Info and About_Data once from Firebase into the text
 * views, and wires both buttons. A press stores the message under the current user's Likes or
 * Loves, then reads the other user's Likes and Loves; if either holds the current user's id, match
 * records are written under both users. The Name field set by the Basic_Info read is the name
 * those match writes store.
 */
package com.calvodor.sagsam.amour;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ids, the root database reference and the bound views as fields, because the click
 * handlers and database callbacks registered in onStart run later and read them.
 */
public class ProfileOpen extends AppCompatActivity {
    private TextView name_field, age_field, gender_field, tag1_field, tag2_field, tag3_field, tag4_field, tag5_field;
    /**
     * Root of the database; every path used here starts with a user id at the top level.
     */
    DatabaseReference mRef;
    /**
     * Filled by the Basic_Info callback and stored as the friend's name in match records, so match
     * writes depend on that read having completed first.
     */
    String Name = "";
    private EditText feelingsEditText;
    private ImageView display_pic;
    private Button likebtn, lovebtn;
    /**
     * Id of the signed-in user, used as a key both in its own subtree and inside the other user's
     * Likes and Loves.
     */
    String fbId;
    /**
     * Id of the profile being viewed; it picks the database subtree and builds the picture URL.
     */
    String friendId;
    /**
     * Kept so the match writers can store the signed-in user's display name under the other user.
     */
    Profile profile;

    /**
     * Only gathers ids and binds views; all loading and listener wiring happens in onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_open);


        // getCurrentProfile is read once here, so the whole screen works for the user signed in
        // when it was created.
        profile = Profile.getCurrentProfile();
        fbId = profile.getId();

        // The friend id arrives as the extra "EXTRA_SESSION_ID" set by whichever screen opened
        // this one.
        friendId =  getIntent().getStringExtra("EXTRA_SESSION_ID");

        mRef = FirebaseDatabase.getInstance().getReference();


        //field TextViews
        this.name_field = (TextView) findViewById(R.id.name_friend);
        age_field = (TextView) findViewById(R.id.age_friend);
        gender_field = (TextView) findViewById(R.id.gender_friend);
        tag1_field = (TextView) findViewById(R.id.friend_tag1);
        tag2_field = (TextView) findViewById(R.id.friend_tag2);
        tag3_field = (TextView) findViewById(R.id.friend_tag3);
        tag4_field = (TextView) findViewById(R.id.friend_tag4);
        tag5_field = (TextView) findViewById(R.id.friend_tag5);
        // The text typed here is the message a like or love stores; both buttons refuse to act
        // while it is empty.
        feelingsEditText = (EditText) findViewById(R.id.editText2);

        //display pic
        display_pic = (ImageView) findViewById(R.id.display_pic);

        //buttons

        likebtn = (Button)  findViewById(R.id.like_btn);
        lovebtn = (Button) findViewById(R.id.love_btn);

    }


    /**
     * Runs every time the screen becomes visible, so the picture and both profile reads repeat on
     * each return, and setOnClickListener replaces the earlier click handlers instead of adding
     * more.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Picasso fetches the public Graph picture for friendId at 475 by 475, runs it through
        // ImageTrans_CircleTransform, and sets the result on display_pic off the main thread.
        Picasso.with(
                getApplicationContext())
                .load("https://graph.facebook.com/"+ friendId +"/picture?type=large&redirect=true&width=475&height=475")
                .transform(new ImageTrans_CircleTransform())
                .into(display_pic);




        //getting the person's data and showing on the activity screen
        mRef.child(friendId).child("Basic_Info").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The cast requires name to be stored as a string; a missing child gives null.
                String name = (String) dataSnapshot.child("name").getValue();
                // The name is padded with two spaces on each side, the same padding as gender and
                // age.
                name_field.setText("  "+name+"  ");
                // String.valueOf turns a missing name into the text "null", so Name is never null
                // when the match writers use it.
                Name = String.valueOf(name);

                String gender = (String) dataSnapshot.child("gender").getValue();
                // Only the exact lower-case values "male" and "female" are capitalised; any other
                // value, such as "Other", is shown unchanged, and a missing value shows as "  null
                // ".
                if("male".equals(gender)){
                    gender_field.setText("  "+ "Male" + "  ");
                }else if("female".equals(gender)){
                    gender_field.setText("  "+ "Female" + "  ");
                }else {gender_field.setText("  "+gender+"  ");}

            }

            // A failed or denied read is ignored, and the views keep their layout text.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mRef.child(friendId).child("About_Data").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Age is read as a string; for a stored "23" the view shows "  23 years  ".
                String age = (String) dataSnapshot.child("age").getValue();
                age_field.setText("  "+age+" years"+"  ");


                // Each tag is shown unpadded; a missing tag gives null, and TextView shows null as
                // empty text.
                String tag1 = (String) dataSnapshot.child("tag1").getValue();
                tag1_field.setText(tag1);

                String tag2 = (String) dataSnapshot.child("tag2").getValue();
                tag2_field.setText(tag2);

                String tag3 = (String) dataSnapshot.child("tag3").getValue();
                tag3_field.setText(tag3);

                String tag4 = (String) dataSnapshot.child("tag4").getValue();
                tag4_field.setText(tag4);

                String tag5 = (String) dataSnapshot.child("tag5").getValue();
                tag5_field.setText(tag5);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The like flow stores the message, checks both of the friend's lists for a match,
        // confirms, then locks both buttons.
        likebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feelings = feelingsEditText.getText().toString();
                // TextUtils.isEmpty only catches an empty string, so a message of spaces passes;
                // on empty input only the warning dialog appears and nothing is written.
                if(TextUtils.isEmpty(feelings)) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileOpen.this);
                    View mView = getLayoutInflater().inflate(R.layout.feelings_dialog_appears, null);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                    // The window background is made transparent, so only the inflated layout's own
                    // drawing shows around its content.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                else{


                // Stored at <fbId>/Likes/<friendId>; a second like to the same friend overwrites
                // the earlier message.
                mRef.child(fbId).child("Likes").child(friendId).setValue(feelings);



                // A match means the friend has already liked the current user: for example, if
                // user 111 likes user 222 and 222/Likes/111 already exists, found is true.
                mRef.child(friendId).child("Likes").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns a map for a node with children and null when the node
                        // is absent, which the null check handles.
                        Map<String, String> checkLikesMap = (HashMap<String, String>) dataSnapshot.getValue();
                        boolean found = checkLikesMap != null && checkLikesMap.containsKey(fbId);

                            if (found) {
                                MatchedFriends matchedFriendsObj;
                                MatchedFriends matchedFriendsObj2;
                                matchedFriendsObj = new MatchedFriends();
                                matchedFriendsObj.matchedFriendsMap.put(friendId, Name);
                                matchedFriendsObj2 = new MatchedFriends();
                                matchedFriendsObj2.matchedFriendsMap.put(fbId,(profile.getName()));

                                // setValue at a key named by the other id overwrites, so detecting
                                // the same match again leaves one Matches entry per side.
                                mRef.child(fbId).child("Matches").child(friendId).setValue(Name);
                                mRef.child(friendId).child("Matches").child(fbId).setValue((profile.getName()));

                                MatchedFriendsInfo matchedFriendsInfoObj;
                                matchedFriendsInfoObj = new MatchedFriendsInfo(friendId, "Likes", Name);
                                // push creates a new unique child on every call, so each time a
                                // match is detected, another info entry is added under each user.
                                mRef.child(fbId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj);

                                MatchedFriendsInfo matchedFriendsInfoObj2;
                                matchedFriendsInfoObj2 = new MatchedFriendsInfo(fbId, "Likes", (profile.getName()));
                                mRef.child(friendId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj2);

                                //flag a new match for both users
                                AboutBool matched = new AboutBool();
                                matched.aboutBoolMap.put("data","not_zero");
                                // The same one-entry map {data: not_zero} replaces each user's
                                // whole match_bool node.
                                mRef.child(fbId).child("match_bool").setValue(matched.aboutBoolMap);
                                mRef.child(friendId).child("match_bool").setValue(matched.aboutBoolMap);


                                //flag that both users have matches
                                AboutBool number_of_matches_made = new AboutBool();
                                number_of_matches_made.aboutBoolMap.put("matches_made","not_zero");
                                // Both users' number_of_matches node is replaced by {matches_made:
                                // not_zero}, whatever it held before.
                                mRef.child(fbId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);
                                mRef.child(friendId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);



                            }


                        }

                        // On a failed read no match is recorded, but the like written above stays.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                // A like also matches a love the friend already sent; when both of the friend's
                // lists hold the current id, both callbacks write, so Matches is overwritten and
                // two more info entries are pushed per side. Both paths label the entries "Likes".
                mRef.child(friendId).child("Loves").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                    Map<String, String> checkLovesMap = (HashMap<String, String>) dataSnapshot.getValue();
                    boolean found = checkLovesMap != null && checkLovesMap.containsKey(fbId);

                        if (found) {
                            MatchedFriends matchedFriendsObj;
                            MatchedFriends matchedFriendsObj2;

                            matchedFriendsObj = new MatchedFriends();
                            matchedFriendsObj.matchedFriendsMap.put(friendId , Name);
                            matchedFriendsObj2 = new MatchedFriends();
                            matchedFriendsObj2.matchedFriendsMap.put(fbId,(profile.getName()));

                            mRef.child(fbId).child("Matches").child(friendId).setValue(Name);
                            mRef.child(friendId).child("Matches").child(fbId).setValue((profile.getName()));

                            MatchedFriendsInfo matchedFriendsInfoObj;
                            matchedFriendsInfoObj = new MatchedFriendsInfo(friendId, "Likes",Name);
                            mRef.child(fbId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj);

                            MatchedFriendsInfo matchedFriendsInfoObj2;
                            matchedFriendsInfoObj2 = new MatchedFriendsInfo(fbId, "Likes", (profile.getName()));
                            mRef.child(friendId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj2);

                            //flag a new match for both users
                            AboutBool matched = new AboutBool();
                            matched.aboutBoolMap.put("data","not_zero");
                            mRef.child(fbId).child("match_bool").setValue(matched.aboutBoolMap);
                            mRef.child(friendId).child("match_bool").setValue(matched.aboutBoolMap);

                            //flag that both users have matches
                            AboutBool number_of_matches_made = new AboutBool();
                            number_of_matches_made.aboutBoolMap.put("matches_made","not_zero");
                            mRef.child(fbId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);
                            mRef.child(friendId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });



                    // The confirmation shows at once and does not wait for the writes or the match
                    // reads to finish.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileOpen.this);
                    View mView = getLayoutInflater().inflate(R.layout.liked_dialogue_appear, null);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Both buttons are restyled and disabled after one choice, and stay so until the
                // activity is recreated, since onStart does not re-enable them.
                likebtn.setBackgroundResource(R.drawable.like27);
                    likebtn.setEnabled(false);
                lovebtn.setBackgroundResource(R.drawable.lovebuttonblack);
                    lovebtn.setEnabled(false);

                }
            }
        });



        // Mirrors the like flow, but stores under Loves and labels matches by what the friend
        // sent: "Loves" when the friend loved back, "Likes" when the friend liked.
        lovebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feelings = feelingsEditText.getText().toString();
                // Same empty-message guard as the like button: only the warning dialog appears and
                // nothing is written.
                if(TextUtils.isEmpty(feelings)) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileOpen.this);
                    View mView = getLayoutInflater().inflate(R.layout.feelings_dialog_appears, null);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }


                else {
                    // Stored at <fbId>/Loves/<friendId>, overwriting any earlier love message to
                    // this friend; a like stays in the separate Likes node.
                    mRef.child(fbId).child("Loves").child(friendId).setValue(feelings);
                    // Checks whether the friend has already loved the current user, using the same
                    // key test as the like flow.
                    mRef.child(friendId).child("Loves").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Map<String, String> checkLovesMap = (HashMap<String, String>) dataSnapshot.getValue();
                            boolean found = checkLovesMap != null && checkLovesMap.containsKey(fbId);

                            if (found) {
                                MatchedFriends matchedFriendsObj;
                                MatchedFriends matchedFriendsObj2;

                                matchedFriendsObj = new MatchedFriends();
                                matchedFriendsObj.matchedFriendsMap.put(friendId, Name);
                                matchedFriendsObj2 = new MatchedFriends();
                                matchedFriendsObj2.matchedFriendsMap.put(fbId, (profile.getName()));
                                mRef.child(fbId).child("Matches").child(friendId).setValue(Name);
                                mRef.child(friendId).child("Matches").child(fbId).setValue((profile.getName()));

                                MatchedFriendsInfo matchedFriendsInfoObj;
                                // Entries from a love-for-love match carry "Loves", unlike the
                                // like-button paths.
                                matchedFriendsInfoObj = new MatchedFriendsInfo(friendId, "Loves", Name);
                                mRef.child(fbId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj);

                                MatchedFriendsInfo matchedFriendsInfoObj2;
                                matchedFriendsInfoObj2 = new MatchedFriendsInfo(fbId, "Loves", (profile.getName()));
                                mRef.child(friendId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj2);


                                //flag a new match for both users
                                AboutBool matched = new AboutBool();
                                matched.aboutBoolMap.put("data","not_zero");
                                mRef.child(fbId).child("match_bool").setValue(matched.aboutBoolMap);
                                mRef.child(friendId).child("match_bool").setValue(matched.aboutBoolMap);

                                //flag that both users have matches
                                AboutBool number_of_matches_made = new AboutBool();
                                number_of_matches_made.aboutBoolMap.put("matches_made","not_zero");
                                mRef.child(fbId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);
                                mRef.child(friendId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);


                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // A love also matches an earlier like from the friend; these entries are
                    // labelled "Likes", and if both lists match, both callbacks push entries.
                    mRef.child(friendId).child("Likes").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Map<String, String> checkLikesMap = (HashMap<String, String>) dataSnapshot.getValue();
                            boolean found = checkLikesMap != null && checkLikesMap.containsKey(fbId);

                            if (found) {
                                MatchedFriends matchedFriendsObj;
                                MatchedFriends matchedFriendsObj2;

                                matchedFriendsObj = new MatchedFriends();
                                matchedFriendsObj.matchedFriendsMap.put(friendId, Name);
                                matchedFriendsObj2 = new MatchedFriends();
                                matchedFriendsObj2.matchedFriendsMap.put(fbId, (profile.getName()));

                                mRef.child(fbId).child("Matches").child(friendId).setValue(Name);
                                mRef.child(friendId).child("Matches").child(fbId).setValue((profile.getName()));

                                MatchedFriendsInfo matchedFriendsInfoObj;
                                matchedFriendsInfoObj = new MatchedFriendsInfo(friendId, "Likes", Name);
                                mRef.child(fbId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj);

                                MatchedFriendsInfo matchedFriendsInfoObj2;
                                matchedFriendsInfoObj2 = new MatchedFriendsInfo(fbId, "Likes", (profile.getName()));
                                mRef.child(friendId).child("Matched_Friends_Info").push().setValue(matchedFriendsInfoObj2);

                                //flag a new match for both users
                                AboutBool matched = new AboutBool();
                                matched.aboutBoolMap.put("data","not_zero");
                                mRef.child(fbId).child("match_bool").setValue(matched.aboutBoolMap);
                                mRef.child(friendId).child("match_bool").setValue(matched.aboutBoolMap);

                                //flag that both users have matches
                                AboutBool number_of_matches_made = new AboutBool();
                                number_of_matches_made.aboutBoolMap.put("matches_made","not_zero");
                                mRef.child(fbId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);
                                mRef.child(friendId).child("number_of_matches").setValue(number_of_matches_made.aboutBoolMap);


                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    // Uses the love layout for the confirmation, again shown before any database
                    // work completes.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileOpen.this);
                    View mView = getLayoutInflater().inflate(R.layout.love_dialog_appears, null);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Same final lock as the like flow, so one visit allows one like or one love but
                // not both.
                likebtn.setBackgroundResource(R.drawable.like27);
                    likebtn.setEnabled(false);
                lovebtn.setBackgroundResource(R.drawable.lovebuttonblack);
                    lovebtn.setEnabled(false);
                    
                }
            }
        });

    }
}
