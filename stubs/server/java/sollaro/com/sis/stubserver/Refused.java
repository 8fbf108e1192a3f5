package sollaro.com.sis.stubserver;

/** Thrown when a request lacks a valid session (unknown user or a token that is not theirs). */
final class Refused extends RuntimeException {
    Refused(String message) {
        super(message);
    }
}
