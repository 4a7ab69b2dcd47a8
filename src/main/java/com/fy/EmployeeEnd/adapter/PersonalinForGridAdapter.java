package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;

import core.library.com.Utils.GlideUtils;
import core.library.com.base.activity.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalinForGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public PersonalinForGridAdapter(Context context, List<String> lists) {
        super(R.layout.personalinfor_grid_item, lists);
        this.context = context;
    }

    /**
     * One URL per row in row order, refilled as rows are bound, and handed whole to
     * ImageLookActivity. "pos" is the holder position and is used as an index into this list.
     */
    public ArrayList<String> images = new ArrayList<>();

    @Override
    protected void convert(final BaseViewHolder holder, String item) {
        // Loads with mContext; context is stored but not used in this method.
        GlideUtils.loadImage(mContext,item, holder.getView(R.id.image_item));

        images.clear();
        images.addAll(getData());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageLookActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("pos", holder.getPosition());
                mContext.startActivity(intent);
            }
        });

    }
}
