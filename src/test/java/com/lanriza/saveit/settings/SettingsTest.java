/*
 * Robolectric tests of the settings list: the auto-download toggle, the private-media box, and the
 * storage folder chooser. setUp stores a public folder path, launches the main screen, drains the
 * launch's own service starts, opens settings, and takes the settings fragment's DatabaseHelper by
 * reflection. storedPhoto writes a file and its database row through that helper, so the tests can
 * watch the stored path change after a move. answer presses a button on the latest confirmation
 * dialog, and chooseFolder drives the directory chooser activity and hands its result back by
 * hand.
 */
package com.lanriza.saveit.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.DirChooserActivity;
import com.lanriza.saveit.ui.activities.SaveItActivity;

import net.rdrei.android.dirchooser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static com.lanriza.saveit.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    SaveItActivity main;
    ListView settings;
    DatabaseHelper db;
    /**
     * The public folder under external storage; setUp also stores it as pref_external_files.
     */
    File publicDir = new File(Environment.getExternalStorageDirectory(), "SaveIt");

    @Before
    public void setUp() throws Exception {
        resetLock();
        // Committed before start so the launch reads this folder.
        prefs().edit().putString("pref_external_files", publicDir.getPath()).commit();
        main = start().get();
        // Drains the services the launch started, so the next started or stopped service comes
        // from the settings click.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the start's own service calls
        }
        settings = openSettings(main);
        Object fragment = main.getSupportFragmentManager().findFragmentById(com.lanriza.saveit.R.id.fragment_content);
        // Reflection yields the fragment's own DatabaseHelper, so rows written here are the ones
        // its move rewrites.
        Field field = fragment.getClass().getDeclaredField("databaseHelper");
        field.setAccessible(true);
        db = (DatabaseHelper) field.get(fragment);
    }

    @Test
    public void autoDownloadStartsAndStopsTheClipboardService() {
        // Position 0 is the auto-download toggle: turning it on starts ClipboardService.
        settings.performItemClick(null, 0, 0);
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs().getBoolean("pref_should_automaticaly_download_media", false));

        // A second click turns it off and stops the same service.
        settings.performItemClick(null, 0, 0);
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("pref_should_automaticaly_download_media", true));
    }

    @Test
    public void privateMediaMovesTheFolderAndRewritesStoredPaths() throws Exception {
        final File moved = new File(publicDir, "Instagram/p.jpg");
        // The photo starts under the app's external files "media" folder.
        File photo = storedPhoto(new File(app().getExternalFilesDir(null), "media"));

        settings.performItemClick(null, 2, 0);
        // The box is already on before the dialog is answered.
        assertTrue(prefs().getBoolean("pref_private_media", false));
        answer(DialogInterface.BUTTON_POSITIVE);

        // The move finishes later, so this polls until the first row's stored path is the moved
        // file.
        waitFor(() -> moved.getPath().equals(db.getAllMedia().get(0).downloadData.downloadedPhotoFilePath));
        assertTrue(moved.isFile());
        assertFalse(photo.exists());
    }

    @Test
    public void chosenStorageFolderMovesTheFilesAndIsStored() throws Exception {
        storedPhoto(publicDir);
        File chosen = new File(Environment.getExternalStorageDirectory(), "Chosen");
        chosen.mkdirs();

        chooseFolder("Chosen");
        answer(DialogInterface.BUTTON_POSITIVE);

        final File moved = new File(chosen, "Instagram/p.jpg");
        waitFor(() -> moved.getPath().equals(db.getAllMedia().get(0).downloadData.downloadedPhotoFilePath));
        assertTrue(moved.isFile());
        // The chosen folder becomes the new storage preference only after confirming.
        assertEquals(chosen.getPath(), prefs().getString("pref_external_files", null));
    }

    @Test
    public void cancelledMovesLeaveTheBoxTheFolderAndTheFilesAsTheyWere() throws Exception {
        File photo = storedPhoto(publicDir);
        new File(Environment.getExternalStorageDirectory(), "Chosen").mkdirs();

        settings.performItemClick(null, 2, 0);
        // Cancelling the private-media dialog unchecks the box the click had turned on.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("pref_private_media", true));

        chooseFolder("Chosen");
        // Cancelling the folder move keeps the old preference and leaves the photo in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(publicDir.getPath(), prefs().getString("pref_external_files", null));
        assertTrue(photo.isFile());
    }

    /** Opens the folder chooser from settings, picks name and hands the result back. */
    private void chooseFolder(String name) {
        // Position 3 opens the folder chooser for a result.
        settings.performItemClick(null, 3, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        DirChooserActivity chooser = Robolectric.buildActivity(DirChooserActivity.class, started.intent).setup().get();
        ListView dirs = (ListView) chooser.findViewById(R.id.directoryList);
        int position = 0;
        // Walks the chooser's adapter until the entry equal to name is found.
        while (!name.equals(dirs.getAdapter().getItem(position))) {
            position++;
        }
        dirs.performItemClick(null, position, 0);
        chooser.findViewById(R.id.btnConfirm).performClick();
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        // Hands the chooser's result code and intent to the main screen's onActivityResult.
        shadowOf(main).receiveResult(started.intent, shadowOf(chooser).getResultCode(), result);
    }

    /** A downloaded photo under dir/Instagram and its socialmedia.db row. */
    private File storedPhoto(File dir) throws Exception {
        File photo = new File(dir, "Instagram/p.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Media media = new Media();
        media.orginalMediaPath = "http://127.0.0.1/p";
        media.serviceType = ServiceType.Instagram;
        // The row points at the written file, so a move has to update this path.
        media.downloadData.downloadedPhotoFilePath = photo.getPath();
        db.saveMedia(media);
        return photo;
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing, or the click would go to a stale one.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs work the button posted to the main looper before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
