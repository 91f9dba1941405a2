/*
 * Keeps a replaceable list of ModelFriends and looks up a friend's image by id.
 */
package com.torrilio.bitizen.models.chat;

import java.util.ArrayList;

public class ListFriend {
    private ArrayList<ModelFriends> listFriend = new ArrayList<ModelFriends>();

    public ArrayList<ModelFriends> getListFriend() {
        return listFriend;
    }

    /**
     * Linear scan returning the image of the first friend whose id equals the argument, or "" when
     * none matches; a null id throws before any comparison.
     */
    public String getAvataById(String id){
        for (ModelFriends friend : listFriend){
            if (id.equals(friend.id))
                return friend.image;
        }
        return "";
    }

    public void setListFriend(ArrayList<ModelFriends> listFriend) {
        this.listFriend = listFriend;
    }
}
