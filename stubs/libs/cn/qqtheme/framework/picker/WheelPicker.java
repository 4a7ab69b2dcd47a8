// Stand-in for AndroidPicker's WheelPicker (not served here): an AlertDialog with NumberPicker wheels and 取消/确定 buttons.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    private int gravity = Gravity.BOTTOM;
    private int width;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cycleDisable;
    private int textColor;
    private int labelTextColor;
    private int textSize;
    private int cancelTextColor;
    private int submitTextColor;
    private int cancelTextSize;
    private int submitTextSize;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** The platform wheel has one text colour, so the selected one is used. */
    public void setTextColor(int selected, int normal) {
        textColor = selected;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    protected NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (textColor != 0) wheel.setTextColor(textColor);
        if (textSize > 0) wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        return wheel;
    }

    /** Shows values (at least one row) on the wheel and selects index. */
    protected void fill(NumberPicker wheel, String[] values, int index) {
        if (values.length == 0) values = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    protected TextView label(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        if (labelTextColor != 0) label.setTextColor(labelTextColor);
        if (textSize > 0) label.setTextSize(textSize);
        return label;
    }

    /**
     * The cancel and confirm buttons sit in the dialog's button bar below the wheels, unlike
     * AndroidPicker, whose picker puts them in a header bar above the wheels.
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(makeCenterView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> onSubmit())
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelTextColor, cancelTextSize);
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), submitTextColor, submitTextSize);
        dialog.getWindow().setGravity(gravity);
        if (width > 0) dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void style(Button button, int color, int sp) {
        if (color != 0) button.setTextColor(color);
        if (sp > 0) button.setTextSize(sp);
    }
}
