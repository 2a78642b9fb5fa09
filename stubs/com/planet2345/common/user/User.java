package com.planet2345.common.user;

/**
 * Stand-in for the task SDK's signed-in user. The stand-in SDK never signs anyone in, so none is
 * ever made by it.
 */
public class User {

    /** The user's pass id. */
    public String passId;

    /** The user's nick name. */
    public String nickName;
}
