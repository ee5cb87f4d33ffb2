/*
 * Values are stored under each constant's name(), so renaming a constant orphans values already
 * saved.
 */
package com.cyvodex.db;

/**
 * DataStoreUtils 中保存的键
 */
public enum EDataStoreKey {
    user_ecpm_label,
    complatePermissionPopup,
    enablePrivacyAgreement
}
