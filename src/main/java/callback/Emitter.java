package callback;

/**
 * Receiver of one of three outcomes: success with typed data, an intermediate event payload, or
 * cancellation.
 */
public interface Emitter<T> {

  /**
   * emitter success
   *
   * @param data data
   */
  void onSuccess(T data);

  /**
   * emitter event
   *
   * @param payload param
   */
  void onEvent(Payload payload);

  /** emitter cancel */
  void onCancel();
}
