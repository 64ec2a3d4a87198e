/*
 * Static helpers that find a view by id under an Activity or a parent View and read or set its
 * text, hint, input limits, check state, visibility, image, color or click listener. Each id-based
 * setter does nothing when findViewById returns null. The text getters return trimmed text, or
 * null for a missing view, empty text or whitespace only. The RadioGroup helpers count RadioButton
 * children only, skipping other children, so an index from one helper matches the others. measure
 * supplies the side length for the square image views.
 */
package com.telvefen.os.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ViewAction {

    /**
     * 查询ImageView的尺寸定义，正方行按小的尺寸输出。
     * @param spec
     */
    public static int measure(int spec){
        // Every branch yields the spec's size, whatever the mode: AT_MOST 300 gives 300, and
        // UNSPECIFIED with size 0 gives 0, which the square views treat as having no size.
        int iSpecMode = View.MeasureSpec.getMode(spec);
        int iSize = View.MeasureSpec.getSize(spec);

        if(iSpecMode == View.MeasureSpec.EXACTLY){
            return iSize;
        }else if(iSpecMode == View.MeasureSpec.AT_MOST){
            return Math.min(iSize, iSize);
        }else{
            return iSize;
        }
    }

    /**
     * 选择项
     * @param rgButtons
     * @return
     */
    public static int getRadioGroupChecked(RadioGroup rgButtons){
        View rgB ;
        int iRadioIndex = 0;
        // Example: children TextView, RadioButton A and RadioButton B with B checked give 1,
        // because the TextView is not counted.
        for (int i=0;i< rgButtons.getChildCount();i++){
            rgB = rgButtons.getChildAt(i) ;
            if(rgB instanceof RadioButton){
                // Index counts RadioButton children only, as setRadioButton does.
                if(((RadioButton) rgB).isChecked()) return iRadioIndex ;
                iRadioIndex ++ ;
            }
        }
        // -1 when no RadioButton is checked, as getRadioButtonIndexById returns for no match.
        return -1;
    }

    /**
     * 系统状态栏
     * @param activity
     * @return
     */
    public static int getSystemTitleBarHeight(Activity activity){
        // getTop is the content frame's offset within its parent; it reads 0 until the window has
        // been laid out, so call this after layout.
        View contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        return contentView.getTop();
    }


    /**
     * 获得Radio
     * @param rgButtons
     * @param iButtonIndex
     * @return
     */
    public static RadioButton getRadioButton(RadioGroup rgButtons , int iButtonIndex){
        View v;
        //选中下标（结合java对象处理）
        int iRadioIndex = 0;
        // Returns null when iButtonIndex is negative or not less than the number of RadioButton
        // children.
        for (int i=0;i< rgButtons.getChildCount();i++){
            v = rgButtons.getChildAt(i);
            if(v instanceof RadioButton){
                if(iRadioIndex == iButtonIndex){
                    return (RadioButton)v;
                }else{
                    iRadioIndex ++ ;
                }
            }
        }

        return null;
    }

    /**
     * 第几个radio的Button
     * @param rgButtons
     * @param iButtonId
     * @return
     */
    public static int getRadioButtonIndexById(RadioGroup rgButtons , int iButtonId){
        View v ;
        //选中下标（结合java对象处理）
        int iRadioIndex = 0;
        // Gives the RadioButton-only position of the child with this id, the same index
        // setRadioButton(RadioGroup, int) and getRadioButton accept.
        for (int i=0;i< rgButtons.getChildCount();i++){
            v = rgButtons.getChildAt(i);
            if(v instanceof RadioButton){
                if(v.getId() == iButtonId){
                    return iRadioIndex;
                }else{
                    iRadioIndex ++ ;
                }
            }
        }
        return -1;
    }

    /**
     * 编辑框
     *
     * @param activity
     */
    public static boolean checkEditText(Activity activity, int ResId) {

        // A missing id yields null here, and checkEditText(EditText) then returns false.
        EditText editText = (EditText) activity.findViewById(ResId);

        return checkEditText(editText);

    }

    /**
     * 编辑框
     *
     * @param view
     */
    public static boolean checkEditText(View view, int ResId) {

        EditText editText = (EditText) view.findViewById(ResId);

        return checkEditText(editText);

    }

    /**
     * 编辑框
     *
     * @param editText
     */
    public static boolean checkEditText(EditText editText) {
        String sInput = getEditText(editText) ;
        // True only when the trimmed text is non-empty, since getEditText already maps blank input
        // to null.
        return sInput != null && sInput.length() > 0;
    }

    /**
     * 取内容
     *
     * @param activity
     * @param ResId
     * @return
     */
    public static String getEditText(Activity activity, int ResId) {

        EditText editText = (EditText) activity.findViewById(ResId);

        return getEditText(editText);
    }

    /**
     * 取内容
     *
     * @param view
     * @param ResId
     * @return
     */
    public static String getEditText(View view, int ResId) {

        EditText editText = (EditText) view.findViewById(ResId);

        return getEditText(editText);
    }

    /**
     * 取内容
     *
     * @param editText
     * @return
     */
    public static String getEditText(EditText editText) {
        String sInput = null;
        // Null view and empty text both give null. Otherwise the text is trimmed, so "  ab " gives
        // "ab" and "   " gives null.
        if (editText != null && editText.length() > 0) {
            sInput = editText.getText().toString().trim();
            if (sInput.length() == 0) {
                sInput = null;
            }
        }
        return sInput;
    }

    /**
     * 编辑框
     *
     * @param activity
     */
    public static void setEditRes(Activity activity, int ResId, int iInputType, int iMaxLen) {

        EditText editText = (EditText) activity.findViewById(ResId);

        if (editText != null) {
            editText.setInputType(iInputType);
            // setFilters replaces the whole filter array, so any earlier filters on this field are
            // dropped in favor of this single length limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(iMaxLen)});
        }
    }

    /**
     * 编辑框
     *
     * @param view
     */
    public static void setEditRes(View view, int ResId, int iInputType, int iMaxLen) {

        EditText editText = (EditText) view.findViewById(ResId);

        if (editText != null) {
            editText.setInputType(iInputType);
            // Same as the Activity variant, but searching under the given view.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(iMaxLen)});
        }
    }

    /**
     * 编辑框
     *
     * @param activity
     */
    public static void setEditText(Activity activity, int ResId, String strText) {

        EditText editText = (EditText) activity.findViewById(ResId);
        if (editText != null) {
            // A null strText is passed straight to setText.
            editText.setText(strText);
        }
    }

    /**
     * 编辑框
     *
     * @param view
     */
    public static void setEditText(View view, int ResId, String strText) {

        EditText editText = (EditText) view.findViewById(ResId);
        if (editText != null) {
            editText.setText(strText);
        }
    }

    /**
     * 编辑框
     *
     * @param view
     */
    public static void setEditHint(View view, int resId, String strText) {

        EditText editText = (EditText) view.findViewById(resId);
        if (editText != null) {
            // Sets the hint only; the current text is left as it is.
            editText.setHint(strText);
        }
    }

    /**
     * 取内容
     *
     * @param activity
     * @param ResId
     * @return
     */
    public static String getTextView(Activity activity, int ResId) {

        TextView textView = (TextView) activity.findViewById(ResId);
        return getTextView(textView);
    }

    /**
     * 取内容
     *
     * @param view
     * @param ResId
     * @return
     */
    public static String getTextView(View view, int ResId) {
        TextView textView = (TextView) view.findViewById(ResId);

        return getTextView(textView);
    }

    /**
     * 取内容
     *
     * @param textView
     * @return
     */
    public static String getTextView(TextView textView) {
        String sInput = null;
        // Same rules as getEditText: null for a missing view, empty text or text that trims to
        // nothing.
        if (textView != null && textView.length() > 0) {
            sInput = textView.getText().toString().trim();
            if (sInput.length() == 0) {
                sInput = null;
            }
        }
        return sInput;
    }

    /**
     * 重赋值标签
     *
     * @param view
     * @param ResId
     * @param strText
     */
    public static void setButtonText(View view, int ResId, String strText) {

        Button btText = (Button) view.findViewById(ResId);
        if (btText != null) {
            btText.setText(strText);
        }
    }

    public static void setEnable(View view, int ResId, boolean bEnable) {
        View btText = view.findViewById(ResId);
        if (btText != null) {
            btText.setEnabled(bEnable);
        }
    }
    /**
     * 重赋值标签
     *
     * @param view
     * @param ResId
     * @param strText
     */
    public static void setTextView(View view, int ResId, String strText) {

        View btText = view.findViewById(ResId);
        if (btText != null) {
            // Any TextView subclass, Button included, is handled by the first branch.
            if (btText instanceof TextView) {
                ((TextView) btText).setText(strText);
            } else if (btText instanceof Button) {
                ((Button) btText).setText(strText);
            }
        }
    }

    public static void setTextViewColor(
            View view , int iResId , int iColorId){
        // iColorId goes straight to setTextColor(int), which takes an ARGB color value, so a color
        // resource id passed here is not looked up.
        View v = view.findViewById(iResId) ;
        if (v != null) {
            if(v instanceof TextView){
                ((TextView) v).setTextColor(iColorId);
            }else if (v instanceof Button) {
                ((Button) v).setTextColor(iColorId);
            }
        }
    }
    /**
     * Check选中
     *
     * @param activity
     * @param ResId
     */
    public static void setCheckBox(Activity activity, int ResId, boolean bCheck) {

        CheckBox cbCheck = (CheckBox) activity.findViewById(ResId);
        if (cbCheck != null) {
            cbCheck.setChecked(bCheck);
        }
    }

    /**
     * Check选中
     * @param view
     * @param ResId
     */
    public static void setCheckBox(View view, int ResId, boolean bCheck) {
        CheckBox cbCheck = (CheckBox) view.findViewById(ResId);
        if (cbCheck != null) {
            cbCheck.setChecked(bCheck);
        }
    }

    /**
     * 是否选中
     *
     * @param activity
     * @param ResId
     */
    public static boolean getCheckBox(Activity activity, int ResId) {

        CheckBox cbCheck = (CheckBox) activity.findViewById(ResId);
        if (cbCheck != null) {
            // A missing id reads as unchecked.
            return cbCheck.isChecked();
        }
        return false;
    }

    /**
     * 是否选中
     *
     * @param view
     * @param iResId
     */
    public static boolean isCheckedRadioButton(View view, int iResId) {
        RadioButton cbCheck;
        cbCheck = (RadioButton) view.findViewById(iResId);
        // False both when the id is missing and when the button is unchecked.
        return cbCheck != null && cbCheck.isChecked();
    }

    /**
     * 是否选中
     *
     * @param view
     * @param ResId
     */
    public static boolean getCheckBox(View view, int ResId) {

        CheckBox cbCheck = (CheckBox) view.findViewById(ResId);
        if (cbCheck != null) {
            return cbCheck.isChecked();
        }
        return false;
    }

    /**
     * 显示消息，模式为0
     *
     * @param ctx
     * @param stringResource
     */
    public static void showToast(Context ctx, int stringResource) {

        // The resource id is resolved to its string before the short toast is shown.
        Toast.makeText(ctx, ctx.getResources().getString(stringResource), Toast.LENGTH_SHORT).show();

    }

    /**
     * 显示消息，模式为0
     *
     * @param ctx
     * @param strMessage
     */
    public static void showToast(Context ctx, String strMessage) {

        Toast.makeText(ctx, strMessage, Toast.LENGTH_SHORT).show();

    }

    public static void setVisibility(View view, int ResId, int flag) {
        // flag is passed unchanged to setVisibility, so it should be View.VISIBLE, INVISIBLE or
        // GONE.
        View vw = view.findViewById(ResId);
        if (vw != null) {
            vw.setVisibility(flag);
        }
    }

    /**
     * 显示图标
     *
     * @param view
     */
    public static void setImageView(View view, int ResId, int drawable) {
        ImageView ivImage = (ImageView) view.findViewById(ResId);

        if (ivImage != null) {
            // Replaces whatever drawable the ImageView showed before with the given drawable
            // resource.
            ivImage.setImageResource(drawable);
        }
    }

    /**
     * 显示图标
     *
     * @param activity
     */
    public static void setImageView(Activity activity, int ResId, int drawable) {
        ImageView ivImage = (ImageView) activity.findViewById(ResId);
        if (ivImage != null) {
            ivImage.setImageResource(drawable);
        }
    }

    /**
     * RadioButton标签
     *
     * @param rgButtons
     * @param ResId
     * @param strText
     */
    public static void setRadioButton(RadioGroup rgButtons, int ResId, String strText) {

        // findViewById searches the group and its descendants, so ResId is a view id here, not a
        // position.
        RadioButton rdButton = (RadioButton) rgButtons.findViewById(ResId);
        if (rdButton != null) {
            rdButton.setText(strText);
        }
    }

    /**
     * RadioButton标签
     *
     * @param rgButtons
     * @param iButtonIndex
     */
    public static void setRadioButton(RadioGroup rgButtons, int iButtonIndex) {
        View v;
        //选中下标（结合java对象处理）
        int iRadioIndex = 0;
        // Nothing changes when iButtonIndex is negative or not less than the number of RadioButton
        // children. Checking one button through setChecked lets the RadioGroup uncheck the others.
        for (int i=0;i< rgButtons.getChildCount();i++){
            v = rgButtons.getChildAt(i);
            if(v instanceof RadioButton){
                // iButtonIndex is a position among RadioButton children, not a view id.
                if(iRadioIndex == iButtonIndex){
                    ((RadioButton)v).setChecked(true);
                    break ;
                }else{
                    iRadioIndex ++ ;
                }
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     * @param ResId
     * @param svClick
     */
    public static void setViewClick(View view, int ResId, View.OnClickListener svClick) {
        // Same as the Activity variant, but searching under the given view; a null listener is
        // passed on unchanged.
        View vView = view.findViewById(ResId);
        if (vView != null) {
            vView.setOnClickListener(svClick);
        }
    }

    /**
     * 点击事件
     *
     * @param activity
     * @param ResId
     * @param svClick
     */
    public static void setViewClick(Activity activity, int ResId, View.OnClickListener svClick) {
        // The listener is set on whatever view the Activity finds for ResId, of any type.
        View vView = activity.findViewById(ResId);
        if (vView != null) {
            vView.setOnClickListener(svClick);
        }
    }
}
