/*
 * Friend entry adding an id and room id to the models-package ModelUser.
 */
package com.torrilio.bitizen.models.chat;

public class ModelFriends extends com.torrilio.bitizen.models.ModelUser {
    public String id;
    public String idRoom;

    public ModelFriends(){

    }
}
