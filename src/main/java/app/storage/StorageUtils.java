/*
 * Collects static helpers for reaching folders through the Storage Access Framework, alongside
 * small callbacks for the interfaces it implements. Tree URIs under Android/data and Android/obb
 * become DocumentFile objects, with the two top folders cached in volatile fields filled by
 * double-checked locking on the class. resolvePath walks a slash-separated path one segment at a
 * time through findChildByName, creating folders when asked, and two helpers turn a document URI
 * back into readable path text. It also formats AVC and HEVC codec strings, picks a Cipher with or
 * without a provider, and starts an ad overlay either in place or through an AdActivity intent.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import net.apkextractor.backuprestore.MyApplication;
import net.apkextractor.backuprestore.R;

import androidx.documentfile.provider.DocumentFile;

import r3.dl0;
import r3.dq;
import r3.f32;
import r3.g52;
import r3.iy1;
import r3.j32;
import r3.oa0;
import r3.pe2;
import r3.pz1;
import r3.uj2;
import r3.xj0;

import app.throttle.q1_2;

public class StorageUtils implements g52, f32, pe2, xj0, iy1, uj2 {

    public final static StorageUtils firstHandler = new StorageUtils();
    public final static oa0 variantZero = new oa0(0);

    /**
     * Filled lazily by the getters below; volatile so a thread that reads a non-null value also
     * sees a fully built object.
     */
    public static volatile DocumentFile dataDirDocument;
    public static volatile DocumentFile obbDirDocument;

    /**
     * An empty saved URI means no folder was chosen; any failure, including a null document from
     * fromTreeUri, yields false instead of throwing.
     */
    public static boolean isSavePathValid(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String savePath = settings.getString("savepath_uri", "");
        if ("".equals(savePath)) {
            return false;
        }
        try {
            return DocumentFile.fromTreeUri(context, Uri.parse(savePath)).canWrite();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * An exact match is tried first, so for children "Data" and "data" the name "data" returns
     * "data"; only then a case-insensitive pass runs, listing the folder again. Null comes back
     * when nothing matches or listing throws.
     */
    public static DocumentFile findChildByName(DocumentFile parent, String name) {
        try {
            for (DocumentFile child : parent.listFiles()) {
                if (name.equals(child.getName())) {
                    return child;
                }
            }
            // Fall back to a case-insensitive match
            for (DocumentFile child2 : parent.listFiles()) {
                if (name.equalsIgnoreCase(child2.getName())) {
                    return child2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static final byte[] tinkPrefixBytes = new byte[]{0, 0, 0, 1};

    @Override
    public Object i(v.b_2 source) throws GeneralSecurityException {
        return new j32((pz1) source);

    }

    @Override
    public Object c(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // With no provider, the platform's default provider lookup picks the implementation.
        if (provider == null) {
            return Cipher.getInstance(transformation);
        }
        return Cipher.getInstance(transformation, provider);

    }

    @Override
    public void e(Object target) {
        ((dl0) target).v();
    }

    /**
     * When t is 4 and l is null, G on k and o0 on D are called if present and the work goes to
     * r2.a_2.b; otherwise the parcel is packed into an intent for AdActivity and started through
     * q1_2.o.
     */
    public static final void openAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean shouldCallOnOverlayOpened) {
        if (((adOverlayInfoParcel.t == 4) && (adOverlayInfoParcel.l == null))) {
            q2.a_2 overlayCallback = adOverlayInfoParcel.k;
            if (overlayCallback != null) {
                overlayCallback.G();
            }
            dl0 overlayEventListener = adOverlayInfoParcel.D;
            if (overlayEventListener != null) {
                overlayEventListener.o0();
            }
            Activity activity = adOverlayInfoParcel.m.f();
            r2.g_2 intentInfo = adOverlayInfoParcel.j;
            // The activity from m replaces the caller's context only when j exists with s set and
            // that activity is non-null.
            if (intentInfo != null && intentInfo.s && activity != null) {
                context = activity;
            }
            // A null j passes null as the last argument instead of reading j.r.
            r2.a_2.b(context, intentInfo, adOverlayInfoParcel.r, intentInfo != null ? intentInfo.r : null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.v.m);
        intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened);
        // The parcel sits inside a one-entry Bundle stored under the same key, so the receiving
        // side must read both levels with this exact key string.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
        if (!n3.f_2.a()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        q1_2.o(context, intent);
    }

    public static final StorageUtils secondHandler = new StorageUtils();

    public static final oa0 variantOne = new oa0(1);

    /**
     * The unlocked check skips the lock once cached, and the second check inside it stops two
     * threads from both building the document; MyApplication.context must be set before the first
     * call.
     */
    public static DocumentFile getDataDirDocument() {
        if (dataDirDocument == null) {
            synchronized (StorageUtils.class) {
                if (dataDirDocument == null) {
                    Context context = MyApplication.context;
                    dataDirDocument = DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
                }
            }
        }
        return dataDirDocument;
    }

    /**
     * Not cached: each call builds a new document, and the package name is appended after the
     * encoded slash without further encoding, so com.example.app gives a tree ending in
     * Android%2Fdata%2Fcom.example.app.
     */
    public static DocumentFile getDataSubdirDocument(String packageName) {
        Context context = MyApplication.context;
        return DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + packageName));
    }

    public static DocumentFile getObbDirDocument() {
        if (obbDirDocument == null) {
            synchronized (StorageUtils.class) {
                if (obbDirDocument == null) {
                    Context context = MyApplication.context;
                    obbDirDocument = DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb"));
                }
            }
        }
        return obbDirDocument;
    }

    /**
     * Same construction under Android/obb, also rebuilt on every call.
     */
    public static DocumentFile getObbSubdirDocument(String packageName) {
        Context context = MyApplication.context;
        return DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb%2F" + packageName));
    }

    /**
     * True only when the package folder is both readable and writable; any exception while
     * building or checking it gives false.
     */
    public static boolean hasDataSubdirAccess(String packageName) {
        try {
            DocumentFile document = getDataSubdirDocument(packageName);
            return document.canRead() && document.canWrite();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasObbSubdirAccess(String packageName) {
        try {
            DocumentFile document = getObbSubdirDocument(packageName);
            return document.canRead() && document.canWrite();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps the text after the last colon of the URI path and joins it to the external storage
     * root, so a path ending in primary:Android/data yields root + "/Android/data"; with no colon
     * the whole path is kept.
     */
    public static String toExternalPath(DocumentFile document) {
        String path = document.getUri().getPath();
        return PathUtils.getExternalStorageRoot() + "/" + path.substring(path.lastIndexOf(":") + 1);
    }

    /**
     * Same slicing as toExternalPath, but prefixed with the localized external storage label, and
     * a null URI path yields an empty string.
     */
    public static String toLocalizedPath(Context context, DocumentFile document) {
        String path = document.getUri().getPath();
        if (path == null) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf(":") + 1;
        return path.length() >= lastIndexOf ? context.getResources().getString(R.string.external_storage) + "/" + path.substring(lastIndexOf) : "";
    }

    public static DocumentFile resolveOrCreateDirectory(DocumentFile root, String relativePath) throws Exception {
        return resolvePath(root, relativePath, true);
    }

    /**
     * A null path returns root unchanged. Each segment moves one level down; a missing one is
     * created when createDir is true, otherwise the exception names the whole path. Example: path
     * "a/b" with only a present and createDir true finds a, creates b inside it and returns b.
     * split drops trailing empty parts, so "a/b/" acts like "a/b".
     */
    public static DocumentFile resolvePath(DocumentFile root, String relativePath, boolean createDir) throws Exception {
        if (relativePath == null) {
            return root;
        }
        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile childByName = findChildByName(root, parts[i]);
            if (childByName == null) {
                if (createDir) {
                    root = root.createDirectory(parts[i]);
                } else {
                    throw new Exception("can not find path " + relativePath);
                }
            } else {
                root = childByName;
            }
            // Catches createDirectory returning null, reporting the segment that could not be
            // made.
            if (root == null) {
                throw new Exception("Can not create folder " + parts[i]);
            }
        }
        return root;
    }

    public static final StorageUtils thirdHandler = new StorageUtils();

    public static final StorageUtils fourthHandler = new StorageUtils();

    public static final StorageUtils fifthHandler = new StorageUtils();

    /**
     * Each value becomes at least two uppercase hex digits, e.g. 100, 0, 40 gives avc1.640028;
     * values above 255 print more digits.
     */
    public static String buildAvcCodecString(int profileIdc, int constraintFlags, int levelIdc) {
        return String.format("avc1.%02X%02X%02X", profileIdc, constraintFlags, levelIdc);
    }

    public static final dq sizeFive = new dq(5);

    /**
     * Indexed by profile space 0 to 3; space 0 adds no letter, and other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] profileLabels = new String[]{"", "A", "B", "C"};

    /**
     * constraintBytes needs at least six entries, as indexes 0 to 5 are read. Example: space 0,
     * low tier, profile 1, flags 0x60, level 93 and bytes {0xB0,0,0,0,0,0} give hvc1.1.60.L93.B0.
     */
    public static String buildHevcCodecString(int profileSpace, boolean highTier, int profileIdc, int compatibilityFlags, int[] constraintBytes, int levelIdc) {
        char tier = highTier ? 'H' : 'L';
        Object[] args = new Object[]{profileLabels[profileSpace], profileIdc, compatibilityFlags, tier, levelIdc};
        StringBuilder builder = new StringBuilder(String.format(Locale.US, "hvc1.%s%d.%X.%c%d", args));
        // Trailing zero constraint bytes are left out
        int count = 6;
        // Scans back from the sixth byte to the last non-zero one; if all six are zero, count ends
        // at 0 and no byte is appended.
        while (count > 0) {
            if (constraintBytes[count - 1] != 0) {
                break;
            }
            count--;
        }
        for (int i = 0; i < count; i++) {
            builder.append(String.format(".%02X", constraintBytes[i]));
        }
        return builder.toString();

    }
}
