package com.prirerix.axjt.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.axjt.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.StringWheelAdapter;

/**
 * Wheel picker over a list of strings. It reports the chosen 0-based index, not the string.
 */
public class SpinnerDialog extends AlertDialog implements View.OnClickListener,
        OnWheelChangedListener {
    public interface OnSpinnerPickListener {
        /**
         * 选项被选定的回调函数
         * @param index 被选中项的序号
         * @return 返回true时关闭对话框
         */
        boolean OnSpinnerPicked(int index);
    }

    private static final int MIN_YEAR = 1;
    private static final int MAX_YEAR = 24;

    private LinearLayout layout_time = null;
    private WheelView wheel_item = null;
    private Button btn_ok = null;
    private Button btn_cancel = null;
    private OnSpinnerPickListener listener = null;

    private ArrayList<String> lsData = null;
    private String sTitle = null;
    private int iSelect = 0;

    public SpinnerDialog(Context context, String sTitle, ArrayList<String> lsData) {
        // Translucent theme with no title, so v_back covers the screen; tapping it closes the
        // dialog in onClick.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.lsData = lsData;
        setCanceledOnTouchOutside(true);
        this.sTitle = sTitle;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel_item == wheel) {
            // Only changes on wheel_item are tracked. iSelect starts at 0, which matches
            // setCurrentItem(0), so confirming without scrolling reports item 0.
            iSelect = newValue;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interest);

        View v = findViewById(R.id.v_back);
        v.setOnClickListener(this);

        btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        wheel_item = (WheelView)findViewById(R.id.wheel_year);
        wheel_item.addChangingListener(this);

        TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setText(sTitle);

        // This must run after wheel_item is looked up, because the adapter is bound to it.
        bindDataAdapter();
    }

    @Override
    public void onClick(View v) {
        // If the listener returns false, the dialog stays open so the choice can be rejected. With
        // no listener set, OK simply closes it.
        if (v == btn_ok) {
            boolean bResult = true;
            if (null != listener) {
                bResult = listener.OnSpinnerPicked(iSelect);
            }
            if (bResult) {
                dismiss();
            }
        }
        else if (v == btn_cancel) {
            dismiss();
        }
        else if (v.getId() == R.id.v_back) {
            dismiss();
        }
    }

    public void setOnSpinnerPickListener(OnSpinnerPickListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定数据适配器
     */
    private void bindDataAdapter() {
        // lsData comes from the constructor and must be non-null by the time the dialog is first
        // shown. The wheel draws from a copy, so its reads leave a SelectArrayList's selection alone.
        StringWheelAdapter adapter = new StringWheelAdapter(getContext(), new ArrayList<String>(lsData));
        wheel_item.setViewAdapter(adapter);
        wheel_item.setCurrentItem(0);
    }
}
