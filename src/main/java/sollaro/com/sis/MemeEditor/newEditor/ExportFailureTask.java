package sollaro.com.sis.MemeEditor.newEditor;

import sollaro.com.sis.MemeEditor.newEditor.text.DialogHelper;

/**
 * Runs on the UI thread after an export failure so the wait dialog is closed before the error
 * message appears.
 */
class ExportFailureTask implements Runnable {

    final BitmapExporter exporter;

    ExportFailureTask(BitmapExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.activity.dismissWaitDialog();
        DialogHelper.showMessageDialog("Some error occurred", exporter.activity.activity);
    }
}
