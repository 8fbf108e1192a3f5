/*
 * Opens a full-screen scratch dialog for one card when that card is clicked. It shows the card's
 * prize text, wires the close button to DialogCancelListener and wires the scratch view to
 * ScratchRevealListener, which updates the stored reveals and the card's holder. The dialog's
 * scratch view is placed on the adapter so that the delayed ScratchResetTask can reach it.
 */
package sollaro.com.sis.Settings.scratch;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.anupkumarpanwar.scratchview.ScratchView;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

class ScratchDialogClickListener implements View.OnClickListener {
    final ScratchCardAdapter adapter;
    final int position;
    final ScratchCardAdapter.ScratchCardViewHolder holder;

    ScratchDialogClickListener(ScratchCardAdapter adapter, int position, ScratchCardAdapter.ScratchCardViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        Dialog dialog = new Dialog(adapter.context);
        dialog.setContentView(R.layout.dialog_scratch);
        // Overwrites the adapter's shared reference; this is the view the delayed mask task below
        // acts on.
        adapter.scratchView = (ScratchView) dialog.findViewById(R.id.scratch_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes before widening to MATCH_PARENT, so the other
        // attributes are kept while the dialog fills the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Back key and outside touches will not close the dialog; the close button cancels it
        // instead.
        dialog.setCancelable(false);

        ImageButton closeBtn = dialog.findViewById(R.id.close_bt);
        closeBtn.setOnClickListener(new DialogCancelListener(this, dialog));

        TextView wonTxt = (TextView) dialog.findViewById(R.id.won_txt);
        wonTxt.setText("You' ve won " + adapter.prizes.get(position));

        // If the stored string contains this position's digits, mask() runs 50 ms later on the
        // main looper, after show() below has returned; for example, stored "3,7" with position 7
        // posts the task.
        if (ISharedPreferenceUtil.getInstance().getString("position").contains(String.valueOf(position)))
            new Handler(Looper.getMainLooper()).postDelayed(new ScratchResetTask(this), 50);
        adapter.scratchView.setRevealListener(new ScratchRevealListener(this));
        dialog.show();
    }
}
