package com.calvodor.sagsam.amour;

import java.util.HashMap;

//This is the model for matched Friends Hashmap
public class MatchedFriends {
    /**
     * Package-private, so only classes in this package can reach the map directly.
     */
    HashMap<String, String> matchedFriendsMap = new HashMap<>();
}
