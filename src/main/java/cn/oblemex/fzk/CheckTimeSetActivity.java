/*
 * Lets the user pick a re-examination time, hospital and check type. It then creates a booking or,
 * when the type extra is "1", changes the booking passed in as checkData. The date picker fills
 * checkTime, the hospital list and dialog in checkHostial fill checkHospitial, and the two type
 * rows fill checkTypeStr. On submit, addCheckTime or updateCheckTime reads all three. With no
 * stored login id the user is sent to LoginActivity first. A successful add opens the plan screen
 * for result, and a successful update returns result code 2 and finishes.
 */
package cn.oblemex.fzk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblemex.Model.CheckFlowListVO;
import cn.oblemex.Utils.CustomDatePicker;
import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.LoginActivity;
import cn.oblemex.changkangbao.R;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import pro.fzk.changkangbao.Model.CheckParmasVO;
import pro.fzk.changkangbao.Model.HospitalVO;
import pro.fzk.changkangbao.Model.ResultVO;
import pro.fzk.changkangbao.Utils.Converter;

public class CheckTimeSetActivity extends Activity {
    private CustomDatePicker customDatePicker;
    LinearLayout linear_check_time_analgesia ;
    LinearLayout linear_check_time_rule ;
    TextView img_check_time_analgesia ;
    TextView img_check_time_rule ;
    EditText edit_check_time;
    EditText edit_check_time_hospital;
    /**
     * These three are the values sent to the server. checkTime is a dash-form time, checkTypeStr
     * is "00" or "01", and checkHospitial is the chosen hospital's id. Each stays null until
     * picked, defaulted or loaded from checkData.
     */
    String checkTime;
    String checkTypeStr;
    String checkHospitial;
    /**
     * Last type row tapped: 0 for none yet, 1 for the rule row and 2 for the analgesia row.
     * Tapping the same row again skips the redraw.
     */
    int checkType = 0;
    SharedPreferenceUtils pref;
    /**
     * Hospital held for the dialog. It is set to the first hospital before the dialog opens,
     * changed by each row selection and cleared on cancel.
     */
    HospitalVO.DataBean dataBean;
    Activity mActivity;
    LinearLayout linerTimeContainer;
    /**
     * Booking being changed; it is non-null only in edit mode, and checkHostial uses that to
     * decide whether its startup fetch may overwrite the hospital.
     */
    CheckFlowListVO checkFlowListVO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_time_set);
        this.setTitle("");
        this.mActivity = this;
        pref = new SharedPreferenceUtils(this);
        linear_check_time_rule = (LinearLayout)findViewById(R.id.linear_check_time_rule);
        linear_check_time_analgesia = (LinearLayout)findViewById(R.id.linear_check_time_analgesia);
        img_check_time_analgesia = (TextView)findViewById(R.id.img_check_time_analgesia);
        img_check_time_rule = (TextView)findViewById(R.id.img_check_time_rule);
        edit_check_time = (EditText)findViewById(R.id.edit_check_time);
        // With no key listener the field cannot be typed into. Touches on it and on its container
        // open the date picker, so typed text never reaches checkTime.
        edit_check_time.setKeyListener(null);
        linerTimeContainer = (LinearLayout)findViewById(R.id.linerTimeContainer);
        linerTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTime();
            }
        });
        // Read once here and captured by both the submit listener and the edit-mode block below.
        final String type = getIntent().getStringExtra("type");
        Button btn_submit_check_time = (Button)findViewById(R.id.btn_submit_check_time);
        btn_submit_check_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = pref.getString("LoginID");
                // With no stored login id, LoginActivity opens with request code 1 and nothing is
                // submitted. onActivityResult then uses the result code alone to decide whether to
                // finish or to call addCheckTime.
                if(userId ==null  || userId.isEmpty()){
                    Intent intent = new Intent();
                    intent.setClass(CheckTimeSetActivity.this, LoginActivity.class);
                    intent.putExtra("type","1");
                    startActivityForResult(intent,1);
                    return;
                }
                if(type!=null && type.equalsIgnoreCase("1")){
                    updateCheckTime();
                }else{
                    addCheckTime();

                }
            }
        });
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckTimeSetActivity.this.finish();
            }
        });
        // The startup fetch with isInit 0 only seeds a default hospital. Its response is handled
        // after onCreate returns, so in edit mode checkFlowListVO is already set and the loaded
        // hospital is kept.
        checkHostial(0);
        edit_check_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        checkTime();
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText handle the touch normally once the picker has
                // been opened.
                return false;
            }
        });
        LinearLayout linearHospitalContainer = (LinearLayout)findViewById(R.id.linearHospitalContainer);
        linearHospitalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHostial(1);
            }
        });
        edit_check_time_hospital = (EditText)findViewById(R.id.edit_check_time_hospital);
        edit_check_time_hospital.setKeyListener(null);
        edit_check_time_hospital.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        checkHostial(1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        linear_check_time_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects type "00" and swaps the check marks unless this row was the last one
                // tapped. checkType becomes 1 either way.
                if(checkType==0 || CheckTimeSetActivity.this.checkType==2){
                    img_check_time_rule.setBackgroundResource(R.mipmap.checked);
                    img_check_time_analgesia.setBackgroundResource(R.mipmap.unchecked);
                    checkTypeStr = "00";
                }
                checkType = 1;

            }
        });
        linear_check_time_analgesia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the rule row: selects "01" unless this row was the last one tapped,
                // and sets checkType to 2.
                if(checkType==0 || CheckTimeSetActivity.this.checkType==1){
                    img_check_time_analgesia.setBackgroundResource(R.mipmap.checked);
                    img_check_time_rule.setBackgroundResource(R.mipmap.unchecked);
                    checkTypeStr  = "01";
                }
                checkType = 2;
            }
        });
        // In edit mode the form is filled from the checkData JSON: the shown time and hospital
        // name, checkTime, and the marks and checkTypeStr for colonType "00" or "01". Any other
        // colonType leaves checkTypeStr null and the marks as the layout drew them. checkType
        // stays 0, so the first tap on either row applies.
        if(type!=null && type.equalsIgnoreCase("1")){
            checkFlowListVO = SharedPreferenceUtils.checkFlowList;
            String checkData = getIntent().getStringExtra("checkData");
            checkFlowListVO = JSON.parseObject(checkData, CheckFlowListVO.class);
            edit_check_time.setText(checkFlowListVO.getData().getColonTime());
            edit_check_time_hospital.setText(checkFlowListVO.getData().getHospitalName());
            checkTime = checkFlowListVO.getData().getColonTime();
            // The hospital id comes from the static SharedPreferenceUtils.checkFlowList, set by
            // the plan screen's last load, not from checkData. That static value must therefore be
            // filled before edit mode opens.
            checkHospitial = SharedPreferenceUtils.checkFlowList.getData().getHospitalId();
            if(checkFlowListVO.getData().getColonType().equalsIgnoreCase("00")){
                img_check_time_analgesia.setBackgroundResource(R.mipmap.unchecked);
                img_check_time_rule.setBackgroundResource(R.mipmap.checked);
                checkTypeStr = "00";
            }else if(checkFlowListVO.getData().getColonType().equalsIgnoreCase("01")){
                img_check_time_analgesia.setBackgroundResource(R.mipmap.checked);
                img_check_time_rule.setBackgroundResource(R.mipmap.unchecked);
                checkTypeStr  ="01";
            }
        }
    }
    /**
     * Downloads the hospital list. isInit 0 is the startup call: when the list is non-empty and no
     * booking is being edited, it writes the first hospital's id and name, then returns. isInit 1
     * comes from a tap: it writes the first hospital whenever the list is non-empty, then shows a
     * single-choice dialog with row 0 preselected.
     */
    public void checkHostial(final int isInit){
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:8080/intestine/api/v1/ignore/hospital")
                .tag(this)
                .build()
                .execute(new Callback(){
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Gson gson = new Gson();
                        final HospitalVO hospitalVO = gson.fromJson( (String) response, HospitalVO.class);
                        List<String> list = new ArrayList<String>();
                        for (int i = 0;i <hospitalVO.getData().size(); i++){
                            list.add(hospitalVO.getData().get(i).getName());
                        }
                        // A booking being changed keeps its hospital until one is chosen
                        if(list.size()>0 && (isInit==1 || checkFlowListVO==null)){
                            dataBean = hospitalVO.getData().get(0);
                            checkHospitial = dataBean.getId();
                            edit_check_time_hospital.setText(dataBean.getName());
                        }
                        if(isInit ==0){
                            return ;
                        }
                        // Dialog rows are the hospital names in list order, so a row index maps
                        // straight to hospitalVO.getData().get(which).
                        String items[] = list.toArray(new String[list.size()]);
                        //第一个参数是上下文，第二个是样式
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckTimeSetActivity.this,
                                AlertDialog.THEME_HOLO_LIGHT);
                        //对话框的标题
                        builder.setTitle("单选");
                        //对话框的图标
                        builder.setIcon(R.mipmap.ic_launcher);
                        //第一个参数是items数组，第二个是默认选项
                        builder.setSingleChoiceItems(items, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A selection only updates dataBean; checkHospitial and
                                        // the field text change when the positive button is
                                        // pressed.
                                        dataBean  =hospitalVO.getData().get(which);
                                    }
                                });
                        //右边按钮的点击事件
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); //关闭dialog
                                // dataBean is null here only if nothing is held, and then the
                                // first hospital is used. Choosing the third row and confirming
                                // stores the id of data index 2.
                                if(dataBean!=null){

                                }else{
                                    dataBean = hospitalVO.getData().get(0);
                                }
                                checkHospitial= dataBean.getId();
                                edit_check_time_hospital.setText(dataBean.getName());
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); //关闭dialog
                                // Cancel clears dataBean but leaves checkHospitial and the field
                                // text alone. For a tap-opened dialog, the first hospital was
                                // already written to both before it appeared.
                                dataBean = null;
                            }
                        });
                        //创建对话框并且显示出来
                        builder.create().show();

                    }
                });
    }
    public void loadHospitaList(String items[]){

    }
    /**
     * Posts the hospital id, time, type string and login id as JSON to create a booking. The body
     * is parsed before the status check. On HTTP 200 with status true, the result becomes the
     * shared static plan and the plan screen opens; with status false, the server's err message is
     * shown.
     */
    public void addCheckTime(){
        CheckParmasVO checkParmasVO = new CheckParmasVO();
        checkParmasVO.setHospitalId(checkHospitial);
        checkParmasVO.setColonTime(checkTime);
        checkParmasVO.setType(checkTypeStr);
        checkParmasVO.setUserId(pref.getString("LoginID"));

        OkHttpUtils
                .postString()
                .url("http://203.0.113.10:8080/intestine/api/v1/ignore/colon/type")
                .content(new Gson().toJson(checkParmasVO))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new Callback(){
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        ResultVO resultVO = new ResultVO();
                        resultVO.setCode(response.code());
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
                        Gson gson = new Gson();
                        CheckFlowListVO checkFlowListVO = gson.fromJson(resultVO.getResult(), CheckFlowListVO.class);
                        if (resultVO.getCode() == 200) {
                            if(checkFlowListVO.isStatus()){
                                SharedPreferenceUtils.checkFlowList = checkFlowListVO;
                                Intent intent = new Intent();
                                intent.setClass(CheckTimeSetActivity.this, CheckFlowListActivity.class);
                                // The plan screen opens without a type extra, so leaving it
                                // returns result code 1, and onActivityResult then finishes this
                                // screen as well.
                                startActivityForResult(intent,1);
                            }else{
                                Toast.makeText(getApplicationContext(), checkFlowListVO.getErr().getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }else {
                            Toast.makeText(getApplicationContext(), "网络请求出错，请稍候重试", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
    /**
     * Changes an existing booking and relies on checkFlowListVO and checkTime from the edit-mode
     * set-up in onCreate. It sends the same fields as addCheckTime plus the booking's colonId.
     */
    public void updateCheckTime(){
        CheckParmasVO checkParmasVO = new CheckParmasVO();
        checkParmasVO.setHospitalId(checkHospitial);
        // A time in the year/month/day character form can only come from the loaded booking, since
        // the picker writes dash form. It is rewritten field for field from yyyy年MM月dd日 HH:mm:ss
        // to yyyy-MM-dd HH:mm:ss.
        if(checkTime.contains("年")){
            checkTime = Converter.Date2String(Converter.String2Date(checkTime, "yyyy年MM月dd日 HH:mm:ss"),"yyyy-MM-dd HH:mm:ss");
        }
        checkParmasVO.setColonTime(checkTime);
        checkParmasVO.setColonId(checkFlowListVO.getData().getColonId());
        checkParmasVO.setType(checkTypeStr);
        checkParmasVO.setUserId(pref.getString("LoginID"));
        OkHttpUtils
                .postString()
                .url("http://203.0.113.10:8080/intestine/api/v1/ignore/colon/type/modify/")
                .content(new Gson().toJson(checkParmasVO))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new Callback(){
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        ResultVO resultVO = new ResultVO();
                        resultVO.setCode(response.code());
                        resultVO.setResult(response.body().string());
                        return resultVO;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CheckTimeSetActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        ResultVO resultVO = (ResultVO) response;
                        if (resultVO.getCode() == 200) {
                            Gson gson = new Gson();
                            CheckFlowListVO checkFlowListVO = gson.fromJson(resultVO.getResult(), CheckFlowListVO.class);
                            if(checkFlowListVO.isStatus()){
                                SharedPreferenceUtils.checkFlowList = checkFlowListVO;
                                // Result code 2 makes CheckFlowListActivity reload the plan once
                                // this screen finishes.
                                CheckTimeSetActivity.this.setResult(2);
                                Toast.makeText(CheckTimeSetActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                CheckTimeSetActivity.this.finish();
                            }else{
                                Toast.makeText(getApplicationContext(), checkFlowListVO.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CheckTimeSetActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes act the same whatever the request code: 1, which the plan screen sends on
        // leaving, finishes this screen, and 2 submits through addCheckTime, in edit mode too.
        if(resultCode == 1){
            CheckTimeSetActivity.this.finish();
        }else if(resultCode == 2){
            addCheckTime();
        }
    }
    /**
     * Opens the date-time picker with a range from the current minute to the same clock time ten
     * days later. Setting the GMT+8 zone after setTime changes how the ten-day add is computed,
     * not the starting instant, and both ends are formatted in the device's default zone.
     */
    public void checkTime(){
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.add(Calendar.DAY_OF_MONTH,10);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String startDate = simpleDateFormat.format(new Date());
        String endDate = simpleDateFormat.format(calendar.getTime());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picked yyyy-MM-dd HH:mm value gains seconds before it is stored: a pick
                // ending 14:30 is saved ending 14:30:00, the form both submit methods send.
                String date = Converter.Date2String(Converter.String2Date(time, "yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm:ss");
                checkTime = date;
                edit_check_time.setText(date);
            }
        }, startDate, endDate);
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
        // The picker opens on startDate, so its initial selection is the current time rather than
        // any time already in the field.
        customDatePicker.show(startDate);

    }
}
