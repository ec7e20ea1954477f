/*
 * Download callback that, when params[0] is 1 and activity is set, toggles the engine through
 * togglePlay, which reloads the file if playback is stopped; it ignores every other state.
 */
package com.jalrodex.tpolibrary.listen;

import android.app.Activity;
import android.widget.ImageView;

import com.upyun.xxapi.CallBackInterfaceZdy;

class TogglePlayCallback implements CallBackInterfaceZdy {
    AudioProgressEngineImpl engine;
    Activity activity;
    ImageView view;

    @Override
    public Object onResult(Object... params) {
        int state = (Integer) params[0];
        switch (state) {
            case 1:
                if(activity!=null){
                    engine.togglePlay(view);
                }
                break;

            default:
                break;
        }
        return null;
    }
}
