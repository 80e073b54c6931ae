package com.zaldevel.models;

/**
 * One friend request in the friends dialog: id is the requester's uid, uId the request's key.
 */
public class FriendsListDialogModel {
    private String id;
    private String uId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
