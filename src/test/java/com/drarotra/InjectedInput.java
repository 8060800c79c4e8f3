package com.drarotra;

import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the device's input: keeps each input event that the app injects (Robolectric drops them).
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false, minSdk = 34)
public class InjectedInput extends ShadowInputManagerGlobal
{
    public static final List<InputEvent> s_events = new CopyOnWriteArrayList<InputEvent>();

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode)
    {
        s_events.add(event);
        return true;
    }
}
