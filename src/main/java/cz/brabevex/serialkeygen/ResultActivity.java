/*
 * Shows the keys from one generation run and offers three ways to export them. onCreate reads the
 * settings object passed under "info" in the launching intent and starts a GenerateTask with this
 * activity as its listener. The success callback appends the keys to the list shared with
 * KeyAdapter and hides the progress bar. copy joins the keys and puts them on the clipboard, and
 * share writes them to keys.txt in the public Downloads directory and sends it as a content URI.
 * save opens a directory picker, and onActivityResult writes the keys to a timestamped file in the
 * chosen directory.
 */
package cz.brabevex.serialkeygen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity implements GenerateListener {

    /**
     * Request code that ties the directory picker's result back to onActivityResult.
     */
    private static final int FILE_CODE = 1;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ProgressBar progressBar;
    /**
     * This is the list instance handed to KeyAdapter, so changes to it reach the screen only
     * through the adapter's notify calls.
     */
    private ArrayList<String> keys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Inserting rows doesn't change the RecyclerView's own size, so it can skip a full
        // relayout on each insert.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KeyAdapter(keys, this);
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        GenerateInfo info = (GenerateInfo) getIntent().getSerializableExtra("info");
        // The result comes back through onGenerateSuccess or onGenerateFail, and both hide the
        // progress bar.
        new GenerateTask(this).execute(info);
    }

    @Override
    public void onGenerateSuccess(ArrayList<String> keys) {
        progressBar.setVisibility(View.GONE);
        this.keys.addAll(keys);
        // The inserted range starts at 0 because the list is empty before this first addAll; for 3
        // keys, rows 0 to 2 are announced.
        adapter.notifyItemRangeInserted(0, keys.size());
    }

    @Override
    public void onGenerateFail(String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void save(View view) {
        Intent intent = new Intent(this, FilePickerActivity.class);
        // The picker is set to return one directory, lets the user create new folders, and opens
        // at the root of external storage.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
        intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);
        intent.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(intent, FILE_CODE);
    }

    public void copy(View view) {
        // The keys are joined on a worker thread, each followed by a newline, so keys A and B give
        // "A\nB\n". Only the clipboard and toast calls are posted back with runOnUiThread, because
        // a Toast needs the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (String key : keys) {
                    sb.append(key);
                    sb.append("\n");
                }
                final String text = sb.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Serial key", text);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ResultActivity.this, "Keys copied!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        thread.start();
    }

    public void share(View view) {
        try {
            // The same name is used on every share, so each share overwrites the previous
            // keys.txt.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "keys.txt");
            FileOutputStream fos = new FileOutputStream(file);

            for (String key : keys) {
                // Each key is encoded with the platform default charset, one key per line.
                fos.write((key + "\n").getBytes());
            }
            fos.close();

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The authority string has to match a declared provider, or getUriForFile throws and
            // the catch below shows "Error.".
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(),
                    "com.example.serialkeygen.provider", file));
            share.setType("text/*");
            // The read grant lets the receiving app open the content URI without needing its own
            // storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Choose"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ResultActivity.this, "Error.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this activity's picker request with a successful result is handled, so a cancelled
        // pick does nothing.
        if(requestCode == FILE_CODE && resultCode == RESULT_OK) {
            Calendar c = Calendar.getInstance();
            // Date and 24-hour time, each field at fixed width: 3 March 2024, 9:05:07 gives
            // keys_20240303090507.txt.
            String fileName = "/keys_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime()) + ".txt";
            // The leading slash in fileName joins it onto the chosen directory's URI string, and
            // that gives the target file URI.
            Uri selectedUri = Uri.parse(data.getData().toString() + fileName);

            try {
                // A failure while opening, casting or writing the stream lands in the catch, which
                // shows "Error." instead of "File saved.".
                FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(selectedUri);

                for (String key : keys) {
                    fos.write((key + "\n").getBytes());
                }

                fos.close();
                Toast.makeText(ResultActivity.this, "File saved.", Toast.LENGTH_LONG).show();

                // This broadcast asks the media scanner to index the new file so that other apps
                // listing storage can see it.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(selectedUri);
                this.sendBroadcast(scanFileIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ResultActivity.this, "Error.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
