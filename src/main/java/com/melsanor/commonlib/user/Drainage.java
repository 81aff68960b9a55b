package com.melsanor.commonlib.user;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.base.BaseApplication;

/**
 * The channel the app was acquired through, sent with each login as its series id.
 */
public class Drainage {

    private static final Drainage INSTANCE = new Drainage();

    public static Drainage get() {
        return INSTANCE;
    }

    public String getSerialId() {
        return BaseApplication.getInstance().getString(R.string.drainage_serial_id);
    }
}
