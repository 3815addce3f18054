/*
 * Robolectric tests for the page's file download, the downloaded-file list, and the MIME and size
 * helpers. Before each test, the download folder is emptied and given registered free space,
 * OkDownload's provider is created, and a local route serving 300000 bytes is added. download
 * opens a NewActivity page with the storage grant already stored and asks it to fetch a URL from
 * the local server at Host.PORT. The tests then watch the DownLoadDialog fragment, the saved file
 * and the view intent that follows.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.minovia.gzxzsb.config.PathConstants;
import com.minovia.gzxzsb.ui.activity.DownLoadListActivity;
import com.minovia.gzxzsb.ui.activity.NewActivity;
import com.minovia.gzxzsb.ui.dialog.DownLoadDialog;
import com.minovia.gzxzsb.ui.widget.CircleProgressBar;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.gzxzsb.utils.FileType;
import com.minovia.gzxzsb.utils.RxFileTool;
import com.minovia.mylibrary.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Host {
    File folder;

    @Before
    public void storage() {
        folder = new File(String.format(PathConstants.REPORT_PATH_FORMAT, "/downLoad"));
        folder.mkdirs();
        // Clears files left by earlier tests so that names and counts start from nothing.
        for (File left : folder.listFiles()) {
            left.delete();
        }
        // Registers 100000 total, free and available blocks for the folder, so StatFs queries on
        // it see free space.
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        // Creates OkDownload's content provider, with the app-prefixed authority, before any
        // download runs.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.minovia.gzxzsb.com.liulishuo.okdownload");
        // The /get route answers any query with 300000 zero bytes, the size checked after a
        // download.
        Host.ROUTES.put("/get", new byte[300000]);
    }

    /**
     * Keeps only DownLoadDialog fragments, so other fragments on the screen don't affect the
     * counts.
     */
    static List<Fragment> dialogs(NewActivity sub) {
        return sub.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownLoadDialog).collect(Collectors.toList());
    }

    /** The page downloads the server's path with the storage grant stored. */
    static NewActivity download(String path) {
        // The grant is stored as "1" first, so filedownload goes straight to the dialog instead of
        // asking for WRITE_EXTERNAL_STORAGE, as downloadWithoutStoredGrantAsksFirst shows.
        PreferenceUtil.put(App.getInstance(), "WRITE_EXTERNAL_STORAGE", "1");
        NewActivity sub = NewActivityTest.open("https://api.example/app/report.html");
        AndroidMessageUtil bridge = (AndroidMessageUtil) NewActivityTest.page(sub).getJavascriptInterface("AndroidMessageUtil");
        bridge.filedownload("http://127.0.0.1:" + Host.PORT + path);
        // Runs the pending fragment transaction so the dialog is attached before callers count it.
        sub.getSupportFragmentManager().executePendingTransactions();
        return sub;
    }

    @Test
    public void pageDownloadSavesTheFileAndOpensIt() throws Exception {
        NewActivity sub = download("/get?id=3&name=report.pdf");
        // One dialog shows while the download runs, and its ring is kept so progress can be
        // checked after the dialog closes.
        assertEquals(1, dialogs(sub).size());
        CircleProgressBar ring = (CircleProgressBar) ((DownLoadDialog) dialogs(sub).get(0)).findViewById(R.id.progressBar);

        Host.await(() -> dialogs(sub).isEmpty());
        Host.idle(300);
        // The name=report.pdf query value gives the saved file name, and its ".pdf" gives the view
        // type application/pdf.
        File file = new File(folder, "report.pdf");
        assertEquals(300000, file.length());
        assertTrue(ring.getProgress() > 0);
        Intent view = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(RxFileTool.getUriForFile(sub, file), view.getData());
    }

    @Test
    public void failedDownloadClosesTheDialogAndOpensNothing() throws Exception {
        // Dismissing this dialog mid-download must leave nothing opened, even after waiting.
        NewActivity closed = download("/get?name=closed.pdf");
        ((DownLoadDialog) dialogs(closed).get(0)).dismiss();
        closed.getSupportFragmentManager().executePendingTransactions();
        // Gives a download that is still running in the background time to finish before the
        // check.
        Thread.sleep(300);
        Host.idle(300);
        assertNull(shadowOf(closed).getNextStartedActivity());

        // A path with no route fails: the dialog still closes and no viewer is started.
        NewActivity sub = download("/missing?name=gone.pdf");
        Host.await(() -> dialogs(sub).isEmpty());
        Host.idle(300);
        assertTrue(dialogs(sub).isEmpty());
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void downloadWithoutStoredGrantAsksFirst() {
        NewActivity sub = NewActivityTest.open("https://api.example/app/report.html");
        AndroidMessageUtil bridge = (AndroidMessageUtil) NewActivityTest.page(sub).getJavascriptInterface("AndroidMessageUtil");
        bridge.filedownload("http://127.0.0.1:" + Host.PORT + "/get?name=report.pdf");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(sub).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(dialogs(sub).isEmpty());
    }

    /**
     * Writes size zero bytes, replacing any earlier contents, and the stream is closed even on
     * failure.
     */
    static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void fileListShowsOpensAndDeletesFiles() throws IOException {
        write(new File(folder, "a.pdf"), 2048);
        DownLoadListActivity list = Robolectric.buildActivity(DownLoadListActivity.class).setup().get();
        RecyclerView recycle = list.findViewById(R.id.recycle);
        // Measuring and laying out make the RecyclerView bind rows, since a list that has not been
        // laid out has no children.
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1080, 1920);
        View row = recycle.getChildAt(0);
        assertEquals("a.pdf", ((android.widget.TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        // 2048 bytes show as 2048 / 1024.0 = "2.00KB".
        assertEquals("大小: 2.00KB", ((android.widget.TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
        assertEquals("地址: " + new File(folder, "a.pdf").getPath(), ((android.widget.TextView) row.findViewById(R.id.tv_file_path)).getText().toString());

        row.performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // With activity checking on, an intent that no activity resolves is refused. The second
        // tap must therefore start nothing and must not fail the test.
        shadowOf(list.getApplication()).checkActivities(true);
        row.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // Deleting removes both the list row and the file on disk.
        row.findViewById(R.id.ll_del).performClick();
        assertEquals(0, recycle.getAdapter().getItemCount());
        assertFalse(new File(folder, "a.pdf").exists());
        Host.tapNavigation(list);
        assertTrue(list.isFinishing());

        // The folder is empty by now, so delete succeeds, and the next list reads a missing
        // folder, which lists no files.
        folder.delete();
        DownLoadListActivity empty = Robolectric.buildActivity(DownLoadListActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycle)).getAdapter().getItemCount());
    }

    @Test
    public void mimeTypeAndSizeRules() {
        assertEquals("application/pdf", FileType.getMIMEType(new File("R.PDF")));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", FileType.getMIMEType(new File("a.docx")));
        assertEquals("*/*", FileType.getMIMEType(new File("noext")));
        assertEquals("*/*", FileType.getMIMEType(new File("a.xyz")));
        File file = new File(folder, "s.bin");
        // 3 * 1024 * 1024 = 3145728 bytes is at least 1048576 and under 1 GiB, so it shows as
        // "3.00MB". 100 is below 1024, so it shows in bytes.
        int[][] sizes = {{100}, {2048}, {3 * 1024 * 1024}};
        String[] shown = {"100B", "2.00KB", "3.00MB"};
        for (int i = 0; i < sizes.length; i++) {
            try {
                write(file, sizes[i][0]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            assertEquals(shown[i], RxFileTool.getFileSize(file));
        }
    }
}
