package com.amap.api.location;

import android.content.Intent;
import android.os.IBinder;

public interface O00000Oo {
    IBinder O000000o(Intent intent);

    void O000000o();

    void O00000Oo();

    int O000000o(Intent intent, int flags, int startId);
}
