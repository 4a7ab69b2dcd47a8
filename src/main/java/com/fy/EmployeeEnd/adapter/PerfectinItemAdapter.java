/*
 * Binds a grid of certificate images where an item equal to "添加" becomes an add label and any
 * other item is treated as an image source loaded with Glide. Tapping either view opens
 * PictureSelector on the hosting activity with a request code chosen from gridTag, so
 * PerfectInfor_Activity can tell which grid and which action a picked picture belongs to. Image
 * taps first report the row position through CallBackIndex.
 */
package com.fy.EmployeeEnd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.loginactivity.PerfectInfor_Activity;
import com.wildma.pictureselector.PictureSelector;

import java.util.List;

public class PerfectinItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    /**
     * Defaults to empty, so adapters built with the two-argument constructor use request codes TWO
     * and FOUR; any non-empty tag switches them to THREE and FIVE.
     */
    private String gridTag = "";

    public PerfectinItemAdapter(Context context, List<String> items) {
        super(R.layout.perfectinfor_item, items);
        this.context = context;
    }

    public PerfectinItemAdapter(Context context, List<String> items, String gridTag) {
        super(R.layout.perfectinfor_item, items);
        this.context = context;
        this.gridTag = gridTag;
    }

    /**
     * Stays null until setCallBackIndex is called; only image taps use it, and a null listener
     * just skips the report.
     */
    private CallBackIndex callBackIndex;

    public interface CallBackIndex {
        void onCallBackIndex(int position);
    }

    public void setCallBackIndex(CallBackIndex callBackIndex) {
        this.callBackIndex = callBackIndex;
    }


    @Override
    protected void convert(final BaseViewHolder holder, String item) {
        // The add label and the image are exclusive, so exactly one of the two views is visible in
        // each row.
        if (item.equals("添加")) {
            holder.setVisible(R.id.add_selectdata_tv, true);
            holder.setVisible(R.id.certificate_Image, false);
        } else {
            holder.setVisible(R.id.add_selectdata_tv, false);
            holder.setVisible(R.id.certificate_Image, true);
        }
        holder.getView(R.id.add_selectdata_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int resultCode;
                // An empty gridTag picks request code TWO, and a non-empty one picks THREE. This
                // lets the two uses of this adapter come back to PerfectInfor_Activity under
                // different codes.
                if (TextUtils.isEmpty(gridTag)) {
                    resultCode = PerfectInfor_Activity.SELECT_REQUEST_CODETWO;
                } else {
                    resultCode = PerfectInfor_Activity.SELECT_REQUEST_CODETHREE;
                }


                // mContext is cast to Activity, so the adapter must be bound from an Activity
                // context; the picker's result comes back to that activity under resultCode.
                PictureSelector.create((Activity) mContext, resultCode)
                        .selectPicture(false, 200, 200, 1, 1);
            }
        });
        holder.getView(R.id.certificate_Image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time and reported before the picker launches, so
                // the listener already holds the tapped slot when the FOUR or FIVE result arrives.
                if (callBackIndex != null)
                    callBackIndex.onCallBackIndex(holder.getPosition());

                int resultCode;
                // Same split as the add label: empty gridTag gives FOUR, non-empty gives FIVE.
                if (TextUtils.isEmpty(gridTag)) {
                    resultCode = PerfectInfor_Activity.SELECT_REQUEST_CODEFOUR;
                } else {
                    resultCode = PerfectInfor_Activity.SELECT_REQUEST_CODEFIVE;
                }
                PictureSelector.create((Activity) mContext, resultCode)
                        .selectPicture(false, 200, 200, 1, 1);
            }
        });

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.diangong).error(R.mipmap.diangong)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // This also runs for the add row, whose image view is hidden. Only real items show a
        // loaded picture, with diangong shown while loading or on failure.
        Glide.with(context).load(item).apply(options).into((ImageView) holder.getView(R.id.certificate_Image));
    }
}
