/*
 * Shows a letter's attached images in a grid and opens the full-screen viewer on a tap. Each bind
 * loads the item's file URL with Glide, rebuilds the shared images list from all items' file URLs,
 * and sets a click handler. That handler passes the list and the tapped position to
 * ImageLookActivity.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.userside.model.LettersDetialModel;

import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class LettersGridAdapter extends BaseQuickAdapter<LettersDetialModel.LetterImageDataModel, BaseViewHolder> {
    private Context context;
    /**
     * Shared by all rows and public; after each bind it holds the file URLs of the current data.
     */
    public ArrayList<String> images = new ArrayList<>();

    public LettersGridAdapter(Context context, List<LettersDetialModel.LetterImageDataModel> data) {
        super(R.layout.letters_grid_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LettersDetialModel.LetterImageDataModel item) {
        // Glide uses the context given to the constructor, while the tap handler starts the viewer
        // from the adapter's own mContext.
        Glide.with(context).load(item.getFileUrl()).into((ImageView) holder.getView(R.id.image_item));
        // The position sent with the tap indexes this list, so it holds one URL per row in row
        // order, however often the rows are bound.
        images.clear();
        for (LettersDetialModel.LetterImageDataModel image : getData()) {
            images.add(image.getFileUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageLookActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("pos", holder.getPosition());
                mContext.startActivity(intent);
            }
        });
    }


}
