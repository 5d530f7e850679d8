// Stand-in for YSDK's login result: ret 0 is a valid record, flag 0 a successful login.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", loginType=" + loginType + "}";
    }
}
