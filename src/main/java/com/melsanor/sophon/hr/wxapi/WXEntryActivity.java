/*
 * Receives WeChat SDK callbacks for this package and turns a WeChat login result into a broadcast
 * inside the app. Both onCreate and onNewIntent hand the intent to WeChatSupport, with this
 * activity acting as the IWXAPIEventHandler. onReq and onResp log what arrived and finish the
 * activity. For an auth response, onResp sends "action.we.chat.oauth", scoped to this app's
 * package, with auth_success and, when successful, the code under key_code.
 */
package com.melsanor.sophon.hr.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melsanor.commonlib.wechat.WeChatSupport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.AppLogger;

/**
 * Entry class for WeChat SDK
 * All the intents from WeChat SDK will open this activity firstly,
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Passing this activity as the handler routes the parsed message back to onReq or onResp.
		WeChatSupport.get().handleIntent(intent, this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent instead of the launch intent.
		setIntent(intent);
		WeChatSupport.get().handleIntent(intent, this);
		// The activity closes after handling the new intent and does not stay on the back stack.
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
		AppLogger.debug("WXEntryActivity", "onReq(),  getType()=" + baseReq.getType());
		// Incoming requests are logged only, then the activity closes.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		AppLogger.debug("WXEntryActivity", "onResp(),  getType()=" + baseResp.getType());
		AppLogger.debug("WXEntryActivity", "onResp(),  getType()=" + baseResp.errCode);
		AppLogger.debug("WXEntryActivity", "onResp(),  getType()=" + baseResp.errStr);
		AppLogger.debug("WXEntryActivity", "onResp(),  getType()=" + baseResp.openId);
		AppLogger.debug("WXEntryActivity", "onResp(),  getType()=" + baseResp.transaction);

		int type = baseResp.getType();
		// A broadcast is sent only for auth responses. Other types skip straight to finish.
		if(type == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
			AppLogger.debug("WXEntryActivity", "authResp.errCode=" + authResp.errCode);
			if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
				String code = authResp.code;
				AppLogger.debug("WXEntryActivity", "authResp.code received");
				// broadcast the auth result with its code
				Intent intent = new Intent("action.we.chat.oauth");
				// Scoping to this package pairs with the non-exported receiver registered in
				// FlutterBridgeActivity.
				intent.setPackage(getPackageName());
				intent.putExtra("auth_success", true);
				intent.putExtra("key_code", code);
				sendBroadcast(intent);
			} else {
				// The failure path reports auth_success false and omits key_code.
				Intent intent = new Intent("action.we.chat.oauth");
				intent.setPackage(getPackageName());
				intent.putExtra("auth_success", false);
				sendBroadcast(intent);
			}
		} else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
			String extraData = launchMiniProgramResp.extMsg;
		}
		// Every branch ends here, so each response closes the activity.
		finish();
	}
}
