/*
 * Callbacks from ImageEditorController to its screen when layers are added, deleted, selected, or
 * handed back for editing.
 */
package sollaro.com.sis.A_SDK_LIBRARY.ImageEditor;

/** What the editor tells its screen. */
public interface ImageEditorCallback {

    /** A text layer was tapped: it is taken off so the screen can edit and add it again. */
    void onTextEditRequested(String text, int color);

    /**
     * layerCount is the number of layers after the add, so the first layer reports 1.
     */
    void onLayerAdded(ImageEditorLayer imageLayer, int layerCount);

    /** A layer was taken off; imageAddedLayer is the name of an image layer, else "". */
    void onLayerDeleted(int layerCount, String imageAddedLayer);

    /** The image layer added under this name is gone. */
    void onPathRemoved(String originalPath);

    /**
     * Sent on every touch-down on a layer with its type; onLayerDeselected follows on lift.
     */
    void onLayerSelected(ImageEditorLayer imageLayer);

    void onLayerDeselected(ImageEditorLayer imageLayer);
}
