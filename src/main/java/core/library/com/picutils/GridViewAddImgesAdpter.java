/*
 * Backs a picture grid from a list of maps owned by the caller, each holding a picture under the
 * key "path". The grid shows one cell per picture, plus a trailing add cell until MAX is reached.
 * showdialog starts the picker, and the activity must pass the picked path back through photoPath,
 * which appends it and refreshes the grid. Tapping a cell's delete mark removes that entry from
 * the same list.
 */
package core.library.com.picutils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wildma.pictureselector.PictureSelector;

import core.library.com.Utils.GlideUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture grid of reports and tasks: one cell per entry of imageData (its "path", a file or a
 * URL) with a delete mark, then an add cell while there are fewer than MAX pictures.
 */
public class GridViewAddImgesAdpter extends BaseAdapter {
    /**
     * At 9 pictures the add cell disappears, and both showdialog and photoPath refuse more.
     */
    private static final int MAX = 9;
    /**
     * The caller's own list, kept without copying. Changes made here show up in the caller's list,
     * and changes made outside need notifyDataSetChanged.
     */
    private final List<Map<String, Object>> imageData;
    private final Context context;
    private CallbackRemove callbackRemove;

    public interface CallbackRemove {
        void OnCallBackRemove();
    }

    public GridViewAddImgesAdpter(List<Map<String, Object>> imageData, Context context) {
        this.imageData = imageData;
        this.context = context;
    }

    public List<Map<String, Object>> getImageData() {
        return imageData;
    }

    public void setCallbackRemove(CallbackRemove callbackRemove) {
        this.callbackRemove = callbackRemove;
    }

    /**
     * Opens the picker; the picked path comes back to the activity under request code 21 as extra
     * "image_Path".
     */
    public void showdialog() {
        if (imageData.size() >= MAX) return;
        // The context must be an Activity, or this cast throws ClassCastException.
        PictureSelector.create((Activity) context, 21).selectPicture(false, 200, 200, 1, 1);
    }

    public void photoPath(String path) {
        // Empty or null paths are ignored, as is anything past the cap.
        if (TextUtils.isEmpty(path) || imageData.size() >= MAX) return;
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        imageData.add(map);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 pictures give 4 cells, the last one the add cell, while 9 pictures give
        // exactly 9.
        return imageData.size() < MAX ? imageData.size() + 1 : imageData.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it.
        return position < imageData.size() ? imageData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call builds a new cell and does not reuse convertView, so the position captured by
        // the delete listener belongs to this cell.
        int size = GlideUtils.dip2px(context, 80);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Any position past the last picture is the add cell, which gets no delete mark.
        if (position >= imageData.size()) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(android.R.drawable.ic_input_add);
            return cell;
        }
        // String.valueOf turns a missing path into the text "null" instead of throwing.
        GlideUtils.loadImage(context, String.valueOf(imageData.get(position).get("path")), image);
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_delete);
        // The callback runs before the entry is removed, so it still sees the old count.
        delete.setOnClickListener(v -> {
            if (callbackRemove != null) callbackRemove.OnCallBackRemove();
            // Removing shifts every later picture down one place; notifyDataSetChanged rebuilds
            // the cells so their captured positions match again.
            imageData.remove(position);
            notifyDataSetChanged();
        });
        cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
