/*
 * Shows a grid of image URL strings and opens the full-screen viewer on a tap. Each bind loads its
 * URL through GlideUtils, refreshes the shared images list from the adapter data, and sets a click
 * handler. That handler sends the list plus the tapped row's position to ImageLookActivity.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;

import core.library.com.Utils.GlideUtils;
import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class HandlingGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * One list shared by every row and rebuilt on each bind; it is public, so outside code can
     * read it.
     */
    public ArrayList<String> images = new ArrayList<>();

    public HandlingGridAdapter(List<String> data) {
        super(R.layout.handling_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // The viewer indexes this list with the row position, so it holds one URL per row in row
        // order, however often the rows are bound.
        images.clear();
        images.addAll(getData());
        GlideUtils.loadImage(mContext, item, holder.getView(R.id.image_item));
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
