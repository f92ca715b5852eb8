package shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec the same way (real setIndicator/setContent). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {}
