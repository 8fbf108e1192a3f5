/*
 * The kinds of layer the controller reports to its callback.
 */
package sollaro.com.sis.A_SDK_LIBRARY.ImageEditor;

/** What a layer on the edited picture is. */
public enum ImageEditorLayer {
    BRUSH_DRAWING,
    EMOJI,
    IMAGE,
    TEXT
}
