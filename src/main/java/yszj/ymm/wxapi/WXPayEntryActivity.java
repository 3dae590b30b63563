/*
 * Shows the WeChat Pay result screen. onCreate binds the title bar and result views, then passes
 * the launching intent to the WeChat open SDK, which reports back through onResp. onNewIntent
 * repeats that hand-off when the running instance gets a new intent. A successful payment also
 * posts a WxPayRefresh event on the default EventBus.
 */
package yszj.ymm.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.values.WxPayRefresh;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private SharedPreferences sharedPreferences;

	ImageView zhifu_image;
	TextView text_show;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// onResp writes to zhifu_image and text_show, so the views must be bound before the intent
		// is handed to the SDK.
		initView();
		sharedPreferences = getSharedPreferences("lnUser", MODE_PRIVATE);
    	api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

	private void initView(){
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTextTitle = (TextView) findViewById(R.id.tv_title);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText("支付结果");
		// Alpha 0 makes the title background fully transparent.
		mTextTitle.setBackgroundColor(Color.argb(0, 0, 255, 0));
		TextView button_next = (TextView) findViewById(R.id.btn_next);
		// INVISIBLE still takes up layout space, so the title bar's layout does not shift.
		button_next.setVisibility(View.INVISIBLE);
		zhifu_image = (ImageView) findViewById(R.id.zhifu_image);
		text_show = (TextView) findViewById(R.id.text_show);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newer result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// WeChat result codes: 0 is success, -1 is a general error and -2 is user cancellation.
		// Any other code leaves the layout's default image and text.
		if (resp.errCode == 0) {
			zhifu_image.setImageResource(R.drawable.yunyue_tivk);
			text_show.setText("支付成功");
			EventBus.getDefault().post(new WxPayRefresh());
		} else if (resp.errCode == -1){
			zhifu_image.setImageResource(R.drawable.yunyue_thefork);
			text_show.setText("支付失败");
		}else if(resp.errCode == -2){
			text_show.setText("支付已取消");
			zhifu_image.setImageResource(R.drawable.yunyue_thefork);
		}
	}
}
