package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRule;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRules;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Writes the rule rows from the adapter as a ".spl" file. When editing under a new name, it
 * removes the old file once the new one is written.
 */
class SmartlistSaveListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final EditText nameInput;
    final int index;
    final String originalName;
    final SmartlistAdapter rulesSource;

    SmartlistSaveListener(AlbumShowHelper host, EditText nameInput, int index, String originalName, SmartlistAdapter rulesSource) {
        this.host = host;
        this.nameInput = nameInput;
        this.index = index;
        this.originalName = originalName;
        this.rulesSource = rulesSource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String filename = nameInput.getText().toString().trim();
        // The name is trimmed first, so a blank or spaces-only name falls back to the SMARTLIST
        // string plus index + 1; index 2 gives suffix 3.
        if (filename.equals("")) {
            filename = host.context.getString(R.string.SMARTLIST) + String.valueOf((index + 1));
        }
        File file = new File(UiUtils.getSmartListsDirectory().getAbsolutePath() + "/" + filename + ".spl");
        // On case-insensitive storage a name changed only in case is the same file, so it goes
        // before the write rather than after it.
        if (originalName != null && !originalName.equals(filename) && originalName.equalsIgnoreCase(filename)) {
            SmartlistManager.deleteSmartlist(originalName);
        }

        ArrayList<String> value = rulesSource.getValues();
        ArrayList<String> contentId = rulesSource.getContentIds();
        ArrayList<String> ruleId = rulesSource.getRuleIds();
        ArrayList<String> andOr = rulesSource.getAndOrValues();

        List<SmartlistRule> rules = new ArrayList<>();
        // The four lists are parallel, and ruleId sets the count. The others must be at least as
        // long. Non-numeric ids throw here, outside the try.
        for (int i = 0; i < ruleId.size(); i++) {
            SmartlistRule rule = new SmartlistRule(Integer.valueOf(contentId.get(i)), Integer.valueOf(ruleId.get(i)), value.get(i), andOr.get(i));
            rules.add(rule);
        }
        SmartlistRules result = new SmartlistRules(rules);
        try {
            Persister serializer = new Persister();
            serializer.write(result, file);
            // This applies only when editing under a name changed beyond its case, after the new
            // file is written.
            // A failed delete is only logged.
            if (originalName != null) {
                if (!originalName.equalsIgnoreCase(filename)) {
                    boolean deleted = SmartlistManager.deleteSmartlist(originalName);
                    if (deleted) {
                        System.out.println("DELETED SUCCESSFULLY");
                    } else {
                        System.out.println("ERROR DELETED");
                    }
                }
            }
            // A null originalName means a new list, so the "created" message is shown instead of
            // "edited".
            if (originalName == null) {
                Toast.makeText(host.context, host.context.getString(R.string.SMARTLIST_created), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(host.context, host.context.getString(R.string.SMARTLIST_edited), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(host.context, host.context.getString(R.string.SMARTLIST_error_creating), Toast.LENGTH_SHORT).show();
        }

        // This runs whether or not the write succeeded.
        host.refreshPlaylistViews();
    }
}
