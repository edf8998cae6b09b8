/*
 * Lists the groups from the ipl_groups array; tapping one opens RateGrpActivity for it, and the
 * submit button starts the same SaveIplRattings task that RateGrpActivity runs after storing
 * ratings.
 */
package com.rallelin.iancon2018.Ipl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallelin.iancon2018.AsyncTask.SaveIplRattings;
import com.rallelin.iancon2018.R;

public class GroupsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);

        // final so the click listener can index it; the list position equals the array index
        // because the adapter shows the array as given.
        final String[] groups = getResources().getStringArray(R.array.ipl_groups);
        ListView listView = (ListView) findViewById(R.id.lvGroups);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, RateGrpActivity.class);
                // The key must match the one RateGrpActivity reads in its onCreate.
                intent.putExtra("group", groups[position]);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveIplRattings(GroupsActivity.this, true).execute();
            }
        });
    }
}
