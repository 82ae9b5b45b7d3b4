package flow;

/**
 * A step that turns the upstream result through a Mapper.
 */
public final class MapOperator<T> extends Observable<T> {

    public final Mapper mapper;

    public MapOperator(Observable<?> source, Mapper mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public Object apply(Object input, Pipeline pipeline) {
        return mapper.onMap(input, pipeline);
    }
}
