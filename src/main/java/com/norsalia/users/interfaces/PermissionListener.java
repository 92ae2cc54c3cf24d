/*
 * Result of a permission request: onGranted, or onDenied with the refused permissions.
 */
package com.norsalia.users.interfaces;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
