/*
 * Robolectric tests for hiding gallery photos and working with hidden albums. Each test writes
 * small real files under the emulated external storage and registers gallery files in
 * FakeMediaStore, which serves the MediaStore authority. The tests then drive MainActivity,
 * SelectAlbumsActivity, AlbumPhotosActivity and FullViewActivity one by one, passing their intents
 * and results by hand through the shadows, since Robolectric does not link them. Background loads
 * are awaited with waitFor, which idles the main looper and polls a condition. Results are checked
 * on disk, in the hidden .pwhidden/album folder against DCIM/album, and as the provider's row
 * count per album.
 */
package com.bradaza.appsecurity.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The photo vault (J15): hide gallery photos, open the hidden album, page through it, delete and
 * unhide. The gallery is a small media provider over real files in the external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {
    /**
     * The application is kept as its own type, since shadowOf on it grants and denies permissions.
     */
    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Registered per test, so each test gets a new provider whose onCreate opens a new
        // in-memory database, with no rows left from earlier tests.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Both storage permissions start granted; one test denies read to take the other path.
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void hidesPhotosPickedFromAnAlbum() throws Exception {
        // Two photos in Camera and one in Trip, so the checks can show that only the picked album
        // is touched.
        File lA = addToGallery("Camera", "a.jpg");
        File lB = addToGallery("Camera", "b.jpg");
        File lC = addToGallery("Trip", "c.jpg");
        ActivityController<MainActivity> lMain = startMain();
        MainActivity lMainActivity = lMain.get();
        ShadowActivity.IntentForResult lPick = openAlbumPicker(lMain);

        SelectAlbumsActivity lPicker = Robolectric.buildActivity(SelectAlbumsActivity.class, lPick.intent).setup().get();
        // Clicking the album row finishes the picker with a result. That result is handed to
        // MainActivity manually, as the activities are not linked.
        rowTitled((RecyclerView) lPicker.findViewById(R.id.recycler), "Camera").performClick();
        assertTrue(lPicker.isFinishing());
        shadowOf(lMainActivity).receiveResult(lPick.intent, shadowOf(lPicker).getResultCode(), shadowOf(lPicker).getResultIntent());

        // Handling the result makes the main screen start the album's photo grid, whose intent is
        // replayed here.
        Intent lAlbumIntent = shadowOf(lMainActivity).getNextStartedActivity();
        AlbumPhotosActivity lPhotos = Robolectric.buildActivity(AlbumPhotosActivity.class, lAlbumIntent).setup().get();
        RecyclerView lGrid = (RecyclerView) lPhotos.findViewById(R.id.recycler);
        // Both cells must be laid out before getChildAt(0) and getChildAt(1) can be clicked to
        // select them.
        waitForRows(lGrid, 2);
        lGrid.getChildAt(0).performClick();
        lGrid.getChildAt(1).performClick();
        lPhotos.findViewById(R.id.confirm_button).performClick();
        // The confirm button opens a dialog, and the positive button carries out the hiding.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        File lHidden = new File(Environment.getExternalStorageDirectory(), ".pwhidden/Camera");
        assertTrue(new File(lHidden, "a.jpg").exists());
        assertTrue(new File(lHidden, "b.jpg").exists());
        // The originals must be moved, not copied. Trip's photo stays, and the provider loses
        // Camera's rows but keeps Trip's.
        assertFalse(lA.exists());
        assertFalse(lB.exists());
        assertTrue(lC.exists());
        assertEquals(0, galleryCount("Camera"));
        assertEquals(1, galleryCount("Trip"));
        assertTrue(lPhotos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lPhotos).getResultCode());

        // back on the main screen, the photos tab lists the album
        lMain.resume();
        rowTitled(albumsOnMainScreen(lMainActivity), "Camera");
    }

    @Test
    public void albumPickerShowsOneAlbumListAfterARotation() {
        // recreate right after setup imitates a rotation. The container must then hold one child,
        // showing the album list was not added a second time on top of the restored one.
        ActivityController<SelectAlbumsActivity> lPicker = Robolectric.buildActivity(SelectAlbumsActivity.class).setup().recreate();
        assertEquals(1, ((android.view.ViewGroup) lPicker.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void leavingTheAlbumPickerWithoutStorageAccessHidesNothing() throws Exception {
        addToGallery("Camera", "a.jpg");
        // Read access is revoked before the main screen starts, while write stays granted.
        shadowOf(mContext).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> lMain = startMain();
        ShadowActivity.IntentForResult lPick = openAlbumPicker(lMain);

        SelectAlbumsActivity lPicker = Robolectric.buildActivity(SelectAlbumsActivity.class, lPick.intent).setup().get();
        // The picker asks for storage access with request code 1, which the manual answer below
        // must reuse.
        assertEquals(1, shadowOf(lPicker).getLastRequestedPermission().requestCode);
        while (shadowOf(lPicker).getNextStartedActivity() != null) ;
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback directly.
        lPicker.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(lPicker.isFinishing());

        // Whatever result the picker set is handed back. The main screen must start nothing, and
        // the gallery must keep its Camera row.
        shadowOf(lMain.get()).receiveResult(lPick.intent, shadowOf(lPicker).getResultCode(), shadowOf(lPicker).getResultIntent());
        assertNull(shadowOf(lMain.get()).getNextStartedActivity());
        assertEquals(1, galleryCount("Camera"));
    }

    @Test
    public void opensAHiddenAlbumFromThePhotosTabAndPagesThroughIt() throws Exception {
        // The photos are put straight into the hidden folder, skipping the hiding flow.
        File lHidden = hide("Camera", "a.jpg", "b.jpg", "c.jpg");
        MainActivity lMainActivity = startMain().get();
        ((ViewPager) lMainActivity.findViewById(R.id.view_pager)).setCurrentItem(1);
        rowTitled(albumsOnMainScreen(lMainActivity), "Camera").performClick();

        Intent lAlbumIntent = shadowOf(lMainActivity).getNextStartedActivity();
        AlbumPhotosActivity lPhotos = Robolectric.buildActivity(AlbumPhotosActivity.class, lAlbumIntent).setup().get();
        RecyclerView lGrid = (RecyclerView) lPhotos.findViewById(R.id.recycler);
        waitForRows(lGrid, 3);
        // The middle photo is opened, so the full view should start on page 1.
        lGrid.getChildAt(1).performClick();

        Intent lFullIntent = shadowOf(lPhotos).getNextStartedActivity();
        FullViewActivity lFull = Robolectric.buildActivity(FullViewActivity.class, lFullIntent).setup().get();
        ViewPager lPager = waitForPages(lFull, 3);
        Toolbar lToolbar = (Toolbar) lFull.findViewById(R.id.toolbar);
        // The opened photo's name comes from the intent's path extra. The toolbar title is that
        // name without .jpg, so a.jpg is titled a.
        String lOpened = new File(lFullIntent.getStringExtra(FullViewActivity.EXTRA_PHOTO)).getName();
        assertEquals(1, lPager.getCurrentItem());
        assertEquals(lOpened.replace(".jpg", ""), lToolbar.getTitle().toString());

        // the title follows the page
        lPager.setCurrentItem(2, false);
        String lTitle = lToolbar.getTitle().toString();
        assertNotEquals(lOpened.replace(".jpg", ""), lTitle);
        // The new title must still name a real file in the hidden folder.
        assertTrue(new File(lHidden, lTitle + ".jpg").exists());

        // a tap on the image hides the toolbar and the buttons, a second one shows them again
        View lImage = lPager.getChildAt(0).findViewById(R.id.image);
        lImage.performClick();
        assertEquals(View.GONE, lToolbar.getVisibility());
        assertEquals(View.GONE, lFull.findViewById(R.id.confirm_mode_protected).getVisibility());
        lImage.performClick();
        assertEquals(View.VISIBLE, lToolbar.getVisibility());
        assertEquals(View.VISIBLE, lFull.findViewById(R.id.confirm_mode_protected).getVisibility());
    }

    @Test
    public void deletesTheShownPhotoInFullView() throws Exception {
        File lHidden = hide("Camera", "a.jpg", "b.jpg");
        // The full view is opened directly on b.jpg of a two-photo protected album, with no
        // earlier screens.
        Intent lIntent = new Intent(mContext, FullViewActivity.class)
                .putExtra(FullViewActivity.EXTRA_ALBUM, "Camera")
                .putExtra(FullViewActivity.EXTRA_PHOTO, new File(lHidden, "b.jpg").getAbsolutePath())
                .putExtra(FullViewActivity.EXTRA_MODE, PhotosProtector.MODE.PROTECTED);
        FullViewActivity lFull = Robolectric.buildActivity(FullViewActivity.class, lIntent).setup().get();
        ViewPager lPager = waitForPages(lFull, 2);

        lFull.findViewById(R.id.confirm_delete).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        // Only the shown photo is deleted. The pager drops to one page, and the activity stays
        // open because a photo remains.
        assertFalse(new File(lHidden, "b.jpg").exists());
        assertTrue(new File(lHidden, "a.jpg").exists());
        assertEquals(1, lPager.getAdapter().getCount());
        assertFalse(lFull.isFinishing());
    }

    @Test
    public void unprotectPutsPhotosBackInTheGalleryAndClosesTheEmptiedAlbum() throws Exception {
        File lHidden = hide("Camera", "a.jpg", "b.jpg");
        // The grid is opened directly in protected mode for the hidden Camera album.
        Intent lIntent = new Intent(mContext, AlbumPhotosActivity.class)
                .putExtra(AlbumPhotosActivity.EXTRA_ALBUM, "Camera")
                .putExtra(AlbumPhotosActivity.EXTRA_MODE, PhotosProtector.MODE.PROTECTED);
        final AlbumPhotosActivity lPhotos = Robolectric.buildActivity(AlbumPhotosActivity.class, lIntent).setup().get();
        RecyclerView lGrid = (RecyclerView) lPhotos.findViewById(R.id.recycler);
        waitForRows(lGrid, 2);

        // The edit menu item switches the grid into selection mode. The 100 ms idle lets that
        // change take effect before cells are clicked.
        shadowOf(lPhotos).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        lGrid.getChildAt(0).performClick();
        lGrid.getChildAt(1).performClick();
        lPhotos.findViewById(R.id.confirm_unprotect).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        // Unhidden photos go back to DCIM under the album's name, not to wherever they came from.
        File lGallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(new File(lGallery, "a.jpg").exists());
        assertTrue(new File(lGallery, "b.jpg").exists());
        // The hidden folder still exists but is left empty.
        assertEquals(0, lHidden.listFiles().length);
        // The activity's finish and the two new provider rows arrive after background work, so
        // they are polled rather than checked at once.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return lPhotos.isFinishing() && galleryCount("Camera") == 2;
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(lPhotos).getResultCode());
    }

    /**
     * Marks first-run done, grants usage access and overlays, and builds MainActivity. It then
     * idles once and drops every screen the main screen started, so tests begin from a bare main
     * screen.
     */
    private ActivityController<MainActivity> startMain() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("first_launch", false).putBoolean("key_first_start", false).commit();
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> lController = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(lController.get()).getNextStartedActivity() != null) ;
        return lController;
    }

    /** The photos tab's add button; the main screen then pauses behind the picker. */
    private static ShadowActivity.IntentForResult openAlbumPicker(ActivityController<MainActivity> pMain) {
        ((ViewPager) pMain.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // without storage access the tab asks for it
        while (shadowOf(pMain.get()).getNextStartedActivity() != null) ;
        pMain.get().findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult lPick = shadowOf(pMain.get()).getNextStartedActivityForResult();
        assertEquals(SelectAlbumsActivity.class.getName(), lPick.intent.getComponent().getClassName());
        pMain.pause();
        return lPick;
    }

    /**
     * Returns the recycler inside the first AlbumsFragment among the activity's fragments. It
     * fails if none is attached.
     */
    private static RecyclerView albumsOnMainScreen(MainActivity pActivity) {
        for (Fragment lFragment : pActivity.getSupportFragmentManager().getFragments()) {
            if (lFragment instanceof AlbumsFragment) {
                return (RecyclerView) lFragment.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no albums page");
    }

    /**
     * A one-element array lets the anonymous Callable hand back the matched row. If no title
     * matches before waitFor gives up, the AssertionError is thrown and no null is returned.
     */
    private static View rowTitled(final RecyclerView pRecycler, final String pTitle) throws Exception {
        final View[] lRow = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                for (int i = 0; i < pRecycler.getChildCount(); i++) {
                    // Every row is assumed to have a TextView with the id title; a row without one
                    // would throw NullPointerException here.
                    TextView lTitle = (TextView) pRecycler.getChildAt(i).findViewById(R.id.title);
                    if (pTitle.equals(lTitle.getText().toString())) {
                        lRow[0] = pRecycler.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return lRow[0];
    }

    /**
     * Both the adapter's count and the laid-out child count must equal pCount, so that getChildAt
     * indexes up to pCount - 1 are valid.
     */
    private static void waitForRows(final RecyclerView pRecycler, final int pCount) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return pRecycler.getAdapter() != null && pRecycler.getAdapter().getItemCount() == pCount
                        && pRecycler.getChildCount() == pCount;
            }
        });
    }

    /**
     * Waits for the pager adapter's page count alone. The adapter must already be set, or getCount
     * throws NullPointerException.
     */
    private static ViewPager waitForPages(FullViewActivity pActivity, final int pCount) throws Exception {
        final ViewPager lPager = (ViewPager) pActivity.findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return lPager.getAdapter().getCount() == pCount;
            }
        });
        return lPager;
    }

    /** Runs the main looper until the background loads have posted what pCondition waits for. */
    private static void waitFor(Callable<Boolean> pCondition) throws Exception {
        // Up to 500 rounds. Each round idles the looper, tests the condition, then sleeps 10 ms of
        // real time so background threads can post, for about 5 s of sleeping in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Clicks a button of the most recent dialog, then idles so its click handler's posted work
     * runs.
     */
    private static void clickLatestDialog(int pWhich) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(pWhich).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts files under .pwhidden/pAlbum, as hiding them left them. */
    private static File hide(String pAlbum, String... pNames) throws Exception {
        // mkdirs creates .pwhidden and the album folder together if missing.
        File lDir = new File(Environment.getExternalStorageDirectory(), ".pwhidden/" + pAlbum);
        lDir.mkdirs();
        for (String lName : pNames) {
            write(new File(lDir, lName));
        }
        return lDir;
    }

    private File addToGallery(String pAlbum, String pName) throws Exception {
        // The file goes under DCIM/album and is also inserted as a provider row. This gives the
        // disk and the gallery query one matching entry each.
        File lFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pAlbum + "/" + pName);
        lFile.getParentFile().mkdirs();
        write(lFile);
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FakeMediaStore.row(lFile));
        return lFile;
    }

    /**
     * Each file holds its own name's bytes, so files are never empty and differ from one another.
     */
    private static void write(File pFile) throws Exception {
        FileOutputStream lOut = new FileOutputStream(pFile);
        lOut.write(pFile.getName().getBytes());
        lOut.close();
    }

    /**
     * Counts provider rows whose bucket display name equals pAlbum, via a bound argument, and
     * closes the cursor before returning.
     */
    private int galleryCount(String pAlbum) {
        Cursor lCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{pAlbum}, null);
        int lCount = lCursor.getCount();
        lCursor.close();
        return lCount;
    }

    /**
     * The device's gallery: one table of images, queried through SQLiteQueryBuilder as the
     * platform's media provider does; its scanner call adds a file under its folder's name.
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * One in-memory database per provider instance, made in onCreate.
         */
        private SQLiteDatabase mDb;

        /**
         * The bucket id is the folder name's hashCode, so all files in one folder share an id.
         * DATE_TAKEN is in milliseconds, while DATE_ADDED is divided by 1000 into seconds.
         */
        static ContentValues row(File pFile) {
            ContentValues lValues = new ContentValues();
            lValues.put(MediaStore.Images.Media.DATA, pFile.getAbsolutePath());
            lValues.put(MediaStore.Images.Media.BUCKET_ID, pFile.getParentFile().getName().hashCode());
            lValues.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, pFile.getParentFile().getName());
            lValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            lValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            lValues.put(MediaStore.Images.Media.ORIENTATION, 0);
            return lValues;
        }

        @Override public boolean onCreate() {
            // SQLiteDatabase.create(null) opens a database that lives only in memory.
            mDb = SQLiteDatabase.create(null);
            // The column names are the values of the MediaStore constants that row fills in, so
            // its ContentValues insert as they are.
            mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, orientation INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder lBuilder = new SQLiteQueryBuilder();
            lBuilder.setTables("images");
            // A null projection returns all columns, and the selection and sort order pass
            // straight through, with no grouping.
            return lBuilder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; a failed insert gives -1 as the id.
            return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
        }

        @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
            return mDb.delete("images", selection, selectionArgs);
        }

        /**
         * Only the scan_file method does anything: it adds a row for the path in arg and returns
         * the new URI under EXTRA_STREAM. Every other method gets an empty bundle.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle lOut = new Bundle();
            if ("scan_file".equals(method)) {
                lOut.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(new File(arg))));
            }
            return lOut;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates are ignored and report zero rows changed.
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }
}
