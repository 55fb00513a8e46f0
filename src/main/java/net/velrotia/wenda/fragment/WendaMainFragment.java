/*
 * onCreate builds four tab pages and swaps in any the child fragment manager restored under the
 * tags wendaTab0 to wendaTab3, so a recreated screen adds no duplicates. onCreateView wires each
 * tab button to clickTab by its index and opens tab 0. clickTab runs one transaction that hides
 * the old page, adds the new one on first use and shows it. It also moves the selected state of
 * the buttons. currentTabIndex is the only record of which page is on screen.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.velrotia.wenda.QuestionSearchActivity;
import net.velrotia.wenda.R;

/**
 * The Q&A home: tabs for the questions, topics, vehicles and the user's own Q&A page, plus the
 * question search. Pages are hidden and shown rather than replaced, so each keeps its state and
 * MainMineFragment reloads whenever it is shown again.
 */
public class WendaMainFragment extends Fragment {
    private static final int[] TAB_IDS = {R.id.questionTabBtn, R.id.topicTabBtn, R.id.vehicleTabBtn, R.id.mineTabBtn};

    private Fragment[] fragments;
    private View[] tabs;
    /**
     * -1 means no page is shown yet, which makes the first clickTab hide every added page instead
     * of just one.
     */
    private int currentTabIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new Fragment[]{new MainQuestionFragment(), new MainTopicFragment(), new MainVehicleFragment(),
                new MainMineFragment()};
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the manager already holds the old pages; reusing them keeps their
            // state and avoids a second copy under the same tag.
            Fragment restored = getChildFragmentManager().findFragmentByTag("wendaTab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wenda_main, container, false);
        tabs = new View[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabs[i] = view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickTab(index);
                }
            });
        }
        view.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QuestionSearchActivity.class));
            }
        });
        // Opens the question tab; with currentTabIndex still -1, this also hides any pages
        // restored from saved state.
        clickTab(0);
        return view;
    }

    private void clickTab(int index) {
        // Clicking the current tab does nothing, so its page is neither shown again nor reloaded.
        if (currentTabIndex == index) {
            return;
        }
        FragmentTransaction trx = getChildFragmentManager().beginTransaction();
        if (currentTabIndex >= 0) {
            trx.hide(fragments[currentTabIndex]);
            tabs[currentTabIndex].setSelected(false);
        } else {
            for (Fragment f : fragments) {
                // Example: restored with pages 0 and 2 added, and tab 0 asked for; page 2 is
                // hidden and page 0 is shown.
                if (f != fragments[index] && f.isAdded()) {
                    trx.hide(f);
                }
            }
        }
        if (!fragments[index].isAdded()) {
            // This tag is what onCreate looks up after recreation.
            trx.add(R.id.wendaContainer, fragments[index], "wendaTab" + index);
        }
        trx.show(fragments[index]).commit();
        tabs[index].setSelected(true);
        currentTabIndex = index;
    }
}
