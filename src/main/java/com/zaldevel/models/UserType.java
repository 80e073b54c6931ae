/*
 * Wraps one user-type string in a public field set by the constructor.
 */
package com.zaldevel.models;

public class UserType {
    public String USER_TYPE;

    public UserType() {
    }

    public UserType(String e) {
        this.USER_TYPE = e;
    }
}
