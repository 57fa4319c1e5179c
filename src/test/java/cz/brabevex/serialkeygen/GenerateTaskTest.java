/*
 * Tests GenerateTask's key building directly on the test thread. The tests cover the character set
 * for each type and case mix, the grouped layout between a fixed "<" prefix and ">" suffix, and
 * the refusal when more distinct keys are asked for than the alphabet allows.
 */
package cz.brabevex.serialkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GenerateTaskTest {

    private static ArrayList<String> generate(int type, boolean upper, boolean lower, int groups, int chars, int keys) {
        GenerateInfo info = new GenerateInfo();
        info.setType(type);
        info.setUpperCase(upper);
        info.setLowerCase(lower);
        info.setGroups(groups);
        info.setChars(chars);
        info.setPrefix("<");
        info.setSuffix(">");
        info.setKeys(keys);
        // doInBackground is called directly, so no listener is needed, and a null result means the
        // request was refused.
        return new GenerateTask(null).doInBackground(info);
    }

    private static void assertChars(String pattern, ArrayList<String> keys) {
        for (String key : keys)
            assertTrue(key, key.matches("<" + pattern + ">"));
    }

    private static boolean has(ArrayList<String> keys, String pattern) {
        // Joins all keys so one check covers the whole batch; with 50 keys of 20 characters, each
        // character class is expected to show up somewhere.
        return String.join("", keys).matches(".*" + pattern + ".*");
    }

    @Test
    public void charactersFollowTypeAndCase() {
        ArrayList<String> alphanumeric = generate(1, true, false, 1, 20, 50);
        assertChars("[A-Z0-9]+", alphanumeric);
        assertTrue(has(alphanumeric, "[A-Z]") && has(alphanumeric, "[0-9]"));
        assertChars("[a-z0-9]+", generate(1, false, true, 1, 20, 50));
        assertChars("[0-9]+", generate(3, true, true, 1, 20, 50));
        ArrayList<String> bothCases = generate(2, true, true, 1, 20, 50);
        assertChars("[A-Za-z]+", bothCases);
        assertTrue(has(bothCases, "[A-Z]") && has(bothCases, "[a-z]"));
    }

    @Test
    public void keysHaveGroupsBetweenPrefixAndSuffix() {
        assertChars("[0-9]{4}-[0-9]{4}-[0-9]{4}", generate(3, false, false, 3, 4, 5));
    }

    @Test
    public void keysDifferUpToWhatTheSettingsAllow() {
        // Numeric with one group of 2 digits allows 10^2 = 100 keys, so asking for exactly 100
        // must give 100 distinct ones, while asking for 101 returns null.
        assertEquals(100, new HashSet<>(generate(3, false, false, 1, 2, 100)).size());
        assertNull(generate(3, false, false, 1, 2, 101));
    }
}
