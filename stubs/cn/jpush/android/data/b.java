package cn.jpush.android.data;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's message entity read by PushActivity. Nothing creates one in this
 * build, since no push service delivers messages.
 */
public class b implements Serializable {

    /** Message id. */
    public String c_3;

    /** Display style; 0 means shown by PushActivity itself. */
    public int p;
}
