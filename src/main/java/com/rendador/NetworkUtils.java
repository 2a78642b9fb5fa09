/*
 * Reports whether the device has a connected active network, asked through the SDK's Application.
 */
package com.rendador;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetix.gamezonesdk.GameZoneSdk;

public class NetworkUtils {

    /**
     * Returns false when there is no Application, no ConnectivityManager, or no active network. It
     * also returns false when the query throws, so callers never see an exception.
     */
    public static boolean isNetworkConnected() {
        Application application= GameZoneSdk.getApplication();
        if (application == null) {
            return false;
        }
        ConnectivityManager connectivityManager= (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            return false;
        }

        boolean isConnected;
        try{
             NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
             isConnected = networkInfo != null && networkInfo.isConnected();
        }catch (Throwable e){
            isConnected=false;
        }

        return  isConnected;
    }
}
