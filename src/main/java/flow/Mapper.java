package flow;

/**
 * A pipeline step's work. Throwing ends the pipeline with that error; calling
 * pipeline.setPaused(true) holds the pipeline after this step until pipeline.emit.
 */
public interface Mapper {
    Object onMap(Object value, Pipeline pipeline);
}
