package com.callerex.queenannesrevenge.basic.login.statics;

/**
 * Desc：常用字符串常量
 */
public final class LoginStaticString {

  /** isLogin字符串 */
  public static final String SISLOGIN = "isLogin";

  /** 缓存用户手机号 key */
  public static final String MOBILE = "MOBILE";

  /** 缓存用户 id key */
  public static final String USER_ID = "USER_ID";

  /** 缓存用户 token key */
  public static final String TOKEN = "TOKEN";

}
