package com.xy.mid_common.callback;

import com.xy.mid_common.bean.XYUserInfo;

/** Stand-in for the XY SDK's account listener. */
public interface UserListener {
    void loginSuccess(XYUserInfo info);

    void loginFail(int errCode, String msg);

    void loginCancel();

    void logout();

    void resume();
}
