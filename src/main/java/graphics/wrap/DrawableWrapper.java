/*
 * Forwards drawing, sizing, state, level, tint and hotspot calls to one inner drawable, and
 * registers itself as that drawable's callback so its invalidation and scheduling requests are
 * re-raised as this wrapper's own. setWrappedDrawable is where the inner drawable and its callback
 * link are changed together, and every forwarding method needs the inner drawable to be non-null
 * when it is called.
 */
package graphics.wrap;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * The field can also be assigned directly, but only setWrappedDrawable moves the callback link
     * along with it.
     */
    public Drawable wrapped;

    public DrawableWrapper(Drawable wrapped) {
        setWrappedDrawable(wrapped);
    }

    /**
     * Detaches the previous drawable's callback before attaching this wrapper to the new one, so a
     * replaced drawable no longer redraws or schedules through the wrapper; passing null just
     * detaches.
     */
    public void setWrappedDrawable(Drawable drawable) {
        Drawable previous = wrapped;
        if (previous != null) {
            previous.setCallback(null);
        }
        wrapped = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    /**
     * Requests from the inner drawable are re-issued from this wrapper whatever drawable is passed
     * in, so the host sees them as coming from the wrapper.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override public void draw(Canvas canvas) { wrapped.draw(canvas); }
    @Override public int getChangingConfigurations() { return wrapped.getChangingConfigurations(); }
    @Override public Drawable getCurrent() { return wrapped.getCurrent(); }
    @Override public int getIntrinsicHeight() { return wrapped.getIntrinsicHeight(); }
    @Override public int getIntrinsicWidth() { return wrapped.getIntrinsicWidth(); }
    @Override public int getMinimumHeight() { return wrapped.getMinimumHeight(); }
    @Override public int getMinimumWidth() { return wrapped.getMinimumWidth(); }
    @Override public int getOpacity() { return wrapped.getOpacity(); }
    @Override public boolean getPadding(Rect padding) { return wrapped.getPadding(padding); }
    @Override public int[] getState() { return wrapped.getState(); }
    @Override public Region getTransparentRegion() { return wrapped.getTransparentRegion(); }
    /**
     * Mirroring, hotspot and tint calls go through DrawableCompat instead of calling the Drawable
     * methods directly.
     */
    @Override public boolean isAutoMirrored() { return DrawableCompat.isAutoMirrored(wrapped); }
    @Override public boolean isStateful() { return wrapped.isStateful(); }
    @Override public void jumpToCurrentState() { wrapped.jumpToCurrentState(); }
    /**
     * Bounds and level are pushed into the inner drawable when they change on the wrapper, so it
     * draws within the wrapper's bounds.
     */
    @Override public void onBoundsChange(Rect bounds) { wrapped.setBounds(bounds); }
    @Override public boolean onLevelChange(int level) { return wrapped.setLevel(level); }
    @Override public void setAlpha(int alpha) { wrapped.setAlpha(alpha); }
    @Override public void setAutoMirrored(boolean mirrored) { DrawableCompat.setAutoMirrored(wrapped, mirrored); }
    @Override public void setChangingConfigurations(int configs) { wrapped.setChangingConfigurations(configs); }
    @Override public void setColorFilter(ColorFilter cf) { wrapped.setColorFilter(cf); }
    @Override public void setDither(boolean dither) { wrapped.setDither(dither); }
    @Override public void setFilterBitmap(boolean filter) { wrapped.setFilterBitmap(filter); }
    @Override public void setHotspot(float x, float y) { DrawableCompat.setHotspot(wrapped, x, y); }
    @Override public void setHotspotBounds(int left, int top, int right, int bottom) { DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom); }
    @Override public boolean setState(int[] state) { return wrapped.setState(state); }
    @Override public void setTint(int tintColor) { DrawableCompat.setTint(wrapped, tintColor); }
    @Override public void setTintList(ColorStateList tint) { DrawableCompat.setTintList(wrapped, tint); }
    @Override public void setTintMode(PorterDuff.Mode tintMode) { DrawableCompat.setTintMode(wrapped, tintMode); }
    /**
     * Returns true when the wrapper's own visibility changed, and otherwise returns what the inner
     * drawable reports for the same call.
     */
    @Override public boolean setVisible(boolean visible, boolean restart) { return super.setVisible(visible, restart) || wrapped.setVisible(visible, restart); }

}
