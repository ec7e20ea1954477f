/*
 * Download callback that, when params[0] is 1, toggles the engine's prepared player through
 * togglePlayWithIcons with the stored button and icons; other states do nothing.
 */
package com.jalrodex.tpolibrary.listen;

import android.widget.ImageView;

import com.upyun.xxapi.CallBackInterfaceZdy;

class TogglePlayWithIconsCallback implements CallBackInterfaceZdy {
    AudioProgressEngineImpl engine;
    ImageView view;
    int idleIcon;
    int playingIcon;

    @Override
    public Object onResult(Object... params) {
        int state = (Integer) params[0];
        switch (state) {
            case 1:
                engine.togglePlayWithIcons(view, idleIcon, playingIcon);

                break;

            default:
                break;
        }
        return null;
    }
}
