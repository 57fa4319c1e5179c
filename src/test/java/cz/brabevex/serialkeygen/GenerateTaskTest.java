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
        info.setPrefix("PRE-");
        info.setSuffix("-SUF");
        info.setKeys(keys);
        return new GenerateTask(null).doInBackground(info);
    }

    private static void assertChars(String pattern, ArrayList<String> keys) {
        for (String key : keys)
            assertTrue(key, key.matches("PRE-" + pattern + "-SUF"));
    }

    @Test
    public void charactersFollowTypeAndCase() {
        ArrayList<String> alphanumeric = generate(1, true, false, 1, 20, 50);
        assertChars("[A-Z0-9]+", alphanumeric);
        assertTrue(String.join("", alphanumeric).matches(".*[0-9].*") && String.join("", alphanumeric).matches(".*[A-Z].*"));
        assertChars("[a-z0-9]+", generate(1, false, true, 1, 20, 50));
        assertChars("[0-9]+", generate(3, true, true, 1, 20, 50));
        String both = String.join("", generate(2, true, true, 1, 20, 50));
        assertTrue(both.matches("[A-Za-z-]+") && both.matches(".*[A-Z].*") && both.matches(".*[a-z].*"));
    }

    @Test
    public void keysHaveGroupsBetweenPrefixAndSuffix() {
        assertChars("[0-9]{4}-[0-9]{4}-[0-9]{4}", generate(3, false, false, 3, 4, 5));
    }

    @Test
    public void keysDifferUpToWhatTheSettingsAllow() {
        assertEquals(100, new HashSet<>(generate(3, false, false, 1, 2, 100)).size());
        assertNull(generate(3, false, false, 1, 2, 101));
    }
}
