public final class PositionedException extends Exception {

  private Throwable cause;

  public PositionedException(String message, XmlParser parser, Throwable cause) {
    // Each part is left out when null. With message "x" and no parser or cause, the text is "x ".
    super((message == null ? "" : (message + " ")) + (parser == null ? ""  : ("(position:" + parser.getPosition() + ") ")) + (cause == null ? "" : "caused by: " + cause));
    this.cause = cause;
  }

  public final void printStackTrace() {
    if (cause == null) {
      super.printStackTrace();
    } else {
      // Holding the System.err lock keeps the message and the cause's trace together.
      synchronized (System.err) {
        System.err.println(super.getMessage() + "; nested exception is:");
        cause.printStackTrace();
      }
    }
  }

}
