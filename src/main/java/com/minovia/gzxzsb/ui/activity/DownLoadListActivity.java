/*
 * Lists the files in the app's downLoad report folder in a vertical RecyclerView. Tapping a file
 * opens it with whichever installed app handles its MIME type. initView reads the folder and
 * attaches a FileListAdapter. setListener then hooks item clicks onto that adapter, so the adapter
 * must exist before setListener runs. The toolbar's back icon closes the screen.
 */
package com.minovia.gzxzsb.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.config.PathConstants;
import com.minovia.gzxzsb.ui.adapter.FileListAdapter;
import com.minovia.gzxzsb.utils.FileType;
import com.minovia.gzxzsb.utils.RxFileTool;
import com.minovia.gzxzsb.utils.ToastUtils;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.mylibrary.weigit.RecycleViewDivider;

import java.io.File;
import java.util.List;

/**
 * Describe: 文件列表
 */
public class DownLoadListActivity extends SuperBaseActivity {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;

    @Override
    protected void initToolbar(ToolbarHelper titleBarView) {
        titleBarView.setBackground(Color.WHITE);
        titleBarView.setTitle("文件列表", Color.BLACK, 14);
        titleBarView.setPic(R.mipmap.file_list_back);
        titleBarView.setOnClick(v -> {
            finishActivity();
        });
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.filelist_activity;
    }

    @Override
    public void initView(View view) {
        recyclerView = $(R.id.recycle);

        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The folder path is REPORT_PATH_FORMAT filled with "/downLoad". The list is read once
        // here, and nothing in this class reloads it.
        List<File> listFiles = RxFileTool.listFilesInDir(String.format(PathConstants.REPORT_PATH_FORMAT, "/downLoad"), false);
        adapter = new FileListAdapter(R.layout.file_item, listFiles);

        recyclerView.setLayoutManager(llManager);
        // The divider height goes through px2dip. For 2 px on a density 3.0 screen that is (int)(2
        // / 3 + 0.5) = 1.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, px2dip(2, this), Color.parseColor("#e9edee")));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue, Activity activity) {
        // Only forwards to px2dp with the same arguments.
        return px2dp(pxValue, activity);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue, Activity activity) {
        // Dividing by density and adding 0.5 before the int cast rounds to the nearest whole
        // number. For example, 3 px at density 2.0 gives (int)(1.5 + 0.5) = 2, and 10 px gives
        // (int)(5.5) = 5.
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }


    @Override
    public void setListener() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Only clicks on the R.id.ll view open a file. position indexes into the adapter's
            // file list.
            if (view.getId() == R.id.ll) {
                File item = adapter.getItem(position);
                openAndroidFile(item);
            }
        });


    }

    /**
     * 用系统应用打开文件
     */
    public void openAndroidFile(File filepath) {
        // The file is passed as a content URI with a temporary read grant, so the viewing app can
        // read it. The MIME type from FileType lets the system pick a matching app.
        Intent intent = new Intent();
        //获取文件file的Uri
        Uri uri = RxFileTool.getUriForFile(this, filepath);
        //addFlags(FLAG_GRANT_READ_URI_PERMISSION)是为了对uri授予临时访问权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileType.getMIMEType(filepath));
        try {
            // With no app for that type, startActivity throws ActivityNotFoundException. It is
            // caught here and a toast is shown instead.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "没有可以打开此文件的应用");
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
