/*
 * Carries the settings of one generation run as a plain bean, and being Serializable lets it
 * travel as an intent extra. GenerateTask reads it to pick the alphabet, lay out the groups and
 * count the keys. The setters store whatever they are given without checks.
 */
package cz.brabevex.serialkeygen;

import java.io.Serializable;

/**
 * The settings of one generation run; SettingsActivity fills it and passes it to ResultActivity in
 * the intent.
 */
public class GenerateInfo implements Serializable {

    // 1 = alphanumeric, 2 = alphabetic, 3 = numeric
    private int type;
    /**
     * Both flags only affect letters, so GenerateTask ignores them when type is 3.
     */
    private boolean upperCase;
    private boolean lowerCase;
    /**
     * Each key has groups runs of chars characters joined by hyphens; for example, 3 and 4 give
     * ####-####-#### between prefix and suffix.
     */
    private int groups;
    private int chars;
    private String prefix;
    private String suffix;
    private int keys;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }

    public boolean isLowerCase() {
        return lowerCase;
    }

    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getChars() {
        return chars;
    }

    public void setChars(int chars) {
        this.chars = chars;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getKeys() {
        return keys;
    }

    public void setKeys(int keys) {
        this.keys = keys;
    }
}
