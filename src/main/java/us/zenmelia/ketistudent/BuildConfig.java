package us.zenmelia.ketistudent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
