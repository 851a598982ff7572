package actions;

import android.view.View;

/**
 * A click listener that runs one action: onClick calls perform().
 */
public abstract class ClickAction implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        perform();
    }

    public abstract void perform();
}
