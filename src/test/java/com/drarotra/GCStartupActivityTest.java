/*
 * Checks GCStartupActivity's launch routing under Robolectric: a launcher start hands off to
 * UnityPlayerProxyActivity and passes its extras on, while a launcher MAIN start that is not the
 * task root finishes and starts nothing.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prime31.UnityPlayerProxyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GCStartupActivityTest extends PluginTestCase
{
    private static Intent launcher_intent()
    {
        // MAIN with the LAUNCHER category marks a launcher start; the "level" extra is what the
        // hand-off test expects to find on the next intent.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("level", "3");
    }

    /** The launcher's start hands off to UnityPlayerProxyActivity with the intent's extras. */
    @Test
    public void launch_hands_off_to_the_player()
    {
        GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent()).setup().get();

        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(UnityPlayerProxyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("level"));
    }

    /** A second launcher MAIN start that is not the task root finishes; another second start hands off. */
    @Test
    public void second_start_that_is_not_the_task_root()
    {
        ActivityController<GCStartupActivity> launcher = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent());
        // The task-root flag is set before setup(), which runs the lifecycle steps in which the
        // activity either finishes or starts the player.
        shadowOf(launcher.get()).setIsTaskRoot(false);
        launcher.setup();
        assertTrue(launcher.get().isFinishing());
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());

        // An ACTION_VIEW intent is not a launcher MAIN start, so even as a non-root activity it
        // must hand off.
        ActivityController<GCStartupActivity> other = Robolectric.buildActivity(GCStartupActivity.class, new Intent(Intent.ACTION_VIEW));
        shadowOf(other.get()).setIsTaskRoot(false);
        other.setup();
        assertEquals(UnityPlayerProxyActivity.class.getName(), shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
