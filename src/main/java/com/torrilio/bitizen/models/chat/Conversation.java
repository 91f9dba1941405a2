/*
 * Holds one conversation as a mutable list of MessageOld entries, empty at construction.
 */
package com.torrilio.bitizen.models.chat;

import java.util.ArrayList;

public class Conversation {
    private ArrayList<MessageOld> listMessageOldData = new ArrayList<>();

    public Conversation() {
    }

    public ArrayList<MessageOld> getListMessageOldData() {
        return listMessageOldData;
    }

}
