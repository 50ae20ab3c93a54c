/*
 * Builds a pop-up window with a title bar, one button for each string in the data list, and a
 * final cancel button, all over a translucent full-screen background. The nested Builder collects
 * the title, colours, text sizes and list, and build() passes it to the constructor. The
 * constructor copies those values and calls init(), which assembles the whole view tree once.
 * Option buttons carry their index as a tag and the cancel button carries none, which is how
 * onClick picks the listener callback. The style setters that run after build() work through
 * buttonList.
 */
package cn.oblemex.CustomView.selectdialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oblemex.changkangbao.R;

import java.util.ArrayList;
import java.util.List;

import pro.fzk.changkangbao.Utils.Converter;

public class SelectDialog extends BaseNoticeWindow implements View.OnClickListener {
    /**
     * The constructor replaces this empty list with the builder's list, which is still null if
     * setDataList was never called.
     */
    private List<String> mDataList = new ArrayList<>(0);
    private Context mContext;
    private String mTitleText = null;
    private int mTitleBackgroundColor = -1;
    private int mTitleTextColor = -1;
    private int mButtonColor = -1;
    private int mTitleTextSize;
    private int mButtonSize;
    private int mLastButtonSize;
    /**
     * Holds every button init creates, in display order with cancel last, so the later style
     * setters reach all of them.
     */
    private ArrayList<Button> buttonList = new ArrayList<>();

    public SelectDialog(Builder builder) {
        mContext = builder.mContext;
        mTitleText = builder.mTitleText;
        mTitleBackgroundColor = builder.mTitleBackgroundColor;
        mTitleTextColor = builder.mTitleTextColor;
        mButtonColor = builder.mButtonColor;
        mDataList = builder.mDataList;
        mTitleTextSize = builder.mTitleTextSize;
        mButtonSize = builder.mButtonSize;
        mLastButtonSize = builder.mLastButtonSize;
        // Runs last because init reads every field copied above.
        init();
    }

    private void init() {
        // With a null list, init never calls setContentView and buttonList stays empty.
        if (mDataList == null)
            return;

        // The 44 dp height is converted to pixels for the current screen density, as are all dp
        // sizes below.
        LinearLayout.LayoutParams lplTitleTop = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Converter.dip2px(mContext, 44));

        // 设置标题栏
        TextView mTitleTV = new TextView(mContext);
        mTitleTV.setLayoutParams(lplTitleTop);
        mTitleTV.setBackgroundColor(mTitleBackgroundColor);
        mTitleTV.setTextColor(mTitleTextColor);
        mTitleTV.setText(mTitleText);
        // The int overload of TextView.setTextSize takes the value in sp, so the builder default
        // of 18 means 18 sp.
        mTitleTV.setTextSize(mTitleTextSize);
        mTitleTV.setGravity(Gravity.CENTER);

        // White vertical column with 50 dp side margins that holds the buttons and dividers; it
        // sits inside a ScrollView so that long lists can scroll.
        LinearLayout mlltDlgParent = new LinearLayout(mContext);
        LinearLayout.LayoutParams llpDlg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llpDlg.leftMargin = Converter.dip2px(mContext, 50);
        llpDlg.rightMargin = Converter.dip2px(mContext, 50);
        mlltDlgParent.setLayoutParams(llpDlg);
        mlltDlgParent.setGravity(Gravity.CENTER);
        mlltDlgParent.setOrientation(LinearLayout.VERTICAL);
        mlltDlgParent.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        LinearLayout.LayoutParams lplButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Converter.dip2px(mContext, 44));
        lplButton.leftMargin = Converter.dip2px(mContext, 15);
        lplButton.rightMargin = Converter.dip2px(mContext, 15);

        // Screen-height translucent layer that stacks the title above the scroll view and centres
        // them; its click listener dismisses the window.
        LinearLayout mBackGroundLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams llyBackground = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDisplayMetrics().heightPixels);
        mBackGroundLayout.setLayoutParams(llyBackground);
        mBackGroundLayout.setGravity(Gravity.CENTER);
        mBackGroundLayout.setOrientation(LinearLayout.VERTICAL);
        mBackGroundLayout.setBackgroundColor(mContext.getResources().getColor(R.color.alpha50));
        mBackGroundLayout.addView(mTitleTV);

        // One-dp-high divider params that reuse the buttons' 15 dp side margins, so the lines line
        // up with the buttons.
        LinearLayout.LayoutParams lplChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Converter.dip2px(mContext, 1));
        lplChild.leftMargin = Converter.dip2px(mContext, 15);
        lplChild.rightMargin = Converter.dip2px(mContext, 15);

        LinearLayout mLineTextView = new LinearLayout(mContext);
        llyBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels);
        mLineTextView.setLayoutParams(llyBackground);
        mLineTextView.setGravity(Gravity.CENTER);
        mLineTextView.setOrientation(LinearLayout.VERTICAL);
        mLineTextView.setBackgroundColor(mContext.getResources().getColor(R.color.alpha50));

        int dataCount = mDataList.size();
        Button mBtn;
        // Runs dataCount + 1 times, and the extra pass builds the cancel button. With three items,
        // passes 0 to 2 add option, line, option, line, option, line, and pass 3 adds cancel with
        // no line after it.
        for (int i = 0; i < dataCount + 1; i++) {
            mBtn = new Button(mContext);

            buttonList.add(mBtn);
            mBtn.setLayoutParams(lplButton);
            mBtn.setGravity(Gravity.CENTER);

            if (i == dataCount) {
                mBtn.setText("取消");
                mBtn.setTextSize(mLastButtonSize);
                mBtn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mBtn.setTextColor(mContext.getResources().getColor(R.color.topbar));
            } else {
                mBtn.setText(mDataList.get(i));
                mBtn.setTextSize(mButtonSize);
                mBtn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mBtn.setTextColor(mButtonColor);
                // Only option buttons get a tag, the Integer index into the data list; onClick
                // treats a null tag as cancel.
                mBtn.setTag(i);
            }
            mBtn.setOnClickListener(this);
            mBtn.setGravity(Gravity.CENTER);

            TextView mLineView = new TextView(mContext);
            mLineView.setBackgroundColor(mContext.getResources().getColor(R.color.line));
            mLineView.setLayoutParams(lplChild);

            mlltDlgParent.addView(mBtn);
            // Skips the divider after cancel, so a line follows each option and the cancel button
            // ends the column.
            if (i != dataCount)
                mlltDlgParent.addView(mLineView);
        }

        ScrollView mScrollView = new ScrollView(mContext);
        mScrollView.addView(mlltDlgParent);
        mBackGroundLayout.addView(mScrollView);

        // The background layer is the window content, sized to the full display so that the
        // translucent layer covers the screen.
        setContentView(mBackGroundLayout);
        // 设置宽度和高度
        setWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        setHeight(mContext.getResources().getDisplayMetrics().heightPixels);
        // 点击背景区域时关闭弹窗
        setOutsideTouchable(true);
        // Taps that reach the background layer instead of a button are reported as dismiss type 1.
        mBackGroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dismiss(v, 1);
            }
        });
    }

    /**
     * Casts the Context to Activity, so a builder made with a non-Activity Context throws
     * ClassCastException here; when the activity is finishing, nothing is shown.
     */
    public void show(View view_parent) {
        if (!((Activity) mContext).isFinishing()) {
            showAtLocation(view_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Also recolours the cancel button, overriding both mButtonColor and the cancel button's
     * top-bar colour.
     */
    public void setAllButtonTextColor(int color) {
        for (Button btn : buttonList) {
            btn.setTextColor(color);
        }
    }

    /**
     * Resets every button, cancel included, to 14 sp, white and the text_10 colour, replacing the
     * builder's sizes and colours.
     */
    public void setAllButtonStyle() {
        for (Button btn : buttonList) {
            btn.setTextSize(14);
            btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            btn.setTextColor(mContext.getResources().getColor(R.color.text_10));
        }
    }


    /**
     * Default text sizes are 18 for the title, 14 for options and 17 for cancel. The title
     * background defaults to the top-bar colour. A colour of -1 is the int 0xFFFFFFFF, which is
     * opaque white.
     */
    public static class Builder {
        /**
         * Package-private and null until setDataList is called.
         */
        List<String> mDataList;
        private Context mContext;
        private String mTitleText = null;
        private int mTitleBackgroundColor = -1;
        private int mTitleTextColor = -1;
        private int mButtonColor = -1;
        private int mTitleTextSize = 18;
        private int mButtonSize = 14;
        private int mLastButtonSize = 17;


        public Builder(Context context) {
            mContext = context;
            // Reads the top-bar colour from resources once, when the builder is created.
            mTitleBackgroundColor = context.getResources().getColor(R.color.topbar);
        }

        public SelectDialog build() {
            return new SelectDialog(this);
        }

        public Builder setTitleText(String mTitle) {
            // An empty or null title leaves the title unset.
            if (TextUtils.isEmpty(mTitle))
                return this;
            mTitleText = mTitle;
            return this;
        }

        public Builder setTitleBackground(int color) {
            mTitleBackgroundColor = color;
            return this;
        }

        public Builder setTitleTextColor(int mTextColor) {
            mTitleTextColor = mTextColor;
            return this;
        }

        public Builder setTitleTextSize(int textSize) {
            mTitleTextSize = textSize;
            return this;
        }

        public Builder setButtonColor(int mButtonColor) {
            this.mButtonColor = mButtonColor;
            return this;
        }

        public Builder setButtonSize(int buttonSize) {
            mButtonSize = buttonSize;
            return this;
        }

        public Builder setLastButtonSize(int size) {
            mLastButtonSize = size;
            return this;
        }

        /**
         * Stores the reference; later changes to the list do not reach an already built dialog,
         * because its buttons are created in the constructor.
         */
        public Builder setDataList(List<String> dataList) {
            this.mDataList = dataList;
            return this;
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a button tap closes the window directly, and no dismiss type is
        // reported.
        if (mListener == null) {
            dismiss();
            return;
        }
        // A non-null tag marks an option, and the listener can read the index from v.getTag(); the
        // untagged cancel button goes to onDiscardListener.
        if (v.getTag() != null) {
            mListener.onSureListener(v);
        } else {
            mListener.onDiscardListener(v);
        }
        // Each button tap ends with dismiss type 2, after the choice callback.
        Dismiss(v, 2);
    }

    /**
     * The type is 1 for a background tap and 2 for a button tap, and the listener hears about it
     * before the window closes.
     */
    private void Dismiss(View v, int type) {
        if (mListener != null) {
            mListener.onDismissListener(v, type);
        }
        dismiss();
    }
}
