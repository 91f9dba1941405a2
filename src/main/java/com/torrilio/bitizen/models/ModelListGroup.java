/*
 * Holds one entry of a group list, either a group's own data or a user profile paired with a
 * komunitas, depending on which constructor is used. The group constructors fill id, count_user,
 * name, images, description, dates, status, user_id and status_list. The profile constructor fills
 * user_id_profile, name, email, nip and images, with the komunitas name, its id and the group
 * image and cover. Fields that the chosen constructor does not set keep their defaults, null or 0.
 */
package com.torrilio.bitizen.models;

public class ModelListGroup {
    int id, count_user, status, user_id_profile, status_list, status_user, status_master, user_id_list;
    /**
     * user_id is a String, unlike the int id fields above, so callers compare it as text.
     */
    String name, image, cover, description, created_date, modified_date, user_id, komunitas, group_image,group_cover, email, nip, isjoinapi;
    int id_komunitas, type;

    public String getIsjoinapi() {
        return isjoinapi;
    }
    /**
     * The only mutator in the class, so isjoinapi is the one value that can change after
     * construction.
     */
    public void setIsjoinapi(String isjoinapi) {
        this.isjoinapi = isjoinapi;
    }

    public ModelListGroup(){}

    /**
     * Sets only type; the rest stays null or 0.
     */
    public ModelListGroup(int type){
        this.type = type;
    }
    
    /**
     * Adds isjoinapi to the twelve-argument form below. Because of the copy further down, a group
     * with id 7 and name "A" returns 7 from both getId() and getId_komunitas(), and "A" from both
     * getName() and getKomunitas().
     */
    public ModelListGroup(int id, int count_user, String name, String image, String cover, String description, String created_date, String modified_date, int status, String user_id, int status_list, int type, String isjoinapi) {
        this.id = id;
        this.count_user = count_user;
        this.name = name;
        this.image = image;
        this.cover = cover;
        this.description = description;
        this.created_date = created_date;
        this.modified_date = modified_date;
        this.status = status;
        this.user_id = user_id;
        this.status_list = status_list;
        this.type = type;
        // the group's own data also fills the komunitas fields
        this.komunitas = name;
        this.id_komunitas = id;
        this.group_image = image;
        this.group_cover = cover;
        this.isjoinapi = isjoinapi;
    }

    /**
     * Leaves komunitas, id_komunitas, group_image, group_cover and isjoinapi at null or 0. Their
     * getters therefore return nothing useful for a group built here, unlike one built with the
     * constructor above.
     */
    public ModelListGroup(int id, int count_user, String name, String image, String cover, String description, String created_date, String modified_date, int status, String user_id, int status_list, int type) {
        this.id = id;
        this.count_user = count_user;
        this.name = name;
        this.image = image;
        this.cover = cover;
        this.description = description;
        this.created_date = created_date;
        this.modified_date = modified_date;
        this.status = status;
        this.user_id = user_id;
        this.status_list = status_list;
        this.type = type;
    }

    /**
     * Keeps user_id_profile and user_id_list as separate ints. id, count_user, status, user_id,
     * modified_date and isjoinapi stay at their defaults.
     */
    public ModelListGroup(int user_id_profile, String name, String email, String nip, String cover, String description, String image, String created_date, String komunitas, int id_komunitas, int status_list, int status_master, int user_id_list, String group_image, String group_cover, int type){
        this.user_id_profile = user_id_profile;
        this.name = name;
        this.email = email;
        this.nip = nip;
        this.cover = cover;
        this.description = description;
        this.image = image;
        this.created_date = created_date;
        this.komunitas = komunitas;
        this.id_komunitas = id_komunitas;
        this.status_list = status_list;
        this.status_master = status_master;
        this.user_id_list = user_id_list;
        this.group_image = group_image;
        this.group_cover = group_cover;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getCount_user() {
        return count_user;
    }

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getStatus_list() {
        return status_list;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }
    
    public int getId_komunitas() {
        return id_komunitas;
    }

    public int getStatus_user() {
        return status_user;
    }

    public int getStatus_master() {
        return status_master;
    }

    public int getUser_id_list() {
        return user_id_list;
    }

    public int getUser_id_profile() {
        return user_id_profile;
    }

    public String getEmail() {
        return email;
    }

    public String getNip() {
        return nip;
    }

    public String getKomunitas() {
        return komunitas;
    }

    public String getGroup_image() {
        return group_image;
    }
    public String getGroup_cover() {
        return group_cover;
    }
}
