/*
 * Robolectric tests of the Android/data item list and of the StorageUtils document-tree helpers,
 * with the documents provider registered before each test. They cover listing data folders under
 * their app labels and searching them, the one-time grant dialog and the GrantActivity folder
 * request it leads to, and helpers for save-path checks, case-insensitive child lookup, path
 * resolution and creation, subdirectory access and path formatting.
 */
package app.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import model.ItemInfo;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.GrantActivity;
import androidx.documentfile.provider.DocumentFile;
import ui.ItemListFragment;
import util.PortUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    public final File external = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        Host.registerProvider();
    }

    public ItemListFragment startItems() {
        return (ItemListFragment) Host.startMain().getFragmentManager().findFragmentById(R.id.main_item_list);
    }

    public List<String> search(ItemListFragment items, String text) {
        items.searchView.setText(text);
        // Unlike in the app list, the expected keyword here is only trimmed, not lower-cased.
        Host.idleUntil(() -> text.trim().equals(items.adapter.highlightKeyword == null ? "" : items.adapter.highlightKeyword));
        List<String> shown = new ArrayList<>();
        for (Object item : items.adapter.list) {
            shown.add(((ItemInfo) item).getName() + "|" + ((ItemInfo) item).getPackageName());
        }
        // Sorting makes the comparison independent of the adapter's order.
        shown.sort(null);
        return shown;
    }

    @Test
    public void listsDataFoldersByAppLabelAndSearchesThem() {
        Host.install("com.tencent.mm", "微信", 0);
        new File(external, "Android/data/com.tencent.mm").mkdirs();
        // org.gone has no installed app, so its entry uses the package name as its label, while
        // the other folder shows its installed label.
        new File(external, "Android/data/org.gone").mkdirs();
        ItemListFragment items = startItems();
        assertEquals(List.of("org.gone|org.gone", "微信|com.tencent.mm"), search(items, ""));
        // "wx" matches by pinyin initials and the next query matches by package name.
        assertEquals(List.of("微信|com.tencent.mm"), search(items, "wx"));
        assertEquals(List.of("微信|com.tencent.mm"), search(items, "tencent"));
        assertEquals(List.of("org.gone|org.gone"), search(items, "gone"));
        assertEquals(2, search(items, " ").size());
        // With data folders present, no grant dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadableDataAsksOnceForAccess() {
        // No Android/data folder is created here, and starting the list shows the grant dialog.
        ItemListFragment items = startItems();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining stores false for "show_grant_dialog", so a later refresh shows no dialog.
        assertFalse(PortUtils.getPreferences(items.getActivity()).getBoolean("show_grant_dialog", true));
        ShadowAlertDialog.reset();
        items.onRefresh();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PortUtils.getPreferences(items.getActivity()).edit().putBoolean("show_grant_dialog", true).commit();
        items.onRefresh();
        // Accepting also clears the preference and starts GrantActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PortUtils.getPreferences(items.getActivity()).getBoolean("show_grant_dialog", true));
        Intent grant = shadowOf(items.getActivity()).getNextStartedActivity();
        assertEquals(GrantActivity.class.getName(), grant.getComponent().getClassName());

        GrantActivity activity = Robolectric.buildActivity(GrantActivity.class, grant).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // GrantActivity asks for a document tree that starts at the Android/data document.
        assertEquals(StorageUtils.getDataDirDocument().getUri(), request.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        // An OK result with a tree URI is persisted as a URI permission, and the activity
        // finishes.
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageHelpersOnDocumentTrees() throws Exception {
        new File(external, "Android/data/ab").mkdirs();
        new File(external, "Android/data/Ab").mkdirs();
        new File(external, "Android/data/Cd").mkdirs();
        new File(external, "Android/obb/com.game").mkdirs();
        android.content.Context context = RuntimeEnvironment.getApplication();

        // No "savepath_uri" is stored yet, so the save path is invalid; a tree for the existing
        // obb folder is valid, and one for a folder that does not exist is not.
        assertFalse(StorageUtils.isSavePathValid(context));
        PortUtils.getPreferences(context).edit().putString("savepath_uri", "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb").commit();
        assertTrue(StorageUtils.isSavePathValid(context));
        PortUtils.getPreferences(context).edit().putString("savepath_uri", "content://com.android.externalstorage.documents/tree/primary%3AMissing").commit();
        assertFalse(StorageUtils.isSavePathValid(context));

        DocumentFile data = StorageUtils.getDataDirDocument();
        // Lookup prefers an exact name, so "ab" and "Ab" each find themselves, then falls back to
        // case-insensitive matching, so "cD" finds "Cd"; no match gives null.
        assertEquals("ab", StorageUtils.findChildByName(data, "ab").getName());
        assertEquals("Ab", StorageUtils.findChildByName(data, "Ab").getName());
        assertEquals("Cd", StorageUtils.findChildByName(data, "cD").getName());
        assertNull(StorageUtils.findChildByName(data, "x"));

        // A null path returns the start document itself, and a missing path throws rather than
        // creating folders.
        assertSame(data, StorageUtils.resolvePath(data, null, false));
        try {
            StorageUtils.resolvePath(data, "new/deep", false);
            fail();
        } catch (Exception e) {
            assertEquals("can not find path new/deep", e.getMessage());
        }
        // Creating "new/deep" makes both levels on disk, after which resolvePath finds it even
        // with "NEW" in a different case.
        assertEquals("deep", StorageUtils.resolveOrCreateDirectory(data, "new/deep").getName());
        assertTrue(new File(external, "Android/data/new/deep").isDirectory());
        assertEquals("deep", StorageUtils.resolvePath(data, "NEW/deep", false).getName());

        assertTrue(StorageUtils.hasDataSubdirAccess("Cd"));
        // com.game exists only under obb, so data access is false and obb access is true.
        assertFalse(StorageUtils.hasDataSubdirAccess("com.game"));
        assertTrue(StorageUtils.hasObbSubdirAccess("com.game"));
        assertEquals("com.game", StorageUtils.getObbSubdirDocument("com.game").getName());
        assertEquals(external.getPath() + "/Android/obb", StorageUtils.toExternalPath(StorageUtils.getObbDirDocument()));
        // toExternalPath gives the file-system path under external storage, while toLocalizedPath
        // begins with the label "External storage".
        assertEquals("External storage/Android/data/Cd", StorageUtils.toLocalizedPath(context, StorageUtils.getDataSubdirDocument("Cd")));
    }
}
