/*
 * Runs the first-run flow under Robolectric: launching SaveItActivity as the launcher entry starts
 * TutorialActivity. The test pages through the tutorial's five pages with its one button, checking
 * the index, label and fragment on each page. The Finish click ends the activity, and the main
 * activity's tutorial menu item then starts it again.
 */
package com.lanriza.saveit.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.lanriza.saveit.R;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.activities.TutorialActivity;
import com.lanriza.saveit.ui.fragments.tutorial.StepFiveFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepFourFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepOneFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepThreeFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepTwoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void firstRunTutorialPagesThroughAndTheMenuReopensIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SaveItActivity.class);
        SaveItActivity activity = Robolectric.buildActivity(SaveItActivity.class, main).setup().get();
        // This takes the intent that SaveItActivity started during setup; if none was started it
        // is null, and the next line throws.
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        TutorialActivity steps = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        ViewPager pager = (ViewPager) steps.findViewById(R.id.tutorial_pager);
        Button next = (Button) steps.findViewById(R.id.tutorial_next_button);
        assertEquals(5, pager.getAdapter().getCount());
        String[] labels = {"Start", "Next", "Next", "Next", "Finish"};
        Class<?>[] pages = {StepOneFragment.class, StepTwoFragment.class, StepThreeFragment.class,
                StepFourFragment.class, StepFiveFragment.class};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertEquals(labels[i], next.getText().toString());
            // The tag is the one FragmentPagerAdapter gives each page, android:switcher:<pager
            // id>:<position>.
            assertSame(pages[i], steps.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.tutorial_pager + ":" + i).getClass());
            // Only the fifth click, the one on Finish, may end the activity.
            assertFalse(steps.isFinishing());
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the debounced button takes the next click
        }
        // Five clicks leave the pager on index 4, since Finish closes the activity instead of
        // paging further.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(steps.isFinishing());

        // The first intent was already taken, so the next one read must come from this menu click.
        shadowOf(activity).clickMenuItem(R.id.action_tutorial);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
