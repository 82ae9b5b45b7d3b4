package flow;

/**
 * A pipeline step's work. Throwing ends the pipeline with that error; calling
 * downloader.setPaused(true) holds the pipeline after this step until downloader.emit.
 */
public interface Mapper {
    Object onMap(Object value, Downloader downloader);
}
