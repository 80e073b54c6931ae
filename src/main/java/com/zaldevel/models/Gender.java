/*
 * Four fixed gender values, with NONE among the choices beside OTHER.
 */
package com.zaldevel.models;

public enum Gender {
    MALE, FEMALE, OTHER, NONE
}
