/*
 * Shows a centred dialog, four fifths of the screen wide, where the employee types a work-hours
 * value. The close image dismisses it, and the confirm button hands the non-empty text to the
 * callback registered through setOnGetContentCallBack. That callback has to be set before the user
 * confirms. Confirming does not dismiss the dialog, so the receiver decides when to close it.
 */
package com.fy.EmployeeEnd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.EmployeeEnd.R;

/***当前视图为员工  保存工时 的Dialog********/

public class RemplorDialog extends Dialog
{
    private int layoutResID;
    private boolean isCanceledOnTouchOutside;
    private Context context;
    private OnGetContentCallBackListener listener;
    private EditText time_content;

    public RemplorDialog(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = R.layout.remplir_dialog;
    }

    /**
     * The flag controls both outside-touch cancelling and back-key cancelling in onCreate. The
     * one-argument constructor leaves it false, so then only the close image dismisses the dialog.
     */
    public RemplorDialog(Context context, boolean isCanceledOnTouchOutside)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = R.layout.remplir_dialog;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //窗口居中显示
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        //窗口宽度为屏幕宽度的4/5
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The context must be an Activity, because its window manager supplies the display. On a
        // display 1080 pixels wide the dialog width becomes 1080 * 4 / 5 = 864.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        setCancelable(isCanceledOnTouchOutside);
        findViewById(R.id.clos_image).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        //保存工时
        time_content =findViewById(R.id.time_content);
                findViewById(R.id.Confirmation_Btn).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only empty text is rejected; whitespace or non-numeric text is passed to
                        // the listener unchanged.
                        if(TextUtils.isEmpty(time_content.getText().toString()))
                        {
                            Toast.makeText(context,"请填写工时",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.OnGetContent(time_content.getText().toString());
                    }
                });
    }


    /**
     * 通过回调函数 传值出去
     */
    public interface OnGetContentCallBackListener
    {
        void OnGetContent(String content);
    }
    public void setOnGetContentCallBack(OnGetContentCallBackListener listener)
    {
        this.listener = listener;
        
    }



    /**
     * Sets the text of any TextView in the dialog's layout and only works after onCreate has set
     * the content view. Any failure, such as an id not found in the layout or a view that is not a
     * TextView, is printed and ignored.
     */
    public void setText(int viewId, String text)
    {
        try
        {
            ((TextView) findViewById(viewId)).setText(text);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
