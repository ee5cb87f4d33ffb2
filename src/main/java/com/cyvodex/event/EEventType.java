/*
 * Event kinds for EventManager; each keys its own listener list.
 */
package com.cyvodex.event;

public enum EEventType {
    ComplaterequestPermissions,
    ComplatePrivacyAgreement,
    ComplateLogin
}
