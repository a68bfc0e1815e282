/*
 * Checks that CourseSearchAdapter.highlightText colours only the first case-insensitive match of
 * the keyword in a course name, leaves the text itself unchanged, and clears any earlier mark when
 * the same view is reused.
 */
package com.selroria.edu.ui.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyword mark of the course centre's search results. */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchAdapterTest {
    /**
     * The adapter is built with a null second argument, since only highlightText is used.
     */
    private final CourseSearchAdapter adapter = new CourseSearchAdapter(RuntimeEnvironment.getApplication(), null);
    /**
     * One view is reused across calls, as a recycled row would be.
     */
    private final TextView view = new TextView(RuntimeEnvironment.getApplication());

    private List<Integer> marks(String name, String keyword) {
        adapter.highlightText(view, name, keyword);
        Spanned text = (Spanned) view.getText();
        List<Integer> ends = new ArrayList<>();
        // Collects the start and end of each colour span in turn, so one match gives two numbers.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            ends.add(text.getSpanStart(span));
            ends.add(text.getSpanEnd(span));
        }
        // Marking must not change the text itself.
        assertEquals(name, text.toString());
        return ends;
    }

    @Test
    public void marksTheFirstMatchIgnoringCaseAndNothingElse() {
        // Only the first match, at 0 to 4, is marked, even though "JAVA" also occurs at 9.
        assertEquals(asList(0, 4), marks("Java and JAVA", "JAVA"));
        assertEquals(asList(2, 4), marks("土建造价精讲", "造价"));
        // A row shown again for another name loses the old mark.
        assertEquals(asList(), marks("钢筋算量", "造价"));
        // An empty or null keyword marks nothing.
        assertEquals(asList(), marks("钢筋算量", ""));
        assertEquals(asList(), marks("钢筋算量", null));
    }
}
