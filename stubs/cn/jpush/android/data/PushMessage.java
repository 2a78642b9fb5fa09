package cn.jpush.android.data;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's message entity read by PopWinActivity and PushActivity. Nothing
 * creates one in this build, since no push service delivers messages.
 */
public class PushMessage implements Serializable {

    public String messageId;

    /** Display style; 0 means shown by PushActivity itself. */
    public int displayStyle;
}
