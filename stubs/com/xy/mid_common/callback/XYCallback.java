package com.xy.mid_common.callback;

import android.os.Bundle;

/** Stand-in for the XY SDK's praise callback. */
public interface XYCallback {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
