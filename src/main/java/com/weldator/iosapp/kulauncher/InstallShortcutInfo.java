/*
 * Turns an install-shortcut intent into an icon bitmap, a launch intent and a title. The icon
 * comes either from an embedded Bitmap extra or from a drawable looked up by name in another
 * application's resources. A missing or wrongly typed extra, or a failed lookup, makes
 * fromInstallIntent return null instead of throwing.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.weldator.common.BitmapUtils;

public final class InstallShortcutInfo {
    public Bitmap icon;
    public Intent intent;
    public String name;

    public static InstallShortcutInfo fromInstallIntent(Intent data) {
        InstallShortcutInfo info;
        Bitmap bitmap;
        // An embedded bitmap wins. The resource extra is read only when EXTRA_SHORTCUT_ICON is
        // absent.
        if (data.hasExtra(Intent.EXTRA_SHORTCUT_ICON)) {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            if (!(extra instanceof Bitmap)) {
                return null;
            }
            bitmap = (Bitmap) extra;
        } else if (!data.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)) {
            return null;
        } else {
            Parcelable resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (!(resource instanceof Intent.ShortcutIconResource)) {
                return null;
            }
            Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) resource;
            try {
                // Reads the static LauncherApplication.context, which has to be set before this
                // runs.
                Resources resources = LauncherApplication.context.getPackageManager()
                        .getResourcesForApplication(iconResource.packageName);
                if (resources == null) {
                    return null;
                }
                // getIdentifier gets no type or package, so resourceName must be fully qualified,
                // as "package:type/name". An unmatched name returns 0, and getDrawable then throws
                // Resources.NotFoundException, which the catch below turns into null.
                bitmap = BitmapUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(iconResource.resourceName,
                        null, null)));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                return null;
            }
        }
        // The shortcut intent extra must be present, otherwise the request is rejected.
        Intent i = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (i == null) {
            return null;
        }
        // ORed into the existing flags, so flags set by the requesting app are kept.
        i.setFlags(i.getFlags() | (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        // The name may be null and is stored as it is.
        String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        ComponentName component = i.getComponent();
        if (component != null) {
            component.getPackageName();
            component.getClassName();
        }
        info = new InstallShortcutInfo();
        info.icon = bitmap;
        info.intent = i;
        info.name = title;
        return info;
    }
}
