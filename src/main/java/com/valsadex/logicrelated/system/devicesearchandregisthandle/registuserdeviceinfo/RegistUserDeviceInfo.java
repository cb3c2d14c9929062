/*
 * Pairs a found device with the user it was registered for; both are final and fixed by the
 * constructor. SearchAndRegistHandlerInstance builds one on successful registration and drops it
 * when the device goes offline.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/** The registered device and the user it was registered for. */
public class RegistUserDeviceInfo {
    private final DeviceInfoBean mDeviceInfoBean;
    private final UserInfo mUserInfo;

    public RegistUserDeviceInfo(DeviceInfoBean deviceInfoBean, UserInfo userInfo) {
        mDeviceInfoBean = deviceInfoBean;
        mUserInfo = userInfo;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return mDeviceInfoBean;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Holds only a user name; the shown registration code passes a single fixed name.
     */
    public static class UserInfo {
        private final String mUserName;

        public UserInfo(String userName) {
            mUserName = userName;
        }

        public String getUserName() {
            return mUserName;
        }
    }
}
