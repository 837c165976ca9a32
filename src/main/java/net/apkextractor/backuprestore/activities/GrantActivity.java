/*
 * Opens the system folder picker at the Android/data document. When the user picks a tree, it
 * takes persistable read and write permission on it, so later runs can still list that folder. The
 * activity finishes whatever the result and returns to its caller; a cancelled or failed pick
 * takes no permission.
 */
package net.apkextractor.backuprestore.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.DocumentsContract;

import app.storage.StorageUtils;

/** Asks for the Android/data tree and keeps read and write access to it. */
public class GrantActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, StorageUtils.getDataDirDocument().getUri());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        finish();
    }
}
