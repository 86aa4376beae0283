/*
 * Records policy acceptance when the broadcast arrives, unregisters the receiver kept in the
 * shared holder, clears that holder and then runs the acceptance action.
 */
package com.ixtafen.proxy.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import actions.Action;
import holder.ReceiverHolder;
import app.prefs.SharedPrefs;

public final class CmpReceiver$registerCmp$receiver$1 extends BroadcastReceiver {
    Action onAccepted;
    Activity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = "acceptedMaxPolicy";
        SharedPrefs.putDefault(str, Boolean.valueOf(true));
        // The receiver unregistered is whatever the holder stores, not necessarily this instance;
        // clearing the holder afterwards leaves it without a reference to an already unregistered
        // receiver.
        BroadcastReceiver receiver = ReceiverHolder.getReceiver();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        ReceiverHolder.setReceiver(null);
        onAccepted.invoke();
    }
}
