package sollaro.com.sis.Settings.scratch;

/**
 * Runs mask() on the scratch view currently held by the adapter.
 */
class ScratchResetTask implements Runnable {
    final ScratchDialogClickListener listener;

    ScratchResetTask(ScratchDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.scratchView.mask();
    }
}
