/*
 * Stand-in for PhotoEditorSDK (com.ahmedadeltito.photoeditorsdk.PhotoEditorSDK), which no
 * registry here serves. The app only declares a field of this type and never calls it, so the
 * type has no members.
 */
package com.ahmedadeltito.photoeditorsdk;

public class PhotoEditorSDK {
}
