/*
 * Drives the file screens through the simulated phone that BackendCase provides. Each test seeds
 * files in the attachment cache directory, opens a screen by intent or by a bridge call, acts
 * through the console's text commands, and then checks the file system or the screen's own fields.
 * startApp runs before every test, so the app is up and the directory exists before file() writes
 * into it. The download and preview tests reach the screens through BridgeDispatcher.invokeByName
 * with a parameter map that points at the local backend's port. The S9 and S10 tests assert once
 * before phone.settle and once after, so work done off the main thread must not show on screen
 * until the main looper has run.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.ejs.WebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.FileSelector;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.util.CachePaths;
import mobile.frame.app.widget.share.FileManager;
import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My files (tabs, delete, rename, batch delete), file search, download and online preview. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends BackendCase {

    /**
     * Attachment directory, set again for each test by startApp; file() writes here and the
     * download tests search it for the saved file.
     */
    File attach;

    @Before
    public void startApp() throws Exception {
        phone.launch();
        // Gives the launched app 1500 ms to finish starting before any test opens its own screen.
        phone.settle(1500);
        attach = new File(CachePaths.getAttachDir());
        // The directory may not exist on a fresh cache, and file() would fail without it; the
        // result is ignored when it already exists.
        attach.mkdirs();
    }

    /**
     * Writes the file's own name as its UTF-8 content, so each seeded file is non-empty and
     * different; an existing file of that name is overwritten.
     */
    File file(String name) throws Exception {
        File f = new File(attach, name);
        Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    void menu(int item) {
        // Assumes the dialog now shown is an AlertDialog with a list; any other dialog fails the
        // cast.
        ListView list = ((AlertDialog) phone.dialog()).getListView();
        // The 0-based row index is passed as both position and row id.
        list.performItemClick(list, item, item);
        phone.settle(300);
    }

    String text(String id) {
        // Looks the view up by its id string and reads its current text; a view that is not a
        // TextView fails the cast.
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void myFilesSortsByTabDeletesRenamesAndBatchDeletes() throws Exception {
        // Two .doc files, one .mp4 and one file with no extension, so the three tabs used below
        // each get a different count.
        File plan = file("plan.doc");
        File notes = file("notes.doc");
        file("clip.mp4");
        file("misc");
        phone.start(new Intent(RuntimeEnvironment.getApplication(), FileManageActivity.class));
        phone.settle(1000);
        // The tab shown first counts the two .doc files.
        assertTrue(text("tv_tips").contains("2"));
        phone.run("tap tv_media");
        // Only clip.mp4 belongs to the media tab.
        assertTrue(text("tv_tips").contains("1"));

        // The extensionless "misc" is listed under the other tab, which is where it is
        // long-pressed.
        phone.run("tap tv_other");
        // Each tab lists its files as rows on the screen.
        phone.clickableParent(phone.find("misc")).performLongClick();
        // With the IM on, the menu is open, send, delete, rename.
        menu(3);
        // The new name goes into the dialog's text field; the check below expects the renamed file
        // in the same directory.
        phone.run("type im_dialog_et archive");
        phone.run("tap btn_positive");
        assertTrue(new File(attach, "archive").exists());

        phone.run("tap tv_word");
        phone.clickableParent(phone.find("notes.doc")).performLongClick();
        // Index 2 is delete in the menu order given above, so only notes.doc goes and plan.doc
        // stays.
        menu(2);
        assertTrue(plan.exists() && !notes.exists());

        // Batch delete: enter delete mode, select all, delete, then confirm with button1, the
        // dialog's positive button.
        phone.run("tap tv_delete");
        phone.run("tap tv_select");
        phone.run("tap btn_del");
        phone.run("tap button1");
        phone.settle(500);
        // Both remaining .doc files must be gone after the confirmed batch delete.
        assertFalse(plan.exists() || notes.exists());
    }

    /** S9: a batch delete rescans the lists the screen shows on the main thread, not under it. */
    @Test
    public void myFilesListsChangeOnTheMainThreadAlone() throws Exception {
        File plan = file("plan.doc");
        phone.start(new Intent(RuntimeEnvironment.getApplication(), FileManageActivity.class));
        phone.settle(1000);
        // Reaches through the activity's presenter to its model, so deleteFiles runs without the
        // UI; the callbacks stay empty because only the file groups are checked.
        FileSelector model = ((FileManagePresenter) ((FileManageActivity) phone.current()).presenter).iModel;
        model.deleteFiles(Collections.singletonList(plan), new ResponseCallback() {
            @Override public void onResponse(Object response) {
            }

            @Override public void onFailure(int code, String message, JsonObject errorBody) {
            }
        });
        // Sleeping lets background work finish without running the main looper, so group 0 must
        // still hold plan.doc here.
        Thread.sleep(500);
        assertEquals(1, model.getFileGroups().get(0).size());
        phone.settle(300);
        // Only after the main looper runs is the rescanned, now empty, group put in place.
        assertEquals(0, model.getFileGroups().get(0).size());
    }

    @Test
    public void aSharedFileWithAnUpperCaseExtensionIsSavedToItsTab() throws Exception {
        // The shared file sits outside the attachment directory and has an upper-case extension,
        // which must still map to the media tab.
        File shared = new File(Files.createTempDirectory("share").toFile(), "Photo.JPG");
        Files.write(shared.toPath(), new byte[] {1, 2, 3});
        // The singleton's path stands as the pending share when the screen starts; tapping button1
        // accepts the dialog that it brings up.
        FileManager.getInstance().filePath = shared.getPath();
        try {
            phone.start(new Intent(RuntimeEnvironment.getApplication(), FileManageActivity.class));
            phone.settle(1000);
            phone.run("tap button1");
            phone.settle(1000);
            // The media tab, where the scan lists the saved copy, is the one shown.
            assertTrue(text("tv_tips"), text("tv_tips").contains("1"));
        } finally {
            // Released in finally so the singleton's path does not carry into later tests when an
            // assert fails.
            FileManager.getInstance().release();
        }
    }

    @Test
    public void searchMatchesNamesWhateverTheCaseOfTheQuery() throws Exception {
        // Only Budget.xls can match the query; photo.jpg must be left out.
        file("Budget.xls");
        file("photo.jpg");
        FileManageSearchActivity.go(phone.current(), false, null, true, false, 1);
        phone.settle(500);
        FileManageSearchActivity screen = (FileManageSearchActivity) phone.current();
        // An all upper-case query against "Budget.xls" checks that matching ignores case.
        phone.run("type etKeyWord BUDGET");
        // The bar searches once the text has stood still for half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        phone.settle(1500);
        // Exactly one hit, so photo.jpg was not matched.
        assertEquals(1, screen.searchResults.size());
        assertEquals("Budget.xls", screen.searchResults.get(0).getName());
    }

    /** S10: two searches in a row show one set of results, put in place on the main thread. */
    @Test
    public void searchResultsChangeOnTheMainThreadAlone() throws Exception {
        file("Budget.xls");
        FileManageSearchActivity.go(phone.current(), false, null, true, false, 1);
        phone.settle(500);
        FileManageSearchActivity screen = (FileManageSearchActivity) phone.current();
        // Calls the search twice straight away, skipping the half-second wait; the two runs must
        // not both add their hits.
        screen.onNbSearch("budget");
        screen.onNbSearch("budget");
        // The background search is done but not applied, since the main looper has not run yet.
        Thread.sleep(500);
        assertTrue(screen.searchResults.isEmpty());
        phone.settle(500);
        // After the looper runs there is one result, not one per search.
        assertEquals(1, screen.searchResults.size());
    }

    @Test
    public void clearedSearchHistoryStaysClearedOnTheNextSearch() throws Exception {
        file("Budget.xls");
        FileManageSearchActivity.go(phone.current(), false, null, true, false, 1);
        phone.settle(500);
        phone.run("type etKeyWord budget");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        phone.settle(1500);
        // Opening a result keeps the query in the history.
        phone.run("tap Budget.xls");
        phone.run("back");
        FileManageSearchActivity.go(phone.current(), false, null, true, false, 1);
        phone.settle(500);
        // The newest history entry is the query exactly as typed.
        assertEquals("budget", ((FileManageSearchActivity) phone.current()).searchRecordView.records.get(0));
        // Clears the history, then reopens the screen to show that the clearing was kept and not
        // only taken off the view.
        phone.run("tap iv_clear");
        phone.run("back");
        FileManageSearchActivity.go(phone.current(), false, null, true, false, 1);
        phone.settle(500);
        assertTrue(((FileManageSearchActivity) phone.current()).searchRecordView.records.isEmpty());
    }

    @Test
    public void downloadFetchesTheFileAndPreviewOpensItsPage() throws Exception {
        // The backend comes from BackendCase; its port is picked at run time, so the URLs are
        // built from it.
        String base = "http://127.0.0.1:" + backend.getPort() + "/files/";
        Map<String, String> params = new HashMap<>();
        // goDownloadFile is routed through the workplatform provider's openNewPage; autostart is
        // set and no start button is tapped after this.
        params.put("method", "goDownloadFile");
        params.put("url", base + "report.txt");
        params.put("filename", "report.txt");
        params.put("autostart", "1");
        params.put("previewurl", base + "preview/report.txt");
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "workplatform.provider.openNewPage", params, null);
        phone.settle(3000);
        // The open button being visible marks a finished download.
        assertEquals(View.VISIBLE, phone.find("ntv_download_open").getVisibility());
        // Files.walk also searches subdirectories of the attachment directory; get() throws when
        // no report.txt was saved.
        File saved = Files.walk(attach.toPath()).filter(p -> p.endsWith("report.txt")).findFirst().get().toFile();
        // The saved bytes must begin with the text that the backend serves for report.txt.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("季度报告"));

        // Taps the preview button by its label text.
        phone.run("tap 预览");
        phone.settle(1000);
        Activity preview = phone.current();
        assertEquals(PreviewFileActivity.class, preview.getClass());
    }

    /** A download from another host goes without the user's token. */
    @Test
    public void downloadFromAnotherHostGoesWithoutTheToken() throws Exception {
        // A session token "t1" is set so that there is something that could leak to the other
        // host.
        app.core.util.AppSession.getInstance().setUserToken(new org.json.JSONObject("{\"access_token\":\"t1\"}"));
        // A CopyOnWriteArrayList, because otherHost fills the list on its server thread while this
        // thread reads it.
        java.util.List<String> auth = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer other = otherHost(auth);
        Map<String, String> params = new HashMap<>();
        params.put("method", "goDownloadFile");
        params.put("url", "http://localhost:" + other.getAddress().getPort() + "/a.txt");
        params.put("filename", "a.txt");
        params.put("autostart", "1");
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "workplatform.provider.openNewPage", params, null);
        phone.settle(1000);
        // Stopped at once, before the assert reads what was collected.
        other.stop(0);
        // A non-empty list shows that the request reached the other host; no "t1" in it shows that
        // the token was not sent.
        assertTrue(auth.toString(), !auth.isEmpty() && !auth.toString().contains("t1"));
    }

    @Test
    public void downloadPausesAndResumesWhereItStopped() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goDownloadFile");
        params.put("url", "http://127.0.0.1:" + backend.getPort() + "/files/manual.zip");
        params.put("filename", "manual.zip");
        params.put("autostart", "1");
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "workplatform.provider.openNewPage", params, null);
        phone.settle(1000);
        // Stops the download after about a second, partway through.
        phone.run("tap niv_download_stop");
        // The paused label must end with the 384K total, showing the size is known while paused.
        assertTrue(text("ntv_download_start").endsWith("/384K)"));
        // Resumes from the paused point and allows 4000 ms for the rest.
        phone.run("tap ntv_download_start");
        phone.settle(4000);
        assertEquals(View.VISIBLE, phone.find("ntv_download_open").getVisibility());
        File saved = Files.walk(attach.toPath()).filter(p -> p.endsWith("manual.zip")).findFirst().get().toFile();
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 393216 is 384 × 1024, the whole file with no bytes lost or doubled across the pause.
        assertEquals(393216, bytes.length);
        // The cast keeps the low 8 bits: 393215 mod 256 is 255, so the last byte must be -1
        // (0xFF).
        assertEquals((byte) 393215, bytes[393215]);
    }

    @Test
    public void aPagePicksAFileOfTheAppOrOfThePhone() throws Exception {
        File plan = file("plan.doc");
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        WebPage page = new WebPage("http://127.0.0.1:" + backend.getPort() + "/page.html");
        // Asks for a single file ("multi":0) through the bridge URL scheme; the picker that opens
        // lists plan.doc.
        page.call("EpointJSBridge://io:1/selectFile?{\"multi\":0}");
        page.phone.run("tap plan.doc");
        page.phone.settle(300);
        // The result handed back to the page holds the path with its slash escaped as \/.
        assertTrue(page.evaluated(), page.evaluated().contains("Attach\\/plan.doc"));

        // The page's own file input asks the phone's picker.
        Uri[][] picked = new Uri[1][];
        // The one-slot array lets the lambda store the Uris that the chooser returns.
        shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, uris -> picked[0] = uris, null);
        page.phone.settle(300);
        // The console's pick command answers the phone's chooser with plan.doc.
        page.phone.run("pick " + plan);
        assertEquals(Uri.fromFile(plan), picked[0][0]);
    }

    @Test
    public void previewFromAPageOffersTheDownload() throws Exception {
        String base = "http://127.0.0.1:" + backend.getPort() + "/files/";
        Map<String, String> params = new HashMap<>();
        // goPreview carries both URLs: previewurl for the page that is shown, and downloadurl for
        // the download it offers.
        params.put("method", "goPreview");
        params.put("previewurl", base + "preview/notes.pdf");
        params.put("downloadurl", base + "notes.pdf");
        params.put("filename", "notes.pdf");
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "workplatform.provider.openNewPage", params, null);
        phone.settle(1000);
        assertEquals(PreviewFileActivity.class, phone.current().getClass());
        // The page's title bar shows the download button.
        phone.run("tap 更多");
        phone.settle(1000);
        assertEquals(DownloadActivity.class, phone.current().getClass());
        // The download screen gets the downloadurl value as its "url" extra.
        assertEquals(base + "notes.pdf", phone.current().getIntent().getStringExtra("url"));
    }
}
