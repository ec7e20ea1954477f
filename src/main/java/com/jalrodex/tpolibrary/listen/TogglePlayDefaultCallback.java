package com.jalrodex.tpolibrary.listen;

import android.widget.ImageView;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * On state 1 this calls togglePlayDefault on engine. Other states are ignored.
 */
class TogglePlayDefaultCallback implements CallBackInterfaceZdy {
    AudioProgressEngineImpl engine;
    ImageView view;

    @Override
    public Object a(Object... params) {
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
