/*
 * Builds a centred dialog from a layout resource and sends clicks on chosen views to one listener.
 * onCreate inflates the layout, sizes the window and wires each id in clickIds to this dialog's
 * onClick. onClick forwards each click to whatever listener is set at that moment, so the listener
 * can be set before or after show().
 */
package core.library.com.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import core.library.com.R;

/**
 * Dialog from a layout; clicks on the views listed in clickIds go to the
 * OnCenterItemClickListener. The views exist once the dialog is shown.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    private final int layoutResID;
    private final int[] clickIds;
    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(BaseDialog dialog, View view);
    }

    public BaseDialog(Context context, int layoutResID, int[] clickIds) {
        super(context, R.style.MyDialog);
        this.layoutResID = layoutResID;
        this.clickIds = clickIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        // Centred, four fifths of the screen wide.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The multiplication comes first so integer division loses nothing early. For example,
        // 1080 * 4 / 5 gives 864 pixels.
        p.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
        if (clickIds != null) {
            for (int id : clickIds) {
                View view = findViewById(id);
                // Ids that are absent from the layout are skipped instead of failing.
                if (view != null) view.setOnClickListener(this);
            }
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cast fails unless the id names a TextView, or a subclass of it, in the layout. An id
     * that is not found gives null, and the call then throws.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks on the wired views are ignored.
        if (listener != null) listener.OnCenterItemClick(this, view);
    }
}
