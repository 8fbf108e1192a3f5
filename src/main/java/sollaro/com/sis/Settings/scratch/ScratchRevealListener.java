/*
 * Reacts to scratching in the dialog. Once the scratch view reports that it is revealed, it
 * records the card's position in the "position" preference and shows or hides the prize on the
 * card in the list. It reaches the adapter's shared fields and the clicked card's holder through
 * the ScratchDialogClickListener it was given.
 */
package sollaro.com.sis.Settings.scratch;

import android.view.View;

import com.anupkumarpanwar.scratchview.ScratchView;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

class ScratchRevealListener implements ScratchView.IRevealListener {
    final ScratchDialogClickListener listener;

    ScratchRevealListener(ScratchDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRevealPercentChangedListener(ScratchView scratchView, float progress) {
        // An exact float comparison, so reveal() only runs if progress lands on exactly 0.5.
        if (progress == 0.5) {
            scratchView.reveal();
        }
    }

    @Override
    public void onRevealed(ScratchView scratchView) {
        // selectedPosition is shared by the whole adapter, so it holds whichever card was revealed
        // last.
        listener.adapter.selectedPosition = listener.position;
        if (!ISharedPreferenceUtil.getInstance().getString("position").contains(String.valueOf(listener.adapter.selectedPosition))) {
            listener.adapter.revealedPositions.add(listener.adapter.selectedPosition);
        }

        // Seeded from storage only while null, so later appends build on this in-memory string
        // rather than on a fresh read.
        if (listener.adapter.revealedPositionsCsv == null) {
            listener.adapter.revealedPositionsCsv = ISharedPreferenceUtil.getInstance().getString("position");
        }
        // Each pending position not yet in storage appends ",N" and saves the whole string; for
        // example, stored "1" plus a reveal of card 4 saves "1,4".
        for (int val : listener.adapter.revealedPositions) {
            if (!ISharedPreferenceUtil.getInstance().getString("position").contains(String.valueOf(val))) {
                listener.adapter.revealedPositionsCsv += "," + String.valueOf(val);
                listener.adapter.revealedPositionsCsv = listener.adapter.revealedPositionsCsv.replace("," + listener.adapter.revealedPositionsCsv, "");
                ISharedPreferenceUtil.getInstance().putString2("position", listener.adapter.revealedPositionsCsv);
            }
        }
        // Storage is read again after saving, so the card in the list changes to match what was
        // written.
        if (ISharedPreferenceUtil.getInstance().getString("position").contains(String.valueOf(listener.position))) {
            listener.holder.coverImage.setVisibility(View.GONE);
            listener.holder.wonText.setVisibility(View.VISIBLE);
            listener.holder.prizeLabel.setVisibility(View.VISIBLE);
        } else {
            listener.holder.coverImage.setVisibility(View.VISIBLE);
            listener.holder.wonText.setVisibility(View.GONE);
            listener.holder.prizeLabel.setVisibility(View.GONE);
        }

    }
}
