/*
 * Logs the headset plug state and microphone presence read from a broadcast intent's integer
 * extras, and does nothing else with them.
 */
package com.tordatia.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

/**
 * 监听耳机插拔的广播接收者
 */
public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any nonzero "state" counts as plugged in, while a missing extra defaults to 0 and reads
        // as unplugged.
        boolean headset = (intent.getIntExtra("state", 0) == 0) ? false : true;
        String name = intent.getStringExtra("name");
        boolean hasMicrophone = (intent.getIntExtra("microphone", 0) == 0) ? false : true;
        String logString = String.format("耳机插入: %b, 有麦克风: %b", headset, hasMicrophone);
        EMLog.d("HeadsetReceiver", logString);
    }
}
