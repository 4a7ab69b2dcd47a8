/*
 * Lists mailbox letters and lets the user open one or send it to the status-update request through
 * a menu button. Each row binds nickname, title, content and send time. A tap on the whole layout
 * opens LettersDetialActivity with the letter id, while tv_menu2 posts the id to the update-status
 * endpoint. When that request reports code 200, the adapter drops the matching letter from its own
 * data and redraws the list.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.minefragment.activity.LettersDetialActivity;
import com.fy.userside.model.MailboxListModel;
import com.fy.userside.rul.HttpUrl;

import core.library.com.http.BaseModel;
import core.library.com.http.HttpRequst;
import core.library.com.http.HttpResponse;

import java.util.HashMap;
import java.util.List;

public class MailboxListAdapter extends BaseQuickAdapter<MailboxListModel.MailboxFiyoungLetterPageModelLsit, BaseViewHolder> {
    private Context context;

    public MailboxListAdapter(Context context, List<MailboxListModel.MailboxFiyoungLetterPageModelLsit> data) {
        super(R.layout.mailbox_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MailboxListModel.MailboxFiyoungLetterPageModelLsit item) {
        holder.setText(R.id.maix_name, item.getNickName());
        holder.setText(R.id.title, item.getTitle());
        // The content view id comes from the core library's R class rather than this module's, so
        // the row layout must use that id.
        holder.setText(core.library.com.R.id.content, item.getContent());
        holder.setText(R.id.mailbox_timer, item.getSendTime());
        holder.getView(R.id.all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LettersDetialActivity.class);
                intent.putExtra("letterId", item.getId());
                context.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.tv_menu2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up again by the letter's id once the request returns.
                updateLetterStatus(item.getId(), holder.getPosition());
            }
        });

    }

    private void updateLetterStatus(String letterId, int position) {
        // Request parameters start from the app-wide set built by App.instance.createParams(),
        // with letterId added on top.
        HashMap<String, Object> hashMap = App.instance.createParams();
        hashMap.put("letterId", letterId);
        HttpRequst.getInstance().go(HttpUrl.INSTANCE.getUpdateLetterStatus(), hashMap, new HttpResponse<BaseModel>() {
            @Override
            public void onResponse(BaseModel baseModel) {
                // The base handler runs before the code check.
                super.onResponse(baseModel);
                // Only code 200 removes the row; any other code leaves the list as it is. The row
                // is found by letterId, as rows may have moved or gone since the tap.
                if (baseModel.getCode() == 200) {
                    for (int i = 0; i < getData().size(); i++) {
                        if (letterId.equals(getData().get(i).getId())) {
                            getData().remove(i);
                            // Stopping at the first match removes only one row, even if several
                            // rows share the id.
                            break;
                        }
                    }
                    // The whole list is redrawn after a 200, including when no row matched.
                    notifyDataSetChanged();
                }
            }
        });
    }


}
