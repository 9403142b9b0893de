/*
 * Shows a grid of page thumbnails and hands the chosen page back to the activity that started it,
 * as a 1-based "page" extra with RESULT_OK. A tap on cell n returns page n+1. If building the
 * adapter runs out of memory, page 1 is returned instead and the screen closes. When the activity
 * is embedded in a parent, the result goes to the parent. On pause and on destroy it detaches
 * drawable callbacks from the grid's cells, drops its view and adapter references and asks for
 * garbage collection.
 */
package fenvobex.computer.training;

import common.ThumbsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PagesThumbsActivity extends AppCompatActivity {

    private GridView gridView;
    private ThumbsAdapter thumbsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_thumbs);

        gridView = findViewById(R.id.gridview);
        gridView.setFastScrollEnabled(false);

        try {
            // Adapter construction is wrapped because it can exhaust memory; the catch turns that
            // into a normal result rather than a crash.
            thumbsAdapter = new ThumbsAdapter(this);
        }catch (OutOfMemoryError e)
        {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("page", 1);
            if(getParent() == null) {
                setResult(Activity.RESULT_OK, resultIntent);
            } else {
                getParent().setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
        }

        gridView.setAdapter(thumbsAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent resultIntent = new Intent();
                    // Grid positions are 0-based and pages are 1-based, so the third cell,
                    // position 2, returns page 3.
                    resultIntent.putExtra("page", position+1);
                    Activity resultActivity = getParent() == null ? PagesThumbsActivity.this : getParent();
                    resultActivity.setResult(Activity.RESULT_OK, resultIntent);
                    finish();



            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gridView != null)
        {

            // The loop runs to the adapter count, but getChildAt returns null past the laid-out
            // children, so the null check skips those; each child is expected to be an ImageView.
            for (int i = 0, count = gridView.getCount(); i < count; i++) {
                ImageView imageView = (ImageView) gridView.getChildAt(i);
                if (imageView != null) {
                    Drawable d = imageView.getDrawable();
                    if (d != null)
                        d.setCallback(null);

                }
            }
            gridView = null;
            thumbsAdapter = null;
        }
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;

        } else
            return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (gridView != null)
        {

            for (int i = 0, count = gridView.getCount(); i < count; i++) {
                ImageView imageView = (ImageView) gridView.getChildAt(i);
                if (imageView != null) {
                    Drawable d = imageView.getDrawable();
                    if (d != null)
                        d.setCallback(null);

                }
            }
            // Nulling the field makes a later onPause or onDestroy skip this loop.
            gridView = null;
            thumbsAdapter = null;
        }
        System.gc();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
