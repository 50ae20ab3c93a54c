/*
 * Lets the user type feedback and posts it with the stored login id in the path and the
 * URL-encoded text as the comment query parameter. The response status and body are wrapped in a
 * ResultVO, and a status of 200 is reported as success while any other status or a failed request
 * is reported as failure. Encoding and request-building errors are caught around the request and
 * shown as a network error toast.
 */
package cn.oblemex.fzk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.BaseActivity;
import cn.oblemex.changkangbao.R;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

import pro.fzk.changkangbao.Model.ResultVO;

public class SettingFeedbackActivity extends BaseActivity {
    private final String TAG = SettingFeedbackActivity.class.getSimpleName();
    EditText txtContent;
    SharedPreferenceUtils pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        setTitle("意见反馈",false);
        txtContent = (EditText)findViewById(R.id.txtContent);
        pref=new SharedPreferenceUtils(this);
        InitToolbar();
    }

    public void InitToolbar() {
        LinearLayout btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rejects blank input after trimming, but the untrimmed text is what gets sent.
                if (txtContent.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请输入反馈意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // URLEncoder uses form encoding, so "a b" is sent as "a+b"; its checked
                    // exception for the charset name is caught below.
                    OkHttpUtils.post().url("http://203.0.113.10:8080/intestine/api/v1/ignore/feedback/"+pref.getString("LoginID")+"?comment=" +  URLEncoder.encode(txtContent.getText().toString(), "UTF-8")).tag(this)
                            .build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            ResultVO resultJsonBean = new ResultVO();
                            resultJsonBean.setCode(response.code());
                            resultJsonBean.setResult(response.body().string());
                            return resultJsonBean;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(SettingFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // Only exactly 200 counts as success; other 2xx codes such as 201 show
                            // the failure toast.
                            if (((ResultVO) response).getCode() == 200) {
                                Toast.makeText(SettingFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SettingFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
