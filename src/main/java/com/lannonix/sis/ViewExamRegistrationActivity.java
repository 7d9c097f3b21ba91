/*
 * Tab host with two exam registration pages: standard at position 0 and repeat at position 1. The
 * order of the addFragment calls fixes the tab order, and setupWithViewPager labels each tab with
 * the title passed alongside its fragment.
 */
package com.lannonix.sis;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lannonix.sis.core.adapters.AdapterPager;
import com.lannonix.sis.core.fragments.Fragment_exam_registration;

/**
 * The standard and the repeat exam registration, a tab each.
 */
public class ViewExamRegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdapterPager adapter = new AdapterPager(getSupportFragmentManager());
        // Apart from the label, the two pages differ only in the number passed, 1 for standard and
        // 2 for repeat.
        adapter.addFragment(new Fragment_exam_registration("Standard", 1), "Standard");
        adapter.addFragment(new Fragment_exam_registration("Repeat", 2), "Repeat");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
