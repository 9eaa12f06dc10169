package com.telletor.safebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SafeBoxCategoryActivity$ScreenBroadcastReceiver extends BroadcastReceiver {
   final SafeBoxCategoryActivity activity;

   public SafeBoxCategoryActivity$ScreenBroadcastReceiver(SafeBoxCategoryActivity activity) {
      super();
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent){
           if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                   // nothing to do when the screen turns off
           }else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                   // ask for the password again
                   Intent intent2 = new Intent();
                   intent2.setClass(activity, SafeBoxPassWordActivity.class);
                   intent2.putExtra("isAppOnFromBack", true);
                   activity.startActivity(intent2);
           }else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                   // ask for the password again
                   Intent intent2 = new Intent();
                   intent2.setClass(activity, SafeBoxPassWordActivity.class);
                   intent2.putExtra("isAppOnFromBack", true);
                   activity.startActivity(intent2);
           }
   }
}
