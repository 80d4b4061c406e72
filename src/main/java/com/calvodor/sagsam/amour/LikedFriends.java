package com.calvodor.sagsam.amour;

import java.util.HashMap;

//This is the model for liked Friends Hashmap
public class LikedFriends {
    /**
     * Public map, so any class can read or change its entries.
     */
    public HashMap<String, String> likedFriendsMap = new HashMap<>();
}
