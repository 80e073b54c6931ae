package com.zaldevel.models;

/**
 * Model of the comment dialog; the screens only create it.
 */
public class CommentListDialogModel {
}
