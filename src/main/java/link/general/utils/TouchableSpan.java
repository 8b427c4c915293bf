package link.general.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link that shows while it is being pressed (LinkTouchMovementMethod sets the state).
 */
public abstract class TouchableSpan extends ClickableSpan {

    private boolean isPressed;

    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.bgColor = isPressed ? (paint.linkColor & 0x00FFFFFF) | 0x33000000 : 0;
        paint.setUnderlineText(!isPressed);
    }
}
