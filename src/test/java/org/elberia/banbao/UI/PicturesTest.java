/*
 * Robolectric tests of the picture viewer reached from an article. tapSecondPicture opens
 * ContentItemActivity, clicks one of its pictures and returns the Intent that starts
 * ItemPicSetActivity. openViewer builds the viewer from that Intent and stores it in the viewer
 * field, which counter reads. The tests then check the position counter, the wallpaper and save
 * buttons, and what happens with no network. Files the viewer writes are looked for under FILES.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.Data.URLListParcelable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * Root of the file checks: the banbao folder inside the app's internal files directory, where
     * the viewer's tmp_pics and download_pics files are looked for.
     */
    static final File FILES = new File("/data/data/org.elberia.banbao/files/banbao");
    private ItemPicSetActivity viewer;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Walks the view tree depth first, in child order, and keeps only ImageViews that have no id
     * and an OnClickListener. Views declared with an id never count, so get(1) is the second
     * matching view in tree order. A view that is not a ViewGroup ends the recursion because the
     * loop test fails at once.
     */
    private static List<ImageView> pictures(View view) {
        List<ImageView> found = new ArrayList<ImageView>();
        if (view instanceof ImageView && view.getId() == View.NO_ID && view.hasOnClickListeners()) found.add((ImageView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(pictures(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Opens the gallery article and taps its second picture. */
    private Intent tapSecondPicture() throws Exception {
        ActivityController<ContentItemActivity> controller = Robolectric.buildActivity(ContentItemActivity.class,
                ContentItemTest.articleIntent(7, ContentItemTest.IDS, ContentItemTest.TYPES, 5));
        // The caller is set before setup(), so it is already in place when the activity's creation
        // code runs.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.elberia.banbao", ContentListActivity.class.getName()));
        ContentItemActivity item = controller.setup().get();
        // All three pictures must be present before the click, so get(1) is the second of the full
        // set and not of a partly loaded page.
        TestServer.await(() -> pictures(item.articlePager).size() == 3);
        pictures(item.articlePager).get(1).performClick();
        // Robolectric removes the Intent it returns from the activity's queue, so a second read
        // from the same activity would not see it again.
        return shadowOf(item).getNextStartedActivity();
    }

    private void openViewer() throws Exception {
        viewer = Robolectric.buildActivity(ItemPicSetActivity.class, tapSecondPicture()).setup().get();
    }

    private String counter() {
        return ((TextView) viewer.findViewById(R.id.contentItemPicNum)).getText().toString();
    }

    @Test
    public void aTappedPictureOpensTheViewerOnItAndSwipingMovesTheCounter() throws Exception {
        Intent opened = tapSecondPicture();
        assertEquals(ItemPicSetActivity.class.getName(), opened.getComponent().getClassName());
        // The index is 1 because the second picture was clicked; the default of -1 makes a missing
        // extra fail.
        assertEquals(1, opened.getIntExtra("pic_index", -1));
        URLListParcelable urls = opened.getParcelableExtra(AppConfig.getParcelableKey());
        assertEquals(3, urls.getUrls().length);

        viewer = Robolectric.buildActivity(ItemPicSetActivity.class, opened).setup().get();
        // The counter is the index plus one over the URL count: index 1 of 3 reads 2 / 3.
        assertEquals("2 / 3", counter());
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.picViewer)).setCurrentItem(2, false);
        assertEquals("3 / 3", counter());
        // The file name is the part after the last slash of the third URL. Once the viewer has
        // loaded that page, the file must appear in tmp_pics with ItemPicSetActivity.imageSizeTag
        // in front of its name.
        String name = urls.getUrls()[2].substring(urls.getUrls()[2].lastIndexOf('/') + 1);
        TestServer.await(() -> new File(FILES, "tmp_pics/" + ItemPicSetActivity.imageSizeTag + name).isFile());
    }

    @Test
    public void theCurrentPictureBecomesTheWallpaper() throws Exception {
        openViewer();
        viewer.findViewById(R.id.set_as_background).performClick();
        TestServer.await(() -> "桌面背景设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void theCurrentPictureIsSavedToTheDownloadFolder() throws Exception {
        openViewer();
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.picViewer)).setCurrentItem(2, false);
        String url = viewer.picUrls.get(viewer.currentIndex).toString();
        File saved = new File(FILES, "download_pics/" + url.substring(url.lastIndexOf('/') + 1));
        // Deleted first, so that a file left from an earlier run cannot make the final isFile
        // check pass.
        saved.delete();
        viewer.findViewById(R.id.save_to_local).performClick();
        TestServer.await(() -> "图片下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.isFile());
    }

    @Test
    public void withoutANetworkNeitherHappens() throws Exception {
        openViewer();
        // Switched off only after the viewer is built, so the viewer opened with the network on
        // and only the two clicks see it off.
        AppConfig.setNetworkAvailable(false);
        viewer.findViewById(R.id.set_as_background).performClick();
        assertEquals("网络不可用，无法获取原始高清图", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.save_to_local).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // The latest toast is unchanged after TestServer.pass(500), so neither click set off
        // background work that reports later.
        TestServer.pass(500);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheViewerEndsItsWorkerThread() throws Exception {
        Intent opened = tapSecondPicture();
        // Threads present before this viewer is built form the baseline passed to
        // closeEndsLoopers, together with the viewer's controller.
        Set<Thread> running = TestServer.loopers();
        TestServer.closeEndsLoopers(Robolectric.buildActivity(ItemPicSetActivity.class, opened).setup(), running);
    }
}
