package app.home.lists;

import android.os.CountDownTimer;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * Counts a timed discount down to its deadline, writing the remaining time into the holder's time
 * view every second.
 */
public final class AmazingCountDownTimer extends CountDownTimer {
    public final LinePostAdapter.LinePostViewHolder holder;
    public final AppConfig appConfig;

    /** Built while the holder is being bound, when it knows its adapter. */
    public AmazingCountDownTimer(LinePostAdapter.LinePostViewHolder holder, long remainingTime) {
        super(remainingTime, 1000);
        this.holder = holder;
        this.appConfig = ((LinePostAdapter) holder.getBindingAdapter()).appConfig;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        holder.binding.amazingTime.setText(AppUtil.formatRemainingTime(appConfig, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        holder.binding.amazingTime.setText(AppUtil.formatRemainingTime(appConfig, 0));
    }
}
