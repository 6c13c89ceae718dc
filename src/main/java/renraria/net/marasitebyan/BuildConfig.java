package renraria.net.marasitebyan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
