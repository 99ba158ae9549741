package android.support.v4.app;

/** Seen by kapt only: arouter-compiler looks this name up and fails without it. */
public class Fragment {
}
