package cn.oblemex.CustomView.selectdialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that reports its buttons and its closing to the listener that a caller hands in.
 */
public class BaseNoticeWindow extends PopupWindow {
    protected OnNoticeListener mListener;

    public interface OnNoticeListener {
        void onSureListener(View v);

        void onDiscardListener(View v);

        void onDismissListener(View v, int type);
    }

    public void setOnNoticeListener(OnNoticeListener listener) {
        mListener = listener;
    }
}
