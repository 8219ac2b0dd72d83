/*
 * Drives AdpushLoader against the host's local ad-push server and checks, from the paths that
 * server records, which requests the loader made and in what order. Each test starts the game and
 * then seeds state: a cached page aged eight days, engine user defaults, an image that won't
 * decode, or a server that has been stopped. It then builds a fresh loader by reflection and waits
 * with idleUntil until the host reports the load done. paths(from) cuts the request log at a mark
 * taken just before the load, so requests made during start-up are not counted.
 */
package com.seltenix.adpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adpushserver.AdpushServer;

import android.graphics.Bitmap;

import com.seltenix.GameHost;
import com.seltenix.frame.database.DB;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class AdpushLoaderTest extends GameHost {
    /**
     * One day in milliseconds (86,400,000). 8 * DAY ages a cached page one day past the week that
     * the first test shows a page is kept.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Path of the image that the page named by /applied uses; the image-retry test counts it once
     * per try.
     */
    private static final String IMAGE = "/page/img/001.jpg";

    @Test
    public void loadsThePageThroughTheServerAndKeepsItAWeek() throws Exception {
        start(null);
        // At eight days old the cached page is out of date, so the first load must go through the
        // channel and download the image again.
        cache(System.currentTimeMillis() - 8 * DAY);
        // Mark taken before the load, so that start-up traffic is left out of paths(from).
        int from = server.requests.size();
        AdpushLoader loader = newLoader();
        loader.load();
        assertTrue(idleUntil(GameHost::loaded));
        // The order of a full load: the channel gives the server base, /applied names the page,
        // the image is fetched, and /respone takes the report.
        assertEquals(List.of("/adpush/replace", "/applied", IMAGE, "/respone"), paths(from));
        AdpushData data = loader.getAdpushData();
        assertNotNull(data.getBitmap());
        assertEquals(server.base + "/page/index.html", data.getUrl());
        // The save time was reset to about now, so the entry's age is under a day.
        assertTrue(data.getLastModifyTime() > System.currentTimeMillis() - DAY);

        from = server.requests.size();
        loader.load();
        assertTrue(idleUntil(GameHost::loaded));
        // The page now cached is fresh, so a second load skips both the channel request and the
        // image download.
        assertEquals(List.of("/applied", "/respone"), paths(from));
    }

    @Test
    public void anImageThatCantBeDecodedIsTriedSixTimesThenThePageIsAskedForAgain() throws Exception {
        start(null);
        cache(System.currentTimeMillis() - 8 * DAY);
        // By default, Robolectric's ShadowBitmapFactory turns any bytes into a bitmap; turning
        // that off makes the bad bytes below fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        byte[] image = server.image;
        // server is static, so the restore in finally keeps the broken bytes from reaching later
        // loads even when an assertion fails.
        server.image = "not an image".getBytes();
        int from = server.requests.size();
        newLoader().load();
        try {
            // A second /applied marks the point where the loader gave up on the image and asked
            // for the page again.
            assertTrue(idleUntil(() -> Collections.frequency(paths(from), "/applied") == 2));
        } finally {
            server.image = image;
        }
        // One channel request and one /applied, then six image tries, then the page is asked for
        // again.
        assertEquals(List.of("/adpush/replace", "/applied", IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, "/applied"), paths(from));
        assertTrue(idleUntil(GameHost::loaded));
    }

    @Test
    public void aServerThatIsDownIsAskedFiveTimesThenTheChannelIsAskedAgain() throws Exception {
        start(null);
        // Starting and then stopping a server yields a base URL on a loopback port where nothing
        // listens.
        AdpushServer down = new AdpushServer();
        down.stop();
        Cocos2dxHelper.setStringForKey("adpushurl", down.base);
        // Stored channels equal to the current ones, so the channel-change check (last test)
        // doesn't wipe the dead adpushurl before it is tried.
        Cocos2dxHelper.setStringForKey("last_online_channels", System.getProperty("online_adpush_channels"));
        int from = server.requests.size();
        newLoader().load();
        assertTrue(idleUntil(GameHost::loaded));
        // Five failed requests to the dead server, logged under the tag seltenix, before the
        // loader turns to the channel.
        assertEquals(5, logs("seltenix", "onRequestHtml [throwable]"));
        assertEquals("/adpush/replace", paths(from).get(0));
        // The channel's answer has replaced the dead URL in the user defaults.
        assertEquals(server.base, Cocos2dxHelper.getStringForKey("adpushurl", null));
    }

    @Test
    public void aChangeOfOnlineChannelsClearsTheCachedPage() throws Exception {
        start(null);
        String channels = System.getProperty("online_adpush_channels");
        // Page id, server and channels all match what the loader would store, so its data is
        // expected back.
        Cocos2dxHelper.setStringForKey("pageid", AdpushServer.PAGE_ID);
        Cocos2dxHelper.setStringForKey("adpushurl", server.base);
        Cocos2dxHelper.setStringForKey("last_online_channels", channels);
        assertNotNull(newLoader().getAdpushData());

        // A stored channel list that differs from the online_adpush_channels property.
        Cocos2dxHelper.setStringForKey("last_online_channels", "http://old.example/adpush/replace");
        // A loader made after the change returns no data, clears pageid and adpushurl, and stores
        // the current channel list.
        assertNull(newLoader().getAdpushData());
        assertNull(Cocos2dxHelper.getStringForKey("pageid", null));
        assertNull(Cocos2dxHelper.getStringForKey("adpushurl", null));
        assertEquals(channels, Cocos2dxHelper.getStringForKey("last_online_channels", null));
    }

    /**
     * A loader as the app makes its one instance, reading the settings of this test.
     */
    private static AdpushLoader newLoader() throws Exception {
        // Going around getInstance gives each test a new loader that reads the user defaults as
        // the test has just set them.
        Constructor<AdpushLoader> constructor = AdpushLoader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Saves the served page in the loader's cache as saved at that time.
     */
    private static void cache(long time) throws Exception {
        // Named with the page id that /applied returns, so the loader treats this entry as that
        // page. The 1x1 bitmap is enough to count as an image.
        AdpushData data = new AdpushData();
        data.setName(AdpushServer.PAGE_ID);
        data.setUrl(server.base + "/page/index.html");
        data.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        data.setLastModifyTime(time);
        File file = cacheFile();
        // Written at the very file cacheFile() resolves, so the loader under test reads it.
        DB.create(null, file.getParent(), file.getName()).save(data);
    }

    /**
     * The loader's cache file.
     */
    static File cacheFile() throws Exception {
        // targetDirectory is a static field (it is read with get(null)); the file name must match
        // the one the loader uses.
        Field directory = AdpushLoader.class.getDeclaredField("targetDirectory");
        directory.setAccessible(true);
        return new File((String) directory.get(null), "adpush-cache.db");
    }

    /**
     * Each entry in requests is "path form". This returns the paths from index from onward, in
     * order.
     */
    private static List<String> paths(int from) {
        // Copying first takes a snapshot of the synchronized list while the server thread may
        // still be appending to it.
        List<String> requests = new ArrayList<>(server.requests);
        List<String> paths = new ArrayList<>();
        for (String request : requests.subList(from, requests.size())) {
            paths.add(request.split(" ")[0]);
        }
        return paths;
    }
}
