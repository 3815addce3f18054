/*
 * Serves the page's file-input requests by opening the system content picker for any MIME type,
 * started from the Activity or Fragment the client was built with. The host must pass its
 * onActivityResult arguments to getResult. The request code then selects the callback: 5173 for
 * the single-Uri callback set by openFileChooser, or 5174 for the Uri[] callback set by
 * onShowFileChooser. On the array path it tries to map the picked item to a MediaStore image
 * content Uri through its file path, and falls back to the picked Uri. It also records the page
 * title, passes custom-view show and hide to an optional VideoStater, and supplies a bundled
 * poster.
 */
package com.minovia.gzxzsb.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.R;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Set by the openFileChooser overloads and set back to null after its one reply.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser and set back to null after its one reply.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    private final int FILECHOOSER_RESULTCODE = 5173;
    private final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private Activity context;
    private Fragment fragment;
    private String title;

    /**
     * Each constructor sets only one of context or fragment, so the other stays null.
     */
    public MyWebChromeClient(Activity context) {
        this.context = context;
    }

    public MyWebChromeClient(Fragment fragment) {
        this.fragment =fragment;
    }
    public String getTitle() {
        return title;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.title = title;
        super.onReceivedTitle(view, title);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mUploadMessage = uploadMsg;

        openFileChooseProcess();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        this.mUploadMessage = uploadMsgs;
        openFileChooseProcess();
    }
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openFileChooseProcess();
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        this.mUploadMessage5 = filePathCallback;

        openFileChooseProcess();
        // Returning true tells the WebView this client will answer through filePathCallback.
        return true;
    }
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The code depends only on whether a Uri[] callback is still pending. Because it is set to
        // null after each reply, a later single-Uri request gets 5173.
        int requestCode = mUploadMessage5 != null ? FILECHOOSER_RESULTCODE_FOR_ANDROID_5 : FILECHOOSER_RESULTCODE;
        if (context!=null){
            context.startActivityForResult(i, requestCode);
        }
        if (fragment!=null){
            fragment.startActivityForResult(i, requestCode);
        }
    }

    /**
     * Must receive the host's onActivityResult arguments unchanged; any other request code is
     * ignored.
     */
    public void getResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick sends null, which still ends the page's pending file input.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // 取消选择时没有数据，需通知网页结束本次选择
            if (data == null || resultCode != Activity.RESULT_OK) {
                if (null != mUploadMessage5) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                return;
            }
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the picked Uri for its file-path column through the Activity, or the
            // fragment's Activity when built with a fragment.
            Cursor actualimagecursor = (context != null ? context : fragment.getActivity()).managedQuery(uri, proj, null,
                    null, null);
            // 文档、云端文件可能没有路径列，此时直接交回所选的Uri
            int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column (-1) or an empty cursor gives a null path, and then getUri returns
            // null.
            String img_path = actual_image_column_index < 0 || !actualimagecursor.moveToFirst() ? null : actualimagecursor
                    .getString(actual_image_column_index);
            Uri imageUri = getUri(img_path);
            if (null == mUploadMessage5)
                return;
            Uri[] result = new Uri[]{imageUri != null ? imageUri : uri};
            mUploadMessage5.onReceiveValue(result);
            mUploadMessage5 = null;
        }
    }
    /**
     * Optional; when null, custom video views are handled only by the superclass.
     */
    private VideoStater videoStater;


    /**
     * 定义视频播放回调接口，用于监听调用
     */
    public interface VideoStater {
        /**
         * 显示自定义H5播放视频
         *
         * @param view     自定义播放器
         * @param callback 播放器回调实例
         */
        void showCustomView(View view, CustomViewCallback callback);

        /**
         * 隐藏自定义H5播放视频
         */
        void hideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        //播放的是自定义内容时将回调接口传给调用者
        if (null != videoStater) {
            videoStater.showCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (null != videoStater) {
            videoStater.hideCustomView();
        }

        //播放完毕时调用者自己要处理退出事件
        super.onHideCustomView();
    }

    /**
     * 设置播放回调实例
     */
    public MyWebChromeClient setVideoStater(VideoStater videoStater) {
        this.videoStater = videoStater;
        // Returns this so the setter can be chained after construction.
        return this;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // When the WebView supplies no default poster, the bundled video_poster image is decoded
        // from the application resources.
        if (super.getDefaultVideoPoster() == null) {
            return BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.video_poster);
        }

        return super.getDefaultVideoPoster();
    }
    private Uri getUri(String imagePath) {
        Uri uri = null;

        if (imagePath != null) {
            // The path is URL-decoded before matching, so an escaped character such as %20 matches
            // the stored space.
            imagePath = Uri.decode(imagePath);
            ContentResolver cr = (context != null ? context : fragment.getActivity()).getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                    .append("=").append("?").append(")");
            // Selects the _ID of external image rows whose data column equals the path, passed as
            // a bound argument.
            Cursor cur = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{imagePath}, null);
            int index = 0;
            // If several rows match, the last row's id wins; index staying 0 means no row matched.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                index = cur.getInt(index);
            }
            cur.close();
            if (index != 0) {
                // The content Uri is built by appending the matched id to the external images
                // path.
                imagePath = "content://media/external/images/media/" + index;
                Uri uri_temp = Uri.parse(imagePath);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }
        return uri;
    }
}
