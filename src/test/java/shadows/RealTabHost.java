package shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (which fakes addTab/setCurrentTab and never starts the
 * Intent content of a tab). Declares no TabHost methods, so the framework's own code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
