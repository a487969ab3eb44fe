package unnamed;

/**
 * Stand-in for the ShowcaseView library's options class (not supplied): which guide this is and
 * whether it is shown only once.
 */
public class ShowcaseConfig {
    /** Names the guide in the "hasShot" preference. */
    public int showcaseId;
    /** 1 shows the guide once: after setHasShot it is not shown again. */
    public int shotType;

    public ShowcaseConfig() {
    }
}
