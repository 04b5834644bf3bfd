/*
 * Callback the category loader runs when a load ends without an error.
 */
package com.example.stickerapihhitter;

public interface AsyncTaskCmpltnNtfr {
    public void onTaskCompleted();
}
