/*
 * Hosts the main question-and-answer screen by adding a WendaMainFragment to the fragment
 * container.
 */
package net.velrotia.wenda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import net.velrotia.wenda.fragment.WendaMainFragment;

public class WendaMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_main);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the one already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            initUI();
        }
    }

    private void initUI() {

        Fragment wendaMainFragment = new WendaMainFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, wendaMainFragment).commit();
    }


}
