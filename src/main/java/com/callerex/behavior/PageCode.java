/*
 * Package-private string codes, one for each page named in the behavior code groups.
 */
package com.callerex.behavior;

class PageCode {
    public static final String LOGIN = "1";
    public static final String MY_COURSE = "2";
    public static final String MY_COURSE_KNOWLEDGE = "3";
    public static final String MY_COURSE_RESOURCE = "4";
    public static final String MY_COURSE_RESOURCE_DETAILS = "5";
}
