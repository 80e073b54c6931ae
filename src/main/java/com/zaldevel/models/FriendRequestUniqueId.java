/*
 * Wraps a single id string in a public field with accessors.
 */
package com.zaldevel.models;

public class FriendRequestUniqueId {
    public String uId;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
