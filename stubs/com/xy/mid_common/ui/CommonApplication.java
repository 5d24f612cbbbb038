package com.xy.mid_common.ui;

import android.app.Application;

/** Stand-in for the XY SDK's application base: a plain Application. */
public class CommonApplication extends Application {
}
