package unnamed;

import com.valnevel.musicplayer.R;

/**
 * Resource ids the preference widgets of com.welnelin.unclouded.preferences use.
 */
public final class ResourceIds {
    public static final int preference_switch_layout = R.layout.preference_switch_layout;

    private ResourceIds() {
    }
}
