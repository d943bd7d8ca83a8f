package com.bradaza.appsecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.adapters.SectionedGridRecyclerViewAdapter;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.covers.wallpaper.WallpaperCover;
import com.bradaza.appsecurity.fragments.CoverHelpFragment;
import com.bradaza.appsecurity.fragments.CoverShowcaseFragment;
import com.bradaza.appsecurity.utils.SoundMeter;
import com.bradaza.appsecurity.view.cover.VoiceCoverView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6, J7: adding apps, the cover showcase, help, and each cover's preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AddAppCoverTest {
    /**
     * The package names to install; installApps gives each one a launcher activity named the
     * package plus ".Main".
     */
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";
    private Context mContext;

    /**
     * Runs before every test, so each new application lists both packages as launchable apps.
     */
    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Device.installApps(mContext, MAIL, CHAT);
    }

    /**
     * Robolectric keeps static fields between tests, so singletons built in this test must be
     * dropped before the next one's application exists.
     */
    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    /**
     * The confirm button stays hidden until an app is picked, and its text counts the picked apps.
     * Picking Mail and Chat and then unpicking Chat must leave only Mail protected once confirmed.
     */
    @Test
    public void pickerProtectsThePickedApps() {
        Intent lIntent = new Intent(mContext, AddAppActivity.class);
        AddAppActivity lAddApp = Robolectric.buildActivity(AddAppActivity.class, lIntent).setup().get();
        // The grid is filled after setup, so posted work has to run before any cell is looked up.
        idle(100);
        ViewGroup lGrid = (ViewGroup) lAddApp.findViewById(R.id.recycler);
        assertEquals(View.GONE, lAddApp.findViewById(R.id.confirm_button).getVisibility());
        cell(lGrid, "Mail").performClick();
        idle(100);
        cell(lGrid, "Chat").performClick();
        idle(100);
        // The plural string is resolved with count 2 and 2 as its format argument, the same way
        // the button builds its text.
        assertEquals(mContext.getResources().getQuantityString(R.plurals.protect_n_apps, 2, 2), confirmText(lAddApp));
        // a second tap unpicks
        cell(lGrid, "Chat").performClick();
        idle(100);
        assertEquals(mContext.getResources().getQuantityString(R.plurals.protect_n_apps, 1, 1), confirmText(lAddApp));

        // Confirming finishes with RESULT_OK, and only the app still picked ends up protected.
        confirm(lAddApp);
        assertTrue(lAddApp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lAddApp).getResultCode());
        assertTrue(AppsManager.with(mContext).getAppsProtected().contains(MAIL));
        assertFalse(AppsManager.with(mContext).getAppsProtected().contains(CHAT));
    }

    /**
     * Follows the whole path: MainActivity's row opens the picker for a result, a cover is chosen
     * and tried, and the row shows the cover's name after the result comes back.
     */
    @Test
    public void coverChosenForAnAppShowsOnTheMainList() {
        // Sets both start keys to false and grants usage-stats access and the overlay permission
        // before MainActivity is built, so its start finds them already set.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("first_launch", false).putBoolean("key_first_start", false).commit();
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        AppsManager.with(mContext).protectApps(Arrays.asList(MAIL));
        ActivityController<MainActivity> lMainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity lMain = lMainController.get();
        ListView lList = (ListView) lMain.findViewById(R.id.app_list);
        // Polls for up to 10 s of wall-clock time, moving the looper 50 ms per round, until the
        // list has an adapter. If the adapter never appears, getChildAt(0) below fails.
        long lEnd = System.currentTimeMillis() + 10000;
        while (lList.getAdapter() == null && System.currentTimeMillis() < lEnd) {
            idle(50);
        }
        idle(50);
        // Each call pops one queued start, so this empty loop drains every start MainActivity made
        // on its way up. Afterwards the next queued request can only come from the click below.
        while (shadowOf(lMain).getNextStartedActivity() != null) {
        }
        // MAIL is the only protected app, so the first row is its row.
        lList.getChildAt(0).findViewById(R.id.app_cover_icon_add).performClick();
        ShadowActivity.IntentForResult lRequest = shadowOf(lMain).getNextStartedActivityForResult();
        // Pausing MainActivity mirrors a device, where the picker would cover it.
        lMainController.pause();

        // Building from the requested intent gives the picker the same action and extras
        // MainActivity sent.
        AddAppActivity lAddApp = Robolectric.buildActivity(AddAppActivity.class, lRequest.intent).setup().get();
        idle(2000);
        ViewPager lPager = (ViewPager) lAddApp.findViewById(R.id.pager);
        // Seven covers, matching the seven entries tryCover maps onto pager positions.
        assertEquals(7, lPager.getAdapter().getCount());
        assertEquals(mContext.getString(R.string.try_it), confirmText(lAddApp));
        // swipe from the first cover to the second
        drag(lAddApp, lPager, new float[][]{{900, 600}, {600, 600}, {300, 600}, {100, 600}});
        idle(1000);
        assertEquals(1, lPager.getCurrentItem());
        // pageTitle reads the page nearest the scroll offset, because neighbouring pages are
        // children too.
        assertEquals(new Cover(Cover.COVER_CALL).toString(mContext), pageTitle(lPager));

        // help, then back to the covers
        shadowOf(lAddApp).clickMenuItem(R.id.action_help);
        idle(100);
        assertTrue(page(lAddApp) instanceof CoverHelpFragment);
        assertEquals(mContext.getString(R.string.got_it), confirmText(lAddApp));
        confirm(lAddApp);
        assertTrue(page(lAddApp) instanceof CoverShowcaseFragment);
        lPager = (ViewPager) lAddApp.findViewById(R.id.pager);
        lPager.setCurrentItem(1);
        idle(100);

        // try it: the call is answered by dragging the phone from the top circle to the right one
        confirm(lAddApp);
        View lPhone = lAddApp.findViewById(R.id.phone_bottom);
        View lTop = lAddApp.findViewById(R.id.responder_top);
        View lRight = lAddApp.findViewById(R.id.responder_right);
        View lGot = lAddApp.findViewById(R.id.got_the_cover_layout);
        drag(lAddApp, lPhone, new float[][]{center(lTop, lPhone), center(lPhone, lPhone), center(lRight, lPhone)});
        idle(100);
        // The got-the-cover layout appears only once a preview has been passed, and it holds the
        // apply button.
        assertEquals(View.VISIBLE, lGot.getVisibility());
        lAddApp.findViewById(R.id.apply_button).performClick();
        idle(100);
        assertTrue(lAddApp.isFinishing());
        assertEquals(Cover.COVER_CALL, AppsManager.with(mContext).getCover(MAIL).getCover());

        // Hands the picker's result code back to MainActivity as if it returned, then resumes
        // MainActivity so its row is refreshed and shows the call cover.
        shadowOf(lMain).receiveResult(lRequest.intent, shadowOf(lAddApp).getResultCode(), null);
        lMainController.resume();
        idle(100);
        assertEquals(new Cover(Cover.COVER_CALL).toString(mContext),
                ((TextView) lList.getChildAt(0).findViewById(R.id.app_cover)).getText().toString());
    }

    /**
     * The error cover's dialog appears after a delay, hence the 600 ms wait. lY is 80% down the
     * dialog, the height both later swipes use.
     */
    @Test
    public void errorCoverPreviewIsPassedBySwipingItsDialog() {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_ERROR);
        idle(600);
        View lDialog = lAddApp.findViewById(R.id.dialog_window);
        assertEquals(View.VISIBLE, lDialog.getVisibility());
        float lY = lDialog.getHeight() * 0.8f;
        // a tap on retry only brings the dialog back after a spinner
        float[] lRetry = center(lAddApp.findViewById(R.id.retry_button), lDialog);
        drag(lAddApp, lDialog, new float[][]{lRetry, lRetry});
        idle(200);
        // At 200 ms the spinner shows. After 1500 ms more the preview is still not passed, so
        // retry alone never passes the cover.
        assertEquals(View.VISIBLE, lAddApp.findViewById(R.id.progress_bar).getVisibility());
        idle(1500);
        assertEquals(View.GONE, lAddApp.findViewById(R.id.got_the_cover_layout).getVisibility());
        // A right-to-left swipe along lY, from 10 px inside the right edge to 10 px inside the
        // left edge, passes the preview.
        drag(lAddApp, lDialog, new float[][]{{lDialog.getWidth() - 10, lY}, {lDialog.getWidth() / 2f, lY}, {10, lY}});
        idle(100);
        applyAndCheck(lAddApp, Cover.COVER_ERROR);
    }

    /**
     * Each single-point drag is a separate DOWN and UP, and three come in quick succession because
     * only the final idle runs between them.
     */
    @Test
    public void fingerprintCoverPreviewIsPassedByThreeQuickTaps() {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_FINGERPRINT);
        View lPad = lAddApp.findViewById(R.id.root_layout);
        float[] lTouch = center(lAddApp.findViewById(R.id.touch_button), lPad);
        for (int i = 0; i < 3; i++) {
            drag(lAddApp, lPad, new float[][]{lTouch});
        }
        idle(100);
        applyAndCheck(lAddApp, Cover.COVER_FINGERPRINT);
    }

    /**
     * The voice preview asks for RECORD_AUDIO. The grant is simulated by granting it to the
     * application and calling the callback with 0, which is PackageManager.PERMISSION_GRANTED.
     */
    @Test
    public void voiceCoverPreviewAsksForTheMicrophoneAndIsPassedByAnUpwardSwipe() {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_VOICE);
        // the microphone is asked for, and granted
        ShadowActivity.PermissionsRequest lAsk = shadowOf(lAddApp).getLastRequestedPermission();
        assertEquals(Arrays.asList(android.Manifest.permission.RECORD_AUDIO), Arrays.asList(lAsk.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        lAddApp.onRequestPermissionsResult(lAsk.requestCode, lAsk.requestedPermissions, new int[]{0});
        // Robolectric's recorder hears nothing, so the prompt stays blue
        idle(3000);
        View lRoot = lAddApp.findViewById(R.id.root_layout);
        assertEquals(mContext.getResources().getColor(R.color.speak_blue),
                ((TextView) lAddApp.findViewById(R.id.message)).getCurrentTextColor());
        // An upward swipe at x 300, from 100 px above the bottom to y 100, passes the preview.
        drag(lAddApp, lRoot, new float[][]{{300, lRoot.getHeight() - 100}, {300, 600}, {300, 100}});
        idle(100);
        applyAndCheck(lAddApp, Cover.COVER_VOICE);
    }

    /**
     * Clears SoundMeter's static recorder through reflection so the test starts without one, and
     * grants the permission up front so no request is made. After a noise, going back must leave
     * that field null again once 4 s have run.
     */
    @Test
    public void voiceCoverLeftAfterANoiseLeavesTheMicrophoneOff() throws Exception {
        Field lRecorder = SoundMeter.class.getDeclaredField("mRecorder");
        lRecorder.setAccessible(true);
        lRecorder.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_VOICE);
        ((VoiceCoverView) ((ViewGroup) lAddApp.findViewById(R.id.cover_container)).getChildAt(0)).onNoiseDetected();
        lAddApp.onBackPressed();
        idle(4000);
        assertTrue(page(lAddApp) instanceof CoverShowcaseFragment);
        assertNull(lRecorder.get(null));
    }

    /**
     * The first drag starts on the top circle but lifts at the phone's middle. The second starts
     * at the middle and ends on the right circle. Neither completes the answer path from the top
     * to the right, so the preview must stay unpassed.
     */
    @Test
    public void callCoverIsNotAnsweredByADragAfterAFailedOne() {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_CALL);
        View lPhone = lAddApp.findViewById(R.id.phone_bottom);
        float[] lMiddle = center(lPhone, lPhone);
        // from the top circle, but let go short of the right one; then from the middle to it
        drag(lAddApp, lPhone, new float[][]{center(lAddApp.findViewById(R.id.responder_top), lPhone), lMiddle});
        drag(lAddApp, lPhone, new float[][]{lMiddle, center(lAddApp.findViewById(R.id.responder_right), lPhone)});
        idle(100);
        assertEquals(View.GONE, lAddApp.findViewById(R.id.got_the_cover_layout).getVisibility());
    }

    /**
     * The first swipe leaves along lY but is let go at 20% of the height, above the middle. The
     * tap that follows near the left edge must not count as finishing a swipe.
     */
    @Test
    public void errorCoverIsNotPassedByATapAfterADragLetGoAboveItsMiddle() {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_ERROR);
        idle(600);
        View lDialog = lAddApp.findViewById(R.id.dialog_window);
        float lY = lDialog.getHeight() * 0.8f;
        drag(lAddApp, lDialog, new float[][]{{lDialog.getWidth() - 10, lY}, {lDialog.getWidth() - 20, lY}, {lDialog.getWidth() / 2f, lDialog.getHeight() * 0.2f}});
        drag(lAddApp, lDialog, new float[][]{{10, lY}});
        idle(100);
        assertEquals(View.GONE, lAddApp.findViewById(R.id.got_the_cover_layout).getVisibility());
    }

    /**
     * Wraps a five-item adapter with headers at positions 0 and 2, giving outer rows header, app
     * 0, app 1, header, app 2, app 3, app 4. Inner changes must be reported at outer positions.
     */
    @Test
    public void appGridReportsChangesOfTheAppsBelowItsHeaders() {
        RecyclerView lGrid = new RecyclerView(mContext);
        lGrid.setLayoutManager(new GridLayoutManager(mContext, 4));
        RecyclerView.Adapter<RecyclerView.ViewHolder> lApps = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, int pType) {
                return new RecyclerView.ViewHolder(new View(mContext)) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int pPosition) {
            }

            public int getItemCount() {
                return 5;
            }
        };
        SectionedGridRecyclerViewAdapter lSectioned = new SectionedGridRecyclerViewAdapter(mContext, R.layout.installed_apps_section, R.id.section_title, lGrid, lApps);
        // header, app 0, app 1, header, app 2, app 3, app 4
        lSectioned.setSections(new SectionedGridRecyclerViewAdapter.Section[]{
                new SectionedGridRecyclerViewAdapter.Section(0, "Recommended", 0), new SectionedGridRecyclerViewAdapter.Section(2, "All", 0)});
        final List<Integer> lReported = new ArrayList<>();
        lSectioned.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeChanged(int pStart, int pCount) {
                lReported.addAll(Arrays.asList(pStart, pCount));
            }

            public void onItemRangeInserted(int pStart, int pCount) {
                lReported.add(pStart);
            }

            public void onItemRangeRemoved(int pStart, int pCount) {
                lReported.add(pStart);
            }
        });
        // Worked through: changing inner 1..2 covers outer 2 (app 1) and outer 4 (app 2), reported
        // as start 2, count 3 over the header between them. Inserting inner 3 lands at outer 5,
        // and removing inner 0 is reported at outer 1, giving [2, 3, 5, 1].
        lApps.notifyItemRangeChanged(1, 2);
        lApps.notifyItemInserted(3);
        lApps.notifyItemRemoved(0);
        assertEquals(Arrays.asList(2, 3, 5, 1), lReported);
    }

    @Test
    public void wallpaperCoverPreviewPicksAPictureAndASquareThenChecksIt() throws Exception {
        File lPicture = new File(mContext.getCacheDir(), "beach.png");
        try (FileOutputStream lOut = new FileOutputStream(lPicture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        Gallery.sPath = lPicture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_WALLPAPER);

        // the gallery is read once the storage permission is granted
        ShadowActivity.PermissionsRequest lAsk = shadowOf(lAddApp).getLastRequestedPermission();
        // Grants whichever permissions the preview asked for, then delivers the grant through the
        // activity's callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(lAsk.requestedPermissions);
        lAddApp.onRequestPermissionsResult(lAsk.requestCode, lAsk.requestedPermissions, new int[]{0});
        View lPreview = page(lAddApp).getView();
        ViewGroup lGallery = (ViewGroup) lPreview.findViewById(R.id.recycler);
        // The gallery is loaded after the grant, so the loop waits for up to 10 s of wall-clock
        // time for its first cell.
        long lEnd = System.currentTimeMillis() + 10000;
        while (lGallery.getChildCount() == 0 && System.currentTimeMillis() < lEnd) {
            idle(50);
        }
        tap(lAddApp, lGallery.getChildAt(0));
        assertEquals(View.VISIBLE, lPreview.findViewById(R.id.select_area_holder).getVisibility());
        assertEquals(mContext.getString(R.string.cover_wallpaper_pick_title), lAddApp.getSupportActionBar().getTitle().toString());

        // three taps pick a square, confirm, three taps on it again check it
        View lSquare = lPreview.findViewById(R.id.square_2_3);
        View lConfirm = lPreview.findViewById(R.id.confirm_button);
        // Three taps pick the square and make the confirm button visible. Confirming hides it, and
        // three more taps on the same square pass the preview.
        for (int i = 0; i < 3; i++) {
            tap(lAddApp, lSquare);
        }
        assertEquals(View.VISIBLE, lConfirm.getVisibility());
        tap(lAddApp, lConfirm);
        assertEquals(View.GONE, lConfirm.getVisibility());
        for (int i = 0; i < 3; i++) {
            tap(lAddApp, lSquare);
        }
        applyAndCheck(lAddApp, Cover.COVER_WALLPAPER);
        WallpaperCover lCover = WallpaperCover.wrap(AppsManager.with(mContext).getCover(MAIL));
        assertEquals(2, lCover.getRow());
        assertEquals(3, lCover.getColumn());
        assertEquals("file://" + lPicture.getPath(), lCover.getFilePath());
    }

    /**
     * Starts with MAIL already given the voice cover, so the showcase has to open on that cover's
     * page, position 4.
     */
    @Test
    public void noCoverChoiceClearsTheAppsCoverWithoutAPreview() {
        AppsManager.with(mContext).setCover(MAIL, new Cover(Cover.COVER_VOICE));
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        // the showcase opens on the app's cover
        ViewPager lPager = (ViewPager) lAddApp.findViewById(R.id.pager);
        assertEquals(4, lPager.getCurrentItem());
        // Choosing no cover finishes at once with result 274 and removes MAIL's cover, without
        // showing a preview.
        tryCover(lAddApp, Cover.COVER_NONE);
        assertTrue(lAddApp.isFinishing());
        assertEquals(274, shadowOf(lAddApp).getResultCode());
        assertNull(AppsManager.with(mContext).getCover(MAIL));
    }

    /**
     * While the game is not installed its preview container is empty and cannot be passed. Back
     * returns to the showcase and does not finish the activity.
     */
    @Test
    public void gameCoverPreviewIsEmptyWhileTheGameIsNotInstalled() throws Exception {
        AddAppActivity lAddApp = startCoverPicker(MAIL);
        tryCover(lAddApp, Cover.COVER_FLAPPY_BIRD);
        ViewGroup lGame = (ViewGroup) ((ViewGroup) lAddApp.findViewById(R.id.cover_container)).getChildAt(0);
        assertEquals(0, lGame.getChildCount());
        assertEquals(View.GONE, lAddApp.findViewById(R.id.got_the_cover_layout).getVisibility());

        // back leads to the covers again
        lAddApp.onBackPressed();
        idle(100);
        assertTrue(page(lAddApp) instanceof CoverShowcaseFragment);
        assertFalse(lAddApp.isFinishing());
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; query reads it
         * every time.
         */
        static String sPath;

        /**
         * Ignores the uri, projection, selection and order, and always returns one row: id 1 with
         * sPath as the picture's DATA path.
         */
        @Override
        public Cursor query(Uri pUri, String[] pProjection, String pSelection, String[] pArgs, String pOrder) {
            MatrixCursor lCursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            lCursor.addRow(new Object[]{1L, sPath});
            return lCursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri pUri) {
            return null;
        }

        @Override
        public Uri insert(Uri pUri, ContentValues pValues) {
            return null;
        }

        @Override
        public int delete(Uri pUri, String pSelection, String[] pArgs) {
            return 0;
        }

        @Override
        public int update(Uri pUri, ContentValues pValues, String pSelection, String[] pArgs) {
            return 0;
        }
    }

    /**
     * Requires the preview to be passed already. Applying must finish with result 274 and leave
     * MAIL with the given cover type.
     */
    private void applyAndCheck(AddAppActivity pAddApp, int pCover) {
        assertEquals(View.VISIBLE, pAddApp.findViewById(R.id.got_the_cover_layout).getVisibility());
        pAddApp.findViewById(R.id.apply_button).performClick();
        idle(100);
        assertTrue(pAddApp.isFinishing());
        assertEquals(274, shadowOf(pAddApp).getResultCode());
        assertEquals(pCover, AppsManager.with(mContext).getCover(MAIL).getCover());
    }

    /**
     * The action and a one-element package-name array make the picker open the cover showcase for
     * that app. The 2 s idle lets the showcase load before paging.
     */
    private AddAppActivity startCoverPicker(String pPackage) {
        Intent lIntent = new Intent(mContext, AddAppActivity.class).setAction("action_add_app")
                .putExtra("extra_package_name", new String[]{pPackage});
        AddAppActivity lAddApp = Robolectric.buildActivity(AddAppActivity.class, lIntent).setup().get();
        idle(2000);
        return lAddApp;
    }

    /** Pages the showcase to the cover and tries it. */
    private static void tryCover(AddAppActivity pAddApp, int pCover) {
        ViewPager lPager = (ViewPager) pAddApp.findViewById(R.id.pager);
        // Position i of the pager shows the cover type lTypes[i]. For example, type 6 is at
        // position 3. A type not in the list leaves the pager where it is.
        int[] lTypes = {1, 2, 3, 6, 4, 5, 0};
        for (int i = 0; i < lTypes.length; i++) {
            if (lTypes[i] == pCover) {
                lPager.setCurrentItem(i);
            }
        }
        idle(100);
        confirm(pAddApp);
    }

    /**
     * Whatever fragment fills fragment_container: the showcase, the help page or a preview.
     */
    private static Fragment page(AddAppActivity pAddApp) {
        return pAddApp.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The pager keeps neighbouring pages as children, so the shown page is the one whose left edge
     * is nearest scrollX. For example, with 1080 px pages at item 1, scrollX is 1080 and the page
     * at left 1080 is at distance 0.
     */
    private static String pageTitle(ViewPager pPager) {
        View lShown = null;
        for (int i = 0; i < pPager.getChildCount(); i++) {
            View lPage = pPager.getChildAt(i);
            if (lShown == null || Math.abs(lPage.getLeft() - pPager.getScrollX()) < Math.abs(lShown.getLeft() - pPager.getScrollX())) {
                lShown = lPage;
            }
        }
        return ((TextView) lShown.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns the first cell whose name contains pName, ignoring case. Each of the 250 tries
     * sleeps 20 ms and then moves the looper 10 ms, and an AssertionError is thrown when no cell
     * ever matches.
     */
    private static View cell(ViewGroup pGrid, String pName) {
        // the apps are listed from a background thread: wait up to 5 s for them
        for (int lTry = 0; lTry < 250; lTry++) {
            for (int i = 0; i < pGrid.getChildCount(); i++) {
                TextView lName = (TextView) pGrid.getChildAt(i).findViewById(R.id.name);
                if (lName != null && lName.getText().toString().toLowerCase().contains(pName.toLowerCase())) {
                    return pGrid.getChildAt(i);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(10);
        }
        throw new AssertionError("no cell " + pName);
    }

    /**
     * Reads the text view inside the confirm button; other lookups would not reach that child.
     */
    private static String confirmText(Activity pActivity) {
        return ((TextView) pActivity.findViewById(R.id.confirm_button).findViewById(R.id.text)).getText().toString();
    }

    /**
     * A tap on the confirm button: the ripple passes the click to its child once the ripple has
     * run; ButterKnife takes one click until its posted reset runs.
     */
    private static void confirm(Activity pActivity) {
        tap(pActivity, pActivity.findViewById(R.id.confirm_button));
    }

    /**
     * A single-point drag at the view's own center dispatches DOWN and UP at one spot. The 600 ms
     * idle lets the ripple pass the click on and ButterKnife's reset run, so the next tap is
     * taken.
     */
    private static void tap(Activity pActivity, View pView) {
        float[] lCenter = {pView.getWidth() / 2f, pView.getHeight() / 2f};
        drag(pActivity, pView, new float[][]{lCenter});
        idle(600);
    }

    /** The center of pView in pIn's coordinates. */
    private static float[] center(View pView, View pIn) {
        int[] lView = new int[2];
        int[] lIn = new int[2];
        pView.getLocationInWindow(lView);
        pIn.getLocationInWindow(lIn);
        // Subtracts the two window locations and adds half the size. For example, a 100 by 50 view
        // at window (300, 900) inside pIn at (0, 800) gives (350, 125).
        return new float[]{lView[0] - lIn[0] + pView.getWidth() / 2f, lView[1] - lIn[1] + pView.getHeight() / 2f};
    }

    /** A finger put down at the first point (in pView's coordinates), moved through the others, lifted. */
    private static void drag(Activity pActivity, View pView, float[][] pPoints) {
        int[] lOrigin = new int[2];
        pView.getLocationInWindow(lOrigin);
        View lRoot = pActivity.getWindow().getDecorView();
        // All events share this down time. n points make n+1 events: DOWN at the first point, MOVE
        // at each later one, and UP repeating the last. Sending them to the decor view lets the
        // hierarchy decide which view takes them, as a screen would.
        long lDown = SystemClock.uptimeMillis();
        for (int i = 0; i <= pPoints.length; i++) {
            float[] lPoint = pPoints[Math.min(i, pPoints.length - 1)];
            int lAction = i == 0 ? MotionEvent.ACTION_DOWN : i == pPoints.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent lEvent = MotionEvent.obtain(lDown, SystemClock.uptimeMillis(), lAction,
                    lOrigin[0] + lPoint[0], lOrigin[1] + lPoint[1], 0);
            lRoot.dispatchTouchEvent(lEvent);
            lEvent.recycle();
        }
    }

    /**
     * Moves the main looper's clock forward and runs every task due within that time, including
     * delayed posts and animation frames.
     */
    private static void idle(long pMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
    }
}
