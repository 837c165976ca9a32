package model;

/** A folder of Android/data, named after the app that owns it. */
public class ItemInfo {
    public final String name;
    public final String packageName;

    public ItemInfo(String name, String packageName) {
        // The app label, or the folder name when no installed app matches; packageName is always
        // the folder name.
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
