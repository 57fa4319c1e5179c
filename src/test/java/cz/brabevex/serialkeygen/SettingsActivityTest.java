/*
 * Tests the settings screen and provides shared helpers that ResultActivityTest also calls: start
 * launches whatever activity the manifest marks as launcher, click presses a view found by its
 * text, and type fills an input. The tests check the default values and that the numeric type
 * hides the case settings. They also check that Generate refuses blank, too large or caseless
 * input with a toast and starts nothing, and that valid settings go into the intent and come back
 * on the next start.
 */
package cz.brabevex.serialkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Starts the app as the launcher does, from the intent that PackageManager gives for it. */
    static SettingsActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through PackageManager checks that the manifest really makes
        // this activity the launcher; the cast below fails if it names another.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (SettingsActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Clicks the view showing this text, so the layout's onClick handler runs. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Collects every view whose shown text matches; the first one is clicked, and if none is
        // found an IndexOutOfBoundsException is thrown.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startShowsDefaults() throws Exception {
        SettingsActivity activity = start();
        // The defaults are uppercase alphanumeric with lowercase off, 5 groups of 5 characters,
        // and a single key.
        assertTrue(((RadioButton) activity.findViewById(R.id.type_alfanum)).isChecked());
        assertTrue(checked(activity, R.id.type_upper));
        assertFalse(checked(activity, R.id.type_lower));
        assertEquals("5", text(activity, R.id.input_groups));
        assertEquals("5", text(activity, R.id.input_chars));
        assertEquals("1", text(activity, R.id.input_keys));
    }

    @Test
    public void numericHidesCaseSettings() throws Exception {
        SettingsActivity activity = start();
        View caseSettings = activity.findViewById(R.id.case_settings);
        activity.findViewById(R.id.type_num).performClick();
        assertEquals(View.GONE, caseSettings.getVisibility());
        // Switching back to alphabetic must show the case settings again.
        activity.findViewById(R.id.type_alfa).performClick();
        assertEquals(View.VISIBLE, caseSettings.getVisibility());
    }

    @Test
    public void generateRefusesMissingInput() throws Exception {
        SettingsActivity activity = start();
        // A string of only spaces counts as a missing count.
        type(activity, R.id.input_keys, " ");
        click(activity, "Generate");
        assertEquals("Insert keys count!", ShadowToast.getTextOfLatestToast());

        // This count exceeds the int range and is answered with the invalid counts toast rather
        // than the missing one.
        type(activity, R.id.input_keys, "99999999999");
        click(activity, "Generate");
        assertEquals("Insert valid counts!", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_keys, "2");
        // Unticking uppercase while lowercase is off by default leaves no case for letters.
        activity.findViewById(R.id.type_upper).performClick();
        click(activity, "Generate");
        assertEquals("Choose case type!", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may have started the result screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void generateStoresSettingsAndStartsResult() throws Exception {
        SettingsActivity activity = start();
        activity.findViewById(R.id.type_num).performClick();
        type(activity, R.id.input_groups, "3");
        type(activity, R.id.input_perfix, "A-");
        type(activity, R.id.input_keys, "7");
        click(activity, "Generate");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        // The settings reach ResultActivity as the serialized GenerateInfo under the "info" extra.
        GenerateInfo info = (GenerateInfo) started.getSerializableExtra("info");
        assertEquals(3, info.getType());
        assertEquals(3, info.getGroups());
        assertEquals("A-", info.getPrefix());
        assertEquals(7, info.getKeys());

        // A fresh start must show the last used settings again, including the numeric type hiding
        // the case settings.
        activity = start();
        assertTrue(((RadioButton) activity.findViewById(R.id.type_num)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.case_settings).getVisibility());
        assertEquals("3", text(activity, R.id.input_groups));
        assertEquals("A-", text(activity, R.id.input_perfix));
        assertEquals("7", text(activity, R.id.input_keys));
    }
}
