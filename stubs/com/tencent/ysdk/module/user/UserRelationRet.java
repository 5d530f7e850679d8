// Stand-in for YSDK's relation result; the app reads nothing from it.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
