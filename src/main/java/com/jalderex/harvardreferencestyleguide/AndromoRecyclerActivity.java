/*
 * Fills a grid with one cell per entry of getActivityClasses. Each entry is resolved to an
 * activity of this app, and the cell shows the label and icon that the package manager reports for
 * it; tapping a cell starts that activity. onCreate relies on the superclass having already run
 * setLayout, so the recyclerView exists once super.onCreate returns. The adapter keeps the array
 * it was given and looks each cell up again on every bind.
 */
package com.jalderex.harvardreferencestyleguide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A grid of the screens that getActivityClasses names, each shown with the label and icon that
 * the manifest gives its activity; a tap starts that screen.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(com.jalderex.harvardreferencestyleguide.R.id.recyclerView);
        // The grid_span_count resource is the column count handed to the layout manager at
        // creation.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this,
                getResources().getInteger(com.jalderex.harvardreferencestyleguide.R.integer.grid_span_count)));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityClasses;

        private ScreenAdapter(String[] activityClasses) {
            this.activityClasses = activityClasses;
        }

        @Override
        public int getItemCount() {
            return this.activityClasses.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself; the
            // anonymous subclass is needed since ViewHolder is abstract.
            View view = getLayoutInflater().inflate(com.jalderex.harvardreferencestyleguide.R.layout.dashboard_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The same rule as DashboardActivity: application package + "." + entry.
            final ComponentName screen = new ComponentName(AndromoRecyclerActivity.this,
                    getPackageName() + "." + this.activityClasses[position]);
            PackageManager packageManager = getPackageManager();
            ActivityInfo info;
            // An entry that the manifest lacks fails here, at bind time, with an
            // IllegalStateException naming the full class, rather than showing an empty cell.
            try {
                info = packageManager.getActivityInfo(screen, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Not in the manifest: " + screen.getClassName(), e);
            }

            ((TextView) holder.itemView.findViewById(com.jalderex.harvardreferencestyleguide.R.id.title)).setText(info.loadLabel(packageManager));
            // Glide loads the icon resource asynchronously, so the image can arrive after this
            // bind returns.
            Glide.with(AndromoRecyclerActivity.this).load(info.getIconResource())
                    .into((ImageView) holder.itemView.findViewById(com.jalderex.harvardreferencestyleguide.R.id.icon));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // screen is final so the listener can capture it; the intent is explicit and
                    // names only that component.
                    startActivity(new Intent().setComponent(screen));
                }
            });
        }
    }
}
