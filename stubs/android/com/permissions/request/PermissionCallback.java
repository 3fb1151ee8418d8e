/*
 * Replacement for the runtime permission library, which no registry serves: the answer to
 * PermissionHelper.request.
 */
package com.permissions.request;

import java.util.List;

public interface PermissionCallback {

    /**
     * Called with the permissions that are granted; isAll is true when every requested one is.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Called with the permissions that were denied; quick is true when one of them was denied for
     * good ("don't ask again"), so the system will not prompt for it any more.
     */
    void noPermission(List<String> denied, boolean quick);
}
