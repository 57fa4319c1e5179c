/*
 * Subclasses the support library FileProvider and adds no behavior of its own.
 */
package cz.brabevex.serialkeygen;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
