/*
 * Drives ResultActivity end to end through the settings screen: each test starts the launcher
 * activity, fills in settings, clicks Generate and opens the result screen from the intent that
 * click started. Helpers wait for background work and read the listed rows and the clipboard. The
 * tests check the list, the toast for an impossible request, copying one or all keys, sharing and
 * saving the keys as text, and the up arrow.
 */
package cz.brabevex.serialkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /** AsyncTask and copy() work on real threads: waits for them, running what they post. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds in all, and returns quietly on
        // timeout so the assertion that follows reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what background threads posted to the main looper, such as the task's result
            // callback; without this the condition would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Generates from the settings screen and opens the result screen with the intent it starts. */
    private static ResultActivity result(int typeId, String chars, String keys) throws Exception {
        SettingsActivity settings = SettingsActivityTest.start();
        settings.findViewById(typeId).performClick();
        SettingsActivityTest.type(settings, R.id.input_chars, chars);
        SettingsActivityTest.type(settings, R.id.input_keys, keys);
        SettingsActivityTest.click(settings, "Generate");
        // The intent that the Generate click started carries the serialized settings, so the
        // result screen gets exactly what the settings screen produced.
        return Robolectric.buildActivity(ResultActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static ResultActivity listed() throws Exception {
        // With the defaults of uppercase alphanumeric and 5 groups, 5 characters and 3 keys give
        // the rows that keys() reads and the pattern checked in generatedKeysAreListed.
        final ResultActivity activity = result(R.id.type_alfanum, "5", "3");
        await(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static String row(Activity activity, int position) {
        // Treats the child index as the row position, which holds while all three rows are laid
        // out as children.
        return ((TextView) list(activity).getChildAt(position).findViewById(R.id.key)).getText().toString();
    }

    private static String keys(Activity activity) {
        // Each key ends with a newline, which is the text that copying, sharing and saving are
        // expected to produce.
        return row(activity, 0) + "\n" + row(activity, 1) + "\n" + row(activity, 2) + "\n";
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null while nothing has been copied, so await can poll for the clip.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void generatedKeysAreListed() throws Exception {
        ResultActivity activity = listed();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(3, list(activity).getChildCount());
        assertTrue(keys(activity).matches("([A-Z0-9]{5}(-[A-Z0-9]{5}){4}\n){3}"));
    }

    @Test
    public void impossibleRequestShowsToast() throws Exception {
        // Numeric with the default 5 groups of 1 digit allows 10^5 = 100000 keys, one fewer than
        // asked, so the task fails with that count in its message.
        ResultActivity activity = result(R.id.type_num, "1", "100001");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only 100000 different keys are possible!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void rowButtonCopiesItsKey() throws Exception {
        ResultActivity activity = listed();
        list(activity).getChildAt(1).findViewById(R.id.copy_key).performClick();
        assertEquals(row(activity, 1), clipboard(activity));
        assertEquals("Key copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsAllKeysOnClipboard() throws Exception {
        final ResultActivity activity = listed();
        SettingsActivityTest.click(activity, "Copy all");
        // Copying all finishes off the main thread, so the test waits until a clip appears.
        await(() -> clipboard(activity) != null);
        assertEquals(keys(activity), clipboard(activity));
        assertEquals("Keys copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersKeysFile() throws Exception {
        ResultActivity activity = listed();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Makes sure the public Downloads folder exists before Share writes keys.txt into it.
        downloads.mkdirs();
        SettingsActivityTest.click(activity, "Share");

        assertEquals(keys(activity), new String(Files.readAllBytes(new File(downloads, "keys.txt").toPath()), StandardCharsets.UTF_8));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the file's content URI sits in that inner
        // intent's stream extra.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.serialkeygen.provider", uri.getAuthority());
        // The \A delimiter makes the scanner return the whole stream as one token.
        assertEquals(keys(activity), new Scanner(activity.getContentResolver().openInputStream(uri)).useDelimiter("\\A").next());
    }

    @Test
    public void saveWritesDatedFileIntoPickedFolder() throws Exception {
        ResultActivity activity = listed();
        SettingsActivityTest.click(activity, "Save");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("nononsense.intent.MODE", 0));

        File folder = new File(Environment.getExternalStorageDirectory(), "picked");
        folder.mkdirs();
        // Passes the folder back as a content URI in the result data, the form the activity
        // receives from the picker.
        Uri picked = FileProvider.getUriForFile(activity, "cz.brabevex.serialkeygen.provider", folder);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Timestamps taken before and after the result bound the stamp in the file name;
        // fixed-width yyyyMMddHHmmss strings sort in time order, so plain string comparison works.
        String before = format.format(new Date());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        String after = format.format(new Date());

        assertEquals("File saved.", ShadowToast.getTextOfLatestToast());
        File saved = folder.listFiles()[0];
        String stamp = saved.getName().replaceAll("^keys_(\\d{14})\\.txt$", "$1");
        assertTrue(saved.getName(), stamp.compareTo(before) >= 0 && stamp.compareTo(after) <= 0);
        assertEquals(keys(activity), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // Saving also broadcasts a media scan request, which is expected as the first broadcast.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void upArrowReturnsToSettings() throws Exception {
        ResultActivity activity = listed();
        // Robolectric runs the up navigation but doesn't record it: the arrow is taken as up, and
        // up leads to the parent that the manifest names.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(SettingsActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
