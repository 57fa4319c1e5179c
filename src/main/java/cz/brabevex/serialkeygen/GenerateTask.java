package cz.brabevex.serialkeygen;

import android.os.AsyncTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Builds the keys that a GenerateInfo describes off the main thread and reports them to its
 * listener on the main thread.
 */
public class GenerateTask extends AsyncTask<GenerateInfo, Void, ArrayList<String>> {

    private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";

    private GenerateListener listener;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it. A null
     * result therefore has its reason here.
     */
    private String message;

    public GenerateTask(GenerateListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<String> doInBackground(GenerateInfo... infos) {
        GenerateInfo info = infos[0];
        // 1 = alphanumeric, 2 = alphabetic, 3 = numeric; the case flags apply to letters only.
        String alphabet = "";
        if(info.getType() != 3) {
            if(info.isUpperCase())
                alphabet += UPPER;
            if(info.isLowerCase())
                alphabet += LOWER;
        }
        if(info.getType() != 2)
            alphabet += DIGITS;

        // Every key differs, so no more can be asked for than the settings allow.
        double possible = Math.pow(alphabet.length(), info.getGroups() * info.getChars());
        // pow works in double, so a long key gives a huge value or Infinity rather than
        // overflowing. For example, 10 digits in 1 group of 2 chars give 10^2 = 100, so asking for
        // 101 keys fails.
        if(possible < info.getKeys()) {
            // possible is below an int count here, so it fits in a long.
            message = "Only " + (long) possible + " different keys are possible!";
            return null;
        }

        SecureRandom random = new SecureRandom();
        // The set drops repeats, so the loop runs until that many distinct keys exist, and it
        // keeps the order they were made in. Near the limit, repeats become common and the loop
        // runs longer.
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        while (keys.size() < info.getKeys()) {
            StringBuilder sb = new StringBuilder(info.getPrefix());
            for (int group = 0; group < info.getGroups(); group++) {
                // A dash goes only between groups: 3 groups of 4 give 1234-5678-9012.
                if(group > 0)
                    sb.append("-");
                for (int i = 0; i < info.getChars(); i++)
                    sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            sb.append(info.getSuffix());
            keys.add(sb.toString());
        }
        return new ArrayList<>(keys);
    }

    @Override
    protected void onPostExecute(ArrayList<String> keys) {
        // Null comes only from the count check in doInBackground.
        if(keys == null)
            listener.onGenerateFail(message);
        else
            listener.onGenerateSuccess(keys);
    }
}
