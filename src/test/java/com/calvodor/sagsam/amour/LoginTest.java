package com.calvodor.sagsam.amour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.Profile;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.FacebookGraph;

public class LoginTest extends AppTest {

    @Test
    public void splashAnimatesThenOpensLoginWithFades() {
        // This is read before setup so the waits below count from creation. Idling to created+1700
        // must start nothing, and 100 ms more must start LoginActivity, so the hand-off falls
        // between 1700 and 1800 ms.
        long created = SystemClock.uptimeMillis();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(1, shadowOf((View) logo.findViewById(R.id.logo)).getAnimations().size());
        assertEquals(1, shadowOf((View) logo.findViewById(R.id.sag_sam_text)).getAnimations().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1700 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(logo).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadowOf(logo).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(logo).getPendingTransitionExitAnimationResourceId());
        assertTrue(logo.isFinishing());
    }

    private Intent signIn(String id) {
        FacebookGraph.signIn(id);
        // Each call builds a fresh LoginActivity, so a second signIn in one test runs the login
        // path again over the data written by the first.
        final LoginActivity login = start(LoginActivity.class, new Intent());
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void newUserGetsNodeAndGoesToAboutPage() {
        FacebookGraph.befriend("ann", "bob");
        FacebookGraph.befriend("ann", "cy");
        Intent next = signIn("ann");
        assertEquals(AboutPage.class.getName(), next.getComponent().getClassName());
        // The friend count travels as a string, so two befriend calls give "2".
        assertEquals("2", next.getStringExtra("checking_zero_friends_about"));
        assertEquals(map("name", "Ann Lee", "gender", "female"), read("ann/Basic_Info"));
        // This compares only the keys. Each friend's entry holds fbId and name, as the next line
        // checks for cy.
        assertEquals(map("bob", null, "cy", null).keySet(), ((Map<?, ?>) read("ann/Remaining_Friends_Info")).keySet());
        assertEquals(map("fbId", "cy", "name", "Cy Fox"), read("ann/Remaining_Friends_Info/cy"));
        assertEquals(map("data", "zero"), read("ann/match_bool"));
        assertEquals(map("matches_made", "zero"), read("ann/number_of_matches"));
        // A new user gets exactly one matched entry, a placeholder whose id and name are both
        // nullone; its key is not checked.
        Map<?, ?> matched = (Map<?, ?>) read("ann/Matched_Friends_Info");
        assertEquals(1, matched.size());
        assertEquals(map("id", "nullone", "name", "nullone"), matched.values().iterator().next());
    }

    @Test
    public void returningUserGoesToHomePageAndKeepsMatches() {
        FacebookGraph.befriend("ann", "bob");
        FacebookGraph.befriend("ann", "cy");
        signIn("ann");
        // These writes mark the user's data as already set up. The second sign-in must then go to
        // HomePage and leave match_bool as it is.
        put("ann/got_data", map("data", "got"));
        put("ann/match_bool", map("data", "not_zero"));
        Intent next = signIn("ann");
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertEquals("login_activity", next.getStringExtra("source"));
        assertEquals("2", next.getStringExtra("checking_zero_friends"));
        assertEquals(map("data", "not_zero"), read("ann/match_bool"));
        // Still two friends and one matched entry, so the second sign-in kept what the first wrote
        // without adding to it.
        assertEquals(2, ((Map<?, ?>) read("ann/Remaining_Friends_Info")).size());
        assertEquals(1, ((Map<?, ?>) read("ann/Matched_Friends_Info")).size());
    }

    @Test
    public void userWithNoFriendsGetsZero() {
        Intent next = signIn("ann");
        assertEquals("0", next.getStringExtra("checking_zero_friends_about"));
        // With no friends, no Remaining_Friends_Info node exists to read.
        assertNull(read("ann/Remaining_Friends_Info"));
    }

    @Test
    public void freshSignInGoesOnOnlyOnceProfileIsThere() {
        FacebookGraph.signIn("ann");
        Profile profile = Profile.getCurrentProfile();
        // The token stays but the profile is cleared. A second of idling must then start nothing
        // until the profile is set again.
        Profile.setCurrentProfile(null);
        final LoginActivity login = start(LoginActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).peekNextStartedActivity());
        Profile.setCurrentProfile(profile);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AboutPage.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoSessionButtonStartsFacebookLoginAndLinkOpensPolicies() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // With no signIn call, the button starts the SDK's own FacebookActivity and the login
        // screen stays open.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.privacy_link).performClick();
        Activity policies = next(login);
        assertTrue(policies instanceof PrivacyPolicies);
        assertTrue(texts(policies.getWindow().getDecorView()).contains(policies.getString(R.string.privacy_text)));
    }
}
