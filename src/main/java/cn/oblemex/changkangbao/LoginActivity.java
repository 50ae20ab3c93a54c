/*
 * Reads a phone number and a password and posts them as URL-encoded query parameters to the login
 * endpoint, then parses the answer with Gson into a LoginVO. On a true status it stores the id,
 * user name and token in preferences, copies the token into the static field, returns result 2 and
 * finishes. On a false status it toasts the server's message. Empty input, HTTP failures and
 * errors while building the request each end in a toast.
 */
package cn.oblemex.changkangbao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.oblemex.Model.LoginVO;
import cn.oblemex.Utils.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 登录: on success stores the user and returns result 2
 * */
public class LoginActivity extends Activity {
    EditText edit_phone;
    EditText edit_password;
    /**
     * Created in onCreate, so login needs onCreate to have run first.
     */
    SharedPreferenceUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        pref = new SharedPreferenceUtils(this);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        String phone = edit_phone.getText().toString().trim();
        // Unlike the phone, the password is not trimmed, so surrounding spaces count.
        String password = edit_password.getText().toString();
        // Returns before any request when either field is empty.
        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Credentials travel in the query string, so each is URL-encoded; the request is
            // tagged with this activity.
            OkHttpUtils.post().url("http://203.0.113.10:8080/intestine/api/v1/ignore/login?phone=" + URLEncoder.encode(phone, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).tag(this)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    // A non-success code throws here, which sends the callback to onError and its
                    // network toast instead of onResponse.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    return new Gson().fromJson(response.body().string(), LoginVO.class);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Object response, int id) {
                    LoginVO loginVO = (LoginVO) response;
                    if (loginVO.isStatus()) {
                        // Relies on data being set whenever status is true.
                        pref.putString(SharedPreferenceUtils.LOGIN_ID, loginVO.getData().getId());
                        pref.putString(SharedPreferenceUtils.LOGIN_USERNAME, loginVO.getData().getUserName());
                        pref.putString(SharedPreferenceUtils.LOGIN_TOKEN, loginVO.getData().getToken());
                        // Also kept in the static field, so code reading
                        // SharedPreferenceUtils.token sees it without reading preferences.
                        SharedPreferenceUtils.token = loginVO.getData().getToken();
                        // Result code 2 tells the caller that login succeeded.
                        setResult(2);
                        finish();
                    } else {
                        // Relies on err being set whenever status is false.
                        Toast.makeText(getApplicationContext(), loginVO.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws, such as from URLEncoder;
            // failures reported after the request is sent go to onError instead.
            Toast.makeText(getApplicationContext(), "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
