/*
 * Tab host for the registered courses, with one Fragment_courses page for each semester. It also
 * receives long presses on course rows and answers each with a short toast of the row's title. Tab
 * labels come from the titles passed to addFragment, in the order they were added.
 */
package com.lannonix.sis;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.lannonix.sis.core.adapters.AdapterPager;
import com.lannonix.sis.core.fragments.Fragment_courses;
import com.lannonix.sis.core.interfaces.OnItemLongClickListener;

/**
 * The registered courses of semester 1 and semester 2, a tab each. AdapterCourse reports a long
 * press on a course here.
 */
public class ViewMyCoursesActivity extends AppCompatActivity implements OnItemLongClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdapterPager adapter = new AdapterPager(getSupportFragmentManager());
        adapter.addFragment(new Fragment_courses("Semester 1", 1), "Semester 1");
        adapter.addFragment(new Fragment_courses("Semester 2", 2), "Semester 2");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void onItemLongClick(int position, String title) {
        Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
    }
}
