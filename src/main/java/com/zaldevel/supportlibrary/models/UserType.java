package com.zaldevel.supportlibrary.models;

/**
 * Firebase maps the public field USER_TYPE to a child key of the same name.
 */
public class UserType {
    public String USER_TYPE;

    public UserType() {
        // Default constructor required for calls to DataSnapshot.getValue(UserType.class)
    }

    public UserType(String USER_TYPE) {
        this.USER_TYPE = USER_TYPE;
    }
}
