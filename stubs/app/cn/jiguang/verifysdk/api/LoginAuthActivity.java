package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for JVerification's sign-in page (a sign-in service, not rebuilt): the config's custom
 * views, the device's masked number, the privacy line, a return and the login button. The login
 * button reports 6000 with a token the app's server turns back into the number; the return
 * reports 6002.
 */
public class LoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JVerifyUIConfig config = JVerificationInterface.config;
        JVerificationInterface.pageShown = true;
        String number = JVerificationInterface.phoneNumber(this);
        RelativeLayout root = new RelativeLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centre.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(column, centre);
        Button back = new Button(this);
        back.setText("返回");
        back.setBackgroundResource(drawable(config.navReturnImgPath));
        back.setOnClickListener(v -> result(6002, "user cancelled"));
        root.addView(back);
        TextView numberView = new TextView(this);
        numberView.setText(number.replaceAll("(\\d{3})\\d+(\\d{4})", "$1****$2"));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(config.numberSize);
        numberView.setTypeface(config.numberTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        column.addView(numberView);
        Button login = new Button(this);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(config.logBtnTextSize);
        login.setBackgroundResource(drawable(config.logBtnImgPath));
        // The token here is only the number in Base64; JVerification's login token is issued by
        // its service.
        login.setOnClickListener(v -> result(6000,
                Base64.encodeToString(number.getBytes(), Base64.NO_WRAP)));
        column.addView(login);
        TextView privacy = new TextView(this);
        privacy.setText(config.privacyText);
        column.addView(privacy);
        for (int i = 0; i < config.customViews.size(); i++) {
            View view = config.customViews.get(i);
            JVerifyUIClickCallback callback = config.callbacks.get(i);
            if (callback != null) {
                view.setOnClickListener(v -> callback.onClicked(this, v));
            }
            root.addView(view);
        }
        setContentView(root);
    }

    private int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private void result(int code, String content) {
        VerifyListener listener = JVerificationInterface.listener;
        if (code == 6002 || JVerificationInterface.settings.autoFinish) {
            finish();
        }
        if (listener != null) {
            // The operator is always "CM" here; JVerification reports the carrier of the SIM in
            // use, as CM, CU or CT.
            listener.onResult(code, content, "CM");
        }
    }
}
