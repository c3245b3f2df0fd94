/*
 * Forwards the Android lifecycle to the LySdk singleton, which passes it to every registered
 * agent. Each callback first runs the Activity base method. onCreate only reaches agents that
 * GameApplication set before this activity starts.
 */
package com.brirator.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LyActivityLoader extends Activity {

    private static int sNextRequestCode = 1;

    /**
     * Hands out 1, 2, 3 and so on, one value per call for the whole process; synchronized so two
     * threads never read the same counter value.
     */
    public static synchronized int getNewStartActivityRequestCode() {
        return sNextRequestCode++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LySdk.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LySdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LySdk.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LySdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
