/*
 * A TextView that reports itself focused at all times and takes speed and text size as ratios
 * between 0 and 1. Speed maps linearly from 30 to 300 dp per second. It is written by reflection
 * into TextView's internal marquee object, which is created and stored first if it does not exist
 * yet. Text size maps from a tenth to four fifths of the measured height. Because of that, a size
 * ratio set before measurement is only stored, then reapplied on every onMeasure once the bounds
 * are known.
 */
package org.ixrotor.dike.app.ixralor.module.marquee;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.LibUtils;
import androidx.appcompat.widget.AppCompatTextView;

import base.AppContext;

import exceptions.ReflectException;

import reflect.Reflect;

import app.util.DisplayInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class MarqueeTextView extends AppCompatTextView {
    public float maxTextSize = 0;
    public float minTextSize = 0;
    /**
     * This ratio is kept so onMeasure can reapply it after the bounds change.
     */
    public float textSizeRatio = 0.5f;

    public float minSpeed;
    public float maxSpeed;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Density converts dp to px. With density 3 the range is 90 to 900 px per second.
        minSpeed = 30 * density;
        maxSpeed = 300 * density;

        // Runs in the constructor so the marquee object exists and has a speed from the start. A
        // failed reflective write keeps TextView's own marquee speed.
        try {
            setSpeed(0.5f);
        } catch (ReflectException e) {
            LibUtils.printStackTrace(e);
        }

        LibUtils.logErrorWithTag("DisplayActivity", "screenheight=" + DisplayInfo.getInstance(AppContext.context).screenHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LibUtils.logErrorWithTag("DisplayActivity", "height=" + getMeasuredHeight());
        LibUtils.logErrorWithTag("DisplayActivity", "width=" + getMeasuredWidth());

        // Both bounds use integer arithmetic on the measured height. For a height of 607, 2428 / 5
        // gives 485 and 607 / 10 gives 60.
        maxTextSize = getMeasuredHeight() * 4 / 5;
        minTextSize = getMeasuredHeight() / 10;

        // This reapplies the stored ratio against the bounds just computed.
        setTextSize(textSizeRatio);
    }

    public void setSpeed(float speed) {
        // After clamping, the ratio is placed inside the range. At density 3, a ratio of 0.5 gives
        // 0.5 * 810 + 90 = 495 px per second.
        speed = Math.min(1.f, Math.max(speed, 0.f));

        float distance = maxSpeed - minSpeed;
        speed = speed * distance + minSpeed;

        // read TextView's private mMarquee field: public field first, then declared fields up the hierarchy
        Object marquee;
        try {
            Class<?> type = getClass();
            Field field;
            try {
                field = type.getField("mMarquee");
            } catch (NoSuchFieldException e) {
                // This walks up the superclasses until one declares the field. Reaching null
                // throws a ReflectException built from the original lookup failure.
                while (true) {
                    try {
                        field = Reflect.accessible(type.getDeclaredField("mMarquee"));
                        break;
                    } catch (NoSuchFieldException ignored) {
                        type = type.getSuperclass();
                        if (type == null) {
                            throw new ReflectException(e);
                        }
                    }
                }
            }
            marquee = field.get(this);
        } catch (Exception e) {
            // Any failure here is rethrown as a ReflectException carrying this class's name,
            // including ReflectExceptions raised inside the block.
            throw new ReflectException(getClass().getName(), e);
        }

        // When no marquee exists yet, one is built with this view as its only argument. It is then
        // written back into mMarquee so the speed below lands on the stored object.
        if (null == marquee) {
            Class<?> marqueeClass;
            try {
                marqueeClass = Class.forName("android.widget.TextView$Marquee");
            } catch (Exception e) {
                throw new ReflectException(e);
            }

            Object[] args = {this};
            Class<?>[] argTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // A null argument would be typed as Reflect.NULL, which the matching loop accepts
                // for any parameter.
                argTypes[i] = arg == null ? Reflect.NULL.class : arg.getClass();
            }

            // exact constructor first, otherwise the first one whose parameters accept the arguments
            Reflect created;
            try {
                // The exact lookup uses this subclass's runtime type. It misses a constructor
                // whose parameter is declared as a supertype, and the loop below then finds it by
                // assignability.
                created = Reflect.construct(marqueeClass.getDeclaredConstructor(argTypes), args);
            } catch (NoSuchMethodException e) {
                Constructor<?>[] constructors = marqueeClass.getDeclaredConstructors();
                int index = 0;
                while (true) {
                    if (index >= constructors.length) {
                        throw new ReflectException(e);
                    }
                    Constructor<?> constructor = constructors[index];
                    Class<?>[] parameterTypes = constructor.getParameterTypes();
                    boolean matches = parameterTypes.length == argTypes.length;
                    for (int i = 0; matches && i < argTypes.length; i++) {
                        if (argTypes[i] != Reflect.NULL.class
                                && !Reflect.wrapper(parameterTypes[i]).isAssignableFrom(Reflect.wrapper(argTypes[i]))) {
                            matches = false;
                        }
                    }
                    if (matches) {
                        created = Reflect.construct(constructor, args);
                        break;
                    }
                    index++;
                }
            }
            marquee = created.object;
            new Reflect(this).set("mMarquee", marquee);
        }

        // On Android P and later the field holds pixels per millisecond, so 495 px per second is
        // written as 0.495.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            new Reflect(marquee).set("mPixelsPerMs", speed / 1000.f);
        } else {
            new Reflect(marquee).set("mPixelsPerSecond", speed);
        }
    }

    @Override
    public void setTextSize(float size) {
        // The ratio is stored before the bounds check, so a call made before measurement is not
        // lost.
        textSizeRatio = Math.min(1.f, Math.max(size, 0.f));

        // This returns while minTextSize is 0, which happens before the first measure or when the
        // measured height is under 10 px, since 9 / 10 is 0.
        if (0 == minTextSize || 0 == minTextSize) {
            return;
        }

        // With min 60, max 485 and ratio 0.5, the size is 60 + 0.5 * 425 = 272.5 px.
        size = minTextSize + textSizeRatio * (maxTextSize - minTextSize);
        // The two-argument TextView overload takes the value in raw pixels, so it skips the
        // one-argument override above.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
