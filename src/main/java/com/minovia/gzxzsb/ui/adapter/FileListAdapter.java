/*
 * Lists files with name, readable size and path, and lets each row delete its file. The adapter
 * keeps the same list it was built with, so a delete removes the entry from that list and the file
 * from storage, then redraws every row.
 */
package com.minovia.gzxzsb.ui.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.utils.RxFileTool;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    /**
     * Same list object as the adapter's data, so removing from it also removes the row the adapter
     * shows.
     */
    private List<File> files;

    public FileListAdapter(int layoutResId, List<File> data) {
        super(layoutResId, data);
        files = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_file_name, item.getName());
        helper.setText(R.id.tv_file_size, "大小: " + RxFileTool.getFileSize(item));
        helper.setText(R.id.tv_file_path, "地址: " + item.getPath());

        LinearLayout ll_del = helper.getView(R.id.ll_del);
        addChildClickViewIds(R.id.tv_delete);
        ll_del.setOnClickListener(view -> {
            // The position is read at click time, not bound when the row was drawn, so it matches
            // the row after earlier deletions. The entry is removed before the file is deleted,
            // and the whole list is then refreshed.
            files.remove(helper.getLayoutPosition());
            RxFileTool.deleteFile(item);
            notifyDataSetChanged();
        });


    }


}
