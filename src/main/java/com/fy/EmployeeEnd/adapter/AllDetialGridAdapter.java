/*
 * Shows a grid of image cells, each loading its model's file URL with Glide into the cell's image
 * view; the cells have no tap handling.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.userside.model.AllDetialModel;

import java.util.List;

public class AllDetialGridAdapter extends BaseQuickAdapter<AllDetialModel.AllDetialImageModel, BaseViewHolder> {
    private Context context;

    public AllDetialGridAdapter(Context context, List<AllDetialModel.AllDetialImageModel> data) {
        super(R.layout.handling_grid_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, AllDetialModel.AllDetialImageModel item) {
        // Glide loads through the context given to the constructor, and a null or empty URL is
        // passed to it unchecked.
        Glide.with(context).load(item.getFileUrl()).into((ImageView) holder.getView(R.id.image_item));

    }


}
