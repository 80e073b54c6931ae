/*
 * Wraps one message string in a public field with two constructors.
 */
package com.zaldevel.models;

public class UserMessage {
    public String userMessage ;

    public UserMessage(){

    }

    public UserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
