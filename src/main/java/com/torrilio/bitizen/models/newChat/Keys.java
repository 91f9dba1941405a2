package com.torrilio.bitizen.models.newChat;

/**
 * Only a type argument for the conversation key lists; it holds nothing.
 */
public class Keys {
}
