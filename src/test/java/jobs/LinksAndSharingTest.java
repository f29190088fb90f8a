/*
 * Robolectric tests of the activity's outgoing actions, reached through Cocos2dxHelper. They cover
 * opening a page, downloading and installing an APK, starting another installed app, sharing to
 * WeChat, and setting Umeng push alias and tags. Each test calls the static entry point, idles the
 * main looper, and then checks what the Robolectric shadows or the SDK classes' fields recorded.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import host.Start;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinksAndSharingTest {
    private Activity game;

    @Before
    public void launch() throws Exception {
        game = Start.launch(null).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openUrlViewsAPageOrDownloadsAnApkAndOffersItsInstall() {
        Cocos2dxHelper.open_url("http://example.com/rules");
        idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        // A URL not ending in .apk opens as an ACTION_VIEW intent on that URL.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "http://example.com/rules"), Arrays.asList(page.getAction(), page.getDataString()));

        Cocos2dxHelper.open_url("http://example.com/game.apk");
        idle();
        // The repeat request enqueues nothing new, so there is one download, and the latest toast
        // checked below comes from it.
        Cocos2dxHelper.open_url("http://example.com/game.apk");
        idle();
        ShadowDownloadManager downloads = shadowOf(game.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("ShuangKou", request.getTitle());
        // Everything before "/Download/" is removed, so only the file's place under the download
        // folder, named after the package, is compared.
        assertEquals("/Download/org.cocos2dx.ShuangKou.huawei", request.getDestination().getPath().replaceAll(".*(/Download/)", "$1"));
        assertEquals("已在下载...", ShadowToast.getTextOfLatestToast());

        // A completion broadcast whose id matches the enqueued download starts an install intent
        // with the APK MIME type.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
    }

    @Test
    public void runUrlLaunchesAnotherAppOnlyWhenInstalled() throws Exception {
        ComponentName lobby = new ComponentName("com.example.lobby", "com.example.lobby.Main");
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        // Registers an app with a launcher activity so that its package resolves to a launch
        // intent; the missing package resolves to none and starts nothing.
        packages.addActivityIfNotPresent(lobby);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(lobby, launcher);

        Cocos2dxHelper.run_url("com.example.missing");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        Cocos2dxHelper.run_url("com.example.lobby");
        idle();
        assertEquals(lobby, shadowOf(game).getNextStartedActivity().getComponent());
    }

    @Test
    public void shareWechatSendsAWebPageToAChatOrTheTimeline() {
        Cocos2dxHelper.share_wechat("Join me", "Table 7", "icon.png", "http://example.com/t/7", 0);
        // Type 0 goes to a chat (scene 0) with the icon as thumbnail. Type 2 goes to the timeline
        // (scene 1), and a missing icon leaves the thumbnail null.
        Cocos2dxHelper.share_wechat("Join me", "Table 7", "missing.png", "http://example.com/t/7", 2);
        idle();
        List<SendMessageToWX.Req> sent = WXAPIFactory.sentRequests;
        // The last two requests are used because sentRequests is static and may hold requests from
        // earlier tests.
        SendMessageToWX.Req chat = sent.get(sent.size() - 2);
        SendMessageToWX.Req timeline = sent.get(sent.size() - 1);
        assertEquals(Arrays.asList(0, "Join me", "Table 7", "http://example.com/t/7"),
                Arrays.asList(chat.scene, chat.message.title, chat.message.description, chat.message.mediaObject.webpageUrl));
        // The thumbnail starts with the PNG signature and decodes to a width of 32.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(chat.message.thumbData, 4));
        assertEquals(32, BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length).getWidth());
        assertEquals(1, timeline.scene);
        assertNull(timeline.message.thumbData);
    }

    @Test
    public void umengInitSetsTheAliasAndReplacesTheTags() {
        PushAgent push = PushAgent.getInstance(game);
        // The mask is split on commas into tags. A later call replaces the tag list instead of
        // adding to it.
        Cocos2dxHelper.umeng_init("player-9", "vip,north");
        assertEquals("player-9", push.alias);
        assertEquals(Arrays.asList("vip", "north"), push.getTagManager().tags);
        Cocos2dxHelper.umeng_init("player-9", "east");
        assertEquals(Arrays.asList("east"), push.getTagManager().tags);
    }
}
