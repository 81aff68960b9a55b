package com.melsanor.commonlib.data.discover;

/**
 * The discover page's items. The Flutter side reads them; native code only passes them on.
 */
public class DiscoverResp {
}
