/*
 * Callback pair through which a key generation run reports either its keys or a failure message.
 */
package cz.brabevex.serialkeygen;

import java.util.ArrayList;

public interface GenerateListener {

    void onGenerateSuccess(ArrayList<String> keys);

    void onGenerateFail(String message);

}
