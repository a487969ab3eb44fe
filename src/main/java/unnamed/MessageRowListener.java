package unnamed;

/**
 * The listener a message list hands its rows' resend and click events to.
 */
public interface MessageRowListener extends ResendListener {
}
