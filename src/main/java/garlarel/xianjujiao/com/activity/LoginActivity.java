package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.utils.SPUtils;
import garlarel.xianjujiao.com.utils.ToastUtil;
import garlarel.xianjujiao.com.utils.UiUtils;

/**
 * 登录页面: the member signs in with phone and password; the member_id that the server gives is
 * saved for the screens that post as the member.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_password;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_login) {
            login();
        }
    }

    private void login() {
        RequestParams params = new RequestParams("http://news.example/api/member/login");
        params.addBodyParameter("phone", et_phone.getText().toString());
        params.addBodyParameter("password", et_password.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LoginActivity", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1000) {
                        SPUtils.put(UiUtils.getContext(), "member_id", jsonObject.getString("member_id"));
                        finish();
                    } else {
                        ToastUtil.showShort(LoginActivity.this, "登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShort(LoginActivity.this, "登录失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
