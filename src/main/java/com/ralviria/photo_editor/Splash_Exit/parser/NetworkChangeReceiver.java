/*
 * Forwards connectivity broadcasts to the activity the receiver was created with by calling that
 * activity's onNetworkChanged. The activity is checked against four known types in order. For any
 * other Context, or the null left by the no-argument constructor, a broadcast does nothing. The
 * receiver keeps its activity reachable for as long as it stays registered.
 */
package com.ralviria.photo_editor.Splash_Exit.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Splash_Exit.Exit.ExitActivity;
import com.ralviria.photo_editor.Splash_Exit.ShareActivity;
import com.ralviria.photo_editor.Splash_Exit.Splash.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
Context activity;
    public NetworkChangeReceiver(){

    }
    public NetworkChangeReceiver(Context activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
       if(activity instanceof SplashActivity)
            ((SplashActivity)activity).onNetworkChanged();
       else if(activity instanceof ExitActivity)
            ((ExitActivity)activity).onNetworkChanged();
       else if(activity instanceof ShareActivity)
           ((ShareActivity)activity).onNetworkChanged();
       else if(activity instanceof EditingActivity)
           ((EditingActivity)activity).onNetworkChanged();
    }

}
