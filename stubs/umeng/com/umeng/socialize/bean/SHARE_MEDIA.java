/*
 * Stand-in for the Umeng share SDK: the platforms a link can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    SMS
}
