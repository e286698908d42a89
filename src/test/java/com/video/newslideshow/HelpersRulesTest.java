/*
 * Tests the helpers the editor's jobs depend on, each on its own. Util.readFileText must return a
 * file's whole text, or null when the file is missing. Util.unzip must keep an archive's folders
 * and throw on a file that is not a zip. MANAGER_DATA.init must clear the previous theme's fields
 * and lists. JSONParser.makeHttpRequest must give null for a non-JSON reply from a local
 * HttpServer. Files live in a TemporaryFolder, so no test sees another's files.
 */
package com.video.newslideshow;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.FaceData;
import com.video.newslideshow.lib.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules the jobs rest on: theme files are read and unzipped, a new theme starts clean, a bad server reply is null. */
@RunWith(RobolectricTestRunner.class)
public class HelpersRulesTest {
    /**
     * Creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readFileText_givesWholeTextOrNullWhenMissing() throws Exception {
        File f = tmp.newFile("infor.txt");
        Files.write(f.toPath(), "size_video 720x1280\nnumber_image 3\n".getBytes(StandardCharsets.UTF_8));
        // The text comes back unchanged, trailing newline included.
        assertEquals("size_video 720x1280\nnumber_image 3\n", Util.readFileText(f.getPath()));
        // A missing file gives null rather than an exception.
        assertNull(Util.readFileText(f.getPath() + ".missing"));
    }

    @Test
    public void unzip_keepsFoldersAndThrowsOnBadArchive() throws Exception {
        // The test passes with this name, so unzip does not require a .zip extension.
        File zip = tmp.newFile("abc.ip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // No folder entries are written, so unzip must create "abc" and "abc/data" from the
            // entry paths.
            out.putNextEntry(new ZipEntry("abc/infor.txt"));
            out.write("number_image 1".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("abc/data/d0.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File dest = tmp.newFolder("source_effect");
        Util.unzip(zip.getPath(), dest.getPath());
        assertEquals("number_image 1", Util.readFileText(dest + "/abc/infor.txt"));
        assertEquals(3, new File(dest, "abc/data/d0.png").length());

        File bad = tmp.newFile("bad.ip");
        // An HTML page where a zip is expected, which unzip must reject.
        Files.write(bad.toPath(), "<html>404</html>".getBytes(StandardCharsets.UTF_8));
        try {
            Util.unzip(bad.getPath(), dest.getPath());
            fail("a bad archive must throw, so the download counts as failed");
        } catch (Exception expected) {
        }
    }

    @Test
    public void init_resetsTheLastThemesState() {
        // Fills the fields with values from an earlier theme, so the assertions below show that
        // init cleared them.
        MANAGER_DATA.name_effect = "old";
        MANAGER_DATA.number_image = 4;
        MANAGER_DATA.video_size_X = 720;
        MANAGER_DATA.LINK_MUSIC = "/music/old.mp3";
        MANAGER_DATA.list_photo_link.add("/p.jpg");
        MANAGER_DATA.arrayObject.add(new ArrayList<FaceData>());
        MANAGER_DATA.init();
        assertEquals(0, MANAGER_DATA.number_image);
        assertEquals(0, MANAGER_DATA.video_size_X);
        // After init, LINK_MUSIC no longer names an existing file.
        assertFalse(Util.checkExitFile(MANAGER_DATA.LINK_MUSIC));
        assertFalse("old".equals(MANAGER_DATA.name_effect));
        assertTrue(MANAGER_DATA.list_photo_link.isEmpty() && MANAGER_DATA.arrayObject.isEmpty());
    }

    @Test
    public void jsonParser_returnsNullOnANonJsonReply() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda change the count.
        int[] hits = {0};
        server.createContext("/", exchange -> {
            hits[0]++;
            byte[] body = "<html>Error</html>".getBytes(StandardCharsets.UTF_8);
            // A 200 status with an HTML body means the null result comes from the body failing to
            // parse, not from the status.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get_all_ads.php";
            assertNull(new JSONParser().makeHttpRequest(url, "POST", new ArrayList<>()));
            // Exactly one request reached the server, so the parser did not retry.
            assertEquals(1, hits[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
