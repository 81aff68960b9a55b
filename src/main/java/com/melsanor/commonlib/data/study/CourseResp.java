package com.melsanor.commonlib.data.study;

/**
 * The user's courses. The Flutter side reads them; native code only passes them on.
 */
public class CourseResp {
}
