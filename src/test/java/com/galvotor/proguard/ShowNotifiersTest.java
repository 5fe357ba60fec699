package com.galvotor.proguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The display and dismissal notifiers tell the show manager's listener its sid.
 */
public class ShowNotifiersTest {
    @Test
    public void notifiersPassTheManagersSid() {
        final List<String> calls = new ArrayList<>();
        AdShowManager manager = new AdShowManager();
        manager.sid = 1301;
        manager.listener = new AdShowManager.ShowListener() {
            @Override public void onDisplayed(int sid) { calls.add("displayed " + sid); }
            @Override public void onDismissed(int sid) { calls.add("dismissed " + sid); }
        };
        AddImpressionTask task = new AddImpressionTask(manager);
        new DisplayedNotifier(task).run();
        new DismissedNotifier(task).run();
        assertEquals(asList("displayed 1301", "dismissed 1301"), calls);
    }
}
