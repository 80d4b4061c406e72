/*
 * Drives AboutPage for the signed-in user "ann" with a friend count of "2" by tapping tag radio
 * buttons, typing an age and pressing proceed. The tests then check what landed under ann's node
 * and which activity was started. They cover a full save, repeated proceed taps, the five-tag cap
 * and missing input.
 */
package com.calvodor.sagsam.amour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;

import standin.FacebookGraph;

public class AboutPageTest extends AppTest {
    private AboutPage about;

    @Before
    public void openAboutPage() {
        FacebookGraph.signIn("ann");
        // The extra is the one LoginActivity sets for a first-time user; the first test expects
        // this same "2" forwarded to HomePage under another key.
        about = start(AboutPage.class, new Intent().putExtra("checking_zero_friends_about", "2"));
    }

    private RadioButton tag(int n) {
        // Buttons are found by their resource names radioButton1, radioButton2 and so on, so a
        // test can name a tag by its number.
        return (RadioButton) about.findViewById(about.getResources().getIdentifier("radioButton" + n, "id", about.getPackageName()));
    }

    private void tap(int... tags) {
        for (int n : tags) {
            tag(n).performClick();
        }
    }

    private void proceed() {
        about.findViewById(R.id.proceed_button).performClick();
        // Idling lets the database writes and the activity start finish before a test makes its
        // checks.
        idle();
    }

    @Test
    public void fiveTagsAndAgeAreSavedInListOrderThenHomePageOpens() {
        // The taps come out of order, but the expected map is in the order the buttons sit in the
        // list, not the order they were tapped.
        tap(20, 2, 9, 5, 14);
        ((EditText) about.findViewById(R.id.age_text)).setText("24");
        proceed();
        assertEquals(map("age", "24", "tag1", "#AnimalLover", "tag2", "#KidsOneDay", "tag3", "#CountrysideCottage",
                "tag4", "#MusicAddict", "tag5", "#ArtLover"), read("ann/About_Data"));
        // got_data is the marker LoginActivity checks to send a returning user to HomePage instead
        // of here.
        assertEquals(map("data", "got"), read("ann/got_data"));
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertEquals("about_page", home.getStringExtra("source"));
        assertEquals("2", home.getStringExtra("checking_zero_friends_from_about_page"));
        assertTrue(about.isFinishing());
    }

    @Test
    public void repeatedProceedTapsOpenHomePageOnce() {
        tap(1, 2, 3, 4, 5);
        ((EditText) about.findViewById(R.id.age_text)).setText("24");
        // The first click is not idled, so the work from all three clicks runs together; a second
        // started intent would show up as non-null.
        about.findViewById(R.id.proceed_button).performClick();
        proceed();
        proceed();
        assertEquals(HomePage.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void tagCapAndMissingInputShowTheirDialogsAndSaveNothing() {
        tap(1, 2, 3, 4);
        proceed();
        // Four tags are too few, so proceed only shows the alert_select dialog.
        assertEquals(text(about, R.string.alert_select), dialogText());

        tap(5, 6);
        // A sixth tag is refused: its dialog shows, it stays unchecked and the fifth stays
        // checked.
        assertEquals(text(about, R.string.alert_deselect), dialogText());
        assertFalse(tag(6).isChecked());
        assertTrue(tag(5).isChecked());

        // Unchecking a tag frees a slot, so tag 6 can then be checked.
        tap(5);
        assertFalse(tag(5).isChecked());
        tap(6);
        assertTrue(tag(6).isChecked());

        proceed();
        // With five tags but no age, the age_empty dialog shows, nothing is written and no screen
        // opens.
        assertEquals(text(about, R.string.age_empty), dialogText());
        assertNull(read("ann/About_Data"));
        assertNull(read("ann/got_data"));
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
