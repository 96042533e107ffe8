package app.navbar.floating;

/**
 * Build-time switches of the app.
 */
public class AppFlags {
    /**
     * Setting asks for the overlay permission on resume while this is true.
     */
    public static final boolean overlayCheckRequired = true;
}
