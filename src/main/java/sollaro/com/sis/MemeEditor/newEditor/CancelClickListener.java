/*
 * Negative-button handler for the caption dialog built in ExportCompleteTask. Its onClick body is
 * empty.
 */
package sollaro.com.sis.MemeEditor.newEditor;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ExportCompleteTask task;

    CancelClickListener(ExportCompleteTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View ignored) {}
}
