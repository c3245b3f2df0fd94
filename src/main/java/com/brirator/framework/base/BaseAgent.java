/*
 * Base for plugin agents that LySdk calls in lifecycle order; every hook except init does nothing
 * by default. mInited stays false until a subclass calls onInitFinish, and nothing here clears it.
 */
package com.brirator.framework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public abstract class BaseAgent {

    private boolean mInited = false;

    public abstract String getName();

    public abstract boolean init(Activity activity);

    public boolean isInited() {
        return mInited;
    }

    protected void onInitFinish() {
        mInited = true;
    }

    public void applicationOnCreate(Application application) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
