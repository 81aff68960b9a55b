package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JVerification's sign-in page config (a sign-in service, not rebuilt). It keeps
 * what the stand-in page shows: the custom views, the number's look, the login button and the
 * privacy line; the layout offsets and sizes of the real page are taken and not used.
 */
public class JVerifyUIConfig {

    final List<View> customViews = new ArrayList<>();
    final List<JVerifyUIClickCallback> callbacks = new ArrayList<>();
    String navReturnImgPath;
    int numberColor;
    int numberSize;
    boolean numberTextBold;
    String logBtnImgPath;
    String logBtnText;
    int logBtnTextColor;
    int logBtnTextSize;
    String privacyText;

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        /**
         * Returns the builder without storing anything, as do the other setters here that set no
         * field; in JVerification these options lay out or style the sign-in page.
         */
        public Builder setNavTransparent(boolean transparent) {
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            config.navReturnImgPath = path;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        /**
         * finishFlag is ignored here; in JVerification it decides whether a click on the custom
         * view also closes the sign-in page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(view);
            config.callbacks.add(callback);
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberTextBold(boolean bold) {
            config.numberTextBold = bold;
            return this;
        }

        public Builder setNumberFieldOffsetBottomY(int offset) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganBottomOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            config.logBtnImgPath = path;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnBottomOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int clauseColor) {
            return this;
        }

        public Builder setPrivacyText(String before, String between, String and, String after) {
            config.privacyText = before + between + and + after;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyTextWidth(int width) {
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
