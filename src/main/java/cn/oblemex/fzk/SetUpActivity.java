/*
 * Builds a settings screen whose list rows carry integer keys that are posted as Messages to the
 * activity's own Handler, which then opens the feedback screen, checks the server for a newer
 * version, clears a resource cache or asks to log out. getData lazily builds the row maps once and
 * both SettingsAdapter and the row click listener index into that same list, so a list position
 * always maps to the same row map. The header text in onCreate depends on the static check-flow
 * data held by SharedPreferenceUtils. Logging out clears stored login values and the static token,
 * then finishes only this activity.
 */
package cn.oblemex.fzk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblemex.Utils.ScreenUtils;
import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import okhttp3.Call;
import okhttp3.Response;

public class SetUpActivity extends Activity {
    private final String TAG = SetUpActivity.class.getSimpleName();
    SharedPreferenceUtils pref;
    Button backContainer;
    TextView txt_name_setup;
    TextView txt_realName_setup;
    private final int ITEM_ACCOUNT = 0;
    private final int ITEM_SUBSCRIBE = 1;
    private final int ITEM_DOWNLOAD = 2;
    private final int ITEM_UPDATE = 3;
    private final int ITEM_FEEDBACK = 4;
    private final int ITEM_ABOUT = 5;
    /**
     * Row and message keys; only values that appear in getData rows can reach the handler from the
     * list.
     */
    private final int ITEM_YONGHUSHOUCE=10;
    private final int ITEM_EXIT = 6;
    private final int ITEM_MAP = 7;
    private final int ITEM_CLEAN = 9;
    /**
     * Created while the activity is constructed, so the Handler binds to that thread's looper and
     * handleMessage runs there; msg.what is matched against the ITEM_ keys, and keys with no case
     * are ignored.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ITEM_FEEDBACK:
                    Feedback();
                    break;
                case ITEM_UPDATE:
                    UpdateApp();
                    break;
                case ITEM_CLEAN:
                    // Clears the JDK ResourceBundle cache only; preferences and login data are
                    // untouched.
                    ResourceBundle.clearCache();
                    break;

                case ITEM_EXIT:
                    Exit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        setTitle("系统设置");
        pref=new SharedPreferenceUtils(getApplicationContext());
        txt_name_setup=(TextView)findViewById(R.id.txt_name_setup);
        txt_realName_setup=(TextView)findViewById(R.id.txt_realName_setup);
        txt_name_setup.setText("当前用户"+pref.getString("LoginUserName"));
        // Shows the "already set" text only when both the static list and its data are non-null;
        // any null falls through to the prompt.
        if(SharedPreferenceUtils.checkFlowList!=null&&SharedPreferenceUtils.checkFlowList.getData()!=null){
            txt_realName_setup.setText("您已成功设置自己的检查时间");
        }else {
            txt_realName_setup.setText("您已登录,快来设置自己的检查时间吧");
        }
        backContainer=(Button)findViewById(R.id.backContainer);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after setContentView, since it looks up the ListView by id.
        InitData();
        }
    public void InitData() {
        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(new SettingsAdapter(this));
        // Maps a row tap to its key, e.g. tapping position 1 ("版本号") sends what = 3, which the
        // handler routes to UpdateApp.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                Log.v("MyListViewBase", "你点击了ListView条目" + p);
                // Rows without a key are skipped, so tapping them sends no message.
                if (getData().get(p).get("key") == null)
                    return;
               Message m = new Message();
                m.what = Integer.valueOf(getData().get(p).get("key").toString());
                handler.sendMessage(m);
            }
        };
        lv.setOnItemClickListener(itemClickListener);
    }
    /**
     * Holds the child views of one inflated item row, stored as the row's tag so recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        public String key;
        public ImageView image;
        public TextView title;
        public ImageView button;
        public TextView txtVersion;
        public LinearLayout linearContainer;

    }
    private class SettingsAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public SettingsAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts only listItem rows; the section map lives in listSection and adds no row.
            return getData().size();
        }

        @Override
        public Object getItem(int arg0) {
            return getData().get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int p, View cv, ViewGroup pp) {
            Log.v("MyListViewBase", "getView " + p + " " + cv);
            ViewHolder holder;
            // contains uses HashMap.equals, which compares contents; the only section map is empty
            // while each item map has three entries, so with this data every row takes the item
            // branch.
            if (listSection.contains(listItem.get(p)))// 如果是分割线
            {
                cv = mInflater.inflate(R.layout.layout_setting_section, null);
            } else// 如果是item
            {

                // A section view has no tag, so it is never reused as an item row and a fresh item
                // layout is inflated instead.
                if (cv != null && cv.getTag() != null) {
                    holder = (ViewHolder) cv.getTag();
                } else {
                    cv = mInflater.inflate(R.layout.layout_setting_item, null);
                    holder = new ViewHolder();
                    holder.image = (ImageView) cv.findViewById(R.id.imgIcon);
                    holder.title = (TextView) cv.findViewById(R.id.txtTitle);
                    holder.button = (ImageView) cv.findViewById(R.id.imgEnter);
                    holder.txtVersion = (TextView) cv.findViewById(R.id.txtVersion);
                    holder.linearContainer = (LinearLayout) cv.findViewById(R.id.linearContainer);
                    cv.setTag(holder);
                }
                holder.title.setText(getData().get(p).get("title").toString());
                // Only the update row shows the installed version, e.g. versionName "1.2" displays
                // "V1.2"; other rows hide the label but keep its space.
                if (Integer.valueOf(getData().get(p).get("key").toString()).intValue() == ITEM_UPDATE) {
                    try {
                        PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                        holder.txtVersion.setText("V" + packageInfo.versionName);
                    }
                    catch (Exception ex){}
                } else {
                    holder.txtVersion.setVisibility(View.INVISIBLE);
                }
                holder.button.setImageResource(R.mipmap.setting_enter);
                holder.title.setGravity(Gravity.NO_GRAVITY);
                holder.title.setTextColor(Color.DKGRAY);
                holder.title.setTextSize(14);
                holder.title.setBackgroundResource(0);
                // The arrow icon sends the same key as a row tap, plus the clicked view in obj.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.v("MyListViewBase", "你点击了按钮" + getData().get(p).get("title") + " "
                                + getData().get(p).get("key"));
                        Message m = new Message();
                        m.what = Integer.valueOf(getData().get(p).get("key").toString());
                        m.obj = v;
                        handler.sendMessage(m);
                    }
                });
            }
            return cv;
        }
    }
    /**
     * Built once by getData and shared by the adapter and the click listener; positions here are
     * list positions.
     */
    private ArrayList<HashMap<String, Object>> listItem = null;
    private List<HashMap<String, Object>> listSection = null;
    /**
     * Builds the rows on the first call and returns the same list afterward, so row order
     * (feedback, version, logout) fixes the position-to-key mapping.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        if (listItem == null) {
            listItem = new ArrayList<HashMap<String, Object>>();
            listSection = new ArrayList<HashMap<String, Object>>();
            //section
            HashMap<String, Object> map = new HashMap<String, Object>();
            listSection.add(map);
            map = new HashMap<String, Object>();
            map.put("key", ITEM_FEEDBACK);
            map.put("title", "意见和建议");
            map.put("type", "enter");
            listItem.add(map);

            map = new HashMap<String, Object>();
            map.put("key", ITEM_UPDATE);
            map.put("title", "版本号");
            map.put("type", "enter");
            listItem.add(map);
            map = new HashMap<String, Object>();
            map.put("key", ITEM_EXIT);
            map.put("title", "退出登录");
            map.put("type", "enter");
            listItem.add(map);

        }
        return listItem;
    }
    /**
     * Defers to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void Feedback() {
        Intent i = new Intent();
        i.setClass(SetUpActivity.this, SettingFeedbackActivity.class);
        startActivity(i);
    }

    public void UpdateApp() {
        // Runs parseNetworkResponse off the main thread and delivers onResponse or onError through
        // the library callback.
        OkHttpUtils.get().url("http://203.0.113.10:8080/intestine/api/v1/ignore/version").tag(this)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // A non-2xx status is thrown as an IOException so the request ends in onError
                // instead of onResponse.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Returns only the "data" object of the JSON body; a missing or non-object field
                // fails here and also reaches onError.
                return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                JsonObject data = (JsonObject) response;
                // Exact string equality decides: server "1.3" versus installed "1.2" opens the
                // url, while any identical string shows the up-to-date toast.
                if (data.get("versionName").getAsString().equals(GetVersionName())) {
                    Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_VIEW hands the returned url to whatever app handles it, usually a
                    // browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url").getAsString())));
                }
            }
        });
    }
    /**
     * Reads versionName of this app's own package; a NameNotFoundException gives an empty string
     * instead of propagating.
     */
    public String GetVersionName() {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException ex){
            return "";
        }
    }
    public void Exit() {
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        final Dialog dialog = new Dialog(SetUpActivity.this, R.style.PrompDialog);
        View dialogView = View.inflate(this, R.layout.dialog_promp_confirm, null);
        dialog.setCancelable(false);

        // Width is 90% of the screen, e.g. 1080 px gives 972 px; height wraps the content.
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(SetUpActivity.this) * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT));
        Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        Button submit = (Button) dialog.findViewById(R.id.dialog_button_ok);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("确定退出当前用户");
        submit.setText("确定");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blanks the stored login values and the static token before finishing, so other
                // screens reading them see no login.
                pref.putString("LoginToken", "");
                pref.putString("LoginTitle", "");
                pref.putString("LoginDESC", "");
                pref.putString("LoginID", "");
                SharedPreferenceUtils.token="";
                dialog.cancel();
                finish();
            }

        });
        dialog.show();
    }


    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
