/*
 * Shows the signed-in user's re-examination plan. loadCheckList fetches the plan for the stored
 * login id and stores the parsed CheckFlowListVO both in a field and in the static
 * SharedPreferenceUtils.checkFlowList. It then fills the time and hospital headers and hands the
 * reminder records to the inner adapter. Tapping the update row sends that plan to
 * CheckTimeSetActivity in edit mode, and a result code of 2 from it triggers a fresh load. Leaving
 * by the back arrow always finishes with result code 1; the back key does the same unless the type
 * extra is "1".
 */
package cn.oblemex.fzk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblemex.Model.CheckFlowListVO;
import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.R;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pro.fzk.changkangbao.Model.ResultVO;

/*
 * 复查计划
 * */
public class CheckFlowListActivity extends Activity {
    /**
     * ListView for the reminder rows; each successful load gives it a new RecycleViewAdapter
     * rather than refilling an existing one.
     */
    ListView recycle_check_flow_list;
    SharedPreferenceUtils pre;
    TextView txt_check_time;
    TextView txt_check_hospital;
    /**
     * Last plan loaded by loadCheckList and the plan the update row serializes for the editor; it
     * stays null until the first successful response.
     */
    CheckFlowListVO checkFlowListVO;
    String type;
    LinearLayout linera_update_check_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_flow_list);
        pre = new SharedPreferenceUtils(this);
        recycle_check_flow_list = (ListView) findViewById(R.id.recycle_check_flow_list);
        txt_check_time = (TextView) findViewById(R.id.txt_check_time);
        txt_check_hospital = (TextView) findViewById(R.id.txt_check_hospital);
        linera_update_check_list = (LinearLayout) findViewById(R.id.linera_update_check_list);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 makes CheckTimeSetActivity finish itself as well, so leaving a
                // plan opened after adding a booking closes both screens.
                type = getIntent().getStringExtra("type");
                setResult(1);
                if (type != null && type.equalsIgnoreCase("1")) {
                    CheckFlowListActivity.this.finish();
                } else {
                    CheckFlowListActivity.this.finish();
                }
            }
        });
        linera_update_check_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CheckFlowListActivity.this, CheckTimeSetActivity.class);
                intent.putExtra("type", "1");
                // The plan travels as a fastjson string under checkData, and CheckTimeSetActivity
                // parses it back with the same library. onActivityResult here checks only the
                // result code, so request code 0 carries no meaning.
                intent.putExtra("checkData", JSON.toJSONString(checkFlowListVO));
                startActivityForResult(intent, 0);

            }
        });
        loadCheckList();
    }

    /**
     * Appends the id saved under LoginID to the request path. Only HTTP 200 updates the screen;
     * any other status or a transport failure shows a toast and leaves the previous list and
     * headers in place.
     */
    public void loadCheckList() {
        String userId = pre.getString("LoginID");
        String requestUrl = "http://203.0.113.10:8080/intestine/api/v1/ignore/colon/remind/" + userId;
        OkHttpUtils
                .get()
                .url(requestUrl)
                .tag(this)
                .build()
                .execute(new Callback(){
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        ResultVO resultVO = new ResultVO();
                        resultVO.setCode(response.code());
                        // The body is read here into a string so that onResponse can branch on the
                        // stored status code and parse the stored text.
                        resultVO.setResult(response.body().string());
                        return resultVO;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        ResultVO resultVO = (ResultVO) response;
                        if (resultVO.getCode() == 200) {
                            Gson gson = new Gson();
                            CheckFlowListVO checkFlowListVO = gson.fromJson(resultVO.getResult(), CheckFlowListVO.class);
                            // The plan is published in three places: the static
                            // SharedPreferenceUtils.checkFlowList, which CheckTimeSetActivity
                            // reads for the hospital id; a fresh adapter; and this activity's
                            // field for the update row.
                            SharedPreferenceUtils.checkFlowList = checkFlowListVO;
                            RecycleViewAdapter adatpter = new RecycleViewAdapter(CheckFlowListActivity.this, checkFlowListVO);
                            recycle_check_flow_list.setAdapter(adatpter);
                            CheckFlowListActivity.this.checkFlowListVO = checkFlowListVO;
                            // colonTime is shown exactly as the server sent it, and the project
                            // line joins hospital name and colon name with one space.
                            txt_check_time.setText("检查时间: " + checkFlowListVO.getData().getColonTime());
                            txt_check_hospital.setText("检查项目: " + checkFlowListVO.getData().getHospitalName() +" "+checkFlowListVO.getData().getColonName());
                        } else {
                            Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            // With type "1" the activity finishes without setting a result, so the caller gets
            // RESULT_CANCELED. Any other value, including a missing extra, sends result code 1,
            // which makes CheckTimeSetActivity finish too.
            type = getIntent().getStringExtra("type");
            if (type != null && type.equalsIgnoreCase("1")) {
                finish();
            } else {
                setResult(1);
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 reloads the plan; CheckTimeSetActivity.updateCheckTime sets that code
        // after a successful save.
        if (resultCode == 2) {
            loadCheckList();
        }
    }

    /**
     * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, using the
     * device's default zone and locale. A new formatter is built on every call.
     */
    public static String getDateToString(long time, String pattern) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(pattern); // 输出格式
        return sf.format(d);
    }

    /**
     * Reads the remind records through checkFlowListVO on every call, so the plan's data and
     * records must be non-null or getCount throws a NullPointerException.
     */
    public class RecycleViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> lists = null;
        private Context context;
        CheckFlowListVO checkFlowListVO;
        public RecycleViewAdapter(Context context, CheckFlowListVO checkFlowListVO) {
            this.context = context;
            this.checkFlowListVO = checkFlowListVO;
            this.mInflater  = LayoutInflater.from(context);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView txt_content_check_flow_list;
            public final TextView txt_number_check_flow_list;
            public final TextView txt_time_check_flow_list;
            public LinearLayout linear_recycle_item_container;
            public ViewHolder(View view) {
                super(view);
                txt_content_check_flow_list = (TextView) view.findViewById(R.id.txt_content_check_flow_list);
                txt_number_check_flow_list = (TextView) view.findViewById(R.id.txt_number_check_flow_list);
                txt_time_check_flow_list = (TextView) view.findViewById(R.id.txt_time_check_flow_list);
                linear_recycle_item_container = (LinearLayout) view.findViewById(R.id.linear_recycle_item_container);
            }
        }

        @Override
        public int getCount() {
            return checkFlowListVO.getData().getRemindRecords().size();
        }

        @Override
        public Object getItem(int position) {
            return checkFlowListVO.getData().getRemindRecords().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
            // inflated without a parent and tagged, so the four findViewById lookups run once per
            // row view.
            if(convertView==null || convertView.getTag()==null){

                convertView = mInflater.inflate(R.layout.layout_checkflow_recyclerview_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            CheckFlowListVO.DataBean.RemindRecordsBean remindRecordsBean = checkFlowListVO.getData().getRemindRecords().get(i);
            // A remindStatus of "1" gives the selected bubble and any other value the normal one.
            // Both branches set a background because a recycled row may still show the other
            // bubble.
            if(remindRecordsBean.getRemindStatus().equalsIgnoreCase("1")){
                holder.linear_recycle_item_container.setBackgroundResource(R.mipmap.bubble_select);
            }else{
                holder.linear_recycle_item_container.setBackgroundResource(R.mipmap.bubble_normal);

            }
            holder.txt_content_check_flow_list.setText(remindRecordsBean.getDescription());
            holder.txt_time_check_flow_list.setText(remindRecordsBean.getRemindTime());
            // Row numbers are 1-based: position 0 shows "1" and position 4 shows "5".
            holder.txt_number_check_flow_list.setText((i+1)+"");
            return convertView;
        }
    }
}
