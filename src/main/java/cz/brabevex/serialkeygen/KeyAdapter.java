/*
 * Binds a list of key strings to RecyclerView rows, each row showing one key and a button that
 * copies that key to the clipboard. The adapter stores the caller's list reference rather than a
 * copy, so keys added to that list appear only after the owner calls one of the adapter's notify
 * methods. The copy button looks up its key by the holder's current adapter position when clicked,
 * not by the position it had when bound.
 */
package cz.brabevex.serialkeygen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.ViewHolder> {

    private ArrayList<String> keys;
    private Context context;

    public KeyAdapter(ArrayList<String> keys, Context context) {
        this.keys = keys;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView key;
        private Button button;

        public ViewHolder(View view) {
            super(view);
            key = view.findViewById(R.id.key);
            button = view.findViewById(R.id.copy_key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The position is read on every click, so a recycled holder copies the key it
                    // currently shows, not the one it held when it was created.
                    ClipData clip = ClipData.newPlainText("Serial key", keys.get(getAdapterPosition()));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Key copied!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself; the parent is passed only
        // so the row's layout params can be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.key.setText(keys.get(position));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }
}
