/*
 * Lets the signed-in user change their password. The phone number stored in shared preferences is
 * shown as the account and sent with the request. The Done button runs three checks in order and
 * posts a ModifyPwdRequest only when all of them pass. The reply comes back through a
 * commonHandler: on success it returns result code 10086 and closes the screen, and on failure it
 * shows the server's "data" message.
 */
package com.elvino.family.jin.MyAccount;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ModifyPwdRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPWModifyActivity extends BaseActivity {

    private TextView mTitle, mAccountEdit;
    private Button mRightButton, mScan;
    private ImageView mLeftImageView;
    private String mPhoneValue, mCurrentPwEditV, mNewPwEditV, mNewConPwEditV;
    private EditText mCurrentPwEdit, mNewPwEdit, mNewConPwEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setContentView(R.layout.my_ps_modify);
        initView();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("修改密码");

        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once during setup; the same value is displayed and sent with the request.
        mPhoneValue = (String)SharedPreferencesUtils.getParam(this, "phone", "");
        mAccountEdit = (TextView) findViewById(R.id.accountEdit);
        mAccountEdit.setText(mPhoneValue);

        mCurrentPwEdit = (EditText) findViewById(R.id.currentPwEdit);
        mNewPwEdit = (EditText) findViewById(R.id.newPwEdit);
        mNewConPwEdit = (EditText) findViewById(R.id.newConPwEdit);

        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("完成");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPwEditV = mCurrentPwEdit.getText().toString().trim();
                mNewPwEditV = mNewPwEdit.getText().toString().trim();
                mNewConPwEditV = mNewConPwEdit.getText().toString().trim();
                // The first failing check shows its toast and stops. For example, a filled current
                // password with new "abc" and confirm "abd" gives the mismatch toast and sends no
                // request.
                if(mCurrentPwEditV.equals("")) {
                    ToastUtil.show("请输入当前密码!");
                } else if(mNewPwEditV.equals("") || mNewConPwEditV.equals("")) {
                    ToastUtil.show("请输入新密码!");
                } else if(!mNewPwEditV.equals(mNewConPwEditV)){
                    ToastUtil.show("密码确认和新密码不一致!");
                } else {
                    commonHandler handler = new commonHandler(new commonMethod() {

                        @Override
                        public void success(JSONObject data) {
                            ToastUtil.show("修改密码成功!");
                            // Returns 10086 to the starting activity, while the back icon finishes
                            // without setting a result.
                            setResult(10086);
                            finish();
                        }

                        @Override
                        public void fail(JSONObject data) {
                            // msg stays null if the reply has no "data" string.
                            String msg = null;
                            try {
                                msg = data.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUtil.show(msg);
                        }
                    });
                    // Shows the progress dialog whose text is set at the end of initView, just
                    // before the request is posted.
                    showOrDismiss(true);
                    // The confirm value is sent as the new password; the check above guarantees it
                    // equals mNewPwEditV.
                    ModifyPwdRequest rq = new ModifyPwdRequest(MyPWModifyActivity.this, handler, mPhoneValue, mCurrentPwEditV, mNewConPwEditV);
                    rq.dopost();
                }
            }
        });
        // Sets the dialog text once during setup, before any click can show the dialog.
        setProgressDialog(getString(R.string.upload));
    }
}
