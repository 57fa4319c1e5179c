/*
 * Form where the user picks the key format and starts generation: character type, letter case,
 * group count, characters per group, prefix, suffix and number of keys. On creation, the last-used
 * values are read from the private "app" preferences and written into the views. generate
 * validates the form, copies it into a GenerateInfo, saves it under the same preference keys and
 * passes it to ResultActivity under the "info" extra. initDefaults must run before setViews,
 * because setViews reads the fields that initDefaults fills.
 */
package cz.brabevex.serialkeygen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity {

    private RadioButton radioAlphaNum;
    private RadioButton radioAlpha;
    private RadioButton radioNum;
    private CheckBox checkUpper;
    private CheckBox checkLower;
    private EditText inGroups;
    private EditText inChars;
    private EditText inPrefix;
    private EditText inSuffix;
    private EditText inKeys;
    private LinearLayout caseSettings;
    private SharedPreferences preferences;

    /**
     * These fields hold the loaded preference values and are used only to fill the views; generate
     * reads the views directly and never these fields.
     */
    private int type;
    private boolean upperCase;
    private boolean lowerCase;
    private int groups;
    private int chars;
    private String prefix;
    private String suffix;
    private int keys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The file name "app" and the key strings must match between initDefaults and storeInfo,
        // or the settings won't carry over to the next launch.
        preferences = getSharedPreferences("app", Context.MODE_PRIVATE);

        initDefaults();
        setViews();
    }

    private void setViews() {
        radioAlphaNum = (RadioButton) findViewById(R.id.type_alfanum);
        radioAlpha = (RadioButton) findViewById(R.id.type_alfa);
        radioNum = (RadioButton) findViewById(R.id.type_num);
        // The listeners are attached before setChecked runs below, so restoring the saved type
        // also shows or hides the case panel.
        radioAlpha.setOnCheckedChangeListener(checkedChangeListener);
        radioAlphaNum.setOnCheckedChangeListener(checkedChangeListener);
        radioNum.setOnCheckedChangeListener(checkedChangeListener);

        checkUpper = (CheckBox) findViewById(R.id.type_upper);
        checkLower = (CheckBox) findViewById(R.id.type_lower);

        inGroups = (EditText) findViewById(R.id.input_groups);
        inChars = (EditText) findViewById(R.id.input_chars);
        inPrefix = (EditText) findViewById(R.id.input_perfix);
        inSuffix = (EditText) findViewById(R.id.input_suffix);
        inKeys = (EditText) findViewById(R.id.input_keys);

        caseSettings = (LinearLayout) findViewById(R.id.case_settings);

        // 1 = alphanumeric, 2 = alphabetic, 3 = numeric
        switch (type) {
            // A stored value outside 1 to 3 checks no button, and generate then stops with "Choose
            // type!" until the user picks a type.
            case 1:
                radioAlphaNum.setChecked(true);
                break;
            case 2:
                radioAlpha.setChecked(true);
                break;
            case 3:
                radioNum.setChecked(true);
                break;
        }
        checkUpper.setChecked(upperCase);
        checkLower.setChecked(lowerCase);

        inGroups.setText(String.valueOf(groups));
        inChars.setText(String.valueOf(chars));
        inPrefix.setText(prefix);
        inSuffix.setText(suffix);
        inKeys.setText(String.valueOf(keys));
    }

    private void initDefaults() {
        // On first run the defaults are alphanumeric, upper case only, 5 groups of 5 characters,
        // no prefix or suffix, and one key.
        type = preferences.getInt("radio_type", 1);
        upperCase = preferences.getBoolean("check_type_up", true);
        lowerCase = preferences.getBoolean("check_type_down", false);
        groups = preferences.getInt("groups", 5);
        chars = preferences.getInt("chars", 5);
        prefix = preferences.getString("prefix", "");
        suffix = preferences.getString("suffix", "");
        keys = preferences.getInt("keys", 1);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Unchecking events are ignored, so the panel follows whichever button has just become
            // checked.
            if(isChecked) {
                switch (compoundButton.getId()) {
                    case R.id.type_alfa:
                    case R.id.type_alfanum:
                        // The case options apply only to the types that contain letters, so they
                        // are hidden for numeric keys.
                        caseSettings.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case R.id.type_num:
                        caseSettings.setVisibility(LinearLayout.GONE);
                        break;
                }
            }
        }
    };


    public void generate(View view) {
        GenerateInfo info = new GenerateInfo();

        // The checks run in order and stop at the first failure with a toast; nothing is saved or
        // launched unless every check passes.
        if(!radioAlphaNum.isChecked() && !radioAlpha.isChecked() && !radioNum.isChecked()) {
            Toast.makeText(SettingsActivity.this, "Choose type!", Toast.LENGTH_LONG).show();
            return;
        }

        // Numeric keys need no case, so this check applies only to the two types that contain
        // letters.
        if((radioAlpha.isChecked() || radioAlphaNum.isChecked()) && !checkUpper.isChecked() && !checkLower.isChecked()) {
            Toast.makeText(SettingsActivity.this, "Choose case type!", Toast.LENGTH_LONG).show();
            return;
        }

        // Only emptiness is checked here; text that isn't a number is caught when it is parsed
        // below.
        if(inGroups.getText().toString().trim().isEmpty()) {
            Toast.makeText(SettingsActivity.this, "Insert groups count!", Toast.LENGTH_LONG).show();
            return;
        }

        if(inChars.getText().toString().trim().isEmpty()) {
            Toast.makeText(SettingsActivity.this, "Insert chars to group count!", Toast.LENGTH_LONG).show();
            return;
        }

        if(inKeys.getText().toString().trim().isEmpty()) {
            Toast.makeText(SettingsActivity.this, "Insert keys count!", Toast.LENGTH_LONG).show();
            return;
        }

        // The type code follows the order of the radio buttons, and the earlier check ensures one
        // is checked, so the final else means numeric.
        if(radioAlphaNum.isChecked())
            info.setType(1);
        else if(radioAlpha.isChecked())
            info.setType(2);
        else
            info.setType(3);
        // The case flags are copied even for numeric keys, where the checkboxes are hidden but
        // keep their state.
        info.setUpperCase(checkUpper.isChecked());
        info.setLowerCase(checkLower.isChecked());
        try {
            // The counts are not range-checked: "0" or "-3" parse and are passed on, while "abc"
            // or a value beyond the int range throws NumberFormatException.
            info.setGroups(Integer.valueOf(inGroups.getText().toString()));
            info.setChars(Integer.valueOf(inChars.getText().toString()));
            // Prefix and suffix are taken as typed and may be empty strings.
            info.setPrefix(inPrefix.getText().toString());
            info.setSuffix(inSuffix.getText().toString());
            info.setKeys(Integer.valueOf(inKeys.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(SettingsActivity.this, "Insert valid counts!", Toast.LENGTH_LONG).show();
            return;
        }

        // The settings are saved before the launch, so the next onCreate restores them whatever
        // happens on the result screen.
        storeInfo(info);

        Intent intent = new Intent(this, ResultActivity.class);
        // GenerateInfo travels as a Serializable extra, which ResultActivity reads back with
        // getSerializableExtra.
        intent.putExtra("info", info);
        startActivity(intent);
    }

    private void storeInfo(GenerateInfo info) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("radio_type", info.getType());
        editor.putBoolean("check_type_up", info.isUpperCase());
        editor.putBoolean("check_type_down", info.isLowerCase());
        editor.putInt("groups", info.getGroups());
        editor.putInt("chars", info.getChars());
        editor.putString("prefix", info.getPrefix());
        editor.putString("suffix", info.getSuffix());
        editor.putInt("keys", info.getKeys());
        // apply writes to disk asynchronously, so generate doesn't wait for the write before
        // starting the next activity.
        editor.apply();
    }
}
