/*
 * Hosts a QR code scanner screen and returns what it reads to the caller. Setting up the view
 * starts an asynchronous request for storage and camera permissions and, without waiting for it,
 * attaches a CaptureFragment into the container. The fragment reports through captureCallback,
 * which ends the activity with RESULT_OK and a bundle holding result_type and result_string. A
 * refused permission closes the screen, and the back view closes it without setting a result.
 */
package com.minovia.gzxzsb.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.base.BaseActivity;
import com.minovia.gzxzsb.utils.ToastUtils;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanActivity extends BaseActivity {

    private ImageView backView;

    @Override
    public int bindLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        // The permission request only starts here, so the scanner fragment below is attached
        // before the user has answered; a refusal later finishes the activity.
        checkPermissions();
        FrameLayout cameraLayout = findViewById(R.id.fl_my_container);
        LinearLayout scan_root_id = findViewById(R.id.scan_root_id);
        backView = findViewById(R.id.backView);
        TextView textViewTitle = findViewById(R.id.tv_toolbar_title);
        // The shared toolbar title is hidden but still takes up its space, since INVISIBLE keeps
        // the layout unchanged.
        textViewTitle.setVisibility(View.INVISIBLE);
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // The callback must be set before the fragment is committed so that the first decode
        // already has somewhere to report.
        captureFragment.setAnalyzeCallback(captureCallback);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_my_container, captureFragment);
        transaction.commit();

    }

    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Defaults to "-1" when the key has never been stored, which marks the first time the
        // permissions are granted.
        String authority1 = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(permissions).subscribe(granted -> {
            if (granted) {
                // The grant toast appears only once: after the first grant the stored value
                // becomes "1" and later grants show nothing.
                if (authority1.equals("-1")) {
                    PreferenceUtil.put(App.getInstance(), "Authority1", "1");
                    ToastUtils.showToast(this, "允许了权限!");
                }
            } else {
                // Any refused permission ends the scan screen, because the request resolves to a
                // single false when not every permission is granted.
                finish();
                ToastUtils.showToast(this, "拒绝了权限");
            }
        });

    }

    @Override
    public void setListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Only the back view is registered in setListener, so this is the only id handled.
        if (v.getId() == R.id.backView) {
            finishActivity();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // result_type 1 marks a decoded code and result_string holds its text, for example 1
            // with "ABC123".
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // result_type 2 marks a failed decode, and result_string is set to an empty string
            // rather than left out, so readers can fetch it without a null check. Both outcomes
            // still use RESULT_OK, so callers must tell them apart by result_type.
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

}
