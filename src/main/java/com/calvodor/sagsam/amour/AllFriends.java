package com.calvodor.sagsam.amour;

import java.util.HashMap;

//This is the model for AllFriends ID Hashmap
public class AllFriends {
    /**
     * Public map, so any class can read or change its entries.
     */
    public HashMap<String, String> allFriendsMap = new HashMap<>();
}
