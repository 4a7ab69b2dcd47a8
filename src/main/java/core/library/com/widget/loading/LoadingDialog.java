/*
 * Builds its whole layout in code on the MyDialog style. It is a vertical, centred panel on a
 * translucent black rounded background, holding a default ProgressBar above a white message line.
 * The message line stays hidden until setMessage gives it text.
 */
package core.library.com.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.library.com.R;
import core.library.com.Utils.GlideUtils;

/**
 * Loading dialog: a spinner on a dark rounded panel, with a message under it when one is set.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        // One 16dp unit sets the padding; half of it sets the corner radius and the gap above the
        // message.
        int pad = GlideUtils.dip2px(context, 16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(pad / 2f);
        panel.setBackground(background);
        panel.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        messageView.setVisibility(View.GONE);
        panel.addView(messageView);
        setContentView(panel);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // An empty or null message hides the line, so the spinner stays centred with no blank gap
        // below it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
