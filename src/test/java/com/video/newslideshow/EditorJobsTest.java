/*
 * Drives the editor's jobs end to end under Robolectric: opening a theme and downloading it when
 * missing, cancelling that download, picking and cropping photos, picking and trimming music, and
 * encoding the final video. Each activity is built on its own, and the test hands started intents
 * and results between them with shadowOf(...).receiveResult. Background work is awaited through
 * waitFor. Much of the checked state lives in static fields of MANAGER_DATA and GalleryActivity,
 * which setUp partly resets before each test. Media lengths and audio streams are read by running
 * the external ffprobe command on the produced files.
 */
package com.video.newslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Melvalia.VideoEditor.Magic.Music.MainActivity;
import com.Melvalia.VideoEditor.Magic.Music.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.FaceData;
import com.video.newslideshow.lib.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import hoststandin.MediaStoreProvider;
import stubserver.StubServer;

/** The editor's jobs as a user meets them, on the stand-in server's theme_hearts (3 photos, 90 key frames, 360x640). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    static final String THEME = "theme_hearts";
    /**
     * Stays 0, which equals Activity.RESULT_CANCELED, when openEditor finds the theme already on
     * disk and no download runs.
     */
    int downloadResult;

    @Before
    public void setUp() {
        // Started before each test, ahead of any theme or music download.
        StubServer.ensureStarted();
        // All three read and write permissions are granted, so permission checks pass straight to
        // loading whatever SDK level the runner uses.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        ListDesignSlideshowActivity.witdhScreen = 320; // the theme list, always opened first, sets these
        ListDesignSlideshowActivity.heightScreen = 470;
        DialogLoading.progressStatus = null; // a new process: no dialog left from an earlier test
    }

    /**
     * Fails the test at once when Host.waitFor reports that the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(Host.waitFor(done));
    }

    /**
     * Depth-first search that tests a view before its children and returns the first match, v
     * itself included, or null. For a view that is not a ViewGroup the loop runs zero times.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static View text(Activity a, String s) {
        // contentEquals compares the text's characters, so styled CharSequence text matches too.
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    static String probe(String path) throws Exception {
        // With default=nw=1 each value prints as a bare key=value line, such as "codec_type=audio"
        // or "duration=3.000000".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type", "-of", "default=nw=1", path).start();
        return new BufferedReader(new InputStreamReader(p.getInputStream())).lines().collect(Collectors.joining("\n"));
    }

    static double seconds(String path) throws Exception {
        // The greedy (?s).* removes everything up to the last "duration=", so
        // "codec_type=audio\nduration=3.000000" gives 3.0. This works only when the duration line
        // comes last.
        return Double.parseDouble(probe(path).replaceAll("(?s).*duration=", ""));
    }

    /** Opens the theme in the editor as the preview screen does, following the download when it is missing. */
    MainActivity openEditor() throws Exception {
        Util.doCopyAssets(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getAssets(), "video_ex",
                AppUtil.getPath_source_video_ex_no_child()); // as the theme list, always opened first, does
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("source_link", THEME).putExtra("icon_link", THEME + ".png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        // A missing theme makes the editor start DownloadActivity for a result; null here means no
        // download was started.
        IntentForResult dl = shadowOf(main).getNextStartedActivityForResult();
        if (dl != null) {
            DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, dl.intent).setup().get();
            // The download runs in the background, and the activity finishes itself when it is
            // done.
            waitFor(d::isFinishing);
            downloadResult = shadowOf(d).getResultCode();
            // Activities built separately are not linked, so the download's result and data are
            // passed to the editor by hand.
            shadowOf(main).receiveResult(dl.intent, downloadResult, shadowOf(d).getResultIntent());
        }
        // The TextureView appears once the editor has loaded the theme, so the editor returned
        // here is ready to use.
        waitFor(() -> find(main.getWindow().getDecorView(), v -> v instanceof TextureView) != null);
        return main;
    }

    @Test
    public void downloadsTheThemeAndTheEditorReadsIt() throws Exception {
        // Removing the theme's folder forces openEditor through the download path.
        Util.deleteDir(new File(AppUtil.getPath_source_effect(THEME)));
        openEditor();
        assertEquals(Activity.RESULT_OK, downloadResult);
        assertTrue(new File(AppUtil.getPath_source_effect(THEME), "infor.txt").exists());
        assertEquals(3, MANAGER_DATA.number_image);
        assertEquals(90, MANAGER_DATA.NUMBER_KEY_FRAME);
        assertEquals(3000, MANAGER_DATA.duration_video);
        assertEquals(640, MANAGER_DATA.video_size_Y);
        assertEquals(3, MANAGER_DATA.list_bitmap_photo_link.size());
        assertEquals(90, MANAGER_DATA.arrayObject.get(2).size());
        FaceData f = MANAGER_DATA.arrayObject.get(2).get(1); // data3.txt: "1 268 480 9.8 70"
        assertEquals(268f, f.pos_x, 0);
        assertEquals(9.8f, f.rotate, 0);
        // A line with five values leaves alpha at -1, while data2's sixth value sets it to 0 on
        // the next line.
        assertEquals(-1f, f.alpha, 0);
        assertEquals(0f, MANAGER_DATA.arrayObject.get(1).get(0).alpha, 0); // data2.txt: "0 180 320 0 50 0"
    }

    @Test
    public void cancellingTheDownloadClosesTheEditor() {
        // Deleted so that opening the editor starts a download that can be cancelled.
        Util.deleteDir(new File(AppUtil.getPath_source_effect(THEME)));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("source_link", THEME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        IntentForResult dl = shadowOf(main).getNextStartedActivityForResult();
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, dl.intent).setup().get();
        d.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        // The cancel result is handed to the editor with no data, and the editor must finish
        // instead of waiting for a theme.
        shadowOf(main).receiveResult(dl.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryTakesExactlyTheThemesNumberOfPhotosAndCropsOneToItsSlot() throws Exception {
        MainActivity main = openEditor();
        // The folder name becomes the album name the gallery lists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            // Red values of 0, 50 and 100 make the three photos differ.
            b.eraseColor(Color.rgb(50 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Answers the gallery's MediaStore queries under the "media" authority with the files
        // written above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The prompt names the theme's photo count of 3.
        text(main, "Please select 3 photos").performClick();
        Intent g = shadowOf(main).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, g).setup().get();
        // The Next control is the first child of the row that holds the "0 Selected" counter.
        View next = ((ViewGroup) text(gallery, "0 Selected").getParent()).getChildAt(0);
        waitFor(() -> gallery.albums != null && gallery.albums.stream().anyMatch(a -> a.name.equals("Trip")));
        // Opens the Trip album by clicking the list row at that album's index.
        gallery.listViewAlbum.performItemClick(null, gallery.albums.indexOf(gallery.albums.stream().filter(a -> a.name.equals("Trip")).findFirst().get()), 0);
        waitFor(() -> gallery.adapter_Image != null && gallery.images.size() == 3);
        // a new album and a new photo: the reloads change the lists only on the main thread, where they are shown
        new File(dir.getParentFile(), "Beach").mkdirs();
        // Adds a new album, Beach, and the copy on the next line adds a fourth photo to Trip.
        Files.copy(new File(dir, "p0.jpg").toPath(), new File(dir.getParentFile(), "Beach/b0.jpg").toPath());
        Files.copy(new File(dir, "p0.jpg").toPath(), new File(dir, "p3.jpg").toPath());
        int albums = gallery.albums.size();
        gallery.loadAlbums();
        gallery.loadImages();
        Thread.sleep(1000); // both loaders are done, and the main looper has not run
        // The counts have not changed yet, because the reloaded lists are only applied on the main
        // thread.
        assertEquals(albums, gallery.albums.size());
        assertEquals(3, gallery.images.size());
        // Once the posted updates run, there is one more album and Trip holds 4 photos.
        waitFor(() -> gallery.albums.size() == albums + 1 && gallery.images.size() == 4);
        gallery.gridView_Image.performItemClick(null, 0, 0);
        gallery.gridView_Image.performItemClick(null, 1, 1);
        // With only 2 of the 3 photos picked, Next is refused with a toast.
        touch(next);
        assertEquals("Select 3 photos", ShadowToast.getTextOfLatestToast());
        gallery.gridView_Image.performItemClick(null, 2, 2);
        // Once the theme's 3 photos are picked, this fourth tap is refused with a toast and the
        // path count stays at 3.
        gallery.gridView_Image.performItemClick(null, 0, 0);
        assertEquals("Completed select Images", ShadowToast.getTextOfLatestToast());
        assertEquals(3, GalleryActivity.listSelectPaht.size());
        // With exactly 3 photos picked, Next ends the gallery with RESULT_OK after it has scaled
        // the photos to their slots.
        touch(next);
        waitFor(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(3, MANAGER_DATA.list_photo_link.size());
        assertEquals(400, MANAGER_DATA.list_bitmap_photo_link.get(2).getWidth()); // slot 3 is 400x300
        // Delivering the result makes the editor build one thumbnail per photo.
        shadowOf(main).receiveResult(g, Activity.RESULT_OK, new Intent());
        View row = find(main.getWindow().getDecorView(), v -> v instanceof HorizontalScrollView);
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        assertEquals(3, thumbnails.getChildCount()); // the editor's thumbnails
        // tapping the second thumbnail crops its 4:3 photo to slot 2's ratio (300x400)
        ((ViewGroup) thumbnails.getChildAt(1)).getChildAt(0).performClick();
        // Tapping a thumbnail opens the cropper with CropImage's own request code.
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        text(cropper, "Done").performClick();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Runs the work the editor posts while handling the crop, before its saved path is read.
        shadowOf(Looper.getMainLooper()).idle();
        String cropped = MANAGER_DATA.list_photo_link.get(1);
        Bitmap c = BitmapFactory.decodeFile(cropped);
        // A 3:4 ratio means the photo was cut to the slot's ratio rather than kept at its 4:3
        // shape.
        assertEquals(3.0 / 4, (double) c.getWidth() / c.getHeight(), 0.01);
    }

    /**
     * The Next control is driven by touch events rather than performClick, so a tap is sent as a
     * down and an up at (1, 1) inside the view.
     */
    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void musicIsPickedTrimmedAndReturned() throws Exception {
        MainActivity main = openEditor();
        // The tappable row is the parent of the "Replace music" label.
        View musicRow = (View) text(main, "Replace music").getParent();
        musicRow.performClick();
        IntentForResult m = shadowOf(main).getNextStartedActivityForResult();
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class, m.intent).setup().get();
        waitFor(() -> list.names.size() == 2);
        // A track the server does not have must clear busy, show a toast, and leave no partial
        // ".part" file.
        list.new DownloadMusic("missing.mp3", "Missing").execute();
        waitFor(() -> !list.busy);
        assertEquals("Can't download this music", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtil.get_Path_Music(), "missing.mp3.part").exists());
        // Deleting the first track's local file makes the tap below download it again before
        // trimming.
        new File(AppUtil.get_Path_Music(list.files.get(0))).delete();
        ListView lv = (ListView) find(list.getWindow().getDecorView(), v -> v instanceof ListView);
        lv.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        IntentForResult t = shadowOf(list).getNextStartedActivityForResult();
        String track = t.intent.getStringExtra("link_music");
        assertEquals(AppUtil.get_Path_Music(list.files.get(0)), track);
        // No duration is registered yet, so the trim screen cannot read a length and closes with a
        // toast.
        Activity unread = Robolectric.buildActivity(TrimMusicActicity.class, t.intent).setup().get(); // no length known yet
        assertTrue(unread.isFinishing());
        assertEquals("Can't select this music", ShadowToast.getTextOfLatestToast());
        // The length is truncated to whole milliseconds and registered with both the metadata
        // retriever and the player.
        int dur = (int) (seconds(track) * 1000); // the host registers the track's length
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(track), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + dur);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(dur, 0));
        TrimMusicActicity trim = Robolectric.buildActivity(TrimMusicActicity.class, t.intent).setup().get();
        // Centres a 3000 ms window; for dur = 10000 the start is 7000 / 2 - 1 = 3499.
        assertEquals((dur - 3000) / 2 - 1, trim.START_TRIM_VALUE); // OK with no drag keeps the centred window
        View bar = trim.layout_Bar.getChildAt(0);
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        // Thumbs move between r and width - r. For a bar 320 px wide at density 1, r = 12 and
        // start 3499 of 10000 gives x = 12 + 0.3499 * 296, about 115.6.
        float left = r + ((dur - 3000) / 2 - 1) / (float) dur * (bar.getWidth() - 2 * r); // where the left thumb starts
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, 5, 0));
        // Dragging the left thumb to the bar's end clamps the start to dur - 3000, so the window
        // ends with the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 5, 0)); // to the track's end
        trim.icon_ok.performClick();
        assertEquals(dur - 3000, shadowOf(trim).getResultIntent().getIntExtra("start_trim", 0));
        shadowOf(list).receiveResult(t.intent, shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        // The list finishes after it has trimmed the music using the returned start.
        waitFor(list::isFinishing);
        Intent back = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(list.names.get(0), back.getStringExtra("name_music"));
        String music = back.getStringExtra("new_music");
        assertTrue(music.startsWith(AppUtil.getPath_Music_trim_temp()) && music.endsWith(".mp3"));
        // The trimmed track matches the theme's 3000 ms length.
        assertEquals(3.0, seconds(music), 0.1);
        main.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320); // the host gives the TextureView its surface
        ViewGroup box = (ViewGroup) find(main.getWindow().getDecorView(), v -> v instanceof TextureView).getParent();
        // The number of children in the preview box is recorded before the music change.
        int views = box.getChildCount();
        shadowOf(main).receiveResult(m.intent, Activity.RESULT_OK, back); // the editor rebuilds its preview with it
        assertEquals(music, MANAGER_DATA.LINK_MUSIC);
        // The editor puts the new audio into new_audio.mp4, and ffprobe confirms the file has an
        // audio stream.
        assertTrue(MANAGER_DATA.LINK_VIDEO.endsWith("new_audio.mp4") && probe(MANAGER_DATA.LINK_VIDEO).contains("codec_type=audio"));
        assertEquals(views, box.getChildCount()); // the photo slots and overlay are replaced, not added again
        find(musicRow, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick(); // the delete icon
        assertEquals(AppUtil.getPath_source_audio(THEME), MANAGER_DATA.LINK_MUSIC); // back to the theme's own audio
    }

    @Test
    public void makingTheVideoRendersPhotosUnderTheOverlayAtTheThemesLength() throws Exception {
        MainActivity main = openEditor();
        main.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320); // the host gives the TextureView its surface
        for (int i = 0; i < 3; i++) { // three picked photos of one colour each
            Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.GREEN);
            // openEditor left three bitmap slots, so set replaces them while the links list is
            // filled with a name for each photo.
            MANAGER_DATA.list_bitmap_photo_link.set(i, b);
            MANAGER_DATA.list_photo_link.add("p" + i);
        }
        main.showDialog(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_watch_ad).performClick(); // no ad loads: watermark
        Intent e = shadowOf(main).getNextStartedActivity();
        // The editor hands over to the encoder and finishes itself, and the watermark stays on.
        assertTrue(e.getBooleanExtra("encode", false) && main.isFinishing() && !AppConst.remove_watermark);
        assertNotNull(e.getStringExtra("KEY_LINK_VIDEO"));
        SaveActivityMediaEncoder enc = Robolectric.buildActivity(SaveActivityMediaEncoder.class, e).setup().get();
        // pathOut is set only when encoding has finished.
        waitFor(() -> enc.pathOut != null);
        assertTrue(enc.pathOut.startsWith(AppUtil.getPath_Out_Video_final()));
        assertTrue(probe(enc.pathOut).contains("codec_type=audio"));
        assertEquals(3.0, seconds(enc.pathOut), 0.15);
        // The temporary frames folder is removed once the video is written.
        assertFalse(new File(AppUtil.getPath_Out_Video_Temp(), "frames").exists());

        // prepareFrames must run before drawFrame, which draws key frame 0 at the theme's 360x640
        // size.
        enc.prepareFrames();
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        enc.drawFrame(new Canvas(frame), 0);
        assertNear(Color.RED, frame.getPixel(90, 160)); // photo 1 centred at key frame 0's (90, 160)
        assertNear(0xFFE8437A, frame.getPixel(5, 160)); // inside photo 1, under the overlay's border
        assertNear(Color.BLACK, frame.getPixel(90, 300)); // outside every photo
    }

    static void assertNear(int want, int got) {
        // Shift binds tighter than &, so bytes are compared at shifts 0, 8, 16 and 24, each within
        // 8. For example 0xFFFA0305 passes for 0xFFFF0000 because its bytes differ by 5, 3, 5 and
        // 0.
        for (int shift = 0; shift < 32; shift += 8) assertEquals(want >> shift & 255, got >> shift & 255, 8);
    }
}
