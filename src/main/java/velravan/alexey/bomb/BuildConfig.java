package velravan.alexey.bomb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
