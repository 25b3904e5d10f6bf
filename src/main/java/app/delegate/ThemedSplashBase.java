package app.delegate;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat base of the screens that set their own
 * content (the splash and the preferences screen). They take the app theme from the manifest.
 */
public abstract class ThemedSplashBase extends AppCompatActivity {
}
