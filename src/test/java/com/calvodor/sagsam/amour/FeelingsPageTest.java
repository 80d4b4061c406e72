/*
 * Opens FeelingsPage with a friend's id, status and name, as a matches row sends them. It then
 * checks the heading, built from the name and status, and the subheading, which shows the text
 * stored under that friend's own Likes or Loves node at the signed-in user's id.
 */
package com.calvodor.sagsam.amour;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import standin.FacebookGraph;

public class FeelingsPageTest extends AppTest {

    /**
     * Returns the heading text at index 0 and the subheading text at index 1.
     */
    private String[] feelings(String id, String status, String name) {
        FeelingsPage page = start(FeelingsPage.class, new Intent().putExtra("EXTRA_SESSION_ID", id)
                .putExtra("EXTRA_SESSION_STATUS", status).putExtra("EXTRA_SESSION_NAME", name));
        return new String[] {((TextView) page.findViewById(R.id.heading)).getText().toString(),
                ((TextView) page.findViewById(R.id.subheading)).getText().toString()};
    }

    @Test
    public void showsHeadingAndFriendsOwnWordsForLikeAndLove() {
        FacebookGraph.signIn("ann");
        // The words sit under the friend's node and are keyed by ann, so they are what that friend
        // wrote about ann.
        put("bob/Likes/ann", "You make me laugh");
        put("cy/Loves/ann", "Always");
        String[] liked = feelings("bob", "Likes", "Bob Ray");
        assertEquals(" Woohoo!! Bob Ray Likes you. \n  And this is what they feel about you : ", liked[0]);
        // The stored text is shown with two spaces on each side.
        assertEquals("  You make me laugh  ", liked[1]);
        assertEquals("  Always  ", feelings("cy", "Loves", "Cy Fox")[1]);
    }
}
