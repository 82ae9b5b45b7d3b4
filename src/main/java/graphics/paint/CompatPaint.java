package graphics.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

public final class CompatPaint extends Paint
{
    public CompatPaint()
    {super();}

    public CompatPaint(final int flags)
    {super(flags);}

    public CompatPaint(final PorterDuff.Mode mode)
    {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(final int flags, final PorterDuff.Mode mode)
    {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setAlpha(final int alpha)
    {
        // Below Android R the alpha is written into the color directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            final int color = getColor();
            // Below R, the clamped alpha replaces bits 24-31 of the current color, and the RGB bits
            // are kept.
            setColor(color & 0x00ffffff | MiscUtils.clamp(alpha, 0, 255) << 24);
        }
        else
            super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
    }

    /**
     * Deliberately empty, so locale lists passed here are discarded.
     */
    @Override
    public final void setTextLocales(final LocaleList locales)
    {}
}
