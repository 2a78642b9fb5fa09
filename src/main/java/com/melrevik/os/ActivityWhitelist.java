package com.melrevik.os;

import com.melrevik.os.hotpatch.activity.KillSelfActivity;
import com.melrevik.util.notificationmanage.residentnotification.view.AccelerateActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Activities that open without the user starting the app, so showing them does not count as an
 * active user.
 */
public class ActivityWhitelist {

    /**
     * Class names of the listed activities.
     */
    public static final Set<String> activityNames = new HashSet<>(Arrays.asList(
            AccelerateActivity.class.getName(),
            KillSelfActivity.class.getName()));
}
