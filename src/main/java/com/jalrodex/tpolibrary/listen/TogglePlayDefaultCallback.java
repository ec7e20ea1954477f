/*
 * Download callback that calls the engine's togglePlayDefault with the stored button when
 * params[0] is 1 and ignores every other state.
 */
package com.jalrodex.tpolibrary.listen;

import android.widget.ImageView;

import com.upyun.xxapi.CallBackInterfaceZdy;

class TogglePlayDefaultCallback implements CallBackInterfaceZdy {
    AudioProgressEngineImpl engine;
    ImageView view;

    @Override
    public Object onResult(Object... params) {
        int state = (Integer) params[0];
        switch (state) {
            case 1:
                engine.togglePlayDefault(view);
                break;

            default:
                break;
        }
        return null;
    }
}
