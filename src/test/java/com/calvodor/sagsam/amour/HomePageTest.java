/*
 * Tests HomePage as LoginActivity opens it for a returning user. Most tests build the fixture with
 * annWithFriends, change a node or two, start the page with a friend count and press the tab
 * buttons that swap the screen between explore, profile and matches. They then check list rows,
 * dialogs, background drawables, started intents and database writes.
 */
package com.calvodor.sagsam.amour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends AppTest {

    /**
     * These are the two extras LoginActivity puts on its HomePage intent.
     */
    private static Intent fromLogin(String friends) {
        return new Intent().putExtra("source", "login_activity").putExtra("checking_zero_friends", friends);
    }

    private HomePage home(String friends) {
        return start(HomePage.class, fromLogin(friends));
    }

    private void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Share hands Facebook's share dialog (FacebookActivity, no Facebook app here) the store link. */
    private void assertShareGivesStoreLink(HomePage home) {
        // With no Facebook app present, sharing starts FacebookActivity, and the link is buried in
        // nested bundles, so deep() flattens them before the search.
        home.findViewById(R.id.shareFacebookButton).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(String.valueOf(deep(share.getExtras())).contains(STORE));
    }

    /**
     * Turns each value into a string followed by a space and expands nested Bundles key by key
     * instead of using their own toString.
     */
    private static String deep(Bundle bundle) {
        StringBuilder all = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            all.append(value instanceof Bundle ? deep((Bundle) value) : String.valueOf(value)).append(' ');
        }
        return all.toString();
    }

    @Test
    public void noFriendsShowsZeroFriendsScreenAndEveryShareCarriesStoreLink() {
        annWithFriends();
        // The fixture has two friends, but the "0" extra alone selects the zero-friends screen.
        HomePage home = home("0");
        assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.no_friends)));
        // Each screen disables the button of the tab it is showing.
        assertFalse(home.findViewById(R.id.zero_friends_explore_btn).isEnabled());
        assertShareGivesStoreLink(home);
        // Share is checked on the zero-friends explore screen, on profile, and again on explore
        // after returning, when the zero-friends layout is back.
        tab(home, R.id.zero_friends_profile_btn);
        assertShareGivesStoreLink(home);
        tab(home, R.id.profile_explore_btn);
        assertNotNull(home.findViewById(R.id.zero_friends_explore_btn));
        assertShareGivesStoreLink(home);
    }

    @Test
    public void exploreListsFriendsLiveWithPicturesAndOpensProfile() {
        annWithFriends();
        HomePage home = home("2");
        final RecyclerView list = list(home, R.id.recycle_view);
        // Rows follow the order of the child keys, so bob comes before cy.
        assertEquals(2, list.getChildCount());
        assertEquals("Bob Ray", ((TextView) list.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        assertEquals("Cy Fox", ((TextView) list.getChildAt(1).findViewById(R.id.name_text)).getText().toString());
        final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.profile_pic);
        // The picture loads on a background thread, so the test polls until a bitmap is set.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);

        // A friend added while the page is open appears as a third row after relayout, which shows
        // the adapter follows the node live.
        put("ann/Remaining_Friends_Info/dee", new Remaining_Friends_Info("dee", "Dee Kim"));
        list(home, R.id.recycle_view);
        assertEquals(3, list.getChildCount());
        assertEquals("Dee Kim", ((TextView) list.getChildAt(2).findViewById(R.id.name_text)).getText().toString());

        // A friend ann has neither liked nor loved opens ProfileOpen, with the friend's id as the
        // extra.
        list.getChildAt(0).findViewById(R.id.profile_pic).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileOpen.class.getName(), open.getComponent().getClassName());
        assertEquals("bob", open.getStringExtra("EXTRA_SESSION_ID"));
    }

    @Test
    public void friendAlreadyLikedOrLovedShowsItsDialog() {
        annWithFriends();
        // Ann's own Likes and Loves nodes list friend ids; a row whose friend is in either one
        // shows a dialog instead of opening the profile.
        put("ann/Likes/bob", "hi");
        put("ann/Loves/cy", "hello");
        HomePage home = home("2");
        RecyclerView list = list(home, R.id.recycle_view);
        list.getChildAt(0).findViewById(R.id.profile_pic).performClick();
        idle();
        assertEquals(text(home, R.string.already_liked), dialogText());
        list.getChildAt(1).findViewById(R.id.profile_pic).performClick();
        idle();
        assertEquals(text(home, R.string.already_loved), dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void profileShowsOwnData() {
        annWithFriends();
        HomePage home = home("2");
        tab(home, R.id.home_profile_btn);
        // The parent of the name view is the whole profile card, buttons included.
        View card = (View) home.findViewById(R.id.name).getParent();
        // The stored "female" is shown as "Female", and the age as "24 years".
        assertEquals("  Ann Lee  |  Female  |  24 years |#TravelFreak|#NightOwl|#TechGeek|#MovieBuff|#ArtLoverann|Share|Log out|",
                texts(card));
        assertFalse(home.findViewById(R.id.profile_profile_btn).isEnabled());

        // After gender is removed, leaving the profile and coming back reloads it, and the gender
        // entry no longer appears.
        put("ann/Basic_Info/gender", null);
        tab(home, R.id.profile_explore_btn);
        tab(home, R.id.home_profile_btn);
        assertEquals("  Ann Lee  |  24 years |#TravelFreak|#NightOwl|#TechGeek|#MovieBuff|#ArtLoverann|Share|Log out|",
                texts((View) home.findViewById(R.id.name).getParent()));
    }

    @Test
    public void logOutEndsSessionsAndReturnsToLogin() {
        annWithFriends();
        HomePage home = home("2");
        tab(home, R.id.home_profile_btn);
        tab(home, R.id.log_out_btn);
        // Logging out clears both the Facebook token and the profile, then returns to
        // LoginActivity and finishes HomePage.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(Profile.getCurrentProfile());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void matchesWithNoneMadeShowsEmptyScreenAndClearsStar() {
        annWithFriends();
        // match_bool set to "not_zero" makes the matches button show the starmatch2 drawable.
        put("ann/match_bool", map("data", "not_zero"));
        HomePage home = home("2");
        assertEquals(R.drawable.starmatch2, background(home.findViewById(R.id.home_matches_btn)));
        tab(home, R.id.home_matches_btn);
        // Opening matches writes match_bool back to "zero", and the button on the new screen shows
        // starmatch again.
        assertEquals(map("data", "zero"), read("ann/match_bool"));
        // number_of_matches is still "zero" from the fixture, so the no-matches screen shows.
        assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.no_matches)));
        assertFalse(home.findViewById(R.id.no_matches_matches_btn).isEnabled());
        assertEquals(R.drawable.starmatch, background(home.findViewById(R.id.no_matches_matches_btn)));
    }

    @Test
    public void matchesListShowsHintForPlaceholderAndOpensFeelings() {
        annWithFriends();
        put("ann/number_of_matches", map("matches_made", "not_zero"));
        // Push keys sort in order of creation, so the fixture's placeholder comes first and this
        // match second.
        db.child("ann/Matched_Friends_Info").push().setValue(new MatchedFriendsInfo("bob", "Loves", "Bob Ray"));
        HomePage home = home("2");
        tab(home, R.id.home_matches_btn);
        RecyclerView list = list(home, R.id.recycle_view2);
        assertEquals(2, list.getChildCount());
        View hint = list.getChildAt(0), match = list.getChildAt(1);
        // The "nullone" placeholder row shows no name and the swipe-left image.
        assertEquals("", ((TextView) hint.findViewById(R.id.matchName)).getText().toString());
        assertEquals(R.drawable.swipeleftnew, shadowOf(((ImageView) hint.findViewById(R.id.image_overlap)).getDrawable()).getCreatedFromResId());
        assertEquals("Bob Ray", ((TextView) match.findViewById(R.id.matchName)).getText().toString());

        hint.findViewById(R.id.matchImageView).performClick();
        // Tapping the placeholder only shows a toast and opens nothing.
        assertEquals("Please Swipe Left", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        match.findViewById(R.id.matchImageView).performClick();
        // Tapping a real match opens FeelingsPage with its id, status and name as extras.
        Intent feelings = shadowOf(home).getNextStartedActivity();
        assertEquals(FeelingsPage.class.getName(), feelings.getComponent().getClassName());
        assertEquals("bob", feelings.getStringExtra("EXTRA_SESSION_ID"));
        assertEquals("Loves", feelings.getStringExtra("EXTRA_SESSION_STATUS"));
        assertEquals("Bob Ray", feelings.getStringExtra("EXTRA_SESSION_NAME"));

        // A reused row shows what its new entry needs.
        home.mAdapter2.onBindViewHolder((HomePage.recycle_view_holder2) list.getChildViewHolder(hint), 1);
        home.mAdapter2.onBindViewHolder((HomePage.recycle_view_holder2) list.getChildViewHolder(match), 0);
        // 255 is full opacity. After each holder is rebound with the other kind of entry, these
        // views are fully visible again, so binding sets alpha for each entry and leaves nothing
        // over from the row's previous one.
        assertEquals(255, ((ImageView) hint.findViewById(R.id.matchImageView)).getImageAlpha());
        assertEquals(255, ((ImageView) hint.findViewById(R.id.own_pic_match)).getImageAlpha());
        assertEquals(255, ((ImageView) match.findViewById(R.id.image_overlap)).getImageAlpha());
    }

    @Test
    public void replacedOrDestroyedListsStopListening() {
        annWithFriends();
        put("ann/number_of_matches", map("matches_made", "not_zero"));
        // The controller is kept so the test can destroy the activity later.
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class, fromLogin("2")).setup();
        HomePage home = controller.get();
        idle();
        // Adapters are collected from the first explore and matches screens and from the ones made
        // after switching back and forth.
        RecyclerView.Adapter<?> friends = home.mAdapter;
        tab(home, R.id.home_matches_btn);
        RecyclerView.Adapter<?> matches = home.mAdapter2;
        tab(home, R.id.matches_explore_btn);
        tab(home, R.id.home_matches_btn);
        RecyclerView.Adapter<?> lastFriends = home.mAdapter, lastMatches = home.mAdapter2;
        controller.destroy();
        put("ann/Remaining_Friends_Info/dee", new Remaining_Friends_Info("dee", "Dee Kim"));
        db.child("ann/Matched_Friends_Info").push().setValue(new MatchedFriendsInfo("dee", "Likes", "Dee Kim"));
        idle();
        // After destroy, the new friend and match reach no adapter: two friends and one match, the
        // placeholder, as before.
        assertEquals(2, friends.getItemCount());
        assertEquals(1, matches.getItemCount());
        assertEquals(2, lastFriends.getItemCount());
        assertEquals(1, lastMatches.getItemCount());
    }

    @Test
    public void newMatchStarFollowsEachScreensMatchesButton() {
        annWithFriends();
        HomePage home = home("2");
        // starmatch means there is no new match.
        assertEquals(R.drawable.starmatch, background(home.findViewById(R.id.home_matches_btn)));
        // The flag changes while the page is open, and both the profile screen's matches button
        // and, after returning, the explore screen's show starmatch2.
        put("ann/match_bool", map("data", "not_zero"));
        tab(home, R.id.home_profile_btn);
        assertEquals(R.drawable.starmatch2, background(home.findViewById(R.id.profile_matches_btn)));
        tab(home, R.id.profile_explore_btn);
        assertEquals(R.drawable.starmatch2, background(home.findViewById(R.id.home_matches_btn)));
    }

    @Test
    public void eachTabReplacesScreenDisablesItsButtonAndReleasesOldBars() {
        annWithFriends();
        put("ann/number_of_matches", map("matches_made", "not_zero"));
        HomePage home = home("2");
        ImageView exploreTop = (ImageView) home.findViewById(R.id.imageView5e);
        assertNotNull(exploreTop.getDrawable());
        assertFalse(home.findViewById(R.id.home_explore_btn).isEnabled());

        tab(home, R.id.home_profile_btn);
        // Leaving explore clears the top bar's drawable and takes its view out of the hierarchy.
        assertNull(exploreTop.getDrawable());
        assertNull(home.findViewById(R.id.imageView5e));
        ImageView profileBox = (ImageView) home.findViewById(R.id.imageView7p);
        // The profile screen sets its own top bar drawable.
        assertEquals(R.drawable.profilebarnew, shadowOf(((ImageView) home.findViewById(R.id.imageView5p)).getDrawable()).getCreatedFromResId());
        assertFalse(home.findViewById(R.id.profile_profile_btn).isEnabled());
        assertTrue(home.findViewById(R.id.profile_matches_btn).isEnabled());

        tab(home, R.id.profile_matches_btn);
        // Leaving profile clears its box image in turn.
        assertNull(profileBox.getDrawable());
        ImageView matchesTop = (ImageView) home.findViewById(R.id.imageView5m);
        assertEquals(R.drawable.matchesbarnew, shadowOf(matchesTop.getDrawable()).getCreatedFromResId());
        assertFalse(home.findViewById(R.id.matches_matches_btn).isEnabled());

        tab(home, R.id.matches_explore_btn);
        assertNull(matchesTop.getDrawable());
        assertFalse(home.findViewById(R.id.home_explore_btn).isEnabled());
        // Returning to explore rebuilds the friends list, with its two rows bound again.
        assertEquals(2, list(home, R.id.recycle_view).getChildCount());
    }
}
