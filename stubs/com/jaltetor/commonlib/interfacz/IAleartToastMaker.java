package com.jaltetor.commonlib.interfacz;

/**
 * Stand-in for the upgrade library's maker that shows the upgrade flow's short notices. The app only configures which maker is used,
 * so the type has no members here.
 */
public interface IAleartToastMaker {
}
