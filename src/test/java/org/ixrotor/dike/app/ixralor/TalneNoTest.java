/*
 * Tests the web video extractor module against a NanoHTTPD server on the loopback address. Each
 * test starts a fresh server and resets the singleton resource cache and the StatFs shadow.
 * browse() plays the host's part: it calls the WebView's client callbacks by hand to report a page
 * and its sub-resources, then waits for the cache to fill. The helpers find shown fragments, poll
 * for background results while idling the main looper, look up cached tasks by URL suffix and
 * collect visible row buttons. The tests cover detection, downloads, settings, navigation,
 * full-screen video, sharing, the cache manager and playing a downloaded file.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.CacheManagerFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.TalneNoLauncherFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.TalneNoSettingFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import app.download.HlsDownloadTask;
import fi.iki.elonen.NanoHTTPD;
import talneno.TalneNoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalneNoTest {

    /** Plays the web: a page, an HLS playlist with two segments, an MP4 and a text file named .mp4. */
    static final class Site extends NanoHTTPD {
        Site() {
            // Port 0 lets the system choose a free port when the server starts; getListeningPort()
            // then gives the port actually bound.
            super("127.0.0.1", 0);
        }

        /**
         * Valid only after start(), since the port is chosen when the server binds.
         */
        String url(String path) {
            return "http://127.0.0.1:" + getListeningPort() + path;
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            byte[] body;
            String mime = "application/octet-stream";
            // Each path has a fixed body; the MIME type sent is part of what the detector sees.
            if ("/page.html".equals(uri)) {
                body = "<html><head><title>Videos</title></head><body><video src=\"movie.mp4\"></video></body></html>".getBytes();
                mime = "text/html";
            } else if ("/v/index.m3u8".equals(uri)) {
                body = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes();
                mime = "application/vnd.apple.mpegurl";
            } else if (uri.startsWith("/v/seg")) {
                // 3760 bytes (20 blocks of 188), all zero except the first byte.
                body = new byte[188 * 20];
                body[0] = 0x47;
            } else if ("/movie.mp4".equals(uri)) {
                // 4096 bytes with only the first 12 set; the download test waits for a file of
                // exactly this length.
                body = new byte[4096];
                System.arraycopy(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}, 0, body, 0, 12);
                mime = "video/mp4";
            } else if ("/fake.mp4".equals(uri)) {
                // Named like a video but served as plain text, so the detector has to refuse it on
                // content rather than on its name.
                body = "this is only text".getBytes();
                mime = "text/plain";
            } else {
                // Any other path, such as the stylesheet, gets a 404.
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no");
            }
            String range = session.getHeaders().get("range");
            if (range != null && range.startsWith("bytes=")) {
                // byte ranges as a web server serves them (the downloader asks for bytes=N-)
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                // With from = 1000 on the 4096-byte MP4, the reply is 3096 bytes with
                // Content-Range "bytes 1000-4095/4096".
                Response part = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, new ByteArrayInputStream(body, from, body.length - from), body.length - from);
                part.addHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                part.addHeader("Accept-Ranges", "bytes");
                return part;
            }
            // Without a range header, the whole body is sent with status 200.
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
        }
    }

    Site site;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        site.start();
        // The cache is a process-wide singleton, so it is emptied here to stop resources and
        // listeners from an earlier test carrying over.
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        cache.latestByUrl.clear();
        cache.resourcesByUrl.clear();
        cache.listeners.clear();
        cache.loaded = true;
        cache.currentUrl = null;
        // Aria checks the free space of the target folder (StatFs) before an HTTP download; the
        // host's shadow reports none until the folder's real free space is registered.
        File files = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Usable bytes divided by the shadow's block size, capped at Integer.MAX_VALUE because the
        // block count is passed as an int.
        int free = (int) Math.min(Integer.MAX_VALUE, files.getUsableSpace() / org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE);
        org.robolectric.shadows.ShadowStatFs.registerStats(files, free, free, free);
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port.
        site.stop();
        // Aria's records outlive the test's application; a later test may get the same port
        com.arialyy.aria.core.Aria.download(webresource.DownloadManager.InstanceHolder.INSTANCE).removeAllTask(true);
    }

    /**
     * Returns the first attached fragment of the class, and fails the test instead of returning
     * null.
     */
    static <T extends Fragment> T shown(MainActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("not shown: " + cls.getSimpleName());
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 tries 20 ms apart, about 6 s in all; each try idles the main looper, so
        // results posted from background threads are handled.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        // Fails here if the condition never came true within the tries.
        assertTrue(done.getAsBoolean());
    }

    /** The host's part: the page loads and reports its sub-resources to the page clients. */
    TalneNoLauncherFragment browse(MainActivity activity) throws InterruptedException {
        TalneNoLauncherFragment fragment = shown(activity, TalneNoLauncherFragment.class);
        WebView webView = fragment.webView;
        String page = site.url("/page.html");
        webView.loadUrl(page);
        // Robolectric's WebView loads nothing, so the clients it was given are driven by hand in
        // the order a real load would call them.
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        client.onPageStarted(webView, page, null);
        chrome.onProgressChanged(webView, 50);
        // A device's WebView reports the page's own title; Robolectric's reports the address.
        WebView device = new WebView(activity) {
            @Override
            public String getTitle() {
                return "Videos";
            }

            @Override
            public String getUrl() {
                return page;
            }
        };
        // Four resources are reported: the playlist, the real MP4, the text file and a stylesheet
        // that answers 404.
        for (String path : new String[]{"/v/index.m3u8", "/movie.mp4", "/fake.mp4", "/style.css"}) {
            client.onLoadResource(device, site.url(path));
        }
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, page);
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        // Only the playlist and the real MP4 should be cached, so the wait is for two.
        waitFor(() -> cache.resourcesByUrl.size() >= 2);
        // A short extra wait gives any late detection time to land, so the later check for exactly
        // two also shows that the text and stylesheet were not added.
        Thread.sleep(300);
        UiFinder.idle();
        return fragment;
    }

    /**
     * Matches on the end of the task's key; returns null if no cached task matches.
     */
    static HlsDownloadTask found(String suffix) {
        for (HlsDownloadTask t : TalneNoCache.InstanceHolder.INSTANCE.resourcesByUrl.values()) {
            if (t.key.endsWith(suffix)) {
                return t;
            }
        }
        return null;
    }

    static void collect(View v, ArrayList<View> out) {
        // Only visible action buttons count, so rows that are hidden or not laid out are skipped.
        if (v.getId() == R.id.id_item_resource_action_btn && v.isShown()) {
            out.add(v);
        }
        // Walks the whole view tree depth first and collects the matching buttons in the order
        // they are laid out.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void browserDetectsPlaylistAndMp4AndRefusesText() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = browse(activity);
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        // Both maps hold the same two resources, one entry for each URL found.
        assertEquals(2, cache.resourcesByUrl.size());
        assertEquals(2, cache.latestByUrl.size());
        assertEquals(17, found("index.m3u8").type);
        assertEquals(33, found("movie.mp4").type);
        // The counter shows the number of resources found, and the progress bar has reached 100
        // and is hidden.
        assertEquals("2", fragment.resCountView.getText().toString());
        assertEquals(View.INVISIBLE, fragment.progressBar.getVisibility());
        assertEquals(100, fragment.progressBar.getProgress());
        // a non-http(s) link is not followed
        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, "intent://x"));
    }

    @Test
    public void rowsDownloadBothIntoTheFilesFolder() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = browse(activity);
        // Opening the resources dialog can start the saved downloads loading, which is why the
        // wait below comes before any row is tapped.
        activity.findViewById(R.id.id_talneno_controller_res).performClick();
        UiFinder.idle();
        // 资源 may start reading the saved downloads in the background: a person taps a row after that
        waitFor(() -> !TalneNoCache.InstanceHolder.INSTANCE.loaded);
        ui.dialog.ResourceManagerDialog dialog = (ui.dialog.ResourceManagerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The dialog's decor view is measured and laid out by hand so the list builds its row
        // views; before a layout pass it has none.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        UiFinder.idle();
        // the rows of the tab in view (this page)
        ArrayList<View> rows = new ArrayList<>();
        // Only the current tab's rows are collected, and there must be exactly one button for each
        // detected resource.
        collect(dialog.adapter.getFragment(dialog.pager.getCurrentItem()).getView(), rows);
        assertEquals(2, rows.size());
        for (View row : rows) {
            row.performClick();
        }
        HlsDownloadTask m3u8 = found("index.m3u8");
        HlsDownloadTask mp4 = found("movie.mp4");
        // The MP4 is done when its file reaches 4096 bytes, the playlist when its task reports it
        // is cached.
        waitFor(() -> new File(mp4.getFilePath()).length() == 4096 && m3u8.isCached());
        assertTrue(mp4.getFilePath().startsWith(activity.getExternalFilesDir("sub_app").getAbsolutePath()));
        // Positive ids show that both downloads were recorded and given ids.
        assertTrue(m3u8.id > 0 && mp4.id > 0);
    }

    @Test
    public void settingsChangeTheSearchEngineOfTheNextSearchAndTheHomePage() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = shown(activity, TalneNoLauncherFragment.class);
        activity.findViewById(R.id.id_talneno_controller_more).performClick();
        UiFinder.idle();
        UiFinder.viewWithText(UiFinder.latestDialogView(), "设置").performClick();
        UiFinder.idle();
        TalneNoSettingFragment settings = shown(activity, TalneNoSettingFragment.class);
        settings.getView().findViewById(R.id.id_setting_search_engine_layout).performClick();
        UiFinder.idle();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The second option of the search engine list is picked; the label then shows that engine.
        shadowOf(options.getListView()).performItemClick(1);
        UiFinder.idle();
        assertEquals("百度", settings.searchEngineValueView.getText().toString());
        settings.getView().findViewById(R.id.id_setting_homepage_layout).performClick();
        UiFinder.idle();
        options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The third option of the home page list is picked.
        shadowOf(options.getListView()).performItemClick(2);
        UiFinder.idle();
        assertEquals("搜狗", settings.homepageValueView.getText().toString());
        activity.onBackPressed();
        UiFinder.idle();
        fragment.urlInput.setText("cats");
        // The next search goes to the chosen engine's search URL, with the phrase as its query.
        fragment.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.baidu.com/s?wd=cats", shadowOf(fragment.webView).getLastLoadedUrl());
        // The home button loads the chosen home page.
        activity.findViewById(R.id.id_talneno_controller_home).performClick();
        assertEquals("https://www.sogou.com", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void addressFieldGoReloadBackAndHeaderBackToTheGrid() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = shown(activity, TalneNoLauncherFragment.class);
        org.robolectric.shadows.ShadowWebView web = shadowOf(fragment.webView);
        // an http(s) address is loaded as typed; go submits the field while editing
        String typed = site.url("/page.html").replace("http:", "HTTP:");
        fragment.urlInput.requestFocus();
        fragment.urlInput.setText(typed);
        fragment.goButton.performClick();
        assertEquals(typed, web.getLastLoadedUrl());
        // The shadow keeps no history for loadUrl, so each load is pushed by hand; the goBack
        // check below relies on this.
        web.pushEntryToHistory(typed);
        // once the field has lost focus go submits it one more time, then reloads
        fragment.urlInput.clearFocus();
        fragment.urlInput.setText(site.url("/movie.mp4"));
        // The field no longer has focus but its text has changed, so go submits it once more.
        fragment.goButton.performClick();
        assertEquals(site.url("/movie.mp4"), web.getLastLoadedUrl());
        web.pushEntryToHistory(site.url("/movie.mp4"));
        assertEquals(0, web.getReloadInvocations());
        // A second go with nothing new reloads the page instead.
        fragment.goButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        // back goes through the page history first
        activity.findViewById(R.id.id_talneno_controller_backward).performClick();
        // With two history entries, back calls goBack on the page once instead of leaving the
        // module.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(typed, fragment.webView.getUrl());
        // the header back returns to the grid
        activity.findViewById(R.id.id_talneno_header_back_civ).performClick();
        UiFinder.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof TalneNoLauncherFragment);
        }
        assertTrue(UiFinder.viewWithText(activity.findViewById(R.id.id_fragment_base_rv), "网站视频提取器").isShown());
    }

    @Test
    public void html5VideoEntersAndLeavesFullScreen() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = shown(activity, TalneNoLauncherFragment.class);
        android.webkit.WebChromeClient chrome = shadowOf(fragment.webView).getWebChromeClient();
        android.view.Window window = activity.getWindow();
        // Only these two bits are compared; the mask ignores every other window flag.
        int flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        View video = new View(activity);
        // The video gets a parent of its own first, so the parent check below shows it was moved
        // onto the decor view.
        new android.widget.FrameLayout(activity).addView(video);
        // Runs twice so both ways out are checked: the back key on the first pass and the page's
        // own hide call on the second.
        for (int exit = 0; exit < 2; exit++) {
            // the page's video view moves onto the window's decor view, full screen, in landscape
            chrome.onShowCustomView(video, () -> { });
            assertTrue(video.getParent() == window.getDecorView());
            assertEquals(flags, window.getAttributes().flags & flags);
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            // left by the back key, then by the page
            if (exit == 0) {
                activity.onBackPressed();
            } else {
                chrome.onHideCustomView();
            }
            UiFinder.idle();
            // Leaving full screen detaches the video, clears both flags and returns to portrait,
            // and the fragment stays added.
            assertTrue(video.getParent() == null);
            assertEquals(0, window.getAttributes().flags & flags);
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            assertTrue(fragment.isAdded());
        }
    }

    @Test
    public void shareSendsTitleAndAddress() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        WebView webView = browse(activity).webView;
        activity.findViewById(R.id.id_talneno_controller_more).performClick();
        UiFinder.idle();
        UiFinder.viewWithText(UiFinder.latestDialogView(), "分享").performClick();
        UiFinder.idle();
        // the share manager's screen, started as the system would, opens the chooser
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The share screen is built from the recorded start, as the system would start it; it then
        // starts the chooser.
        com.melsabex.dsharesdk.core.DShareActivity screen = org.robolectric.Robolectric.buildActivity(com.melsabex.dsharesdk.core.DShareActivity.class, started).setup().get();
        UiFinder.idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the page's address as text and its
        // title.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(site.url("/page.html"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(webView.getTitle(), sent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void cacheManagerListsAndDeletes() throws Exception {
        // Runs the whole download test first, so both files exist and their records are saved.
        rowsDownloadBothIntoTheFilesFolder();
        // The main activity is taken from the app's own activity stack, since the download test
        // does not hand it back.
        MainActivity activity = (MainActivity) core.ActivityStack.getInstance().currentActivity();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The task id is kept so that the list read again from the database can be matched to the
        // same download.
        long mp4TaskId = found("movie.mp4").taskId;
        // leave the module to the grid and open it again: the list is read again from the database
        activity.findViewById(R.id.id_talneno_header_back_civ).performClick();
        UiFinder.idle();
        UiFinder.tapCell(activity, "网站视频提取器");
        activity.findViewById(R.id.id_talneno_controller_more).performClick();
        UiFinder.idle();
        UiFinder.viewWithText(UiFinder.latestDialogView(), "缓存管理").performClick();
        UiFinder.idle();
        CacheManagerFragment cacheFragment = shown(activity, CacheManagerFragment.class);
        // Reading from the database happens in the background, so the test waits until both items
        // have been loaded.
        waitFor(() -> cacheFragment.adapter.items.size() == 2);
        RecyclerView list = cacheFragment.getView().findViewById(R.id.id_fragment_base_rv);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The order of the items is not fixed, so the MP4's row is picked by its key.
        int row = ((HlsDownloadTask) cacheFragment.adapter.items.get(0)).key.endsWith("movie.mp4") ? 0 : 1;
        HlsDownloadTask mp4 = (HlsDownloadTask) cacheFragment.adapter.items.get(row);
        // the reloaded item matches its download again
        assertEquals(mp4TaskId, mp4.taskId);
        // A long press opens the options, and the first option asks for a confirmation before
        // anything is deleted.
        list.getChildAt(row).performLongClick();
        UiFinder.idle();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(options.getListView()).performItemClick(0);
        UiFinder.idle();
        View confirm = UiFinder.latestDialogView();
        assertNotNull(UiFinder.viewWithText(confirm, "是否要删除当前资源？"));
        UiFinder.viewWithText(confirm, "确认").performClick();
        waitFor(() -> cacheFragment.adapter.items.size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Passes if either the folder or the file is gone after the delete.
        assertFalse(new File(mp4.getDirPath()).exists() && new File(mp4.getFilePath()).exists());
        // The database is read on a separate thread and the test waits on the result; one record
        // remains, the playlist's.
        assertEquals(1, (int) java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> talneno.db.TalneNoDatabaseConfig.InstanceHolder.instance
                .getDatabase(activity, org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase.class).getWebResourceDao().getAll().size()).get());
        // back on the browser, 资源 opens after the delete
        activity.onBackPressed();
        UiFinder.idle();
        // The resources dialog still opens after a resource has been deleted.
        activity.findViewById(R.id.id_talneno_controller_res).performClick();
        UiFinder.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resourcesOpenOnAPageWithoutVideos() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        activity.findViewById(R.id.id_talneno_controller_res).performClick();
        UiFinder.idle();
        ui.dialog.ResourceManagerDialog dialog = (ui.dialog.ResourceManagerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // On a page with no videos, both tabs of the dialog open with empty lists.
        for (int tab = 0; tab < 2; tab++) {
            dialog.pager.setCurrentItem(tab);
            UiFinder.idle();
            assertEquals(0, ((RecyclerView) dialog.adapter.getFragment(tab).getView()).getAdapter().getItemCount());
        }
    }

    @Test
    public void downloadedMp4RowOpensThePlayerAndItPlays() throws Exception {
        rowsDownloadBothIntoTheFilesFolder();
        MainActivity activity = (MainActivity) core.ActivityStack.getInstance().currentActivity();
        String path = found("movie.mp4").getFilePath();
        // the host's media player plays a file of the length given here
        org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 100);
        info.scheduleInfoAtOffset(100, 3, 0);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path), info);
        // The same sticky battery broadcast as in the player tests, which the player's top bar
        // reads.
        activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ui.dialog.ResourceManagerDialog dialog = (ui.dialog.ResourceManagerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.adapter.getFragment(dialog.pager.getCurrentItem()).getView();
        // The list is laid out by hand so its rows exist and can be searched by their URL text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The row is found by the URL shown on it; its action button must read "播放" before it
            // is clicked.
            if (((android.widget.TextView) row.findViewById(R.id.id_item_resource_url_tv)).getText().toString().endsWith("movie.mp4")) {
                android.widget.TextView button = row.findViewById(R.id.id_item_resource_action_btn);
                assertEquals("播放", button.getText().toString());
                button.performClick();
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The player intent carries the downloaded file's own path.
        assertEquals(path, ((videomodel.VideoInfo) started.getParcelableExtra("video_info")).videoPath);
        org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity player = org.robolectric.Robolectric.buildActivity(org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity.class, started).setup().get();
        // One second of looper time takes the player past its 100 ms preparation, so it is
        // playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(player.videoView.isPlaying());
        assertEquals(60000, player.videoView.getDuration());
    }

    @Test
    public void searchPhraseIsEncodedAndBackFromFullScreenTellsThePage() throws Exception {
        MainActivity activity = UiFinder.openModule("网站视频提取器");
        TalneNoLauncherFragment fragment = shown(activity, TalneNoLauncherFragment.class);
        fragment.urlInput.setText("C++ & C#");
        fragment.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The phrase is percent-encoded, with the space as %20: "C++ & C#" becomes
        // "C%2B%2B%20%26%20C%23".
        assertTrue(shadowOf(fragment.webView).getLastLoadedUrl().endsWith("=C%2B%2B%20%26%20C%23"));
        // the page learns that its full-screen video was closed by the back key
        int[] hidden = {0};
        // The custom view callback counts its calls, so the assert shows the back key told the
        // page exactly once.
        shadowOf(fragment.webView).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0]++);
        activity.onBackPressed();
        UiFinder.idle();
        assertEquals(1, hidden[0]);
    }
}
