/*
 * Tests the bank list adapter on its own: filtering by name or code, and how a tap marks one bank
 * and reports it through the callback. Rows are shown in a RecyclerView inside a plain activity.
 * layOut, which the deposit screen test also uses, must run after each change so that rows are
 * bound and exist as children.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.common.BankItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankListAdapterTest {
    private final List<BankItem> banks = List.of(
            new BankItem("State Bank", "SBI01", R.drawable.ic_bank),
            new BankItem("Union Bank", "UNB02", R.drawable.ic_bank),
            new BankItem("Canara Bank", "CNR03", R.drawable.ic_bank));
    private final List<BankItem> selected = new ArrayList<>();
    /**
     * Each bank the adapter reports is appended to selected.
     */
    private final BankListAdapter adapter = new BankListAdapter(banks, selected::add);

    @Test
    public void filterMatchesNameOrCodeIgnoringCaseAndABlankQueryRestoresAll() {
        adapter.filter("CANARA");
        assertEquals(List.of(banks.get(2)), adapter.filteredBanks);
        // "nb" appears in no bank name, only in the code UNB02, so codes are matched too; a query
        // of only spaces counts as blank.
        adapter.filter("nb");
        assertEquals(List.of(banks.get(1)), adapter.filteredBanks);
        adapter.filter("   ");
        assertEquals(banks, adapter.filteredBanks);
    }

    @Test
    public void tapHighlightsTheRowAndReportsItsBank() {
        RecyclerView list = showList();

        list.getChildAt(1).performClick();
        layOut(list);

        assertEquals(List.of(banks.get(1)), selected);
        // selectedPosition is an index into the currently filtered list.
        assertEquals(1, adapter.selectedPosition);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selection_indicator).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selection_indicator).getVisibility());
    }

    @Test
    public void theHighlightFollowsTheTappedBankThroughFiltering() {
        RecyclerView list = showList();
        list.getChildAt(0).performClick();

        // With only Union Bank left, row 0 is not the tapped State Bank, so it shows no indicator;
        // clearing the filter puts State Bank back at position 0.
        adapter.filter("union");
        layOut(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selection_indicator).getVisibility());
        adapter.filter("");
        layOut(list);
        assertEquals(0, adapter.selectedPosition);
        list.getChildAt(2).performClick();
        // "ca" leaves only Canara Bank, so the selection moves with that bank from position 2 to
        // 0.
        adapter.filter("ca");
        layOut(list);
        assertEquals(0, adapter.selectedPosition);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selection_indicator).getVisibility());
    }

    private RecyclerView showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layOut(list);
        return list;
    }

    /**
     * An exact 1080 by 1920 measure and layout makes the RecyclerView create and bind its rows;
     * without it, getChildAt returns null.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
