package com.melsanor.commonlib.data.discover;

/**
 * One banner of the discover page. The Flutter side reads it; native code only passes it on.
 */
public class DiscoverBannerResp {
}
