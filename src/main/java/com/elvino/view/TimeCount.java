/*
 * Drives a countdown on a button: each tick disables it and shows the seconds left, and finishing
 * restores the send-code label and makes it clickable again.
 */
package com.elvino.view;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
	
	private Button checking;
	public TimeCount(long millisInFuture, long countDownInterval,Button check) {
		super(millisInFuture, countDownInterval);// 参数millisInFuture表示以毫秒为单位
								// 倒计时的总数
								// 例如millisInFuture=1000表示1秒
								// countDownInterval表示 间隔 多少毫秒 调用一次
								// onTick 方法
		// 例如countDownInterval =1000表示每1000毫秒调用一次onTick()
		checking = check;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		checking.setText("发送验证码");
		checking.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		checking.setClickable(false);
		// Integer division drops the fraction, so 59500 ms left shows "59秒".
		checking.setText(millisUntilFinished / 1000 + "秒");
	}
}
