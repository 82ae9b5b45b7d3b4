package flow;

/**
 * The first step: emits its value.
 */
public final class Just<T> extends Observable<T> {

    public final T value;

    public Just(T value) {
        super(null);
        this.value = value;
    }

    @Override
    public Object apply(Object input, Pipeline pipeline) {
        return value;
    }
}
