/*
 * Mutable value holder: a numeric code plus text and detail strings.
 */
package callback;

public final class Payload {
  public String text;
  public int code;
  public String detail;

  public Payload(int code, String text, String detail) {
    this.text = text;
    this.code = code;
    this.detail = detail;
  }
}
